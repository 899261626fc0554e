/*
 * Background job that requests a new route from the current fix to the active route's destination
 * and hands the result to the service's handler. It loads the client config, fetches candidate
 * routes with the toll preference, and keeps the first candidate a RouteTracker accepts. Any
 * Exception leaves the reroute null, but a RouteUpdater is still posted, tagged with the
 * generation captured at creation so that RouteUpdater can drop stale results.
 */
package app.navigation;

import android.content.Context;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import my.luncur.app.nativeapp.NativeNavigationService;

public final class RerouteTask implements Runnable {
    public final NativeNavigationService service;
    public final RoutePoint fix;
    public final NativeRoute route;
    public final boolean avoidTolls;
    /**
     * RouteUpdater compares this value with the service's current generation and drops the result
     * when they differ.
     */
    public final long generation;

    public RerouteTask(
        NativeNavigationService service,
        RoutePoint fix,
        NativeRoute route,
        boolean avoidTolls,
        long generation
    ) {
        this.service = service;
        this.fix = fix;
        this.route = route;
        this.avoidTolls = avoidTolls;
        this.generation = generation;
    }

    @Override
    public final void run() {
        NativeNavigationService navigationService =
            this.service;
        RoutePoint fix = this.fix;
        NativeRoute route = this.route;
        boolean avoidTolls =
            this.avoidTolls;
        NativeRoute reroute = null;
        try {
            ResponseParser provider = GuestNavigationClient.provider;
            Context applicationContext = navigationService.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            GuestNavigationClient client =
                provider.getInstance(
                    applicationContext
                );
            client.loadConfig();
            // The destination is the last point of the current route; an empty point list makes
            // CollectionsKt.last throw, and the catch turns that into a null reroute.
            ArrayList candidates = client.fetchRoutes(
                fix.point,
                (GeoPoint) CollectionsKt.last(
                    route.points
                ),
                avoidTolls
            );
            // Keep the first route a tracker can be built from.
            int size = candidates.size();
            for (int i = 0; i < size; i++) {
                NativeRoute candidate = (NativeRoute) candidates.get(i);
                try {
                    // The tracker is built only as a test: a candidate whose RouteTracker
                    // constructor throws IllegalArgumentException is skipped. For example, if
                    // candidate 0 throws and candidate 1 does not, candidate 1 is kept.
                    new RouteTracker(candidate);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                reroute = candidate;
                break;
            }
        } catch (Exception ignored) {}
        // Posting happens outside the try, so fetch or parse failures still reach the handler as a
        // null reroute.
        navigationService.handler.post(
            new RouteUpdater(
                navigationService,
                this.generation,
                route,
                reroute
            )
        );
    }
}
