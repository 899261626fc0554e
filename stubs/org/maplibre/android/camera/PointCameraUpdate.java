package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;

/* Stands in for MapLibre's camera update to a point and zoom (renderer stand-in, draws nothing but a plain background). */
final class PointCameraUpdate implements CameraUpdate {
    public final LatLng target;
    public final double zoom;

    PointCameraUpdate(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public CameraPosition getCameraPosition(MapLibreMap map) {
        return new CameraPosition(target, zoom);
    }
}
