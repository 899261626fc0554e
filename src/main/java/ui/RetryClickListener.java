/*
 * A click handler that either relaunches NativeActivity from the diagnostics screen or runs a
 * stored action. The relaunch deletes the crash store's file before starting the activity by class
 * name.
 */
package ui;

import android.content.Intent;
import android.util.AtomicFile;
import android.view.View;

import my.luncur.app.DiagnosticsActivity;
import my.luncur.app.nativeapp.NativeActivity;

import kotlin.jvm.functions.Function0;

/**
 * Kind 0 expects a DiagnosticsActivity payload; any other kind expects a Function0.
 */
public final class RetryClickListener implements View.OnClickListener {
	public final int kind;
	public final Object payload;
	public RetryClickListener(int kind, Object payload) {
		this.kind = kind;
		this.payload = payload;
	}
	@Override
	public final void onClick(View v) {
		int resultKind = kind;
		Object result = payload;
		switch (resultKind) {
			case 0:
				DiagnosticsActivity activity = (DiagnosticsActivity) result;
				((AtomicFile) activity.crashStore.file).delete();
				// The target is named by its class-name string within the DiagnosticsActivity's
				// own package context.
				activity.startActivity(new Intent().setClassName(
					activity, "my.luncur.app.nativeapp.NativeActivity"
				));
				break;
			default:
				((Function0) result).invoke();
				break;
		}
	}
}
