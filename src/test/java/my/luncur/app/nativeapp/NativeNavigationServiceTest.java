/*
 * Tests the foreground navigation service through a real flow. The screen plans a route and starts
 * guidance, the intent it started is used to build the service, and simulated location fixes then
 * drive snapshots, speech, rerouting, the notification action and shutdown. The service publishes
 * its state in static fields such as activeRoute, snapshot, running and instance; the tests read
 * these directly and expect them cleared on stop. startGuidance must run first in every test,
 * because the other helpers rely on route.
 */
package my.luncur.app.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.navigation.GeoPoint;
import app.navigation.Instruction;
import app.navigation.NativePlace;
import app.navigation.NativeRoute;
import app.navigation.NavigationHelper;
import app.navigation.NavigationSnapshot;
import app.navigation.NavigationTask;
import testsupport.AppTest;

public class NativeNavigationServiceTest extends AppTest {
    /**
     * These three fields are set by startGuidance and read by the helpers and tests.
     */
    NativeActivity activity;
    NativeNavigationService service;
    NativeRoute route;

    /** Plans a route with a turn against the stub server and starts guidance from the screen. */
    void startGuidance() {
        activity = launch().get();
        fix(3.139, 101.687);
        // GeoPoint takes longitude first. The stub returns three routes for this place, and the
        // second, whose turn is at point 10, is selected.
        activity.planRoute(new NativePlace("p", "Menara", "", new GeoPoint(101.71, 3.16), null, null));
        waitFor(() -> activity.routes.size() == 3);
        activity.selectRoute(activity.routes.get(1));
        activity.start.performClick();
        // The service is built from the intent the screen started, then created and given a start
        // command, so it takes the route the screen left in its static fields.
        service = Robolectric.buildService(NativeNavigationService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        idle();
        // route keeps the first active route so the tests can detect when a reroute replaces it.
        route = NativeNavigationService.activeRoute;
    }

    /** A fix on the route's first leg (its turn is at point 10), at a fraction of the leg. */
    void fixOnLeg(double fraction) {
        GeoPoint a = route.points.get(0);
        GeoPoint b = route.points.get(10);
        // Interpolates linearly between points 0 and 10; for example, fraction 0.3 lies 30 percent
        // of the way along the leg.
        fix(a.latitude + (b.latitude - a.latitude) * fraction, a.longitude + (b.longitude - a.longitude) * fraction);
    }

    void fixAt(GeoPoint p, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(p.latitude);
        location.setLongitude(p.longitude);
        location.setAccuracy(5f);
        location.setTime(time);
        // The fix time is chosen by the caller so tests can date fixes in the past; elapsed
        // realtime is always taken from the current clock.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    @Test
    public void guidanceFollowsFixesSpeaksEachCueOnceAndEndsOnArrival() {
        startGuidance();
        Instruction turn = (Instruction) route.instructions.get(1);
        // The turn's offsetMeters is taken as the leg length. At fraction 0.3, the distance to the
        // turn is 0.7 of it and the remaining distance is the route total minus 0.3 of it, each
        // within 10 m.
        double leg = turn.offsetMeters;
        fixOnLeg(0.3);
        NavigationSnapshot s = NativeNavigationService.snapshot;
        assertEquals(leg * 0.7, s.distanceToInstructionMeters, 10);
        assertEquals(route.distanceMeters - leg * 0.3, s.distanceRemainingMeters, 10);
        assertEquals(turn.text, activity.maneuverInstruction.getText().toString());
        assertEquals(NativeActivity.formatDistance(s.distanceToInstructionMeters), activity.maneuverDistance.getText().toString());
        assertEquals("Baki " + NativeActivity.formatDistance(s.distanceRemainingMeters), activity.summary.getText().toString());
        fixOnLeg(0.95);
        // Before speech is initialised, the 0.95 fix speaks nothing.
        ShadowTextToSpeech tts = shadowOf(service.tts);
        assertTrue(tts.getSpokenTextList().isEmpty());
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        // Initialisation is triggered by hand after UK English is made available. The later fixes
        // at 0.97 and 0.99 must speak the turn only once.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        fixOnLeg(0.97);
        fixOnLeg(0.99);
        GeoPoint end = route.points.get(route.points.size() - 1);
        fix(end.latitude, end.longitude);
        // Two fixes at the end: the arrival message is spoken once, and after 5 s of looper time
        // the service has stopped.
        fix(end.latitude, end.longitude);
        assertEquals(Arrays.asList(turn.text, "Anda telah tiba di destinasi."), tts.getSpokenTextList());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(NativeNavigationService.running);
        assertEquals("Anda telah tiba di destinasi.", activity.status.getText().toString());
    }

    @Test
    public void drivingOffTheRouteBringsANewRouteOrSaysItIsUnavailable() throws Exception {
        startGuidance();
        GeoPoint away = new GeoPoint(101.677, 3.129);
        long now = System.currentTimeMillis();
        // Three fixes at one off-route point, dated about 9 s apart, with a real sleep so the last
        // one has a fresh time, must bring a new route that starts within 1 m of that point.
        fixAt(away, now - 9000);
        fixAt(away, now - 4000);
        Thread.sleep(1100);
        fixAt(away, System.currentTimeMillis());
        waitFor(() -> NativeNavigationService.activeRoute != route);
        assertTrue(NavigationHelper.distanceMeters(away, NativeNavigationService.activeRoute.points.get(0)) < 1);
        // With the server down, a manual reroute fails with the unavailable status, and the next
        // fix returns the status to the started message.
        server.setDown(true);
        service.rerouteNow();
        waitFor(() -> NativeNavigationService.statusMessage != null);
        assertEquals("Laluan baharu tidak tersedia — tunggu lokasi dan cuba semula", activity.status.getText().toString());
        fixAt(away, System.currentTimeMillis());
        assertEquals("Navigasi bermula.", activity.status.getText().toString());
    }

    @Test
    public void speechStopsOnceGuidanceLeavesTheRoute() {
        startGuidance();
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        shadowOf(service.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        fixOnLeg(0.97);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shadowOf(service.tts).isStopped());
        fixAt(new GeoPoint(101.677, 3.129), System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(service.tts).isStopped());
    }

    @Test
    public void theNotificationsRerouteActionReroutes() throws Exception {
        startGuidance();
        fixOnLeg(0.3);
        // The guidance notification has id 701, and its first action must trigger a reroute.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(701);
        assertEquals("Kira semula", notification.actions[0].title.toString());
        notification.actions[0].actionIntent.send();
        waitFor(() -> NativeNavigationService.activeRoute != route);
    }

    @Test
    @Config(qualifiers = "land")
    public void stopFromTheScreenEndsTheServiceAndClearsItsState() {
        startGuidance();
        fixOnLeg(0.3);
        // Invoking NavigationTask(activity, 0) stops guidance; the checks below confirm the state
        // of both the screen and the service.
        new NavigationTask(activity, 0).invoke();
        idle();
        // Landscape guidance hid the GPS line and widened the traffic card; the preview has them back.
        assertEquals(View.VISIBLE, activity.gpsStatus.getVisibility());
        // In landscape preview, the traffic card is back to a width of 280.
        assertEquals(280, activity.trafficCard.getLayoutParams().width);
        // The planning card describes the selected route again, as its row does.
        assertEquals(((TextView) ((ViewGroup) activity.options.getChildAt(1)).getChildAt(0)).getText().toString(), activity.summary.getText().toString());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service.tts).isShutdown());
        // All static state must be cleared so that a later start sees no old route, snapshot or
        // fix.
        assertNull(NativeNavigationService.instance);
        assertFalse(NativeNavigationService.running);
        assertNull(NativeNavigationService.activeRoute);
        assertNull(NativeNavigationService.snapshot);
        assertNull(NativeNavigationService.lastFix);
    }

    @Test
    public void losingTheLocationPermissionStopsItWithItsError() {
        startGuidance();
        // Revoking the permission during guidance stops the service within 2 s of looper time and
        // shows the bilingual error on the screen.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(NativeNavigationService.running);
        assertNull(NativeNavigationService.instance);
        assertEquals("Precise location permission required / Kebenaran lokasi tepat diperlukan",
                activity.status.getText().toString());
    }
}
