/*
 * Immutable value naming a route request by revision, destination string and toll choice; the
 * destination must be non-null. Two requests are equal only when all three fields match, so the
 * same destination at another revision counts as a different request. toString prints it as
 * Request(...).
 */
package app.navigation;

import kotlin.jvm.internal.Intrinsics;

public final class RouteRequest {
    public final boolean avoidTolls;
    public final String destination;
    public final long revision;

    public RouteRequest(long revision, String destination, boolean avoidTolls) {
        Intrinsics.checkNotNullParameter(destination, "destination");
        this.revision = revision;
        this.destination = destination;
        this.avoidTolls = avoidTolls;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RouteRequest)) {
            return false;
        }
        RouteRequest other = (RouteRequest) obj;
        return this.revision == other.revision && Intrinsics.areEqual(destination, other.destination) && avoidTolls == other.avoidTolls;
    }

    @Override
    public final int hashCode() {
        return (((Long.hashCode(revision) * 31) + destination.hashCode()) * 31) + Boolean.hashCode(avoidTolls);
    }

    @Override
    public final String toString() {
        return "Request(revision=" + this.revision + ", destination=" + destination + ", avoidTolls=" + this.avoidTolls + ")";
    }
}
