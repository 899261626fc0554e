/*
 * Restores the nearby dialog after a failed search. It clears the shared searching flag,
 * re-enables the load-more button, the radius button and the radius field, and shows a failure
 * message in Malay or English. As a Function0 it always returns Unit.
 */
package app.navigation;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import my.luncur.app.nativeapp.NativeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class SearchFailureCall implements Function0 {
	public final AlertDialog dialog;
	public final Ref.BooleanRef searching;
	public final EditText radiusInput;
	public final Button loadMoreButton;
	public final Button radiusButton;
	public final TextView messageView;
	public final NativeActivity activity;
	public SearchFailureCall(
		AlertDialog dialog,
		Ref.BooleanRef searching,
		Button loadMoreButton,
		Button radiusButton,
		EditText radiusInput,
		TextView messageView,
		NativeActivity activity
	) {
		this.dialog = dialog;
		this.searching = searching;
		this.loadMoreButton = loadMoreButton;
		this.radiusButton = radiusButton;
		this.radiusInput = radiusInput;
		this.messageView = messageView;
		this.activity = activity;
	}
	@Override
	public final Object invoke() {
		// Once the dialog is no longer showing, nothing is touched, so the searching flag stays as
		// it was.
		if (dialog.isShowing()) {
			searching.element = false;
			loadMoreButton.setEnabled(true);
			radiusButton.setEnabled(true);
			radiusInput.setEnabled(true);
			String
			text = activity.malay ? "Carian gagal. Semak internet dan cuba lagi." : "Search failed. Check your connection and retry.";
			messageView.setText(text);
			return Unit.INSTANCE;
		}
		return Unit.INSTANCE;
	}
}
