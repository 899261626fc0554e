package app.navigation;

import my.luncur.app.nativeapp.NativeActivity;

public final class MapIdleListener implements org.maplibre.android.maps.F_2 {
    public final NativeActivity activity;

    public MapIdleListener(NativeActivity header) {
        this.activity = header;
    }

    @Override
    public final void c() {
        NativeActivity header = this.activity;
        // Type 2 shows the map-load failure status unless the activity is destroyed.
        header.handler.post(new ActivityTask(header, 2));
    }
}
