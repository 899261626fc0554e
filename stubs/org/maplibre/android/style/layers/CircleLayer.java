package org.maplibre.android.style.layers;

/* Stands in for MapLibre's CircleLayer (renderer stand-in, draws nothing but a plain background). */
public class CircleLayer extends Layer {
}
