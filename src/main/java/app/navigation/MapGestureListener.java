package app.navigation;

import my.luncur.app.nativeapp.NativeActivity;

public final class MapGestureListener implements org.maplibre.android.maps.MapLibreMap.OnCameraMoveStartedListener {
    public final NativeActivity activity;

    public MapGestureListener(NativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCameraMoveStarted(int reason) {
        // A gesture turns off position following. Every other reason leaves it unchanged.
        if (reason == REASON_API_GESTURE) { this.activity.followPosition = false; return; }
    }
}
