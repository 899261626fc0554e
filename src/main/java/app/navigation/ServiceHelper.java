/*
 * Platform wrappers for the navigation service: one enables TLS session tickets on an SSLSocket,
 * and the other moves the service to the foreground with a location-type notification.
 */
package app.navigation;

import android.app.Notification;
import android.content.pm.ServiceInfo;
import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

import my.luncur.app.nativeapp.NativeNavigationService;

public abstract class ServiceHelper {
    public static void enableSessionTickets(SSLSocket socket) {
        // With session tickets on, a later connection can resume the TLS session instead of doing
        // a full handshake.
        SSLSockets.setUseSessionTickets(
            socket,
            true
        );
    }

    public static void startForegroundNotification(
        NativeNavigationService service,
        Notification notification
    ) {
        // The notification id is fixed at 701, so a later notification with that id replaces this
        // one. The location foreground type must match a type declared for the service in the
        // manifest.
        service.startForeground(
            701,
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
        );
    }
}
