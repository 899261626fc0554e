package app.navigation;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import my.luncur.app.nativeapp.NativeActivity;

import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;


public final class MapLoadedHandler {
    public final NativeActivity activity;

    public MapLoadedHandler(NativeActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onMapLoaded(org.maplibre.android.maps.MapLibreMap mapLibre) {
        Intrinsics.checkNotNullParameter(mapLibre, "loaded");
        // Stored before any other setup, so the activity holds the map from here on;
        // ActivityTask's camera fitting stops when this field is null.
        activity.map = mapLibre;
        org.maplibre.android.maps.UiSettings settings = mapLibre.getUiSettings();

        settings.e(true);

        View logo = settings.d_3;
        // The logo is moved to the top start corner only when the view exists; its layout params
        // are treated as FrameLayout.LayoutParams.
        if(logo != null) {
            FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams)logo.getLayoutParams());
            params.gravity = Gravity.TOP | Gravity.START;
            logo.setLayoutParams(params);
        }

        settings.f(false);
        settings.d(false);

        TextView textView = activity.createLabel("", 10, -5592406);
        textView.setBackgroundColor(-871888888);
        int dp = activity.dp(4);
        int dp1 = activity.dp(2);
        int dp2 = activity.dp(4);
        // setPadding takes left, top, right, bottom, giving 4 dp left and right and 2 dp top and
        // bottom.
        textView.setPadding(dp2, activity.dp(2), dp, dp1);
        textView.setTag("map-copyright");
        textView.setOnClickListener(new DialogClickListener(activity, 3));
        ViewGroup viewGroup = activity.mapFrame;
        if(viewGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapFrame");
            throw null;
        }
        viewGroup.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        MapGestureListener gestureListener = new MapGestureListener(activity);
        mapLibre.addOnCameraMoveStartedListener(gestureListener);
        activity.setMapStyle();

        // Only a valid and recent fix is used to center the map.
        RoutePoint lastFix = activity.lastFix;
        if(lastFix != null) {
            GeoPoint point = lastFix.point;
            // The age is the current time minus the fix time. A fix older than 10000 ms, or one
            // stamped in the future (negative age), is dropped, and the default camera is used
            // instead.
            if(!NavigationHelper.isValidPoint(point.latitude, point.longitude, System.currentTimeMillis() - lastFix.timeMillis)) {
                lastFix = null;
            }
        }

        if(!activity.followPosition || lastFix == null) {
            LatLng latlng = new LatLng(3.139, 101.6869);
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng, 12.0);

            // Any running camera transition is cancelled first, so it cannot override the instant
            // move that follows.
            mapLibre.cancelTransitions();
            mapLibre.moveCamera(update);
        }
        else {
            activity.centerOnFix();
        }
    }
}
