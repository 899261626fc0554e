package org.maplibre.android.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;

/* Stands in for MapLibre's Layer (renderer stand-in, draws nothing but a plain background). */
public class Layer {
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private String id;
    private String sourceId;

    public void initialize(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    /** Sets layout and paint properties. */
    public void setProperties(PropertyValue... values) {
        for (PropertyValue value : values) {
            properties.put(value.name, value.value);
        }
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    /**
     * MapLibre returns a PropertyValue<String> here; this stub returns the bare string.
     */
    public String getVisibility() {
        Object visibility = properties.get("visibility");
        return visibility == null ? "visible" : (String) visibility;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }
}
