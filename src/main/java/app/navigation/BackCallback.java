package app.navigation;

import android.window.OnBackInvokedCallback;

import my.luncur.app.nativeapp.NativeActivity;

public final class BackCallback implements OnBackInvokedCallback {
    public final NativeActivity activity;

    public BackCallback(NativeActivity header) {
        this.activity = header;
    }

    /**
     * Back gesture clears the search.
     */
    @Override
    public final void onBackInvoked() {
        NativeActivity activity = this.activity;
        int stable = NativeActivity.stable;
        activity.clearSearch();
    }
}
