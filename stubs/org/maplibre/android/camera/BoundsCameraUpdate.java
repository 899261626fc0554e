package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.MapLibreMap;

/* Stands in for MapLibre's camera update to bounds with padding (renderer stand-in, draws nothing but a plain background). */
final class BoundsCameraUpdate implements CameraUpdate {
    public final LatLngBounds bounds;
    public final int left, top, right, bottom;

    BoundsCameraUpdate(LatLngBounds bounds, int left, int top, int right, int bottom) {
        this.bounds = bounds;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** The bounds' centre, at the zoom (0 to 25.5) whose 512-unit world fits them inside the padding. */
    @Override
    public CameraPosition getCameraPosition(MapLibreMap map) {
        // Works out the zoom here from the view's size in dp, where MapLibre's own bounds update
        // asks the map's native transform for the camera.
        float density = map.view.getResources().getDisplayMetrics().density;
        double width = Math.max(map.view.getWidth() - left - right, 1) / density;
        double height = Math.max(map.view.getHeight() - top - bottom, 1) / density;
        double spanX = (bounds.east - bounds.west) / 360;
        double spanY = Math.abs(mercatorY(bounds.north) - mercatorY(bounds.south));
        double zoom = Math.log(Math.min(width / (512 * spanX), height / (512 * spanY))) / Math.log(2);
        return new CameraPosition(bounds.getCenter(), Math.max(0, Math.min(25.5, zoom)));
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) / (2 * Math.PI);
    }
}
