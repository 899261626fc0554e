/*
 * Relays MapLibre's failure to load the map to the activity's main-thread handler as an
 * ActivityTask. The error message itself is not passed on.
 */
package app.navigation;

import my.luncur.app.nativeapp.NativeActivity;

public final class MapLoadFailureListener implements org.maplibre.android.maps.MapView.OnDidFailLoadingMapListener {
    public final NativeActivity activity;

    public MapLoadFailureListener(NativeActivity activity) {
        this.activity = activity;
    }

    /**
     * The callback may come from the map's own loading path, so the work is posted to the
     * activity's main-looper handler instead of touching views here.
     */
    @Override
    public final void onDidFailLoadingMap(String errorMessage) {
        // Type 2 shows the map-load failure status unless the activity is destroyed.
        activity.handler.post(new ActivityTask(activity, 2));
    }
}
