package app.navigation;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

/**
 * Orders places by distance, taking the service distance when present and the straight-line
 * distance from the origin otherwise, so both kinds can appear in one list.
 */
public final class DistanceComparator implements Comparator {
    public final GeoPoint origin;

    public DistanceComparator(GeoPoint origin) {
        this.origin = origin;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        var nativePlace = (NativePlace) obj;
        var distanceMeters = nativePlace.distanceMeters;
        var origin = this.origin;
        // Straight-line distances are computed again on every comparison rather than cached.
        var distance = (distanceMeters != null) ? distanceMeters.doubleValue() : NavigationHelper.distanceMeters(origin, nativePlace.point);
        var s = (NativePlace) obj2;
        var distanceMeters2 = s.distanceMeters;
        var n = ComparisonsKt.compareValues(distance, (distanceMeters2 != null) ? distanceMeters2.doubleValue() : NavigationHelper.distanceMeters(origin, s.point));
        return n;
    }
}
