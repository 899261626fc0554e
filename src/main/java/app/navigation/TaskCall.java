/*
 * A Function0 whose behaviour is chosen by kind. Kind 0 treats first and second as a category and
 * a label and opens the nearby dialog. Any other kind treats them as an AlertDialog and a
 * NativePlace and picks that place as the destination. Both paths return Unit.
 */
package app.navigation;

import android.app.AlertDialog;
import android.app.Dialog;

import kotlin.jvm.internal.Intrinsics;
import my.luncur.app.nativeapp.NativeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TaskCall implements Function0 {
	public final int kind;
	public final NativeActivity activity;
	public final Object first;
	public final Object second;
	public TaskCall(NativeActivity activity, Object first, Object second, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.first = first;
		this.second = second;
	}
	@Override
	public final Object invoke() {
		int resultKind = kind;
		Object callbackFirst = first;
		Object callbackSecond = second;
		NativeActivity callbackActivity = activity;
		switch (resultKind) {
			case 0:
				String category = (String) callbackFirst;
				String label = (String) callbackSecond;
				NativeActivity nativeActivity = (NativeActivity)
					callbackActivity;
				nativeActivity.showNearbyDialog(category, label);
				return Unit.INSTANCE;
			default:
				Dialog dialog = (AlertDialog)
					callbackFirst;
				NativePlace place = (NativePlace) callbackSecond;
				// The place is chosen only when the activity can search; otherwise the dialog
				// stays open. The dialog is dismissed before chooseDestination runs, and
				// checkNotNull throws if place is null.
				if (callbackActivity.canSearch()) {
					dialog.dismiss();
					Intrinsics.checkNotNull(place);
					callbackActivity.chooseDestination(place);
					return Unit.INSTANCE;
				} else
					return Unit.INSTANCE;
		}
	}
}
