package org.maplibre.android.snapshotter;

/* Stands in for MapLibre's MapSnapshotter, a type only (renderer stand-in, draws nothing but a plain background). */
public class MapSnapshotter {
}
