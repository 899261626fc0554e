package org.maplibre.android.style.layers;

/* Stands in for MapLibre's LayoutPropertyValue (renderer stand-in, draws nothing but a plain background). */
public class LayoutPropertyValue extends PropertyValue {
    public LayoutPropertyValue(String name, Object value) {
        super(name, value);
    }
}
