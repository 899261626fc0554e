package org.maplibre.android.style.layers;

/* Stands in for MapLibre's PaintPropertyValue (renderer stand-in, draws nothing but a plain background). */
public class PaintPropertyValue extends PropertyValue {
    public PaintPropertyValue(String name, Object value) {
        super(name, value);
    }
}
