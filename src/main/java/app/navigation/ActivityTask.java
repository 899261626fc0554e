/*
 * Runs one of three UI actions on a NativeActivity, chosen by the integer type fixed at
 * construction. Type 0 fits the map camera to the points of every loaded route whose provider
 * class matches the activity's current map mode. Type 1 refreshes the navigation UI once the
 * activity has started. Any other type shows a localized map-load failure status unless the
 * activity is destroyed. As a Runnable it is meant to run later, so every check of activity state
 * happens at run time, not at construction.
 */
package app.navigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import my.luncur.app.nativeapp.NativeActivity;

import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

public final class ActivityTask implements Runnable {
    public final int type;
    public final NativeActivity activity;

    public ActivityTask(NativeActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int type = this.type;
        org.maplibre.android.maps.MapLibreMap map = null;
        switch(type) {
            case 0: {
                // Planning mode, an existing map and a live activity are all required; if any is
                // missing, case 0 returns without touching the camera.
                if(activity.isPlanning() && activity.map != null && !activity.isDestroyed()) {
                    Iterable routes = activity.routes;
                    Collection matchingRoutes = new ArrayList();

                    Iterator iterator = routes.iterator();
                    while(iterator.hasNext()) {
                        Object element = iterator.next();
                        // NavigationHelper.providerOf maps "osrm" and "valhalla" to OPEN and every
                        // other provider string to COMMERCIAL, so only routes of the same class as
                        // the map mode contribute points.
                        if(NavigationHelper.providerOf(((NativeRoute)element).provider) == activity.mapMode) {
                            matchingRoutes.add(element);
                        }
                    }

                    List points = new ArrayList();
                    Iterator routeIterator = ((List)matchingRoutes).iterator();

                    while(routeIterator.hasNext()) {
                        // Points from all matching routes are concatenated in route order;
                        // repeated points are kept, and they only land inside bounds that already
                        // include them.
                        CollectionsKt.addAll(points, ((NativeRoute)routeIterator.next()).points);
                    }

                    // Fewer than two points cannot form bounds worth fitting, so no matching
                    // routes, or a single one-point route, leave the camera unchanged.
                    if(points.size() < 2) {
                        break;
                    }

                    // Fit the camera to all points of the routes shown for the current map mode.
                    try {
                        map = activity.map;
                        if(map == null) {
                            break;
                        }

                        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                        // collectionSizeOrDefault returns the list's own size here, so the LatLng
                        // list is pre-sized to exactly the number of points.
                        List latLngs = new ArrayList(CollectionsKt.collectionSizeOrDefault(points, 10));

                        Iterator pointIterator = points.iterator();
                        while(pointIterator.hasNext()) {
                            Object point = pointIterator.next();
                            // GeoPoint keeps longitude and latitude as separate fields while
                            // LatLng takes latitude first, so the two values are passed in
                            // LatLng's order.
                            latLngs.add(new LatLng(((GeoPoint)point).latitude, ((GeoPoint)point).longitude));
                        }

                        boundsBuilder.includes(latLngs);
                        // The padding arguments are left, top, right, bottom, converted from dp to
                        // pixels: 32 dp on each side and 28 dp on top and bottom keep the routes
                        // off the screen edges.
                        CameraUpdate b = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), activity.dp(32), activity.dp(28), activity.dp(32), activity.dp(28));
                        map.moveCamera(b);
                    }
                    catch(IllegalArgumentException unused) {
                        // An IllegalArgumentException raised while building the bounds or the
                        // camera update ends the task and leaves the camera where it was.
                        return;
                    }
                }

                return;
            }

            case 1: {
                // The UI refresh happens only after the activity has set its started flag; before
                // that the task does nothing.
                if(activity.started) {
                    activity.updateNavigationUi();
                }
                return;
            }

            default: {
                // A destroyed activity gets no status update.
                if(activity.isDestroyed()) {
                    return;
                }

                // The message language follows activity.malay; the numeric first argument is
                // passed to setStatus unchanged.
                activity.setStatus(-12475, activity.malay ? "Peta gagal dimuatkan. Semak sambungan internet dan cuba semula." : "Map could not load. Check your connection and try again.");
                return;
            }
        }
    }
}
