package my.luncur.app.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.snapshotter.MapSnapshotter;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.navigation.AccessLevel;
import app.navigation.GeoPoint;
import app.navigation.MultiTask;
import app.navigation.ParcelHelper;
import app.navigation.RoutePoint;
import testsupport.AppTest;

public class MapTest extends AppTest {
    @Test
    public void loadedMapMovesTheLogoCentresOnTheFixAndLinksTheOsmCopyright() {
        // Only create() runs here, so followPosition and lastFix can be set before start and
        // resume trigger the map load.
        ActivityController<NativeActivity> controller = Robolectric.buildActivity(NativeActivity.class).create();
        NativeActivity activity = controller.get();
        activity.followPosition = true;
        // GeoPoint takes longitude first, so this fix sits at latitude 3.15, longitude 101.7,
        // which the camera assertions below expect.
        activity.lastFix = new RoutePoint(new GeoPoint(101.7, 3.15), 5, null, null, System.currentTimeMillis());
        controller.start().postCreate(null).resume().visible();
        // The map arrives asynchronously, so the test waits for the field before reading it.
        waitFor(() -> activity.map != null);
        // The d_3 view of the UI settings must be anchored at the top start corner.
        assertEquals(Gravity.TOP | Gravity.START, ((FrameLayout.LayoutParams) activity.map.getUiSettings().d_3.getLayoutParams()).gravity);
        assertEquals(3.15, activity.map.getCameraPosition().target.getLatitude(), 1e-9);
        assertEquals(101.7, activity.map.getCameraPosition().target.getLongitude(), 1e-9);
        // Following a fix centres the camera on it at zoom 16; NativeActivityTest expects zoom 12
        // for the view without a fix.
        assertEquals(16.0, activity.map.getCameraPosition().zoom, 0);
        assertCopyrightOpens(activity, "https://www.openstreetmap.org/copyright");
    }

    @Test
    public void aStyleLoadAddsTheLayersRefreshesRouteAndPositionAndCreditsTheOpenMap() {
        ActivityController<NativeActivity> controller = launch();
        NativeActivity first = controller.get();
        // Same steps as NativeActivityTest.plan: fix, search, pick the first result, then
        // homeAction, waiting until routes exist and loading is false.
        fix(3.139, 101.6869);
        first.search.setText("Titiwangsa");
        first.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> first.options.getChildCount() > 0);
        first.options.getChildAt(0).performClick();
        first.homeAction.performClick();
        waitFor(() -> !first.routes.isEmpty() && !first.loading);
        // recreate() builds a new activity. The route and fix must carry over into it, because the
        // assertions read the new instance's sources.
        NativeActivity activity = controller.recreate().get();
        waitFor(() -> activity.map != null && activity.map.getStyle() != null);
        // Each listed layer id must exist in the new style.
        for (String layer : new String[]{"route-alternatives", "route-halo", "route-line", "route-duration-pills", "position-dot", "route-end-markers"}) {
            assertNotNull(layer, activity.map.getStyle().getLayer(layer));
        }
        // Alternatives hold every route except the selected one, so three routes give two
        // features. Labels have one feature per route, and the ends source holds the start and the
        // destination.
        assertEquals(activity.routes.size() - 1, features("luncur-alternatives", activity).size());
        assertEquals(activity.routes.size(), features("luncur-route-labels", activity).size());
        assertEquals(2, features("luncur-route-ends", activity).size());
        Point dot = (Point) features("luncur-position", activity).get(0).geometry();
        assertEquals(3.139, dot.latitude(), 1e-9);
        // The drawn line's last coordinate must equal the selected route's last point, which shows
        // the line is built from selectedRoute.
        Point end = ((LineString) features("luncur-route", activity).get(0).geometry()).coordinates().get(activity.selectedRoute.points.size() - 1);
        assertEquals(activity.selectedRoute.points.get(activity.selectedRoute.points.size() - 1).latitude, end.latitude(), 1e-9);
        assertEquals("\u00a9 OpenStreetMap contributors \u00b7 OpenMapTiles \u00b7 OpenFreeMap", copyright(activity).getText().toString());
    }

    @Test
    public void commercialStyleShowsTrafficByTheSwitchAndCreditsTomTom() {
        // A commercial stub server makes the activity switch to the commercial style, which the
        // test detects by waiting for mapMode COMMERCIAL.
        server.setCommercial(true);
        NativeActivity activity = launch().get();
        // The first click shows traffic; each later click flips the traffic layer's visibility
        // between visible and none.
        activity.traffic.performClick();
        waitFor(() -> activity.mapMode == AccessLevel.COMMERCIAL && activity.map.getStyle() != null);
        assertEquals("visible", activity.map.getStyle().getLayer("traffic").getVisibility());
        assertEquals("\u00a9 TomTom", copyright(activity).getText().toString());
        assertCopyrightOpens(activity, "https://www.tomtom.com/copyright/");
        activity.traffic.performClick();
        assertEquals("none", activity.map.getStyle().getLayer("traffic").getVisibility());
        activity.traffic.performClick();
        assertEquals("visible", activity.map.getStyle().getLayer("traffic").getVisibility());
    }

    @Test
    public void destroyEndsTheMapViewAndASnapshotterTaskIsHarmless() {
        ActivityController<NativeActivity> controller = launch();
        NativeActivity activity = controller.get();
        // The full teardown runs first so that setMapStyle is called on an ended map; the style
        // must then stay null rather than reload.
        controller.pause().stop().destroy();
        idle();
        activity.setMapStyle();
        idle();
        assertNull(activity.map.getStyle());
        // A MultiTask wrapping a fresh MapSnapshotter must run without throwing.
        new MultiTask(new MapSnapshotter(), "unused").run();
    }

    @Test
    public void readLatLngReadsAParcelledLatLng() {
        // Writes the LatLng as a Parcelable and rewinds the parcel so readLatLng starts at its
        // beginning; recycle hands the parcel back to the pool.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new LatLng(3.139, 101.6869), 0);
        parcel.setDataPosition(0);
        LatLng read = (LatLng) ParcelHelper.readLatLng(parcel, LatLng.class.getClassLoader());
        assertEquals(3.139, read.getLatitude(), 0);
        assertEquals(101.6869, read.getLongitude(), 0);
        parcel.recycle();
    }

    private static List<Feature> features(String source, NativeActivity activity) {
        // A null filter returns every feature in the source.
        return activity.map.getStyle().<GeoJsonSource>getSourceAs(source).querySourceFeatures(null);
    }

    private static TextView copyright(NativeActivity activity) {
        return activity.mapFrame.findViewWithTag("map-copyright");
    }

    private static void assertCopyrightOpens(NativeActivity activity, String uri) {
        copyright(activity).performClick();
        // Clicking the label must start a VIEW intent whose data is the given page.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }
}
