package org.maplibre.android.maps;

/* Stands in for MapLibre's MapLibreMap.OnCameraMoveStartedListener (renderer stand-in, draws nothing but a plain background). */
public interface u_2 {
    /** reason 1 is a gesture on the map, 3 a move the code asked for. */
    void a(int reason);
}
