/*
 * Clears the activity's search results on each edit of the watched text unless the activity is
 * navigating or isPlanning() returns true; the before and after callbacks do nothing.
 */
package app.navigation;

import android.text.Editable;
import android.text.TextWatcher;

import my.luncur.app.nativeapp.NativeActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final NativeActivity activity;

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        // no-op
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        if (!this.activity.navigating && !((this.activity).isPlanning())) {
            this.activity.clearResults();
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // no-op
    }

    public SearchTextWatcher(NativeActivity activity) {
        this.activity = activity;
    }
}
