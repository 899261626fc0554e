/*
 * Forwards a system back gesture to the activity by clearing its search;
 * ParcelHelper.registerBackCallback registers it at default priority.
 */
package app.navigation;

import android.window.OnBackInvokedCallback;

import my.luncur.app.nativeapp.NativeActivity;

public final class BackCallback implements OnBackInvokedCallback {
    public final NativeActivity activity;

    public BackCallback(NativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        activity.clearSearch();
    }
}
