package s0;

import properties.LayoutProperty;

/* Stands in for MapLibre's LayoutPropertyValue, as properties.LayoutProperty does (renderer stand-in, draws nothing but a plain background). */
public final class a_2 extends LayoutProperty {
    public a_2(String name, Object value) {
        super(name, value);
    }
}
