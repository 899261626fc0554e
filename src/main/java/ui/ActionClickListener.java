/*
 * A click handler with three modes chosen by kind. Kind 0 copies a crash report string from a
 * DiagnosticsActivity to the clipboard and shows a toast. Kind 1 selects a NativeRoute on a
 * NativeActivity. Other kinds show a TextView's current text in a dialog that can be closed. The
 * activity and payload types must match the kind, or the casts throw ClassCastException.
 */
package ui;

import app.navigation.NativeRoute;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import my.luncur.app.DiagnosticsActivity;
import my.luncur.app.R;
import my.luncur.app.nativeapp.NativeActivity;

public final class ActionClickListener implements View.OnClickListener {
	public final int kind;
	public final Object payload;
	public final Activity activity;
	public ActionClickListener(Activity activity, Object payload, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.payload = payload;
	}
	@Override
	public final void onClick(View v) {
		int resultKind = kind;
		Object result = payload;
		Activity callbackActivity = activity;
		switch (resultKind) {
			case 0:
				Context context = (DiagnosticsActivity) callbackActivity;
				String report = (String) result;
				((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
					ClipData.newPlainText("Luncur crash report", report)
				);
				Toast.makeText(context, R.string.report_copied, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				((NativeActivity) callbackActivity).selectRoute((NativeRoute) result);
				break;
			default:
				NativeActivity nativeActivity = (NativeActivity)callbackActivity;
				// The text is read at click time, so the dialog shows whatever the view holds at
				// that moment.
				new AlertDialog.Builder(nativeActivity).setMessage(
					((TextView) result).getText()
				).setPositiveButton(
					nativeActivity.malay ? "Tutup" : "Close", null
				).show();
				break;
		}
	}
}
