/*
 * Decides which map provider mode applies before running a follow-up callback. With kind 0 it
 * takes the provider from the navigation service's active route while the service is running, and
 * otherwise from the client's search and routing providers. A commercial result is handed to
 * gateCommercial along with the callback. Any other result is applied with setMapMode, and the
 * callback runs at once. Any other kind forces commercial mode and runs the callback.
 */
package app.navigation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import my.luncur.app.nativeapp.NativeActivity;
import my.luncur.app.nativeapp.NativeNavigationService;

public final class ProviderCheckCallback implements Function1 {
    /**
     * 0 resolves the provider; any other value forces commercial mode.
     */
    public final int kind;
    public final NativeActivity activity;
    public final Function0 callback;

    public ProviderCheckCallback(NativeActivity activity, Function0 callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0: {
                final Function0 callback = this.callback;
                Unit unit = (Unit) value;
                // The argument must be a non-null Unit; anything else fails the cast or the null
                // check.
                Intrinsics.checkNotNullParameter(unit, "it");
                NativeRoute route = NativeNavigationService.activeRoute;
                AccessLevel provider;
                /* a running navigation decides the provider, otherwise the client's configuration */
                resolved: {
                        if (route != null) {
                                // An active route left set while the service is not running is
                                // ignored.
                                if (!NativeNavigationService.running) {
                                        route = null;
                                }
                                if (route != null) {
                                        provider = NavigationHelper.providerOf(route.provider);
                                        break resolved;
                                }
                        }
                        GuestNavigationClient api = activity.api;
                                if (api == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("api");
                                        throw null;
                                }
                        String searchProvider = api.searchProvider;
                        api = activity.api;
                        if (api != null) {
                                provider = NavigationHelper.resolveProvider(searchProvider, api.routingProvider);
                        } else {
                                Intrinsics.throwUninitializedPropertyAccessException("api");
                                throw null;
                        }
                }
                if (provider == AccessLevel.COMMERCIAL) {
                        // The callback is not run here; gateCommercial receives it instead.
                        activity.gateCommercial(callback);
                } else {
                        activity.setMapMode(provider);
                        callback.invoke();
                }
                return Unit.INSTANCE;
            }
            default: {
                final Function0 callback = this.callback;
                Unit unit = (Unit) value;
                Intrinsics.checkNotNullParameter(unit, "it");
                // Mode is set before the callback runs, so the callback sees commercial mode
                // already applied.
                activity.setMapMode(AccessLevel.COMMERCIAL);
                callback.invoke();
                return Unit.INSTANCE;
            }
        }
    }
}
