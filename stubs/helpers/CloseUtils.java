package helpers;

import camera.PointCameraUpdate;
import org.maplibre.android.geometry.LatLng;

/* Stands in for MapLibre's CameraUpdateFactory.newLatLngZoom (renderer stand-in, draws nothing but a plain background). */
public final class CloseUtils {
    public static PointCameraUpdate cameraAt(LatLng target, double zoom) {
        return new PointCameraUpdate(target, zoom);
    }
}
