/*
 * A route request step that returns the client's route list as its value. On failure it hands
 * ownership of activity.pendingSelection back, so another selection can proceed, but it leaves a
 * newer request's claim untouched.
 */
package app.navigation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import my.luncur.app.nativeapp.NativeActivity;

public final class RouteFetchTask implements Function0 {
    /**
     * Fetches routes from the fix's point to the place. On failure it releases the pending
     * selection, but only if this guard still owns it.
     */
    public final NativeActivity activity;
    public final RoutePoint fix;
    public final NativePlace place;
    public final boolean avoidTolls;
    /**
     * Identity of this request in pendingSelection.source; compared with equals, not by reference.
     */
    public final RouteRequest guard;

    public RouteFetchTask(NativeActivity activity, RoutePoint fix, NativePlace place, boolean avoidTolls, RouteRequest guard) {
        this.activity = activity;
        this.fix = fix;
        this.place = place;
        this.avoidTolls = avoidTolls;
        this.guard = guard;
    }

    @Override
    public final Object invoke() {
        RoutePoint fix = this.fix;
        NativePlace place = this.place;
        boolean avoidTolls = this.avoidTolls;
        RouteRequest guard = this.guard;
        try {
            // A null fix or place, or an unset api, also throws inside the try, so the guard is
            // still released before the error leaves.
            GuestNavigationClient api = activity.api;
                if (api == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                }
            GeoPoint origin = fix.point;
            GeoPoint entry = place.entryPoint;
            // A place without an entry point is routed to its own point.
            if (entry == null) {
                    entry = place.point;
            }
            return api.fetchRoutes(origin, entry, avoidTolls);
        } catch (Exception error) {
                HeaderReader pending = activity.pendingSelection;
                synchronized (pending) {
                    if (Intrinsics.areEqual(pending.source, guard)) {
                        pending.source = null;
                    }
                }
                // The original exception is rethrown unchanged after the release.
                throw error;
        }
    }
}
