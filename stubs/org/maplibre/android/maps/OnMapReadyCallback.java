package org.maplibre.android.maps;

/* Stands in for MapLibre's OnMapReadyCallback (renderer stand-in, draws nothing but a plain background). */
public interface OnMapReadyCallback {
    void onMapReady(MapLibreMap map);
}
