package properties;

import org.maplibre.android.style.layers.PropertyValue;

/* Stands in for MapLibre's PaintPropertyValue (renderer stand-in, draws nothing but a plain background). */
public class PaintProperty extends PropertyValue {
    public PaintProperty(String name, Object value) {
        super(name, value);
    }
}
