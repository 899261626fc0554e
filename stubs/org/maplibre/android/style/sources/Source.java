package org.maplibre.android.style.sources;

/* Stands in for MapLibre's Source (renderer stand-in, draws nothing but a plain background). */
public class Source {
    private final String id;

    public Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
