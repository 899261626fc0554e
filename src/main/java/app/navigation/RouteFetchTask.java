package app.navigation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import my.luncur.app.nativeapp.NativeActivity;

public final class RouteFetchTask implements Function0 {
    /**
     * Fetches routes from the request's point to the place. On failure it releases the pending
     * selection, but only if this guard still owns it.
     */
    public final NativeActivity activity;
    public final RoutePoint request;
    public final NativePlace params;
    public final boolean refresh;
    public final RouteRequest guard;

    public RouteFetchTask(NativeActivity activity, RoutePoint request, NativePlace params, boolean refresh, RouteRequest guard) {
        this.activity = activity;
        this.request = request;
        this.params = params;
        this.refresh = refresh;
        this.guard = guard;
    }

    @Override
    public final Object invoke() {
        RoutePoint request = this.request;
        NativePlace params = this.params;
        boolean refresh = this.refresh;
        RouteRequest guard = this.guard;
        try {
            GuestNavigationClient api = activity.api;
                if (api == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                }
            GeoPoint origin = request.point;
            GeoPoint entry = params.entryPoint;
            // The place's entry point is used when set, and its plain point otherwise.
            if (entry == null) {
                    entry = params.point;
            }
            return api.fetchRoutes(origin, entry, refresh);
        } catch (Exception error) {
                // Checking and clearing under the pendingSelection lock leaves a newer request's
                // guard in place. The error is rethrown so the caller's error path still runs.
                HeaderReader pending = activity.pendingSelection;
                synchronized (pending) {
                    if (Intrinsics.areEqual(pending.source, guard)) {
                        pending.source = null;
                    }
                }
                throw error;
        }
    }
}
