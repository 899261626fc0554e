package org.maplibre.android.geometry;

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
}
