package properties;

import org.maplibre.android.style.layers.PropertyValue;

/* Stands in for MapLibre's LayoutPropertyValue (renderer stand-in, draws nothing but a plain background). */
public class LayoutProperty extends PropertyValue {
    public LayoutProperty(String name, Object value) {
        super(name, value);
    }
}
