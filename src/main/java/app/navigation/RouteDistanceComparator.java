/*
 * Orders projections first by the primary comparator. On a tie, it prefers the projection whose
 * along-route position is nearer the tracker's live progressMeters: with progress 500, along 480
 * beats along 900, since 20 is less than 400.
 */
package app.navigation;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;


public final class RouteDistanceComparator implements Comparator {
    public final SortComparator primary;
    public final RouteTracker tracker;

    public RouteDistanceComparator(SortComparator primary, RouteTracker tracker) {
        this.primary = primary;
        this.tracker = tracker;
    }

    @Override
    public final int compare(Object first, Object second) {
        int result = this.primary.compare(first, second);
        if (result != 0) {
            return result;
        }
        double adiff = Math.abs(((Projection) first).along - this.tracker.progressMeters);
        double bdiff = Math.abs(((Projection) second).along - this.tracker.progressMeters);
        return ComparisonsKt.compareValues(adiff, bdiff);
    }
}
