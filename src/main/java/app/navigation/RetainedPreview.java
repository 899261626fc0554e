/*
 * Holds the state of a route preview as one immutable value: the candidate routes with the chosen
 * one, the destination text and place, the toll setting, a RoutePoint fix, and the search query
 * with its places and selected id. equals, hashCode and toString all cover the same nine fields,
 * so two previews built from equal parts compare equal, hash alike and print alike.
 */
package app.navigation;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class RetainedPreview {
    public final List routes;
    public final NativeRoute route;
    public final String destination;
    public final NativePlace place;
    public final boolean avoidTolls;
    public final RoutePoint fix;
    public final String query;
    public final List places;
    public final String selectedPlaceId;

    public RetainedPreview(List routes, NativeRoute route, String destination, NativePlace place, boolean avoidTolls, RoutePoint fix, String query, List places, String selectedPlaceId) {
        // routes, destination, query and places are checked for null here; route, place, fix and
        // selectedPlaceId may be null.
        Intrinsics.checkNotNullParameter(routes, "routes");
        Intrinsics.checkNotNullParameter(destination, "destination");
        Intrinsics.checkNotNullParameter(query, "query");
        Intrinsics.checkNotNullParameter(places, "places");
        this.routes = routes;
        this.route = route;
        this.destination = destination;
        this.place = place;
        this.avoidTolls = avoidTolls;
        this.fix = fix;
        this.query = query;
        this.places = places;
        this.selectedPlaceId = selectedPlaceId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof RetainedPreview)) return false;
        var other = (RetainedPreview)obj;
        if (!Intrinsics.areEqual(this.routes, other.routes)) return false;
        if (!Intrinsics.areEqual(this.route, other.route)) return false;
        if (!Intrinsics.areEqual(this.destination, other.destination)) return false;
        if (!Intrinsics.areEqual(this.place, other.place)) return false;
        // avoidTolls is compared directly; every other field goes through Intrinsics.areEqual,
        // which treats two nulls as equal.
        if (this.avoidTolls != other.avoidTolls) return false;
        if (!Intrinsics.areEqual(this.fix, other.fix)) return false;
        if (!Intrinsics.areEqual(this.query, other.query)) return false;
        if (!Intrinsics.areEqual(this.places, other.places)) return false; 
        if (!Intrinsics.areEqual(this.selectedPlaceId, other.selectedPlaceId)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step multiplies the running hash by 31 and adds the next field, with null fields
        // adding 0 and avoidTolls adding Boolean.hashCode (1231 for true, 1237 for false); the
        // required fields are hashed without null checks because the constructor already rejected
        // null.
        int n = 31 * this.routes.hashCode();
        NativeRoute route = this.route;
        int n2 = (n + ((route == null) ? 0 : route.hashCode())) * 31;
        String destination = this.destination;
        int n3 = (n2 + destination.hashCode()) * 31;
        NativePlace place = this.place;
        int n4 = n3 + ((place == null) ? 0 : place.hashCode());
        int n5 = n4 * 31;
        int n6 = n5 + Boolean.hashCode(this.avoidTolls);
        RoutePoint fix = this.fix;
        int n7 = n6 * 31;
        // n8 stays 0 when selectedPlaceId is null.
        int n8 = 0;
        int hashCode = ((fix == null) ? 0 : fix.hashCode());
        String query = this.query;
        int n9 = (n7 + hashCode) * 31;
        int n10 = (n9 + query.hashCode()) * 31 + places.hashCode();
        int n11 = n10 * 31;
        String selectedPlaceId2 = this.selectedPlaceId;
        if (selectedPlaceId2 != null) {
            n8 = selectedPlaceId2.hashCode();
        }
        int i = n11 + n8;
        return i;
    }

    @Override
    public final String toString() {
        return "RetainedPreview(routes=" + this.routes + ", route=" + this.route + ", destination=" + this.destination + ", place=" + this.place + ", avoidTolls=" + this.avoidTolls + ", fix=" + this.fix + ", query=" + this.query + ", places=" + this.places + ", selectedPlaceId=" + this.selectedPlaceId + ')';
    }
}
