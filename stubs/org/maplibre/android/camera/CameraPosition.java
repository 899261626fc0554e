package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;

/* Stands in for MapLibre's CameraPosition (renderer stand-in, draws nothing but a plain background). */
public final class CameraPosition {
    public final LatLng target;
    public final double zoom;

    public CameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
