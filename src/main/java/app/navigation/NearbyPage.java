/*
 * Immutable result for one page of nearby places. It holds the place list, whether more pages
 * exist, a nullable offset for the next request, the search radius in meters, and whether a limit
 * was hit. Equality and hashing cover all five fields.
 */
package app.navigation;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class NearbyPage {
    public final boolean hasMore;
    public final boolean limitReached;
    public final Integer nextOffset;
    public final ArrayList places;
    public final int radiusMeters;

    public NearbyPage(ArrayList places, boolean hasMore, Integer nextOffset, int radiusMeters, boolean limitReached) {
        this.places = places;
        this.hasMore = hasMore;
        this.nextOffset = nextOffset;
        this.radiusMeters = radiusMeters;
        this.limitReached = limitReached;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof NearbyPage)) {
                return false;
            }
            NearbyPage other = (NearbyPage) obj;
            // A different instance is equal only when every field matches; places are compared by
            // ArrayList.equals, element by element and in order.
            if (!places.equals(other.places) || hasMore != other.hasMore || !Intrinsics.areEqual(nextOffset, other.nextOffset) || radiusMeters != other.radiusMeters || limitReached != other.limitReached) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int iHashCode = ((this.places.hashCode() * 31) + Boolean.hashCode(this.hasMore)) * 31;
        Integer num = this.nextOffset;
        // Uses the same fields as equals, folded with factor 31 in constructor order; a null
        // nextOffset counts as 0.
        return Boolean.hashCode(this.limitReached) + ((Integer.hashCode(this.radiusMeters) + ((iHashCode + (num == null ? 0 : num.hashCode())) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "NearbyPage(places=" + this.places + ", hasMore=" + this.hasMore + ", nextOffset=" + this.nextOffset + ", radiusMeters=" + this.radiusMeters + ", limitReached=" + this.limitReached + ")";
    }
}
