/*
 * Applies a reroute result on the service's handler. It discards the result if the service has
 * stopped, the generation has moved on, or the active route is no longer the one the reroute was
 * computed for. A null reroute keeps the old route, sets a retry message and publishes a snapshot
 * from marking the tracker's GPS as degraded. A non-null reroute replaces the active route and
 * tracker, increments the generation and publishes a fresh snapshot. Both paths clear rerouting
 * and call notifyRouteChanged.
 */
package app.navigation;

import my.luncur.app.nativeapp.NativeNavigationService;

public final class RouteUpdater implements Runnable {
    public final NativeNavigationService service;
    public final long generation;
    public final NativeRoute route;
    public final NativeRoute reroute;

    public RouteUpdater(
        NativeNavigationService service,
        long generation,
        NativeRoute route,
        NativeRoute reroute
    ) {
        this.service = service;
        this.generation = generation;
        this.route = route;
        this.reroute = reroute;
    }

    @Override
    public final void run() {
        NativeNavigationService navigationService =
            this.service;
        long generation = this.generation;
        NativeRoute route = this.route;
        NativeRoute navigable = this.reroute;
        if (
            navigationService.stopped
        ) return;
        if (
            navigationService.generation !=
                generation
        ) return;
        // This is an identity comparison, so an equal but distinct route object still counts as
        // changed and the result is dropped.
        if (
            NativeNavigationService.activeRoute !=
                route
        ) return;
        // Cleared only after every guard passes; a discarded result leaves the flag untouched.
        navigationService.rerouting =
            false;
        if (
            navigable ==
                null
        ) {
            NativeNavigationService.statusMessage =
                NativeNavigationService.useMalay
                    ? "Laluan baharu tidak tersedia — tunggu lokasi dan cuba semula"
                    : "New route unavailable — waiting for location to retry";
            NavigationSnapshot snapshot = null;
            RouteTracker routeTracker =
                navigationService.tracker;
            if (routeTracker != null) {
                // The call synchronizes on the tracker, so it is serialized with any other code
                // that synchronizes on the same tracker. With no tracker, a null snapshot is
                // published.
                synchronized (routeTracker) {
                    snapshot = routeTracker.markGpsDegraded(
                        "reroute-unavailable"
                    );
                }
            }
            NativeNavigationService.snapshot =
                snapshot;
            navigationService.notifyRouteChanged();
        } else {
            RouteTracker routeTracker =
                new RouteTracker(
                    navigable
                );
            RouteTracker previousTracker =
                navigationService.tracker;
            // Carries the last reroute time over from the previous tracker, so reroute timing
            // continues across the route swap; it is null when there was no tracker.
            routeTracker.lastRerouteTime =
                previousTracker ==
                    null
                    ? null
                    : previousTracker.lastRerouteTime;
            NativeNavigationService.activeRoute =
                navigable;
            navigationService.tracker =
                routeTracker;
            // Incremented so that any reroute still pending for the older generation fails the
            // generation check above.
            navigationService.generation++;
            navigationService.pendingReroute =
                null;
            NativeNavigationService.snapshot =
                routeTracker.currentSnapshot();
            NativeNavigationService.statusMessage =
                null;
            navigationService.notifyRouteChanged();
        }
    }
}
