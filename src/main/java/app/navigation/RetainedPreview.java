package app.navigation;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * Snapshot of a route preview together with its search state; equals and hashCode cover all nine
 * fields.
 */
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

    /**
     * routes, destination, query and places are dereferenced in hashCode without a null check, so
     * they must not be null. route, place, fix and selectedPlaceId may be null.
     */
    public RetainedPreview(List list, NativeRoute nativeRoute, String str, NativePlace nativePlace, boolean z, RoutePoint routePoint, String str2, List list2, String str3) {
        Intrinsics.checkNotNullParameter(list, "routes");
        Intrinsics.checkNotNullParameter(str, "destination");
        Intrinsics.checkNotNullParameter(str2, "query");
        Intrinsics.checkNotNullParameter(list2, "places");
        this.routes = list;
        this.route = nativeRoute;
        this.destination = str;
        this.place = nativePlace;
        this.avoidTolls = z;
        this.fix = routePoint;
        this.query = str2;
        this.places = list2;
        this.selectedPlaceId = str3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof RetainedPreview)) return false;
        var retainedNativePreview = (RetainedPreview)obj;
        if (!Intrinsics.areEqual(this.routes, retainedNativePreview.routes)) return false;
        if (!Intrinsics.areEqual(this.route, retainedNativePreview.route)) return false;
        if (!Intrinsics.areEqual(this.destination, retainedNativePreview.destination)) return false;
        if (!Intrinsics.areEqual(this.place, retainedNativePreview.place)) return false;
        if (this.avoidTolls != retainedNativePreview.avoidTolls) return false;
        if (!Intrinsics.areEqual(this.fix, retainedNativePreview.fix)) return false;
        if (!Intrinsics.areEqual(this.query, retainedNativePreview.query)) return false;
        if (!Intrinsics.areEqual(this.places, retainedNativePreview.places)) return false; 
        if (!Intrinsics.areEqual(this.selectedPlaceId, retainedNativePreview.selectedPlaceId)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in the same order equals compares them, multiplying by 31 at each
        // step. A null optional field adds 0, so any change to equals must be mirrored here.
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
        int n8 = 0;
        int hashCode = ((fix == null) ? 0 : fix.hashCode());
        String query = this.query;
        int n9 = (n7 + hashCode) * 31;
        // places is read directly here; it holds the same list as this.places.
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
