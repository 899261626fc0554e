/*
 * Static helpers used by the activity and the navigation service. They cover fix validation, the
 * location-permission check, great-circle distance, sorting routing providers into AccessLevel
 * classes, and starting a navigation session. startNavigation writes the route, destination name,
 * toll preference and language into static fields of NativeNavigationService, then starts that
 * service in the foreground. The start intent carries only an action, so those fields must be set
 * before the start call.
 */
package app.navigation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import my.luncur.app.nativeapp.NativeActivity;
import my.luncur.app.nativeapp.NativeNavigationService;

public abstract class NavigationHelper {
    // Accepts finite in-range coordinates other than (0, 0) with a fix age of 0 to 10000 ms.
    public static boolean isValidPoint(double latitude, double longitude, long ageMs) {
        return Math.abs(latitude) <= Double.MAX_VALUE
            && Math.abs(longitude) <= Double.MAX_VALUE
            && -90.0 <= latitude && latitude <= 90.0
            && -180.0 <= longitude && longitude <= 180.0
            && !(latitude == 0.0 && longitude == 0.0)
            && 0 <= ageMs && ageMs < 10_001;
    }

    /**
     * Both fine and coarse location must be granted.
     */
    public static boolean hasLocationPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                   == PackageManager.PERMISSION_GRANTED &&
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    // Haversine distance; 12742000 is the Earth's mean diameter in meters.
    public static double distanceMeters(GeoPoint a, GeoPoint b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        double latDifference = Math.toRadians(b.latitude - a.latitude);
        double lonDifference = Math.toRadians(b.longitude - a.longitude);
        double two = 2;
        // The sum is clamped to 1.0 because rounding can push it just above 1 for near-antipodal
        // points, where asin would give NaN. Example: two points one degree of latitude apart give
        // sin(0.0087266)² ≈ 7.615e-5; its square root and asin are both ≈ 0.0087266, and times
        // 12742000 that is ≈ 111195 m.
        return 12742000.0 *
            Math.asin(
                Math.sqrt(
                    RangesKt.coerceAtMost(
                        Math.pow(Math.sin(latDifference / two), two) +
                            Math.cos(Math.toRadians(a.latitude)) *
                                Math.cos(Math.toRadians(b.latitude)) *
                                Math.pow(Math.sin(lonDifference / two), two),
                        1.0
                    )
                )
            );
    }

    public static final AccessLevel defaultProvider = AccessLevel.OPEN;

    public static AccessLevel providerOf(String provider) {
        // The match is exact and case-sensitive, so "OSRM" counts as COMMERCIAL. A null provider
        // throws NullPointerException from equals.
        return provider.equals("osrm") || provider.equals("valhalla")
            ? AccessLevel.OPEN
            : AccessLevel.COMMERCIAL;
    }

    public static AccessLevel resolveProvider(String primary, String retry) {
        // OPEN needs both conditions: ("photon", "valhalla") gives OPEN, while ("osrm", "osrm")
        // gives COMMERCIAL because primary is not "photon".
        return primary.equals("photon")
                && providerOf(retry) == AccessLevel.OPEN
            ? AccessLevel.OPEN
            : AccessLevel.COMMERCIAL;
    }

    public static void startNavigation(
        NativeActivity caller,
        NativeRoute route,
        String destinationName,
        boolean avoidTolls
    ) {
        Intrinsics.checkNotNullParameter(route, "route");
        Intrinsics.checkNotNullParameter(
            destinationName,
            "destinationName"
        );
        // Without both permissions only the status message is set; no static session fields change
        // and no service is started.
        if (!hasLocationPermission(caller)) {
            NativeNavigationService.statusMessage =
                "Precise location required / Lokasi tepat diperlukan";
            return;
        }
        NativeNavigationService.activeRoute =
            route;
        NativeNavigationService.destinationName =
            destinationName;
        NativeNavigationService.avoidTolls =
            avoidTolls;
        // Malay is used unless the stored language is exactly "en"; a missing preference defaults
        // to "ms", which also means Malay.
        NativeNavigationService.useMalay =
            !Intrinsics.areEqual(
                caller
                    .getSharedPreferences(
                        "native_ui",
                        Context.MODE_PRIVATE
                    )
                    .getString(
                        "language",
                        "ms"
                    ),
                "en"
            );
        Intent intent = new Intent(
            caller,
            NativeNavigationService.class
        ).setAction(
            "my.luncur.app.NAV_START"
        );
        // Android can refuse a foreground-service start with a RuntimeException, for example when
        // the app is in the background. The catch then clears activeRoute and running so no
        // half-started session remains.
        try {
            caller.startForegroundService(
                intent
            );
        } catch (RuntimeException e) {
            NativeNavigationService.activeRoute =
                null;
            NativeNavigationService.running =
                false;
            NativeNavigationService.statusMessage =
                "Open Luncur to start navigation / Buka Luncur untuk navigasi";
        }
    }
}
