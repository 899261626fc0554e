/*
 * Applies the results of two lookups on the activity, chosen by kind. Kind 0 takes a route list
 * for a RouteRequest and accepts it only if pendingSelection still names that request at the same
 * revision. It then stores the routes, aligns the map mode with the first route, rebuilds the
 * option list and selects the fastest route. Any other kind takes places for a query string and
 * shows them only if the search box still holds that query.
 */
package app.navigation;

import android.view.ViewGroup;
import android.widget.EditText;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import my.luncur.app.nativeapp.NativeActivity;
import my.luncur.app.nativeapp.NativeNavigationService;

public final class RoutesResultHandler implements Function1 {
    /**
     * 0 means payload is a RouteRequest and value a route list; any other value means payload is
     * the query and value a place list.
     */
    public final int kind;
    public final NativeActivity activity;
    public final Object payload;

    public RoutesResultHandler(NativeActivity activity, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0: {
                final RouteRequest request = (RouteRequest) this.payload;
                List<NativeRoute> routes = (List<NativeRoute>) value;
                Intrinsics.checkNotNullParameter(routes, "routes");
                HeaderReader pending = activity.pendingSelection;
                current: {
                        synchronized (pending) {
                                // A different source or a changed revision marks the result as
                                // stale: the routes are dropped, and the status asks the user to
                                // choose a destination again.
                                if (!Intrinsics.areEqual(pending.source, request) || pending.offset != request.revision) {
                                        break current;
                                }
                                // Clearing the source inside the lock lets only one delivery of
                                // this request pass the check.
                                pending.source = null;
                        }
                        NativeRoute nativeRoute = (NativeRoute) CollectionsKt.firstOrNull(routes);
                        if (nativeRoute != null) {
                                // The map mode follows the first route's provider, which can
                                // differ from the fastest route selected below.
                                AccessLevel provider = NavigationHelper.providerOf(nativeRoute.provider);
                                if (activity.mapMode != provider) {
                                        if (provider == AccessLevel.COMMERCIAL) {
                                                // Switching to commercial goes through
                                                // gateCommercial with a ConstantSupplier as its
                                                // follow-up rather than setMapMode.
                                                activity.gateCommercial(new ConstantSupplier());
                                        } else {
                                                activity.setMapMode(provider);
                                        }
                                }
                        }
                        activity.destinationName = request.destination;
                        activity.avoidTolls = request.avoidTolls;
                        activity.routes = routes;
                        ViewGroup options = activity.options;
                                if (options == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("options");
                                        throw null;
                                }
                        options.removeAllViews();
                        activity.updateLayout(NativeNavigationService.running);

                        activity.showRouteOptions();
                        /* select the route with the shortest duration, the first one on ties */
                        Iterator iterator = routes.iterator();
                        Object fastest = null;
                        if (iterator.hasNext()) {
                                fastest = iterator.next();
                                if (iterator.hasNext()) {
                                        double candidate = ((NativeRoute) fastest).durationSeconds;
                                        do {
                                                Object next = iterator.next();
                                                double current = ((NativeRoute) next).durationSeconds;
                                                if (Double.compare(candidate, current) > 0) {
                                                        fastest = next;
                                                        candidate = current;
                                                }
                                        } while (iterator.hasNext());
                                }
                        }
                        NativeRoute selected = (NativeRoute) fastest;
                        // An empty list leaves nothing selected, and the status below reports no
                        // route.
                        if (selected != null) {
                                activity.selectRoute(selected);
                        }
                        activity.updateLayout(NativeNavigationService.running);
                        if (routes.isEmpty()) {
                                activity.setStatus(-12475, activity.malay ? "Tiada laluan tersedia." : "No route available.");
                        }
                        return Unit.INSTANCE;
                }
                activity.setStatus(-12475, activity.malay ? "Tetapan berubah. Pilih destinasi semula." : "Preferences changed. Choose your destination again.");
                return Unit.INSTANCE;
            }
            default: {
                String query = (String) this.payload;
                List<NativePlace> places = (List<NativePlace>) value;
                Intrinsics.checkNotNullParameter(places, "places");
                EditText search = activity.search;
                if (search == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("search");
                    throw null;
                }
                // Places for a query the user has since changed are discarded and the result list
                // cleared.
                if (Intrinsics.areEqual(StringsKt.trim(search.getText().toString()).toString(), query)) {
                        activity.showSearchResults(places);
                } else {
                        activity.clearResults();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
