/*
 * Orders places nearest first from a fixed origin, using each place's reported distanceMeters when
 * present and otherwise the straight-line distance from origin to its point. For example, a place
 * reporting 500 sorts after one with no report that lies 300 m away.
 */
package app.navigation;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

public final class DistanceComparator implements Comparator {
    public final GeoPoint origin;

    public DistanceComparator(GeoPoint origin) {
        this.origin = origin;
    }

    @Override
    public final int compare(Object first, Object second) {
        var firstPlace = (NativePlace) first;
        var firstDistanceMeters = firstPlace.distanceMeters;
        var origin = this.origin;
        var distance = (firstDistanceMeters != null) ? firstDistanceMeters.doubleValue() : NavigationHelper.distanceMeters(origin, firstPlace.point);
        var secondPlace = (NativePlace) second;
        var secondDistanceMeters = secondPlace.distanceMeters;
        var result = ComparisonsKt.compareValues(distance, (secondDistanceMeters != null) ? secondDistanceMeters.doubleValue() : NavigationHelper.distanceMeters(origin, secondPlace.point));
        return result;
    }
}
