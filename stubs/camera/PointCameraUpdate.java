package camera;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.w_2;

/* Stands in for MapLibre's camera update to a point and zoom (renderer stand-in, draws nothing but a plain background). */
public final class PointCameraUpdate implements CameraUpdate {
    public final LatLng target;
    public final double zoom;

    public PointCameraUpdate(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public CameraPosition getCameraPosition(w_2 map) {
        return new CameraPosition(target, zoom);
    }
}
