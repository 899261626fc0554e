/*
 * Runs the main map screen in three card states: home search; route planning, when routes is
 * non-empty and navigating is false; and guidance, while navigating is true. updateLayout shows
 * the views of whichever state holds. Slow work goes through runAsync, which sets loading,
 * disables the start and toll controls, and hands a task, a result callback and an error call to
 * AsyncTaskRunner on one single-thread executor, so requests run in submission order. The map is
 * drawn in two steps: setMapStyle loads the style of mapMode, then updateRouteLayers and
 * updateUserPosition push GeoJSON features into that style's sources whenever routes, selection or
 * the fix change. Guidance lives in NativeNavigationService's static fields, which
 * updateNavigationUi reads while a listener is registered between onStart and onStop. GPS fixes
 * land in lastFix on the main looper and are checked again through currentFix or getFreshFix
 * before any use.
 */
package my.luncur.app.nativeapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AtomicFile;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapView;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;

import app.navigation.AccessLevel;
import app.navigation.ActivityTask;
import app.navigation.AsyncTaskRunner;
import app.navigation.AvoidToggleListener;
import app.navigation.BackCallback;
import app.navigation.BackgroundTask;
import app.navigation.ChoiceClickListener;
import app.navigation.ConstantSupplier;
import app.navigation.DialogClickListener;
import app.navigation.GeoPoint;
import app.navigation.GuestNavigationClient;
import app.navigation.HeaderReader;
import app.navigation.InsetsPaddingListener;
import app.navigation.Instruction;
import app.navigation.JourneyPanelLayout;
import app.navigation.LanguageToggleAction;
import app.navigation.MapLoadFailureListener;
import app.navigation.MapLoadedHandler;
import app.navigation.MapStyleInitializer;
import app.navigation.MultiTask;
import app.navigation.NativePlace;
import app.navigation.NativeRoute;
import app.navigation.NavigationHelper;
import app.navigation.NavigationSnapshot;
import app.navigation.NavigationTask;
import app.navigation.NearbyCall;
import app.navigation.OptionClickListener;
import app.navigation.OptionsDismissListener;
import app.navigation.OptionsPanelLayout;
import app.navigation.ParcelHelper;
import app.navigation.PlacesPageUpdater;
import app.navigation.PlacesSearchTask;
import app.navigation.ProviderCheckCallback;
import app.navigation.RadiusInputClickListener;
import app.navigation.RetainedPreview;
import app.navigation.RouteFetchTask;
import app.navigation.RoutePoint;
import app.navigation.RouteRequest;
import app.navigation.RoutesResultHandler;
import app.navigation.SearchFailureCall;
import app.navigation.SearchSubmitListener;
import app.navigation.SearchTextWatcher;
import app.navigation.SettingsDialogClickListener;
import app.navigation.TaskCall;
import app.navigation.TrafficFlowCall;
import app.navigation.TrafficResultHandler;
import app.navigation.TrafficToggleListener;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import my.luncur.app.DiagnosticsActivity;
import text.CrashLogger;
import ui.ActionClickListener;
import ui.RetryClickListener;

/**
 * The main screen: the map with a card over it that searches, plans and previews routes, and shows
 * guidance while NativeNavigationService runs. Each control runs one of the app.navigation action,
 * listener or lambda classes; background work goes through AsyncTaskRunner on one executor.
 */
public final class NativeActivity extends Activity {
    /**
     * Runnables posted here run on the main thread. The map failure listener and the UI ticker
     * both go through it, so their view changes happen on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public GuestNavigationClient api;
    /**
     * Null until the map is ready. Every method here that touches the map or its style checks it
     * first.
     */
    public org.maplibre.android.maps.MapLibreMap map;
    /**
     * Picked once in onCreate from the "native_ui" preference. Labels read it as views are built,
     * so a later change does not relabel views that already exist.
     */
    public boolean malay = true;
    /**
     * Set by runAsync. While it is true, canSearch refuses new searches and destinations.
     */
    public boolean loading;
    /**
     * Set by startNavigation, or when updateNavigationUi finds the service already guiding. Only
     * the guidance-ending branch of updateLayout clears it.
     */
    public boolean navigating;
    public boolean started;
    /**
     * When true, each GPS fix recentres the camera. startNavigation and adopted guidance both turn
     * it on.
     */
    public boolean followPosition;
    /**
     * Raised only around the setChecked calls this class makes on the toll switches, for their
     * listeners to read.
     */
    public boolean ignoreToggle;
    /**
     * The confirmed toll choice, kept apart from the switches' checked states. planRoute reads the
     * avoid switch instead, and a failed plan resets both switches to this value.
     */
    public boolean avoidTolls;
    /**
     * Decides whether updateLayout shows the traffic card.
     */
    public boolean trafficEnabled;
    /**
     * Set when a location prompt opens. While it stays true, showLocationPrompt does nothing, so
     * at most one prompt is up.
     */
    public boolean locationSettingsShown;
    /**
     * Null until setPreviewOrientation first runs; after that, the last orientation the preview
     * card was placed for.
     */
    public Boolean previewLandscape;
    /**
     * Decides which style setMapStyle loads and which routes updateRouteLayers draws. In the shown
     * code it changes only through setMapMode.
     */
    public AccessLevel mapMode = NavigationHelper.defaultProvider;
    /**
     * Counts style requests. Each setMapStyle call bumps it and hands the new value to
     * MapStyleInitializer, so the callback of an older request can be told apart from the newest
     * one.
     */
    public int styleRequestId;
    /**
     * An immutable empty list means there are no planned routes. This class replaces the list and
     * never adds to it.
     */
    public List<NativeRoute> routes = Collections.emptyList();
    /**
     * After showSearchResults, row i of options matches element i here. restorePreview relies on
     * this when it re-selects a place.
     */
    public List<NativePlace> results = Collections.emptyList();
    public NativeRoute selectedRoute;
    public NativePlace selectedPlace;
    /**
     * Set at the start of planRoute, even when planning has to wait for a location, and kept
     * across a recreate.
     */
    public NativePlace pendingDestination;
    public String destinationName = "";
    /**
     * Used as a lock. offset counts route requests, and source holds the request whose results
     * still apply. Both change only inside blocks synchronized on this object.
     */
    public final HeaderReader pendingSelection = new HeaderReader();
    /**
     * The latest raw fix, which may be stale. Readers go through currentFix or getFreshFix.
     */
    public RoutePoint lastFix;

    public EditText search;
    public LinearLayout options;
    public TextView guidance, searchHeading, status, gpsStatus, summary, trafficDetails, tollModeLabel,
            maneuverInstruction, maneuverDistance, maneuverArrow;
    public Button homeAction, start;
    public Switch avoid, previewAvoid;
    public CheckBox traffic;
    public FrameLayout mapFrame;
    public LinearLayout journeyPanel, trafficCard, maneuverBanner;
    public ScrollView optionsScroll;
    /**
     * previewFeedback holds the whole preview block (toll row and start row). homeBody holds the
     * search row, the Route here and Nearby buttons, and the toll switch.
     */
    public View previewFeedback, homeBody;

    /**
     * A single thread, so async tasks run one after another in the order they were submitted. It
     * is shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Kept in a field so removeUpdates receives the very instance that was registered. A new
     * method reference each time would be a different object and would not match.
     */
    private final LocationListener locationListener = this::onLocation;
    // Any code outside 0..13 posts ActivityTask(this, 1) when the service publishes its state.
    private final NavigationTask serviceListener = new NavigationTask(this, 14);
    /**
     * Posted in onStart. Calling removeCallbacks before each post keeps a repeated start from
     * queuing two tickers.
     */
    private final BackgroundTask uiTicker = new BackgroundTask(0, this);
    private MapView mapView;
    private Button stopButton;
    /**
     * The status message seen on the previous updateNavigationUi call, used to notice when the
     * service clears its message.
     */
    private String serviceMessage;

    /**
     * Below 1000 m the value is rounded to whole metres; otherwise it is shown in km with one
     * decimal, using Locale.ROOT so the separator is a dot. 12345 gives "12.3 km". 999.6 gives
     * "1000 m" because the check comes before rounding.
     */
    public static String formatDistance(double metres) {
        return metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000);
    }

    /**
     * Fetches a page of nearby places into the dialog: a radius starts a new search from offset 0,
     * null loads the page at the offset PlacesPageUpdater stored. One search runs at a time.
     */
    public static void startNearbySearch(Ref.BooleanRef state, AlertDialog dialog, NativeActivity activity,
            TextView message, Ref.IntRef offset, Ref.IntRef radius, LinkedHashMap places, LinearLayout list,
            Button loadMore, Button radiusButton, EditText radiusInput, String category, GeoPoint origin,
            Integer radiusMeters) {
        // state.element marks a fetch in flight. A second tap while one runs, or a call after the
        // dialog has closed, does nothing.
        if (state.element || !dialog.isShowing()) {
            return;
        }
        // Set before the async call. This method never clears it; the update and failure callbacks
        // below receive the same ref.
        state.element = true;
        // A radius means a fresh search. showNearbyDialog passes 5000, which resets offset to 0
        // and empties both the place map and the list rows.
        if (radiusMeters != null) {
            radius.element = radiusMeters;
            offset.element = 0;
            places.clear();
            list.removeAllViews();
        }
        // The three controls are disabled here, and this method does not re-enable them.
        loadMore.setEnabled(false);
        radiusButton.setEnabled(false);
        radiusInput.setEnabled(false);
        message.setText(activity.malay ? "Mencari…" : "Searching…");
        // The refs themselves are passed, not their values, so the task and both callbacks share
        // radius and offset with the dialog's listeners.
        activity.runAsync(new NearbyCall(activity, category, origin, radius, offset),
                new PlacesPageUpdater(dialog, state, places, list, activity, offset, message, radius, loadMore, radiusButton, radiusInput, origin),
                new SearchFailureCall(dialog, state, loadMore, radiusButton, radiusInput, message, activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // At the next start after a crash, while its report is stored, the report shows first.
        if (((AtomicFile) new CrashLogger(this).file).getBaseFile().exists()) {
            // The diagnostics screen takes over, and this activity finishes before any view or map
            // exists. That is why onDestroy checks mapView for null.
            startActivity(new Intent(this, DiagnosticsActivity.class));
            finish();
            return;
        }
        // Malay unless the stored language is exactly "en", the same rule DiagnosticsActivity
        // uses.
        malay = !"en".equals(getSharedPreferences("native_ui", MODE_PRIVATE).getString("language", "ms"));
        // The client comes from a shared provider keyed on this context. Its configLoaded flag and
        // provider fields decide the search path later.
        api = GuestNavigationClient.provider.getInstance(this);
        // buildLayout creates mapView, so it must run before mapView.onCreate and before the map
        // listeners below are attached.
        setContentView(buildLayout());
        mapView.onCreate(savedInstanceState);
        mapView.addOnDidFailLoadingMapListener(new MapLoadFailureListener(this));
        // The map arrives asynchronously. Until then map stays null, and the drawing methods
        // return early.
        mapView.getMapAsync(new MapLoadedHandler(this)::onMapLoaded);
        // The back callback needs API 33 (TIRAMISU). Older releases reach onBackPressed instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ParcelHelper.registerBackCallback(getOnBackInvokedDispatcher(), new BackCallback(this));
        }
        // Shown in the amber colour that this class uses for waiting and in-progress messages.
        setStatus(0xffffcf45, malay ? "Memuatkan peta…" : "Loading map…");
        // Null on a first launch. After a recreate it brings back the search, the routes and the
        // toll choice. It runs after setContentView because it writes to those views.
        restorePreview((RetainedPreview) getLastNonConfigurationInstance());
        // true, so this call can never end a navigating state; it only sets the initial
        // visibility.
        updateLayout(true);
        // Request code 41 is never checked: onRequestPermissionsResult refreshes location whatever
        // the answer.
        if (!NavigationHelper.hasLocationPermission(this)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 41);
        }
    }

    /**
     * Builds the whole view tree in code and stores in fields the views that other methods update.
     * Every label's language is fixed by malay at this moment.
     */
    private View buildLayout() {
        OptionsPanelLayout root = new OptionsPanelLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xff080808);
        root.setOnApplyWindowInsetsListener(new InsetsPaddingListener());
        // Height 0 with weight 1, so the stage takes all of the root's height.
        FrameLayout stage = new FrameLayout(this);
        root.addView(stage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mapFrame = new FrameLayout(this);
        stage.addView(mapFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mapView = new MapView(this);
        mapFrame.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The overlay sits on top of the map and holds the maneuver banner, the traffic card and
        // the journey panel.
        JourneyPanelLayout overlay = new JourneyPanelLayout(this);
        stage.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Guidance banner (top start) and traffic card (top end) over the map.
        maneuverBanner = new LinearLayout(this);
        maneuverBanner.setGravity(Gravity.CENTER_VERTICAL);
        maneuverBanner.setBackground(panelBackground(0xf0171b19));
        maneuverArrow = createLabel("↑", 40, 0xff2de3ad);
        maneuverArrow.setGravity(Gravity.CENTER);
        // A fixed 56 by 68 dp box keeps the arrow glyph's position steady as the glyph changes.
        maneuverBanner.addView(maneuverArrow, new LinearLayout.LayoutParams(dp(56), dp(68)));
        LinearLayout maneuverTexts = new LinearLayout(this);
        maneuverTexts.setOrientation(LinearLayout.VERTICAL);
        maneuverDistance = createLabel("", 27, -657931);
        maneuverInstruction = createLabel("", 15, -657931);
        maneuverTexts.addView(maneuverDistance);
        maneuverTexts.addView(maneuverInstruction);
        // Width 0, weight 1 and height -2 (WRAP_CONTENT) let the texts take whatever banner width
        // the arrow leaves.
        maneuverBanner.addView(maneuverTexts, new LinearLayout.LayoutParams(0, -2, 1f));
        // Each overlayParams call makes a new params object, so views never share one when their
        // widths or margins are changed later.
        overlay.addView(maneuverBanner, overlayParams(Gravity.TOP | Gravity.START));

        trafficCard = new LinearLayout(this);
        trafficCard.setOrientation(LinearLayout.VERTICAL);
        trafficCard.setPadding(dp(12), dp(8), dp(12), dp(8));
        trafficCard.setBackground(panelBackground(0xf0171b19));
        trafficCard.setOnClickListener(new DialogClickListener(this, 0));
        trafficCard.addView(createLabel(malay ? "Aliran trafik" : "Traffic flow", 14, 0xff2de3ad));
        trafficDetails = createLabel("", 13, -657931);
        trafficCard.addView(trafficDetails);
        trafficCard.addView(createButton(malay ? "Muat semula" : "Refresh", new NavigationTask(this, 3)));
        FrameLayout.LayoutParams cardParams = overlayParams(Gravity.TOP | Gravity.END);
        // 280 dp is the default width. updateLayout sets it back to 280 when guidance ends.
        cardParams.width = dp(280);
        overlay.addView(trafficCard, cardParams);

        // The card at the bottom: home search, route preview or guidance, by state.
        journeyPanel = new LinearLayout(this);
        journeyPanel.setOrientation(LinearLayout.VERTICAL);
        journeyPanel.setPadding(dp(12), dp(10), dp(12), dp(10));
        journeyPanel.setBackground(panelBackground(0xf0171b19));
        overlay.addView(journeyPanel, overlayParams(Gravity.BOTTOM | Gravity.START));

        LinearLayout home = new LinearLayout(this);
        home.setOrientation(LinearLayout.VERTICAL);
        // Kept so updateLayout can hide the whole home block at once.
        homeBody = home;
        LinearLayout top = new LinearLayout(this);
        top.setGravity(Gravity.CENTER_VERTICAL);
        // The row stays in every state; in the narrower guidance card the title clips to one line.
        TextView title = createLabel("Luncur", 20, 0xff2de3ad);
        title.setSingleLine(true);
        top.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
        top.addView(createButton("BM", new LanguageToggleAction(this, true)));
        top.addView(createButton("EN", new LanguageToggleAction(this, false)));
        Button about = new Button(this);
        about.setText(malay ? "Tentang" : "About");
        about.setAllCaps(false);
        about.setOnClickListener(new DialogClickListener(this, 1));
        top.addView(about);
        journeyPanel.addView(top);
        LinearLayout searchRow = new LinearLayout(this);
        searchRow.setGravity(Gravity.CENTER_VERTICAL);
        search = new EditText(this);
        search.setSingleLine(true);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setHint(malay ? "Cari destinasi" : "Search for a destination");
        search.setTextColor(-657931);
        search.setHintTextColor(0xffaaaaaa);
        search.setOnEditorActionListener(new SearchSubmitListener(this));
        search.addTextChangedListener(new SearchTextWatcher(this));
        searchRow.addView(search, new LinearLayout.LayoutParams(0, -2, 1f));
        searchRow.addView(createButton(malay ? "Cari" : "Search", new NavigationTask(this, 5)));
        // This button and the preview's Cancel run the same NavigationTask code, 4.
        searchRow.addView(createButton("✕", new NavigationTask(this, 4)));
        home.addView(searchRow);
        LinearLayout homeRow = new LinearLayout(this);
        homeAction = createButton(malay ? "Laluan ke sini" : "Route here", new NavigationTask(this, 2));
        // Starts disabled. showSearchResults and clearResults disable it again, and nothing in
        // this method enables it.
        homeAction.setEnabled(false);
        homeRow.addView(homeAction, new LinearLayout.LayoutParams(0, -2, 1f));
        homeRow.addView(createButton(malay ? "Terdekat" : "Nearby", new NavigationTask(this, 6)), new LinearLayout.LayoutParams(0, -2, 1f));
        home.addView(homeRow);
        avoid = new Switch(this);
        avoid.setTextColor(-657931);
        // Starts with the tolls-allowed label. showRouteOptions relabels it with the confirmed
        // choice.
        avoid.setText(tollLabel(false));
        avoid.setOnCheckedChangeListener(new AvoidToggleListener(this, 0));
        home.addView(avoid);
        searchHeading = createLabel("", 13, 0xffaaaaaa);
        home.addView(searchHeading);
        journeyPanel.addView(home);

        // options holds the rows of either search results or planned routes. restorePreview relies
        // on the result rows keeping the order of results.
        options = new LinearLayout(this);
        options.setOrientation(LinearLayout.VERTICAL);
        optionsScroll = new ScrollView(this);
        optionsScroll.addView(options);
        // updateLayout hides this scroll view when options is empty or guidance runs.
        journeyPanel.addView(optionsScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        guidance = createLabel(malay ? "Cari destinasi, kemudian pilih laluan." : "Search for a destination, then choose a route.", 15, -657931);
        summary = createLabel("", 13, 0xffaaaaaa);
        journeyPanel.addView(guidance);
        journeyPanel.addView(summary);

        // Route preview: the toll choice, start and cancel.
        LinearLayout preview = new LinearLayout(this);
        preview.setOrientation(LinearLayout.VERTICAL);
        // Kept so updateLayout shows the preview block only while planning.
        previewFeedback = preview;
        LinearLayout tollRow = new LinearLayout(this);
        tollRow.setGravity(Gravity.CENTER_VERTICAL);
        tollModeLabel = createLabel(tollLabel(false), 14, -657931);
        tollModeLabel.setOnClickListener(new DialogClickListener(this, 2));
        tollRow.addView(tollModeLabel, new LinearLayout.LayoutParams(0, -2, 1f));
        previewAvoid = new Switch(this);
        previewAvoid.setOnCheckedChangeListener(new AvoidToggleListener(this, 1));
        tollRow.addView(previewAvoid);
        preview.addView(tollRow);
        LinearLayout startRow = new LinearLayout(this);
        start = createButton(malay ? "Mula navigasi" : "Start navigation", new NavigationTask(this, 1));
        // Weights 2 and 1 make Start twice as wide as Cancel.
        startRow.addView(start, new LinearLayout.LayoutParams(0, -2, 2f));
        startRow.addView(createButton(malay ? "Batal" : "Cancel", new NavigationTask(this, 4)), new LinearLayout.LayoutParams(0, -2, 1f));
        preview.addView(startRow);
        journeyPanel.addView(preview);

        LinearLayout controls = new LinearLayout(this);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        controls.addView(createButton(malay ? "Pusatkan" : "Recenter", new NavigationTask(this, 7)));
        traffic = new CheckBox(this);
        traffic.setText(malay ? "Trafik" : "Traffic");
        traffic.setTextColor(-657931);
        // The listener also receives the checkbox itself. setMapMode unchecks that checkbox
        // outside commercial mode.
        traffic.setOnCheckedChangeListener(new TrafficToggleListener(this, traffic));
        controls.addView(traffic, new LinearLayout.LayoutParams(0, -2, 1f));
        // Kept in a field so updateLayout can show Stop only while navigating.
        stopButton = createButton(malay ? "Henti" : "Stop", new NavigationTask(this, 0));
        controls.addView(stopButton);
        journeyPanel.addView(controls);
        status = createLabel("", 13, -657931);
        // The initial GPS text. refreshLocation and each fix replace it.
        gpsStatus = createLabel(malay ? "GPS: menunggu lokasi" : "GPS: waiting for location", 12, 0xffaaaaaa);
        journeyPanel.addView(status);
        journeyPanel.addView(gpsStatus);
        // A tap on a clamped text shows it whole.
        for (TextView text : new TextView[]{guidance, summary, status, gpsStatus}) {
            text.setOnClickListener(new ActionClickListener(this, text, 2));
        }
        return root;
    }

    /**
     * Full width, wrapped height, the given gravity, and 12 dp on every side. A new object is made
     * per call.
     */
    private FrameLayout.LayoutParams overlayParams(int gravity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(dp(12), dp(12), dp(12), dp(12));
        return params;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // started must be true before refreshLocation runs, because refreshLocation registers for
        // updates only while started is true.
        started = true;
        // From here on, the service's state changes reach this screen. onStop removes the listener
        // again.
        NativeNavigationService.listeners.add(serviceListener);
        mapView.onStart();
        refreshLocation();
        handler.removeCallbacks(uiTicker);
        handler.post(uiTicker);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map view pauses before the activity's own pause, the reverse of the order in
        // onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Cleared first, so a refreshLocation arriving while stopped only re-checks permission.
        // The service listener and the location updates added in onStart are removed with it.
        started = false;
        NativeNavigationService.listeners.remove(serviceListener);
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Tasks already queued still finish, but a later execute call on this executor throws
        // RejectedExecutionException.
        executor.shutdown();
        // mapView is null when onCreate handed off to the diagnostics screen before buildLayout
        // ran.
        if (mapView != null) {
            new MultiTask(1, mapView).run();
        }
        super.onDestroy();
    }

    /** The planned preview and search outlive a recreate (language switch, rotation). */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Only the selected place's id is kept. restorePreview finds the place again among the
        // kept results by that id.
        return new RetainedPreview(routes, selectedRoute, destinationName, pendingDestination, avoidTolls, lastFix,
                search.getText().toString(), results, selectedPlace == null ? null : selectedPlace.id);
    }

    private void restorePreview(RetainedPreview kept) {
        if (kept == null) {
            return;
        }
        lastFix = kept.fix;
        // Both switches are set with ignoreToggle raised, then avoidTolls is written directly, so
        // the stored choice does not depend on what their listeners do.
        ignoreToggle = true;
        avoid.setChecked(kept.avoidTolls);
        previewAvoid.setChecked(kept.avoidTolls);
        ignoreToggle = false;
        avoidTolls = kept.avoidTolls;
        search.setText(kept.query);
        // showSearchResults rebuilds the rows and sets results to the kept list, so row i matches
        // results.get(i). Clicking the row whose place id matches re-selects it through its own
        // listener.
        if (!kept.places.isEmpty()) {
            showSearchResults(kept.places);
            for (int i = 0; i < options.getChildCount(); i++) {
                if (TextUtils.equals(results.get(i).id, kept.selectedPlaceId)) {
                    options.getChildAt(i).performClick();
                }
            }
        }
        // Written after the row clicks above, so these kept values are the ones left in place
        // whatever those clicks set.
        pendingDestination = kept.place;
        destinationName = kept.destination;
        if (!kept.routes.isEmpty()) {
            routes = kept.routes;
            // The first route's provider decides the map mode. A commercial provider must first
            // pass the tile check in gateCommercial.
            AccessLevel provider = NavigationHelper.providerOf(routes.get(0).provider);
            if (provider == AccessLevel.COMMERCIAL) {
                gateCommercial(new ConstantSupplier());
            } else {
                setMapMode(provider);
            }
            // showRouteOptions appends rows without clearing, so the search rows added above would
            // otherwise stay ahead of the route rows.
            options.removeAllViews();
            showRouteOptions();
            // Falls back to the first route when none was selected before the recreate.
            selectRoute(kept.route != null ? kept.route : routes.get(0));
        }
    }

    @Override
    public void onBackPressed() {
        // Below API 33 (or without the back callback opt-in) back comes here; it clears the search
        // as BackCallback does.
        clearSearch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission may have changed either way. refreshLocation re-checks it, then either
        // shows the missing-permission line or starts listening.
        refreshLocation();
    }

    /**
     * For example, 3 routes with navigating false is planning; the same 3 routes with navigating
     * true is guidance; no routes and no guidance is home.
     */
    public boolean isPlanning() {
        return !navigating && !routes.isEmpty();
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, dp(12) is 31.5, which becomes 32.
     */
    public int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public TextView createLabel(String text, int sp, int colour) {
        TextView label = new TextView(this);
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        label.setTextColor(colour);
        return label;
    }

    public Button createButton(String text, Function0 action) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        // Every button built here routes its click through RetryClickListener with code 1 and the
        // given action.
        button.setOnClickListener(new RetryClickListener(1, action));
        return button;
    }

    /**
     * A new drawable per call, so changing one row's stroke never touches another view's
     * background.
     */
    public GradientDrawable panelBackground(int colour) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(colour);
        background.setCornerRadius(dp(12));
        return background;
    }

    public void setStatus(int colour, String text) {
        status.setTextColor(colour);
        status.setText(text);
    }

    /**
     * Shows the views of the current state: home (search), planning (route preview) or
     * navigating. false ends the navigating state (guidance has stopped); true keeps it.
     */
    public void updateLayout(boolean serviceRunning) {
        // Only the move out of guidance (false while navigating) restores views. A false call
        // outside guidance only updates visibility.
        if (!serviceRunning && navigating) {
            navigating = false;
            // JourneyPanelLayout hides the GPS line and widens the traffic card only while navigating.
            gpsStatus.setVisibility(View.VISIBLE);
            ((FrameLayout.LayoutParams) trafficCard.getLayoutParams()).width = dp(280);
            // With navigating now false, the map goes back to the planned preview, or to nothing.
            updateRouteLayers();
            // During guidance the summary showed the remaining distance. It goes back to the route
            // description here.
            if (selectedRoute != null) {
                summary.setText(describeRoute(selectedRoute));
            }
        }
        boolean planning = isPlanning();
        // Exactly one of home, planning and navigating is true at this point.
        boolean home = !planning && !navigating;
        homeBody.setVisibility(home ? View.VISIBLE : View.GONE);
        // The heading shows only when it has text.
        searchHeading.setVisibility(searchHeading.length() > 0 ? View.VISIBLE : View.GONE);
        // Route and result rows are hidden during guidance, even if options still holds them.
        optionsScroll.setVisibility(!navigating && options.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        summary.setVisibility(home ? View.GONE : View.VISIBLE);
        previewFeedback.setVisibility(planning ? View.VISIBLE : View.GONE);
        stopButton.setVisibility(navigating ? View.VISIBLE : View.GONE);
        maneuverBanner.setVisibility(navigating ? View.VISIBLE : View.GONE);
        // Below this, the traffic card's top margin drops to 112 dp while navigating, under the
        // maneuver banner, and returns to 12 dp otherwise.
        trafficCard.setVisibility(trafficEnabled ? View.VISIBLE : View.GONE);
        ((FrameLayout.LayoutParams) trafficCard.getLayoutParams()).topMargin = dp(navigating ? 112 : 12);
        // Traffic is offered in commercial mode; with a route on the open map it can say why not.
        traffic.setVisibility(mapMode == AccessLevel.COMMERCIAL || selectedRoute != null ? View.VISIBLE : View.GONE);
        // The LayoutParams fields above were changed in place, which does not trigger a layout
        // pass by itself; this request applies them.
        journeyPanel.requestLayout();
    }

    /** Shows the service's published guidance; when guidance has ended, returns to planning. */
    public void updateNavigationUi() {
        // The static fields are read once into locals, so all the checks below use one consistent
        // pair of values.
        boolean running = NativeNavigationService.running;
        NativeRoute route = NativeNavigationService.activeRoute;
        if (!navigating) {
            // When this screen is not navigating and the service has no running route, there is
            // nothing to show.
            if (!running || route == null) {
                return;
            }
            // The service outlived an earlier screen: show its guidance again.
            navigating = true;
            followPosition = true;
            updateLayout(true);
        }
        String message = NativeNavigationService.statusMessage;
        // Guidance is over only when the service is stopped and has no route. A running service
        // without a route still falls through to the banner with placeholder text.
        if (!running && route == null) {
            // The screen may sleep again now that guidance has ended.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            updateLayout(false);
            // The service's last message wins; without one, a generic end text is shown.
            setStatus(0xffffcf45, message != null ? message : malay ? "Navigasi tamat." : "Navigation ended.");
            return;
        }
        // An identity check: a different route object from the service replaces the selection and
        // is redrawn.
        if (route != null && route != selectedRoute) {
            selectedRoute = route;
            updateRouteLayers();
        }
        NavigationSnapshot snapshot = NativeNavigationService.snapshot;
        Instruction next = snapshot == null ? null : snapshot.instruction;
        boolean arrived = snapshot != null && snapshot.arrived;
        // Arrival shows the flag. A missing instruction goes through arrowFor("") and gets the
        // straight arrow.
        maneuverArrow.setText(arrived ? "⚑" : arrowFor(next == null ? "" : next.maneuver));
        // A dash stands for an unknown distance.
        maneuverDistance.setText(snapshot == null || snapshot.distanceToInstructionMeters == null ? "—"
                : formatDistance(snapshot.distanceToInstructionMeters));
        maneuverInstruction.setText(snapshot == null ? (malay ? "Memulakan navigasi…" : "Starting navigation…")
                : arrived ? (malay ? "Anda telah tiba." : "You have arrived.")
                : next != null ? next.text : (malay ? "Ikut laluan." : "Follow the route."));
        String destination = NativeNavigationService.destinationName;
        guidance.setText(destination != null ? destination : destinationName);
        summary.setText(snapshot == null ? "" : (malay ? "Baki " : "Remaining ") + formatDistance(snapshot.distanceRemainingMeters));
        // No snapshot counts as waiting for a location. Any status string not listed below also
        // ends on the waiting text.
        String state = snapshot == null ? "awaiting-location" : snapshot.status;
        gpsStatus.setText("navigating".equals(state) ? (malay ? "GPS baik · dalam laluan" : "GPS good · on route")
                : "off-route".equals(state) ? (malay ? "Di luar laluan" : "Off the route")
                : "gps-degraded".equals(state) ? (malay ? "Isyarat GPS lemah" : "Weak GPS signal")
                : (malay ? "GPS: menunggu lokasi" : "GPS: waiting for location"));
        // A service message takes over the status line. When the message goes from some text to
        // null, the line shows the started text once; for example, "X" then null gives "Navigation
        // started.", and later nulls leave the line alone.
        if (message != null) {
            setStatus(0xffffcf45, message);
        } else if (serviceMessage != null) {
            setStatus(-13769811, malay ? "Navigasi bermula." : "Navigation started.");
        }
        serviceMessage = message;
    }

    /**
     * The checks run in order, so a u-turn or roundabout wins over a side. "roundabout-left" gives
     * ↻, "turn-slight-right" gives ↗, "turn-left" gives ←, and an empty string gives ↑.
     */
    private static String arrowFor(String maneuver) {
        String m = maneuver.toLowerCase(Locale.ROOT);
        if (m.contains("uturn") || m.contains("u-turn")) {
            return "↩";
        } else if (m.contains("roundabout") || m.contains("rotary")) {
            return "↻";
        } else if (m.contains("left")) {
            return m.contains("slight") || m.contains("keep") ? "↖" : "←";
        } else if (m.contains("right")) {
            return m.contains("slight") || m.contains("keep") ? "↗" : "→";
        } else if (m.contains("arrive")) {
            return "⚑";
        }
        return "↑";
    }

    /** The shown route, the alternatives and duration pills of the current map mode, and the ends. */
    public void updateRouteLayers() {
        // Nothing is drawn before a style has loaded.
        Style style = map == null ? null : map.getStyle();
        if (style == null) {
            return;
        }
        // During guidance the service's route is used first, falling back to selectedRoute. While
        // planning it is the selected route, and on the home card nothing.
        NativeRoute shown = navigating ? (NativeNavigationService.activeRoute != null ? NativeNavigationService.activeRoute : selectedRoute)
                : isPlanning() ? selectedRoute : null;
        List<Feature> line = new ArrayList<>();
        List<Feature> alternatives = new ArrayList<>();
        List<Feature> pills = new ArrayList<>();
        List<Feature> ends = new ArrayList<>();
        // Alternatives and duration pills exist only while planning, and only for routes whose
        // provider matches mapMode.
        if (isPlanning()) {
            for (NativeRoute route : routes) {
                if (NavigationHelper.providerOf(route.provider) != mapMode) {
                    continue;
                }
                // The shown route is not drawn a second time as an alternative.
                if (route != shown) {
                    alternatives.add(Feature.fromGeometry(lineOf(route)));
                }
                // The pill sits on the middle vertex: 7 points give index 3, and 2 points give
                // index 1.
                Feature pill = Feature.fromGeometry(pointOf(route.points.get(route.points.size() / 2)));
                pill.addStringProperty("icon", route == shown ? "duration-pill-selected" : "duration-pill");
                // Rounded minutes with a floor of 1, so a 45 s route still shows "1 min".
                pill.addStringProperty("label", Math.max(1, Math.round(route.durationSeconds / 60)) + " min");
                pills.add(pill);
            }
        }
        // A shown route gets markers on its first and last points. Without one, a chosen place
        // gets only the end marker.
        if (shown != null) {
            line.add(Feature.fromGeometry(lineOf(shown)));
            ends.add(marker(shown.points.get(0), "route-start", "center"));
            ends.add(marker(shown.points.get(shown.points.size() - 1), "route-end", "bottom"));
        } else if (selectedPlace != null) {
            ends.add(marker(selectedPlace.point, "route-end", "bottom"));
        }
        // All four sources are set on every call, empty lists included, so features left from a
        // previous state are cleared.
        setFeatures(style, "luncur-route", line);
        setFeatures(style, "luncur-alternatives", alternatives);
        setFeatures(style, "luncur-route-labels", pills);
        setFeatures(style, "luncur-route-ends", ends);
    }

    /**
     * Vertices in route order, each as a longitude-latitude pair.
     */
    private static LineString lineOf(NativeRoute route) {
        List<Point> points = new ArrayList<>();
        for (GeoPoint point : route.points) {
            points.add(pointOf(point));
        }
        return LineString.fromLngLats(points);
    }

    /**
     * GeoJSON order: longitude first, then latitude.
     */
    private static Point pointOf(GeoPoint point) {
        return Point.fromLngLat(point.longitude, point.latitude);
    }

    private static Feature marker(GeoPoint point, String icon, String anchor) {
        Feature feature = Feature.fromGeometry(pointOf(point));
        feature.addStringProperty("icon", icon);
        feature.addStringProperty("anchor", anchor);
        return feature;
    }

    /**
     * A source missing from the current style is skipped without an error.
     */
    private static void setFeatures(Style style, String sourceId, List<Feature> features) {
        GeoJsonSource source = style.getSourceAs(sourceId);
        if (source != null) {
            source.setGeoJson(FeatureCollection.fromFeatures(features));
        }
    }

    public void updateUserPosition() {
        Style style = map == null ? null : map.getStyle();
        if (style == null) {
            return;
        }
        // A fix that fails currentFix gives an empty collection, which removes the position dot
        // instead of leaving it at a stale place.
        RoutePoint fix = currentFix();
        setFeatures(style, "luncur-position", fix == null ? Collections.emptyList()
                : Collections.singletonList(Feature.fromGeometry(pointOf(fix.point))));
    }

    /** Loads the style of the current map mode; only the latest request applies (MapStyleInitializer). */
    public void setMapStyle() {
        if (map == null) {
            return;
        }
        // Pre-increment: the first request gets id 1, and MapStyleInitializer receives the id that
        // was current when this request was made.
        int requestId = ++styleRequestId;
        // Captured so the callback uses the mode this style was loaded for, even if mapMode
        // changes before the callback runs.
        AccessLevel mode = mapMode;
        // OPEN loads the open style; every other mode loads the commercial one.
        map.setStyle(mode == AccessLevel.OPEN ? "asset://styles/open.json" : "asset://styles/commercial.json",
                style -> new MapStyleInitializer(requestId, this, mode).applyStyle(style));
    }

    public void setMapMode(AccessLevel mode) {
        // The same mode means no style reload and no layout change.
        if (mapMode == mode) {
            return;
        }
        mapMode = mode;
        // Outside commercial mode the traffic box is unchecked here, and its listener sees that
        // change.
        if (mode != AccessLevel.COMMERCIAL && traffic.isChecked()) {
            traffic.setChecked(false);
        }
        setMapStyle();
        updateLayout(true);
    }

    /** Runs next in commercial mode, after checking that the commercial tiles answer. */
    public void gateCommercial(Function0 next) {
        // Already commercial: next runs at once, with no check and no status change.
        if (mapMode == AccessLevel.COMMERCIAL) {
            next.invoke();
            return;
        }
        setStatus(0xffffcf45, malay ? "Menyemak peta komersial…" : "Checking the commercial map…");
        runAsync(new NavigationTask(this, 9), new ProviderCheckCallback(this, next, 1), null);
    }

    /** Loads the service configuration, lets ProviderCheckCallback settle the map mode, then runs next. */
    public void loadNearby(Function0 next) {
        setStatus(0xffffcf45, malay ? "Menyemak perkhidmatan…" : "Checking the service…");
        runAsync(new NavigationTask(this, 8), new ProviderCheckCallback(this, next, 0), null);
    }

    private void runAsync(Function0 task, Function1 callback, Function0 onError) {
        // Start and both toll switches are disabled before the task is queued. This method never
        // re-enables them.
        loading = true;
        start.setEnabled(false);
        avoid.setEnabled(false);
        previewAvoid.setEnabled(false);
        executor.execute(new AsyncTaskRunner(task, this, callback, onError));
    }

    /**
     * Zoom 16 on the fix; centerOnDestination uses 15.
     */
    public void centerOnFix() {
        RoutePoint fix = currentFix();
        if (fix == null) {
            setStatus(0xffffcf45, malay ? "Menunggu lokasi GPS." : "Waiting for a GPS location.");
        } else if (map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(fix.point.latitude, fix.point.longitude), 16.0));
        }
    }

    public void centerOnDestination() {
        if (map != null && selectedPlace != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(selectedPlace.point.latitude, selectedPlace.point.longitude), 15.0));
        }
    }

    public RoutePoint currentFix() {
        RoutePoint fix = lastFix;
        // A fix counts only if NavigationHelper.isValidPoint accepts its coordinates together with
        // its age in milliseconds. Otherwise callers treat it as no fix at all.
        if (fix == null || !NavigationHelper.isValidPoint(fix.point.latitude, fix.point.longitude, System.currentTimeMillis() - fix.timeMillis)) {
            return null;
        }
        return fix;
    }

    /** A fresh fix is a current one at most 5 s old and accurate to 50 m. */
    public RoutePoint getFreshFix() {
        RoutePoint fix = currentFix();
        // For example, a fix 3 s old with 30 m accuracy is fresh; at 6 s or at 80 m it is not.
        return fix != null && System.currentTimeMillis() - fix.timeMillis <= 5000 && fix.accuracy <= 50 ? fix : null;
    }

    public boolean hasFinePermission() {
        // 0 is PackageManager.PERMISSION_GRANTED. Coarse location alone does not count.
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == 0;
    }

    /**
     * A missing permission offers this app's settings page; otherwise, when location is off, the
     * device's location settings. One prompt at a time.
     */
    public void showLocationPrompt(boolean permissionMissing) {
        if (locationSettingsShown || isFinishing()) {
            return;
        }
        // When the permission is already granted, a prompt appears only if the GPS provider is
        // off.
        if (!permissionMissing && ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }
        // Raised before show, so a second call while the dialog is up returns at the top.
        locationSettingsShown = true;
        new AlertDialog.Builder(this)
                .setTitle(malay ? "Lokasi diperlukan" : "Location needed")
                .setMessage(permissionMissing
                        ? (malay ? "Benarkan lokasi tepat untuk Luncur dalam tetapan aplikasi." : "Allow precise location for Luncur in the app settings.")
                        : (malay ? "Hidupkan lokasi (GPS) dalam tetapan peranti." : "Turn on location (GPS) in the device settings."))
                .setPositiveButton(malay ? "Buka tetapan" : "Open settings", new SettingsDialogClickListener(this, permissionMissing ? 1 : 0))
                .setNegativeButton(malay ? "Tutup" : "Close", null)
                .setOnDismissListener(new OptionsDismissListener(this))
                .show();
    }

    /** Listens for GPS fixes while the screen is started and precise location is granted. */
    public void refreshLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Removing first keeps repeated calls from stacking registrations of the same listener.
        manager.removeUpdates(locationListener);
        // Without fine permission no updates are requested, and the earlier ones were removed
        // above.
        if (!hasFinePermission()) {
            gpsStatus.setText(malay ? "GPS: kebenaran lokasi tepat diperlukan" : "GPS: precise location permission needed");
            return;
        }
        // Registration waits for onStart. Permission results that arrive while stopped only
        // re-check.
        if (started) {
            // minTime 0 and minDistance 0 ask for every GPS fix. Fixes are delivered on the main
            // looper, so onLocation can touch views directly.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, locationListener, Looper.getMainLooper());
        }
    }

    private void onLocation(Location location) {
        // GeoPoint takes longitude first. Speed and bearing are null when the fix lacks them.
        lastFix = new RoutePoint(new GeoPoint(location.getLongitude(), location.getLatitude()), location.getAccuracy(),
                location.hasSpeed() ? Double.valueOf(location.getSpeed()) : null,
                location.hasBearing() ? Double.valueOf(location.getBearing()) : null, location.getTime());
        // During guidance the GPS line belongs to updateNavigationUi.
        if (!navigating) {
            gpsStatus.setText((malay ? "GPS: ketepatan " : "GPS: accuracy ") + Math.round(location.getAccuracy()) + " m");
        }
        updateUserPosition();
        if (followPosition) {
            centerOnFix();
        }
    }

    /** Fetches routes from the current fix; a newer request (revision) makes older results stale. */
    public void planRoute(NativePlace place) {
        // Stored first, so the destination is kept even when planning has to wait for a location.
        pendingDestination = place;
        RoutePoint fix = currentFix();
        // A missing permission prompts for the app's settings. A granted permission with no usable
        // fix prompts for location settings, but only if GPS is off.
        if (fix == null || !hasFinePermission()) {
            showLocationPrompt(!hasFinePermission());
            setStatus(-12475, malay ? "Menunggu lokasi tepat sebelum mengira laluan." : "Waiting for an accurate location before planning the route.");
            return;
        }
        // The switch state, not avoidTolls, goes into the request, so a choice not yet confirmed
        // is what gets planned.
        boolean avoidChoice = avoid.isChecked();
        RouteRequest request;
        synchronized (pendingSelection) {
            // Each plan takes the next revision: with offset 4, this request is 5. A clearSearch
            // or a newer plan moves offset on, which makes the results of request 5 stale.
            pendingSelection.offset++;
            request = new RouteRequest(pendingSelection.offset, place.name, avoidChoice);
            pendingSelection.source = request;
        }
        setStatus(0xffffcf45, malay ? "Mengira laluan…" : "Planning the route…");
        runAsync(new RouteFetchTask(this, fix, place, avoidChoice, request), new RoutesResultHandler(this, request, 0), () -> {
            // A failed plan keeps the stored choice; avoid's listener sets both labels to it.
            ignoreToggle = true;
            avoid.setChecked(avoidTolls);
            previewAvoid.setChecked(avoidTolls);
            ignoreToggle = false;
            return Unit.INSTANCE;
        });
    }

    /**
     * navigating is set before updateLayout and updateRouteLayers, so both draw the guidance
     * state.
     */
    public void startNavigation(NativeRoute route) {
        navigating = true;
        followPosition = true;
        NavigationHelper.startNavigation(this, route, destinationName, avoidTolls);
        // Keeps the screen on during guidance. updateNavigationUi clears the flag when guidance
        // ends.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        updateLayout(true);
        setStatus(-13769811, malay ? "Navigasi bermula." : "Navigation started.");
        updateRouteLayers();
        centerOnFix();
        // Fills the banner with whatever the service has published so far.
        updateNavigationUi();
    }

    public void selectRoute(NativeRoute route) {
        selectedRoute = route;
        for (int i = 0; i < options.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) options.getChildAt(i);
            // Each row carries its route as its tag, and identity decides which row is
            // highlighted.
            boolean selected = row.getTag() == route;
            // A fresh background per row. The selected row gets the accent stroke and label
            // colour.
            GradientDrawable background = panelBackground(0xff171b19);
            background.setStroke(dp(1), selected ? 0xff2de3ad : 0xff242824);
            row.setBackground(background);
            ((TextView) row.getChildAt(0)).setTextColor(selected ? 0xff2de3ad : 0xffaaaaaa);
        }
        summary.setText(describeRoute(route));
        updateRouteLayers();
        updateLayout(true);
    }

    private String describeRoute(NativeRoute route) {
        // For example, 3725 s is 62 min, shown as "1 h 2 min", and 30 s is floored to "1 min".
        long minutes = Math.max(1, Math.round(route.durationSeconds / 60));
        String time = minutes < 60 ? minutes + " min" : minutes / 60 + (malay ? " jam " : " h ") + minutes % 60 + " min";
        // tollPresent has three states; null means unknown.
        String tolls = route.tollPresent == null ? (malay ? "tol tidak diketahui" : "tolls unknown")
                : route.tollPresent ? (malay ? "bertol" : "tolls") : (malay ? "tanpa tol" : "no tolls");
        String delay = route.trafficDelaySeconds == null ? ""
                : (malay ? " · lewat trafik " : " · traffic delay ") + Math.round(route.trafficDelaySeconds / 60) + " min";
        // A sample result: "1 h 2 min · 45.0 km · tolls · traffic delay 5 min" for a 300 s delay.
        return time + " · " + formatDistance(route.distanceMeters) + " · " + tolls + delay;
    }

    /** Lists the planned routes (a tap selects one) and frames them on the map. */
    public void showRouteOptions() {
        // Appends one row per route without clearing options, so callers must empty it first.
        for (NativeRoute route : routes) {
            LinearLayout row = new LinearLayout(this);
            row.setPadding(dp(10), dp(8), dp(10), dp(8));
            // The tag lets selectRoute find the row of its route.
            row.setTag(route);
            row.addView(createLabel(describeRoute(route), 14, 0xffaaaaaa));
            row.setOnClickListener(new ActionClickListener(this, route, 1));
            options.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        guidance.setText(destinationName);
        // The switches are set to the confirmed choice with ignoreToggle raised, and both labels
        // follow.
        ignoreToggle = true;
        previewAvoid.setChecked(avoidTolls);
        avoid.setChecked(avoidTolls);
        ignoreToggle = false;
        tollModeLabel.setText(tollLabel(avoidTolls));
        avoid.setText(tollLabel(avoidTolls));
        // For example, 3 routes give "3 routes. Choose one, then Start."
        setStatus(-13769811, malay ? routes.size() + " laluan. Pilih satu, kemudian Mula." : routes.size() + " routes. Choose one, then Start.");
        // Posted, so the ActivityTask runs only after this method and the updateLayout below have
        // finished.
        handler.post(new ActivityTask(this, 0));
        updateLayout(true);
    }

    /** Lists the places found: a tap on a row selects it, its Go button routes to it at once. */
    public void showSearchResults(List places) {
        // Replaces results and drops any selected place before rebuilding the rows, which keeps
        // row i tied to results.get(i).
        results = places;
        selectedPlace = null;
        options.removeAllViews();
        for (Object item : places) {
            NativePlace place = (NativePlace) item;
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(10), dp(6), dp(6), dp(6));
            GradientDrawable background = panelBackground(0xff171b19);
            background.setStroke(dp(1), 0xff242824);
            row.setBackground(background);
            // The distance is shown only when the place has one.
            String distance = place.distanceMeters == null ? "" : " · " + formatDistance(place.distanceMeters);
            row.addView(createLabel(place.name + "\n" + place.address + distance, 14, 0xffaaaaaa), new LinearLayout.LayoutParams(0, -2, 1f));
            row.addView(createButton(malay ? "Pergi" : "Go", new TrafficFlowCall(this, place, 1)));
            row.setOnClickListener(new OptionClickListener(this, place, row));
            options.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // For example, 4 places give "4 places found", and none gives "No places found".
        searchHeading.setText(places.isEmpty() ? (malay ? "Tiada tempat ditemui" : "No places found")
                : malay ? places.size() + " tempat ditemui" : places.size() + " places found");
        homeAction.setEnabled(false);
        setStatus(-13769811, malay ? "Pilih destinasi." : "Choose a destination.");
        updateRouteLayers();
        updateLayout(true);
    }

    public void clearResults() {
        // Empties everything tied to search results, but leaves routes and the search text alone.
        results = Collections.emptyList();
        selectedPlace = null;
        options.removeAllViews();
        searchHeading.setText("");
        homeAction.setEnabled(false);
        updateRouteLayers();
        updateLayout(true);
    }

    /** Back to the home card: the search, its results and any planned routes go. */
    public void clearSearch() {
        // While navigating it does nothing, so back cannot drop an active route.
        if (navigating) {
            return;
        }
        synchronized (pendingSelection) {
            // Results of a route request still in flight no longer apply.
            pendingSelection.source = null;
            pendingSelection.offset++;
        }
        // routes is emptied before clearResults runs, so its updateLayout call finds neither
        // planning nor navigating and shows the home card.
        routes = Collections.emptyList();
        selectedRoute = null;
        pendingDestination = null;
        destinationName = "";
        search.setText("");
        clearResults();
        guidance.setText(malay ? "Cari destinasi, kemudian pilih laluan." : "Search for a destination, then choose a route.");
    }

    /** Settles the configuration and map mode first (NavigationTask 10 and 11 come back here). */
    public void searchDestinations() {
        if (!canSearch()) {
            return;
        }
        // Nothing is searched until the service configuration has loaded.
        if (!api.configLoaded) {
            loadNearby(new NavigationTask(this, 10));
            return;
        }
        // When search or routing resolves to the commercial provider, the map must switch to
        // commercial mode first.
        if (NavigationHelper.resolveProvider(api.searchProvider, api.routingProvider) == AccessLevel.COMMERCIAL
                && mapMode != AccessLevel.COMMERCIAL) {
            gateCommercial(new NavigationTask(this, 11));
            return;
        }
        // Trimmed, so surrounding spaces do not change the query.
        String query = search.getText().toString().trim();
        setStatus(0xffffcf45, malay ? "Mencari…" : "Searching…");
        // PlacesSearchTask is both the task (code 0) and the error call (code 1). The result
        // handler receives the query.
        runAsync(new PlacesSearchTask(this, query, 0), new RoutesResultHandler(this, query, 1), new PlacesSearchTask(this, query, 1));
    }

    /** No new search or destination while loading or navigating. */
    public boolean canSearch() {
        if (navigating) {
            setStatus(-12475, malay ? "Hentikan navigasi dahulu." : "Stop navigation first.");
            return false;
        }
        // An earlier runAsync has set loading, so a second request is refused with a wait message.
        if (loading) {
            setStatus(0xffffcf45, malay ? "Sila tunggu…" : "Please wait…");
            return false;
        }
        return true;
    }

    public void chooseDestination(NativePlace place) {
        if (!canSearch()) {
            return;
        }
        // Kept so updateRouteLayers can mark the place before any route exists.
        selectedPlace = place;
        planRoute(place);
    }

    public void queryNearby(String category) {
        if (!canSearch()) {
            return;
        }
        // The label falls back to the key itself: "ev" maps to "EV Charger", and an unknown key
        // shows as given.
        String label = category;
        for (Pair<String, String> choice : nearbyCategories()) {
            if (choice.getFirst().equals(category)) {
                label = choice.getSecond();
            }
        }
        loadNearby(new TaskCall(this, category, label, 0));
    }

    private List<Pair<String, String>> nearbyCategories() {
        // Rebuilt on each call so the labels follow malay, while the keys stay the same in both
        // languages.
        return Arrays.asList(new Pair<>("fuel", malay ? "Minyak" : "Fuel"), new Pair<>("ev", "EV Charger"),
                new Pair<>("prayer", malay ? "Solat" : "Prayer"), new Pair<>("atm", "ATM"),
                new Pair<>("train", malay ? "Train · Stesen kereta api" : "Train stations"));
    }

    /**
     * The nearby dialog: places of the category around the fresh fix by distance, a radius in km,
     * more pages, and the other categories to switch to.
     */
    public void showNearbyDialog(String category, String label) {
        // Nearby needs a fresh fix (at most 5 s old and 50 m), which is stricter than currentFix.
        RoutePoint fix = getFreshFix();
        if (fix == null) {
            // false: permission is not the question here, so a prompt appears only when GPS is
            // off.
            showLocationPrompt(false);
            setStatus(0xffffcf45, malay ? "Tunggu lokasi GPS terkini, kemudian cuba semula." : "Wait for a current GPS location, then try again.");
            return;
        }
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(dp(16), dp(8), dp(16), dp(8));
        TextView message = createLabel("", 13, 0xffaaaaaa);
        body.addView(message);
        LinearLayout radiusRow = new LinearLayout(this);
        EditText radiusInput = new EditText(this);
        radiusInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        radiusInput.setHint("Radius (km)");
        // The 5 km default matches the 5000 m first search below.
        radiusInput.setText("5");
        radiusRow.addView(radiusInput, new LinearLayout.LayoutParams(0, -2, 1f));
        Button radiusButton = new Button(this);
        radiusButton.setText(malay ? "Cari dalam radius" : "Search radius");
        radiusButton.setAllCaps(false);
        radiusRow.addView(radiusButton);
        body.addView(radiusRow);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        // The list has a fixed 280 dp height, and more pages scroll inside it.
        body.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(280)));
        Button loadMore = new Button(this);
        loadMore.setText(malay ? "Muat lagi" : "Load more");
        loadMore.setAllCaps(false);
        loadMore.setEnabled(false);
        body.addView(loadMore);
        List<Pair<String, String>> categories = nearbyCategories();
        String[] labels = new String[categories.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = categories.get(i).getSecond();
        }
        // The category list and the custom body show in the same dialog. A category tap goes to
        // ChoiceClickListener with the category pairs.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(label)
                .setItems(labels, new ChoiceClickListener(this, categories))
                .setView(body)
                .setNegativeButton(malay ? "Tutup" : "Close", null)
                .show();
        // These refs and the map are shared by both listeners and startNearbySearch: the in-flight
        // flag, the page offset, the radius in metres and the places shown so far.
        Ref.BooleanRef state = new Ref.BooleanRef();
        Ref.IntRef offset = new Ref.IntRef();
        Ref.IntRef radius = new Ref.IntRef();
        LinkedHashMap places = new LinkedHashMap();
        // The origin is fixed when the dialog opens, so later fixes do not move the search.
        GeoPoint origin = fix.point;
        loadMore.setOnClickListener(new RadiusInputClickListener(state, dialog, this, message, offset, radius, places, list, loadMore, radiusButton, radiusInput, category, origin));
        radiusButton.setOnClickListener(new RadiusInputClickListener(radiusInput, this, state, dialog, message, offset, radius, places, list, loadMore, radiusButton, category, origin));
        // The first page loads at once with a 5000 m radius.
        startNearbySearch(state, dialog, this, message, offset, radius, places, list, loadMore, radiusButton, radiusInput, category, origin, 5000);
    }

    /** Flow on the road segment nearest the current fix, into the traffic card. */
    public void refreshTraffic() {
        // Traffic needs a current fix. Without one, only the card text changes and nothing is
        // fetched.
        RoutePoint fix = currentFix();
        if (fix == null) {
            trafficDetails.setText(malay ? "Menunggu lokasi GPS untuk trafik." : "Waiting for a GPS location for traffic.");
            return;
        }
        trafficDetails.setText(malay ? "Memuatkan aliran trafik…" : "Loading traffic flow…");
        runAsync(new TrafficFlowCall(this, fix, 0), new TrafficResultHandler(0, this), new NavigationTask(this, 12));
    }

    public String tollLabel(boolean avoidTolls) {
        return avoidTolls ? (malay ? "Elak tol" : "Avoid tolls") : (malay ? "Tol dibenarkan" : "Tolls allowed");
    }

    /** Home card placement: beside the map's end edge in landscape, across the bottom otherwise. */
    public void placePlanningCard(boolean landscape) {
        // -1 is MATCH_PARENT: full width in portrait, and 380 dp at the end edge in landscape.
        placePanel(landscape, landscape ? dp(380) : -1);
    }

    /** Route preview placement: a narrower card at the end edge in landscape. */
    public void setPreviewOrientation(boolean landscape) {
        previewLandscape = landscape;
        // 360 dp wide in landscape, full width otherwise.
        placePanel(landscape, landscape ? dp(360) : -1);
    }

    private void placePanel(boolean atEnd, int width) {
        // Set during measuring (OptionsPanelLayout), before the panel itself is measured.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) journeyPanel.getLayoutParams();
        // The bottom margin is 24 dp, against 12 dp on the other sides.
        params.width = width;
        params.gravity = (atEnd ? Gravity.END : Gravity.START) | Gravity.BOTTOM;
        params.setMargins(dp(12), dp(12), dp(12), dp(24));
        // The relative end margin JourneyPanelLayout sets while navigating outranks setMargins.
        params.setMarginEnd(dp(12));
    }
}
