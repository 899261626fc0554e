package app.navigation;

import my.luncur.app.nativeapp.NativeActivity;

public final class MapLoadFailureListener implements org.maplibre.android.maps.MapView.OnDidFailLoadingMapListener {
    public final NativeActivity activity;

    public MapLoadFailureListener(NativeActivity header) {
        this.activity = header;
    }

    @Override
    public final void onDidFailLoadingMap(String errorMessage) {
        NativeActivity header = this.activity;
        // Type 2 shows the map-load failure status unless the activity is destroyed.
        header.handler.post(new ActivityTask(header, 2));
    }
}
