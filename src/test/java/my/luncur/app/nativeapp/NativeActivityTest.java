/*
 * Drives NativeActivity through its main user flows against the stub server: search, route
 * planning and choice, toll avoidance, starting guidance, nearby places, traffic details,
 * following the position, the language switch, the about dialog, location prompts and back. Most
 * steps finish asynchronously, so each action is followed by waitFor on a field or view that
 * changes only when the work is done. Views are reached through the activity's package-visible
 * fields or found by their visible label with click(), so the labels here must match the current
 * UI language, which is Malay unless a test switches it.
 */
package my.luncur.app.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.navigation.AccessLevel;
import app.navigation.NativeRoute;
import testsupport.AppTest;

public class NativeActivityTest extends AppTest {
    @Test
    public void mainScreenOpensAndSaysTheMapIsReady() {
        NativeActivity activity = launch().get();
        // Without a fix, the camera is centred at 3.139, 101.6869 at zoom 12, and the open map has
        // no traffic layer.
        assertEquals("Peta sedia. Cari destinasi anda.", text(activity.status));
        assertNotNull(activity.map.getStyle().getSourceAs("luncur-route"));
        assertNull(activity.map.getStyle().getLayer("traffic"));
        assertCamera(activity, 3.139, 101.6869);
        assertEquals(12.0, activity.map.getCameraPosition().zoom, 0);
    }

    @Test
    public void searchListsPlacesAndATooShortQueryFails() {
        NativeActivity activity = launch().get();
        search(activity, "Stesen");
        waitFor(() -> activity.options.getChildCount() > 0);
        // The heading is the result count followed by fixed text, so it must track results.size().
        assertEquals(activity.results.size() + " tempat ditemui", text(activity.searchHeading));
        assertTrue(text(((ViewGroup) activity.options.getChildAt(0)).getChildAt(0)).startsWith("Stesen"));
        // A one-letter query makes the search fail: the heading, the guidance text and the emptied
        // options all reflect it.
        search(activity, "a");
        waitFor(() -> text(activity.searchHeading).equals("Carian gagal · cuba semula"));
        assertEquals(0, activity.options.getChildCount());
        assertEquals("Carian gagal", text(activity.guidance));
    }

    @Test
    public void aChosenPlaceIsRoutedFastestSelectedFramedAndAnotherCanBeChosen() {
        NativeActivity activity = launch().get();
        plan(activity);
        // The stub returns three routes, each shown as a row in options.
        assertEquals(3, activity.options.getChildCount());
        // The route with the least durationSeconds must be selected, whichever position it holds
        // in the list.
        NativeRoute fastest = Collections.min(activity.routes, Comparator.comparingDouble(route -> route.durationSeconds));
        assertSame(fastest, activity.selectedRoute);
        // Every point of the selected route is drawn in the luncur-route line.
        assertEquals(fastest.points.size(), routeLine(activity).size());
        // The camera frames the routes: its target lies between the start and the destination.
        LatLng target = activity.map.getCameraPosition().target;
        assertEquals(3.159, target.getLatitude(), 0.01);
        // Picks row 0 unless row 0 is the fastest, so the click always changes the selection; each
        // row's tag holds its NativeRoute.
        View other = activity.options.getChildAt(activity.routes.indexOf(fastest) == 0 ? 1 : 0);
        other.performClick();
        assertSame(other.getTag(), activity.selectedRoute);
        // The second point of the drawn line must follow the newly selected route.
        assertEquals(activity.selectedRoute.points.get(1).longitude, routeLine(activity).get(1).longitude(), 1e-9);
        // On the open map traffic is not offered for this route.
        activity.traffic.performClick();
        assertFalse(activity.traffic.isChecked());
        assertEquals("Trafik tidak tersedia untuk laluan ini.", text(activity.status));
    }

    @Test
    public void togglingTollsPlansAgainOrWaitsForAFixRestoringBothSwitches() {
        NativeActivity activity = launch().get();
        plan(activity);
        // Turning on previewAvoid sets avoidTolls and replans; the avoid switch and the toll label
        // must follow it.
        activity.previewAvoid.performClick();
        waitFor(() -> activity.avoidTolls && !activity.loading);
        assertTrue(activity.avoid.isChecked());
        assertEquals(2, activity.routes.size());
        // tollPresent is a Boolean, so it is compared with Boolean.FALSE; a null value would fail
        // this check.
        assertEquals(Boolean.FALSE, activity.selectedRoute.tollPresent);
        assertEquals("Elak tol", text(activity.tollModeLabel));
        // Without the location permission the toggle is refused: both switches and their labels
        // keep the avoid choice, and the status shows the wait-for-fix message.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.previewAvoid.performClick();
        assertTrue(activity.avoid.isChecked() && activity.previewAvoid.isChecked());
        assertEquals("Elak tol Elak tol", text(activity.tollModeLabel) + " " + text(activity.avoid));
        assertEquals("Tunggu lokasi tepat sebelum mengira semula laluan.", text(activity.status));
        // A change whose planning fails puts both switches and labels back to the kept choice.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the server down, the replan fails, and avoidTolls and both switches return to the
        // kept avoid choice.
        server.setDown(true);
        activity.previewAvoid.performClick();
        waitFor(() -> text(activity.status).startsWith("Sambungan gagal"));
        assertTrue(activity.avoidTolls && activity.avoid.isChecked() && activity.previewAvoid.isChecked());
        assertEquals("Elak tol Elak tol", text(activity.tollModeLabel) + " " + text(activity.avoid));
    }

    @Test
    public void startChecksPermissionAndFixPlansAgainWhenFarAndStartsGuidance() {
        NativeActivity activity = launch().get();
        plan(activity);
        activity.previewAvoid.performClick();
        waitFor(() -> activity.avoidTolls && !activity.loading);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission denied, start shows a dialog whose positive button opens the app's
        // details settings, and guidance does not begin.
        activity.start.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.navigating);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A fix at 3.149 is away from the route's start at 3.139. The first start click therefore
        // replans from the fix, detected when the first point's latitude becomes 3.149, and the
        // second click starts guidance.
        fix(3.149, 101.6869);
        activity.start.performClick();
        waitFor(() -> !activity.loading && activity.selectedRoute.points.get(0).latitude == 3.149);
        activity.start.performClick();
        assertTrue(activity.navigating);
        // Starting guidance hands the selected route and the toll choice to the service's static
        // fields and starts the service with the NAV_START action.
        assertSame(activity.selectedRoute, NativeNavigationService.activeRoute);
        assertTrue(NativeNavigationService.avoidTolls);
        assertEquals("my.luncur.app.NAV_START", shadowOf(app).getNextStartedService().getAction());
        assertEquals(View.VISIBLE, activity.maneuverBanner.getVisibility());
    }

    @Test
    public void nearbyListsByDistanceLoadsMoreRejectsABadRadiusAndRoutesAChoice() {
        NativeActivity activity = launch().get();
        fix(3.139, 101.6869);
        // The nearby entry opens a category dialog; choosing item 0 replaces it with the places
        // dialog, detected when a different dialog becomes the latest one.
        click(activity.journeyPanel, "Terdekat");
        AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(categories).clickOnItem(0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != categories);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Minyak", shadowOf(dialog).getTitle().toString());
        // The dialog body's children by position: 1 holds the radius field and its button, 2 is a
        // scroll view around the list, and 3 is the load-more button.
        LinearLayout body = (LinearLayout) shadowOf(dialog).getView();
        LinearLayout list = (LinearLayout) ((ScrollView) body.getChildAt(2)).getChildAt(0);
        EditText radius = (EditText) ((ViewGroup) body.getChildAt(1)).getChildAt(0);
        Button radiusButton = (Button) ((ViewGroup) body.getChildAt(1)).getChildAt(1);
        Button loadMore = (Button) body.getChildAt(3);
        // The radius button is enabled again once the first load ends. One place is found, and its
        // row ends with its straight-line distance.
        waitFor(() -> radiusButton.isEnabled());
        assertEquals(1, list.getChildCount());
        assertTrue(text(list.getChildAt(0)).endsWith("2.0 km · garis lurus"));
        // 30 km is above the 25 km limit, so the field shows an error and nothing loads.
        radius.setText("30");
        radiusButton.performClick();
        assertEquals("Masukkan radius 0.1 hingga 25 km", String.valueOf(radius.getError()));
        radius.setText("25");
        radiusButton.performClick();
        waitFor(() -> loadMore.isEnabled());
        // A 25 km search fills one page of 20 rows, and load more adds the one remaining place,
        // giving 21.
        assertEquals(20, list.getChildCount());
        loadMore.performClick();
        waitFor(() -> list.getChildCount() == 21);
        double previous = 0;
        for (int i = 0; i < 21; i++) {
            // The distance is the first word of each row's third line. A value with a dot is read
            // as km, so 2.0 becomes 2000 m; one without a dot is read as metres. Rows must never
            // decrease and must stay within 25000 m.
            String distance = text(list.getChildAt(i)).split("\n")[2].split(" ")[0];
            double metres = Double.parseDouble(distance) * (distance.contains(".") ? 1000 : 1);
            assertTrue(metres >= previous && metres <= 25000);
            previous = metres;
        }
        String name = text(list.getChildAt(20)).split("\n")[0];
        // Choosing a row closes the dialog and routes to that place, whose name becomes
        // destinationName.
        list.getChildAt(20).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> !activity.routes.isEmpty());
        assertEquals(name, activity.destinationName);
    }

    @Test
    public void trafficInCommercialModeShowsTheNearestSegmentOrSaysItIsUnavailable() {
        server.setCommercial(true);
        NativeActivity activity = launch().get();
        fix(3.16375, 101.705);
        search(activity, "Titiwangsa");
        waitFor(() -> activity.options.getChildCount() > 0 && activity.map.getStyle() != null);
        assertEquals(AccessLevel.COMMERCIAL, activity.mapMode);
        activity.traffic.performClick();
        assertEquals("visible", activity.map.getStyle().getLayer("traffic").getVisibility());
        // Traffic details load asynchronously; the text must start with the nearest-segment line
        // at the 35 km/h the stub reports.
        waitFor(() -> text(activity.trafficDetails).startsWith("Segmen terdekat sahaja · 35 km/h\n"));
        activity.trafficCard.performClick();
        // Tapping the card shows the same text in a dialog.
        assertEquals(text(activity.trafficDetails), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        server.setDown(true);
        // With the server down, refreshing replaces the details with the unavailable message.
        click(activity.trafficCard, "Muat semula");
        waitFor(() -> text(activity.trafficDetails).startsWith("Aliran trafik tidak tersedia. Cuba semula."));
    }

    @Test
    public void recenterFollowsThePositionUntilADrag() {
        NativeActivity activity = launch().get();
        fix(3.139, 101.6869);
        // Recentre turns following on, so each new fix moves the camera onto it.
        click(activity.journeyPanel, "Pusatkan");
        assertCamera(activity, 3.139, 101.6869);
        fix(3.15, 101.7);
        assertCamera(activity, 3.15, 101.7);
        View mapView = activity.mapFrame.getChildAt(0);
        // A touch down followed by a 50-pixel move counts as a drag that ends following, so the
        // next fix leaves the camera at the previous position.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 60, 0));
        fix(3.16, 101.71);
        assertCamera(activity, 3.15, 101.7);
    }

    @Test
    public void languageSwitchRecreatesTheScreenInEnglishAndRemembersIt() {
        server.setCommercial(true);
        ActivityController<NativeActivity> controller = launch();
        plan(controller.get());
        // The switch stays shown during a route preview, and the kept plan keeps its commercial map.
        click(controller.get().journeyPanel, "EN");
        idle();
        NativeActivity english = controller.get();
        waitFor(() -> english.mapMode == AccessLevel.COMMERCIAL && text(english.status).equals("Map ready. Search for your destination."));
        // The kept plan's two alternatives are drawn again on the new style.
        assertEquals(2, ((GeoJsonSource) english.map.getStyle().getSourceAs("luncur-alternatives")).querySourceFeatures(null).size());
        assertFalse(english.malay);
        assertEquals("Titiwangsa", text(english.search));
        // The choice is stored under the key language in the native_ui preferences.
        assertEquals("en", app.getSharedPreferences("native_ui", 0).getString("language", null));
    }

    @Test
    public void aboutDialogListsTheNotices() {
        NativeActivity activity = launch().get();
        click(activity.journeyPanel, "Tentang");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tentang dan lesen", shadowOf(dialog).getTitle().toString());
        // The notices view is found by its tag inside the dialog's window.
        String notices = text(dialog.getWindow().getDecorView().findViewWithTag("offline-notices"));
        assertTrue(notices.contains("OpenStreetMap contributors") && notices.contains("TomTom"));
        assertTrue(notices.contains("Copyright (c) MapLibre contributors"));
    }

    @Test
    public void locationPromptOpensTheLocationSettingsWhenLocationIsOff() {
        NativeActivity activity = launch().get();
        // With GPS off, recentre prompts for location. The positive button opens the location
        // settings and resets locationSettingsShown.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(activity.journeyPanel, "Pusatkan");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.locationSettingsShown);
    }

    @Test
    public void backClearsTheSearch() {
        NativeActivity activity = launch().get();
        search(activity, "Stesen");
        waitFor(() -> activity.options.getChildCount() > 0);
        // Back needs both the down and the up event. It clears the search and the options instead
        // of finishing the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("", text(activity.search));
        assertEquals(0, activity.options.getChildCount());
        assertFalse(activity.isFinishing());
    }

    /** Fix at the city centre, search, choose the place and route to it. */
    private void plan(NativeActivity activity) {
        // fix takes latitude, then longitude.
        fix(3.139, 101.6869);
        search(activity, "Titiwangsa");
        waitFor(() -> activity.options.getChildCount() > 0);
        // Chooses the first result; homeAction then routes to it, and the wait ends once routes
        // exist and loading is false.
        activity.options.getChildAt(0).performClick();
        activity.homeAction.performClick();
        waitFor(() -> !activity.routes.isEmpty() && !activity.loading);
    }

    private static void search(NativeActivity activity, String query) {
        activity.search.setText(query);
        // Sending the search editor action runs the search the way the keyboard's search key
        // would.
        activity.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<Point> routeLine(NativeActivity activity) {
        GeoJsonSource source = activity.map.getStyle().getSourceAs("luncur-route");
        // Expects the route source to hold one LineString feature, the first feature returned.
        return ((LineString) source.querySourceFeatures(null).get(0).geometry()).coordinates();
    }

    private static void assertCamera(NativeActivity activity, double latitude, double longitude) {
        LatLng target = activity.map.getCameraPosition().target;
        assertEquals(latitude, target.getLatitude(), 1e-9);
        assertEquals(longitude, target.getLongitude(), 1e-9);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void click(View root, String label) {
        // Fails with the label as its message when no shown TextView carries that text.
        assertTrue(label, clicked(root, label));
    }

    private static boolean clicked(View view, String label) {
        // Searches depth-first: the first shown TextView whose text equals label is clicked, and
        // its performClick result ends the search. Buttons match too, because they are TextViews.
        if (view instanceof TextView && view.isShown() && text(view).equals(label)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            // Children are tried in index order, and the search stops at the first match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clicked(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
