package org.maplibre.android.maps;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/* Stands in for MapLibre's CameraChangeDispatcher (renderer stand-in, draws nothing but a plain background). */
final class CameraChangeDispatcher {
    /** The camera-move-started listeners. */
    final List<MapLibreMap.OnCameraMoveStartedListener> listeners = new CopyOnWriteArrayList<>();

    void onCameraMoveStarted(int reason) {
        for (MapLibreMap.OnCameraMoveStartedListener listener : listeners) {
            listener.onCameraMoveStarted(reason);
        }
    }
}
