/*
 * Immutable record of one computed route. It holds an id, an ordered GeoPoint polyline, distance,
 * duration, instructions, an optional traffic delay and toll flag, the fetch time and the provider
 * name. ActivityTask filters routes by provider, RerouteTask uses the last point as the
 * destination, and RouteUpdater installs a new route and its RouteTracker. Equality and hashing
 * cover all nine fields.
 */
package app.navigation;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class NativeRoute {
    public final ArrayList instructions;
    public final double distanceMeters;
    public final double durationSeconds;
    /**
     * Boxed so that "unknown" (null) is distinct from a zero delay; the same holds for
     * tollPresent.
     */
    public final Double trafficDelaySeconds;
    public final Boolean tollPresent;
    /**
     * fetchedAt takes part in equality, so two otherwise identical routes fetched at different
     * times are not equal.
     */
    public final long fetchedAt;
    public final String provider;
    public final String id;
    /**
     * The constructor stores the caller's list itself, so later changes to that list show through
     * this route and change its hash.
     */
    public final ArrayList<GeoPoint> points;

    /**
     * No null checks are made, yet equals and hashCode call methods on id, points, instructions
     * and provider directly, so those four must be non-null.
     */
    public NativeRoute(String id, ArrayList points, double distanceMeters, double durationSeconds, ArrayList instructions, Double trafficDelaySeconds, Boolean tollPresent, long fetchedAt, String provider) {
        super();
        this.id = id;
        this.points = points;
        this.distanceMeters = distanceMeters;
        this.durationSeconds = durationSeconds;
        this.instructions = instructions;
        this.trafficDelaySeconds = trafficDelaySeconds;
        this.tollPresent = tollPresent;
        this.fetchedAt = fetchedAt;
        this.provider = provider;
    }

    @Override
    public final String toString() {
        return "NativeRoute(id=" + this.id + ", points=" + this.points + ", distanceMeters=" + this.distanceMeters + ", durationSeconds=" + this.durationSeconds + ", instructions=" + this.instructions + ", trafficDelaySeconds=" + this.trafficDelaySeconds + ", tollPresent=" + this.tollPresent + ", fetchedAt=" + this.fetchedAt + ", provider=" + this.provider + ")";
    }

    @Override
    public final int hashCode() {
        // Uses a 31-multiplier hash over the nine fields in constructor order; a null
        // trafficDelaySeconds or tollPresent adds 0.
        int v0 = ((((((((this.id.hashCode() * 0x1F + this.points.hashCode()) * 0x1F + Double.hashCode(this.distanceMeters)) * 0x1F + Double.hashCode(this.durationSeconds)) * 0x1F + this.instructions.hashCode()) * 0x1F + (this.trafficDelaySeconds == null ? 0 : this.trafficDelaySeconds.hashCode())) * 0x1F + (this.tollPresent == null ? 0 : this.tollPresent.hashCode())) * 0x1F + Long.hashCode(this.fetchedAt)) * 0x1F + this.provider.hashCode());
        return v0;
    }

    @Override
    public final boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        if((object instanceof NativeRoute) == false) {
            return false;
        }
        if(!this.id.equals(((NativeRoute)object).id)) {
            return false;
        }
        if(!this.points.equals(((NativeRoute)object).points)) {
            return false;
        }
        // The doubles use Double.compare, so NaN equals NaN, and 0.0 and -0.0 differ.
        if(Double.compare(this.distanceMeters, ((NativeRoute)object).distanceMeters) != 0) {
            return false;
        }
        if(Double.compare(this.durationSeconds, ((NativeRoute)object).durationSeconds) != 0) {
            return false;
        }
        if(!this.instructions.equals(((NativeRoute)object).instructions)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.trafficDelaySeconds, ((NativeRoute)object).trafficDelaySeconds)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.tollPresent, ((NativeRoute)object).tollPresent)) {
            return false;
        }
        if(this.fetchedAt != ((NativeRoute)object).fetchedAt) {
            return false;
        }
        if(this.provider.equals(((NativeRoute)object).provider)) {
            return true;
        }

        return false;
    }
}
