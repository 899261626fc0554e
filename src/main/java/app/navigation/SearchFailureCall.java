package app.navigation;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import my.luncur.app.nativeapp.NativeActivity;

/**
 * Failure follow-up for the nearby search dialog: it unlocks the controls and shows a retry
 * message.
 */
public final class SearchFailureCall implements callbacks.Task {
	public final AlertDialog dialog;
	public final support.SearchState state;;
	public final EditText input;
	public final Button firstButton;
	public final Button secondButton;
	public final TextView messageView;
	public final NativeActivity activity;
	public SearchFailureCall(
		AlertDialog dialog,
		support.SearchState state,
		Button firstButton,
		Button secondButton,
		EditText input,
		TextView messageView,
		NativeActivity activity
	) {
		this.dialog = dialog;
		this.state = state;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.input = input;
		this.messageView = messageView;
		this.activity = activity;
	}
	@Override
	public final Object execute() {
		int code = NativeActivity.BASE_CODE;
		// Does nothing once the dialog is gone; while it shows, clearing searching lets the next
		// tap start a new search.
		if (dialog.isShowing()) {
			state.searching = false;
			firstButton.setEnabled(true);
			secondButton.setEnabled(true);
			input.setEnabled(true);
			String
			text = activity.malay ? "Carian gagal. Semak internet dan cuba lagi." : "Search failed. Check your connection and retry.";
			messageView.setText(text);
			return types.Done.INSTANCE;
		}
		return types.Done.INSTANCE;
	}
}
