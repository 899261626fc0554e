package org.maplibre.android.maps;

/* Stands in for MapLibre's MapView.OnDidFailLoadingMapListener (renderer stand-in, draws nothing but a plain background). */
public interface F_2 {
    /** The style could not be loaded. */
    void c();
}
