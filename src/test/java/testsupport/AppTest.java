/*
 * Each test gets a fresh local guest API server on a free port, the app's guest_api base_url
 * preference pointing at it, cleared navigation statics and granted location and notification
 * permissions, all before the test body runs. Subclasses then call launch() to create
 * NativeActivity and wait for the map, fix() to push GPS positions, and idle() or waitFor() to
 * drain the main looper between steps. stopServer releases the port after every test.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.navigation.GuestNavigationClient;
import guestapi.GuestApiServer;
import my.luncur.app.nativeapp.NativeActivity;
import my.luncur.app.nativeapp.NativeNavigationService;

/** Runs the app under Robolectric against the stub guest API server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected GuestApiServer server;
    protected Application app;

    @Before
    public void startServer() {
        // Port 0 lets the OS choose, so runs never clash over a port; baseUrl() reports the port
        // that was chosen.
        server = GuestApiServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the URL is stored before launch() starts the activity.
        app.getSharedPreferences("guest_api", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.baseUrl()).commit();
        // Reset so that no client, route, fix, listener or message left by an earlier test is
        // seen.
        GuestNavigationClient.instance = null;
        NativeNavigationService.instance = null;
        NativeNavigationService.listeners.clear();
        NativeNavigationService.running = false;
        NativeNavigationService.activeRoute = null;
        NativeNavigationService.snapshot = null;
        NativeNavigationService.lastFix = null;
        NativeNavigationService.statusMessage = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds; fails after 10 s. */
    protected void waitFor(BooleanSupplier cond) {
        // A wall-clock deadline, because the server answers on its own thread in real time, not on
        // Robolectric's clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Feeds a GPS fix through Robolectric's location manager. */
    protected void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling delivers any listener callbacks posted to the main looper before fix returns.
        idle();
    }

    /** Starts NativeActivity and waits until the map is ready. */
    protected ActivityController<NativeActivity> launch() {
        // setup() runs create through resume and makes the view visible, so status exists when
        // waitFor polls it.
        ActivityController<NativeActivity> controller = Robolectric.buildActivity(NativeActivity.class).setup();
        NativeActivity activity = controller.get();
        waitFor(() -> {
            String text = activity.status.getText().toString();
            // Either prefix counts, so the wait holds whichever of the two ready texts the app
            // shows.
            return text.startsWith("Map ready") || text.startsWith("Peta sedia");
        });
        return controller;
    }
}
