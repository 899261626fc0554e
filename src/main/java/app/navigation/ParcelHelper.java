/*
 * Two thin wrappers over platform calls: one reads a MapLibre LatLng from a Parcel with an
 * explicit class, and the other registers a BackCallback at default priority, so back gestures
 * clear the activity's search.
 */
package app.navigation;

import android.os.Parcel;
import android.window.OnBackInvokedDispatcher;

import org.maplibre.android.geometry.LatLng;

public abstract class ParcelHelper {
    public static Object readLatLng(Parcel parcel, ClassLoader loader) {
        // The typed readParcelable overload checks the object it reads against LatLng.class before
        // returning it.
        return parcel.readParcelable(
            loader,
            LatLng.class
        );
    }

    public static void registerBackCallback(
        OnBackInvokedDispatcher dispatcher,
        BackCallback callback
    ) {
        dispatcher.registerOnBackInvokedCallback(
            OnBackInvokedDispatcher.PRIORITY_DEFAULT,
            callback
        );
    }
}
