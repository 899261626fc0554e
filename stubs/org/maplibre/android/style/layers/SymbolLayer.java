package org.maplibre.android.style.layers;

/* Stands in for MapLibre's SymbolLayer (renderer stand-in, draws nothing but a plain background). */
public class SymbolLayer extends Layer {
    public SymbolLayer(String id, String sourceId) {
        initialize(id, sourceId);
    }
}
