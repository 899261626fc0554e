package builders;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

/* Stands in for MapLibre's LatLngBounds.Builder (renderer stand-in, draws nothing but a plain background). */
public final class HeadersBuilder {
    public final List<LatLng> points = new ArrayList<>();

    /** The int is unused. */
    public HeadersBuilder(int unused) {
    }

    /** The bounds around the points; fewer than two points make none. */
    public LatLngBounds build() {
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
