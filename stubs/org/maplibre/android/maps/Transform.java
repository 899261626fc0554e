package org.maplibre.android.maps;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;

/* Stands in for MapLibre's Transform, which holds the camera (renderer stand-in, draws nothing but a plain background). */
final class Transform {
    CameraPosition position = new CameraPosition(new LatLng(0.0, 0.0), 0.0);

    /** Moves the camera at once; listeners hear of it as a move the code asked for. */
    void moveCamera(MapLibreMap map, CameraUpdate update) {
        map.cameraChangeDispatcher.onCameraMoveStarted(MapLibreMap.OnCameraMoveStartedListener.REASON_API_ANIMATION);
        position = update.getCameraPosition(map);
    }
}
