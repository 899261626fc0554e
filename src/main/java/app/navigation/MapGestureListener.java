package app.navigation;

import my.luncur.app.nativeapp.NativeActivity;

public final class MapGestureListener implements org.maplibre.android.maps.MapLibreMap.OnCameraMoveStartedListener {
    public final NativeActivity activity;

    public MapGestureListener(NativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCameraMoveStarted(int reason) {
        // Reason 1 turns off position following. Every other reason leaves it unchanged.
        if (reason == 1) { this.activity.followPosition = false; return; }
    }
}
