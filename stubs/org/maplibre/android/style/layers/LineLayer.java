package org.maplibre.android.style.layers;

/* Stands in for MapLibre's LineLayer (renderer stand-in, draws nothing but a plain background). */
public class LineLayer extends Layer {
    public LineLayer(String id, String sourceId) {
        initialize(id, sourceId);
    }
}
