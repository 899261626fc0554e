package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

/* Stands in for MapLibre's CameraUpdateFactory (renderer stand-in, draws nothing but a plain background). */
public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, double zoom) {
        return new PointCameraUpdate(target, zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int left, int top, int right, int bottom) {
        return new BoundsCameraUpdate(bounds, left, top, right, bottom);
    }
}
