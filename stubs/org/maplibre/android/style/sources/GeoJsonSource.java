package org.maplibre.android.style.sources;

import java.util.Collections;
import java.util.List;

import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;

/* Stands in for MapLibre's GeoJsonSource (renderer stand-in, draws nothing but a plain background). */
public class GeoJsonSource extends Source {
    private FeatureCollection features;

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        this.features = features;
    }

    public void setGeoJson(FeatureCollection features) {
        this.features = features;
    }

    /** The features it holds; the filter is ignored. */
    public List<Feature> querySourceFeatures(Object filter) {
        // MapLibre returns only the matching features from loaded tiles, not the whole collection.
        List<Feature> list = features == null ? null : features.features();
        return list == null ? Collections.emptyList() : list;
    }
}
