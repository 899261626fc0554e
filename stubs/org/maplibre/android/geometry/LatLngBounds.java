package org.maplibre.android.geometry;

import java.util.ArrayList;
import java.util.List;

/* Stands in for MapLibre's LatLngBounds (renderer stand-in, draws nothing but a plain background). */
public final class LatLngBounds {
    public final double north, east, south, west;

    public LatLngBounds(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }

    public LatLng getCenter() {
        return new LatLng((north + south) / 2, (east + west) / 2);
    }

    /* Stands in for MapLibre's LatLngBounds.Builder. */
    public static final class Builder {
        private final List<LatLng> points = new ArrayList<>();

        public Builder includes(List<LatLng> latLngs) {
            points.addAll(latLngs);
            return this;
        }

        /** The bounds around the points; fewer than two points make none. */
        public LatLngBounds build() {
            // MapLibre's Builder throws InvalidLatLngBoundsException here; this stub throws
            // IllegalArgumentException instead.
            if (points.size() < 2) {
                throw new IllegalArgumentException("bounds need at least two points");
            }
            double north = -90, east = -180, south = 90, west = 180;
            for (LatLng point : points) {
                north = Math.max(north, point.getLatitude());
                south = Math.min(south, point.getLatitude());
                east = Math.max(east, point.getLongitude());
                west = Math.min(west, point.getLongitude());
            }
            return new LatLngBounds(north, east, south, west);
        }
    }
}
