/*
 * Runs the activity's destination search on any editor action, whatever the action id or key
 * event, and returns true so the event counts as handled.
 */
package app.navigation;

import android.view.KeyEvent;
import android.widget.TextView;

import my.luncur.app.nativeapp.NativeActivity;

public final class SearchSubmitListener implements TextView.OnEditorActionListener {
    public final NativeActivity activity;

    public SearchSubmitListener(NativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        this.activity.searchDestinations();
        return true;
    }
}
