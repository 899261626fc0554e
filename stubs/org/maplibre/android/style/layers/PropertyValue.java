package org.maplibre.android.style.layers;

/* Stands in for MapLibre's PropertyValue (renderer stand-in, draws nothing but a plain background). */
public class PropertyValue {
    public final String name;
    public final Object value;

    public PropertyValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
