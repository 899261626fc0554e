/*
 * Dialog button handler that opens a system settings screen: kind 0 opens location source
 * settings, any other kind opens this app's details page.
 */
package app.navigation;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import my.luncur.app.nativeapp.NativeActivity;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final NativeActivity activity;

    public SettingsDialogClickListener(NativeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The clicked button index is ignored; kind alone chooses the screen.
        switch (kind) {
            case 0: {
                NativeActivity context = this.activity;
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                return;
            }
            default: {
                NativeActivity context = this.activity;
                // The package: URI built from getPackageName targets this app's own details page.
                context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName())));
                return;
            }
        }
    }
}
