/*
 * Asks the navigation service to reroute immediately whenever a broadcast reaches this receiver;
 * the intent, including its action, is not read.
 */
package app.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import my.luncur.app.nativeapp.NativeNavigationService;

public final class NavBroadcastReceiver extends BroadcastReceiver {
    public final NativeNavigationService service;

    public NavBroadcastReceiver(NativeNavigationService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.service.rerouteNow();
    }
}
