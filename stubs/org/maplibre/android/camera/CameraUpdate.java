package org.maplibre.android.camera;

import org.maplibre.android.maps.MapLibreMap;

/* Stands in for MapLibre's CameraUpdate (renderer stand-in, draws nothing but a plain background). */
public interface CameraUpdate {
    CameraPosition getCameraPosition(MapLibreMap map);
}
