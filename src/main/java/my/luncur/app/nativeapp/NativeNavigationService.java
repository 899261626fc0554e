/*
 * Runs foreground turn-by-turn guidance from GPS fixes. onStartCommand builds a RouteTracker for
 * activeRoute and, on the first start only, registers the reroute receiver, text-to-speech,
 * location updates and a BackgroundTask. Each fix goes through onFix, which updates the tracker,
 * may submit a RerouteTask to the single-thread executor, speaks a cue and calls publishState.
 * publishState copies latestSnapshot into the static snapshot, refreshes the notification and
 * invokes every listener. shutdown tears everything down once, guarded by stopped, and clears the
 * statics; generation ties reroute results and cue keys to the route they belong to.
 */
package my.luncur.app.nativeapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.navigation.BackgroundTask;
import app.navigation.GeoPoint;
import app.navigation.NativeRoute;
import app.navigation.NavBroadcastReceiver;
import app.navigation.NavigationHelper;
import app.navigation.NavigationSnapshot;
import app.navigation.NavigationVoiceCue;
import app.navigation.RerouteTask;
import app.navigation.RoutePoint;
import app.navigation.RouteTracker;
import app.navigation.ServiceHelper;
import app.navigation.TtsInitListener;
import kotlin.jvm.functions.Function0;

/**
 * Foreground guidance: follows GPS fixes along activeRoute with a RouteTracker, speaks voice cues,
 * reroutes through RerouteTask and publishes its state in the statics below. Everything runs on the
 * main looper except RerouteTask.
 */
public final class NativeNavigationService extends Service {
    /**
     * Set on each start; shutdown clears it only while it still points at this service.
     */
    public static volatile NativeNavigationService instance;
    /**
     * Invoked on every publishState, including the final one from shutdown, so observers also see
     * the stop and its statusMessage.
     */
    public static final CopyOnWriteArraySet<Function0> listeners = new CopyOnWriteArraySet<>();
    public static volatile boolean running;
    public static volatile NativeRoute activeRoute;
    public static volatile String destinationName;
    public static volatile boolean avoidTolls;
    /**
     * Chooses the language of every text this service builds, including notification, cues and
     * errors.
     */
    public static volatile boolean useMalay = true;
    /**
     * When non-null it replaces all guidance text in the notification; cleared on start and
     * whenever the tracker reports "navigating", and set to the shutdown reason.
     */
    public static volatile String statusMessage;
    /**
     * Written only by publishState while running and nulled by shutdown; guidanceText reads this
     * copy, not latestSnapshot.
     */
    public static volatile NavigationSnapshot snapshot;
    /**
     * Origin for rerouteNow; it stays null until the first fix arrives, so no reroute can be
     * requested before then.
     */
    public static volatile RoutePoint lastFix;

    // The notification's reroute action broadcasts this; NavBroadcastReceiver turns it into rerouteNow().
    static final String ACTION_REROUTE = "my.luncur.app.NAV_REROUTE";
    static final String CHANNEL_ID = "navigation";
    // An instruction is announced once when it is 200 m or less ahead.
    static final double CUE_DISTANCE_METERS = 200.0;
    // Guidance ends this long after arrival, so the arrival cue is heard first.
    static final long ARRIVAL_END_MILLIS = 5000L;

    /**
     * Main-looper handler, so BackgroundTask and the delayed arrival shutdown run on the same
     * thread as onFix.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One-way flag: nothing resets it, so after shutdown this instance ignores further starts,
     * fixes and publishes.
     */
    public boolean stopped;
    public RouteTracker tracker;
    public NavigationSnapshot latestSnapshot;
    public TextToSpeech tts;
    public boolean ttsReady;
    /**
     * Incremented on each start and passed to RerouteTask so results for a replaced route can be
     * told apart.
     */
    public long generation;
    /**
     * Keeps a single reroute in flight; reset on every start.
     */
    public boolean rerouting;
    public Future<?> pendingReroute;

    /**
     * Single thread, so reroutes run off the main looper and never overlap; shutdownNow in
     * shutdown interrupts a running one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Never cleared, so the "arrival" key is spoken at most once per service instance.
     */
    private final HashSet<String> spokenCues = new HashSet<>();
    /**
     * One stored listener object, so removeUpdates in shutdown removes exactly what was requested.
     */
    private final LocationListener locationListener = this::onFix;
    private NavBroadcastReceiver receiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or another action is ignored, and so is any start after shutdown.
        if (intent == null || !"my.luncur.app.NAV_START".equals(intent.getAction()) || stopped) {
            return START_NOT_STICKY;
        }
        instance = this;
        running = true;
        statusMessage = null;
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                CHANNEL_ID, useMalay ? "Navigasi" : "Navigation", NotificationManager.IMPORTANCE_LOW));
        // Goes foreground before the route is checked, so the error path below still runs as a
        // foreground service.
        ServiceHelper.startForegroundNotification(this, buildNotification());
        try {
            tracker = new RouteTracker(activeRoute);
        } catch (RuntimeException e) {
            stopWithError(useMalay ? "Laluan ini tidak boleh diikuti." : "This route cannot be followed.");
            return START_NOT_STICKY;
        }
        // A new start replaces the route: results of an older reroute are dropped by RouteUpdater.
        generation++;
        rerouting = false;
        // Gives the notification and listeners a state before the first fix arrives.
        latestSnapshot = tracker.currentSnapshot();
        // Later starts only swap tracker and generation; receiver, TTS, location updates and
        // BackgroundTask are reused.
        if (receiver == null) {
            receiver = new NavBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter(ACTION_REROUTE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
            tts = new TextToSpeech(this, new TtsInitListener(this));
            // Without the permission the first tick of BackgroundTask stops the service with its error.
            if (NavigationHelper.hasLocationPermission(this)) {
                // Zero minimum time and distance deliver every GPS fix to onFix on the main
                // looper.
                getSystemService(LocationManager.class).requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0L, 0f, locationListener, Looper.getMainLooper());
            }
            handler.post(new BackgroundTask(1, this));
        }
        publishState();
        return START_NOT_STICKY;
    }

    private void onFix(Location location) {
        RouteTracker tracker = this.tracker;
        if (stopped || tracker == null) {
            return;
        }
        // GeoPoint takes longitude first; speed and bearing stay null when the fix lacks them.
        RoutePoint fix = new RoutePoint(
                new GeoPoint(location.getLongitude(), location.getLatitude()),
                location.getAccuracy(),
                location.hasSpeed() ? Double.valueOf(location.getSpeed()) : null,
                location.hasBearing() ? Double.valueOf(location.getBearing()) : null,
                location.getTime());
        lastFix = fix;
        // Read before update, so the delayed shutdown is posted only on the change to arrived:
        // fixes not-arrived, arrived, arrived post it once, on the second fix.
        boolean arrivedBefore = latestSnapshot != null && latestSnapshot.arrived;
        NavigationSnapshot next = tracker.update(fix);
        latestSnapshot = next;
        // Back on the route, an earlier "new route unavailable" no longer holds.
        if ("navigating".equals(next.status)) {
            statusMessage = null;
        }
        // rerouteNow ignores this while a reroute is already in flight.
        if (next.shouldReroute) {
            rerouteNow();
        }
        speak(next);
        if (next.arrived && !arrivedBefore) {
            handler.postDelayed(() -> shutdown(arrivalText()), ARRIVAL_END_MILLIS);
        }
        publishState();
    }

    private String arrivalText() {
        return useMalay ? "Anda telah tiba di destinasi." : "You have arrived at your destination.";
    }

    /** Each cue is spoken once by key; a cue due before TTS is ready waits for it. */
    private void speak(NavigationSnapshot state) {
        NavigationVoiceCue cue = null;
        if (state.arrived) {
            cue = new NavigationVoiceCue("arrival", arrivalText());
        } else if (state.instruction != null && state.distanceToInstructionMeters != null
                && state.distanceToInstructionMeters <= CUE_DISTANCE_METERS) {
            // Offsets belong to one route, so the generation keeps keys of a new route apart.
            cue = new NavigationVoiceCue(generation + ":" + state.instruction.offsetMeters + ":"
                    + state.instruction.maneuver, state.instruction.text);
        }
        // A cue found before ttsReady is not recorded, so a later fix still within 200 m speaks
        // it; once added, e.g. key "2:1200:left" at 180 m, the same key at 150 m is rejected.
        if (cue == null || !ttsReady || tts == null || !spokenCues.add(cue.key)) {
            return;
        }
        // QUEUE_ADD appends after any cue still playing, and the key doubles as the utterance ID.
        tts.speak(cue.text, TextToSpeech.QUEUE_ADD, null, cue.key);
    }

    private Notification buildNotification() {
        // Same request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across rebuilds;
        // setPackage keeps the broadcast inside this app.
        PendingIntent reroute = PendingIntent.getBroadcast(this, 0,
                new Intent(ACTION_REROUTE).setPackage(getPackageName()),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        String name = destinationName;
        // setOnlyAlertOnce keeps the per-fix rebuilds from alerting again.
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle(name == null ? (useMalay ? "Navigasi" : "Navigation") : name)
                .setContentText(guidanceText())
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .addAction(new Notification.Action.Builder(
                        Icon.createWithResource(this, android.R.drawable.ic_menu_rotate),
                        useMalay ? "Kira semula" : "Reroute", reroute).build())
                .build();
    }

    private String guidanceText() {
        NavigationSnapshot state = snapshot;
        if (statusMessage != null) {
            return statusMessage;
        }
        // && binds tighter than ||, so this branch covers a null state or any state neither
        // navigating nor arrived; only "off-route" gets its own text.
        if (state == null || !"navigating".equals(state.status) && !state.arrived) {
            if (state != null && "off-route".equals(state.status)) {
                return useMalay ? "Di luar laluan" : "Off route";
            }
            return useMalay ? "Menunggu lokasi" : "Waiting for location";
        }
        if (state.arrived) {
            return arrivalText();
        }
        String left = NativeActivity.formatDistance(state.distanceRemainingMeters);
        left = useMalay ? "Baki " + left : left + " left";
        if (state.instruction == null || state.distanceToInstructionMeters == null) {
            return left;
        }
        // Example: "Turn left · 150 m · 2 km left" style text, instruction first, then distance to
        // it, then remaining distance.
        return state.instruction.text + " · " + NativeActivity.formatDistance(state.distanceToInstructionMeters)
                + " · " + left;
    }

    /** Publishes the latest snapshot, tells every listener and refreshes the notification. */
    public void publishState() {
        // After stop the snapshot stays null and no notification is posted, but listeners are
        // still told.
        if (!stopped) {
            snapshot = latestSnapshot;
            getSystemService(NotificationManager.class).notify(701, buildNotification());
        }
        for (Function0 listener : listeners) {
            listener.invoke();
        }
    }

    public void stopWithError(String message) {
        shutdown(message);
    }

    public void shutdown(String reason) {
        // Makes shutdown idempotent; onDestroy after stopSelf reaches here a second time and
        // returns.
        if (stopped) {
            return;
        }
        stopped = true;
        getSystemService(LocationManager.class).removeUpdates(locationListener);
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        ttsReady = false;
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // The executor cannot be reused afterwards, which matches stopped being permanent.
        executor.shutdownNow();
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
        if (instance == this) {
            instance = null;
        }
        running = false;
        activeRoute = null;
        snapshot = null;
        lastFix = null;
        // Null when reached through onDestroy; otherwise the error or arrival text listeners can
        // show.
        statusMessage = reason;
        publishState();
    }

    /** Fetches a new route from the last fix, unless one is being fetched or there is no fix yet. */
    public void rerouteNow() {
        // Statics are read once so the check and the task use the same fix and route.
        RoutePoint fix = lastFix;
        NativeRoute route = activeRoute;
        if (stopped || rerouting || fix == null || route == null) {
            return;
        }
        rerouting = true;
        pendingReroute = executor.submit(new RerouteTask(this, fix, route, avoidTolls, generation));
    }

    /** RouteUpdater has swapped the route or failed to: publish what it set. */
    public void notifyRouteChanged() {
        // Takes the snapshot set by the route update into latestSnapshot so publishState
        // republishes it instead of overwriting it with the older one.
        latestSnapshot = snapshot;
        publishState();
    }

    @Override
    public void onDestroy() {
        // A no-op if shutdown has already run.
        shutdown(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
