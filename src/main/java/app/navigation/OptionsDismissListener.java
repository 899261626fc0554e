/*
 * Resets the activity's locationSettingsShown flag when its dialog is dismissed.
 */
package app.navigation;

import android.content.DialogInterface;
import my.luncur.app.nativeapp.NativeActivity;

public final class OptionsDismissListener implements DialogInterface.OnDismissListener {
    public final NativeActivity activity;

    public OptionsDismissListener(NativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Cancels and button-driven dismissals both land here, so every close resets it.
        activity.locationSettingsShown = false;
    }
}
