package org.maplibre.android.maps;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.PropertyValue;
import org.maplibre.android.style.sources.Source;

/* Stands in for MapLibre's Style (renderer stand-in, draws nothing but a plain background). */
public final class Style {
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Layer> layers = new LinkedHashMap<>();

    /** Reads a style JSON: version 8, its sources and its layers with their layout and paint. */
    Style(JSONObject json) throws JSONException {
        if (json.getInt("version") != 8) {
            throw new JSONException("style version is not 8");
        }
        JSONObject declared = json.getJSONObject("sources");
        for (Iterator<String> ids = declared.keys(); ids.hasNext(); ) {
            // Every declared source becomes a plain Source, whatever its type, where MapLibre
            // builds the matching subclass such as GeoJsonSource.
            addSource(new Source(ids.next()));
        }
        JSONArray list = json.getJSONArray("layers");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            Layer layer = new Layer();
            layer.initialize(item.getString("id"), item.optString("source", null));
            for (String group : new String[]{"layout", "paint"}) {
                JSONObject values = item.optJSONObject(group);
                if (values != null) {
                    for (Iterator<String> names = values.keys(); names.hasNext(); ) {
                        String name = names.next();
                        layer.setProperties(new PropertyValue(name, values.get(name)));
                    }
                }
            }
            addLayer(layer);
        }
    }

    public void addSource(Source source) {
        // A duplicate id silently replaces the old entry here, where MapLibre throws
        // CannotAddSourceException.
        sources.put(source.getId(), source);
    }

    public void addLayer(Layer layer) {
        layers.put(layer.getId(), layer);
    }

    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String id) {
        return (T) sources.get(id);
    }

    public Layer getLayer(String id) {
        return layers.get(id);
    }
}
