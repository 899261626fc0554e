package org.maplibre.android.maps;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/* Stands in for MapLibre's CameraChangeDispatcher (renderer stand-in, draws nothing but a plain background). */
public final class CameraChangeDispatcher {
    /** The camera-move-started listeners. */
    public final List<u_2> d = new CopyOnWriteArrayList<>();

    public void onCameraMoveStarted(int reason) {
        for (u_2 listener : d) {
            listener.a(reason);
        }
    }
}
