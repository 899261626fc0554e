package org.maplibre.android.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/* Stands in for MapLibre's MapView (renderer stand-in, draws nothing but a plain background and a logo placeholder). */
public class MapView extends FrameLayout {
    final MapLibreMap map = new MapLibreMap(this);
    final List<OnDidFailLoadingMapListener> failListeners = new CopyOnWriteArrayList<>();
    boolean destroyed;
    private boolean pressed;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(0xFFE8E4DA);
        TextView logo = new TextView(context);
        logo.setText("MapLibre");
        logo.setBackgroundColor(0x80FFFFFF);
        addView(logo, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.START));
        map.getUiSettings().d_3 = logo;
    }

    /** Hands the map to the callback from the main looper. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                callback.onMapReady(map);
            }
        });
    }

    public void addOnDidFailLoadingMapListener(OnDidFailLoadingMapListener listener) {
        failListeners.add(listener);
    }

    /** A drag (a move after a press) starts a camera move by gesture. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pressed = true;
        } else if (action == MotionEvent.ACTION_MOVE && pressed) {
            pressed = false;
            map.cameraChangeDispatcher.onCameraMoveStarted(MapLibreMap.OnCameraMoveStartedListener.REASON_API_GESTURE);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pressed = false;
        }
        return true;
    }

    /**
     * These lifecycle methods do nothing here, and only onDestroy has an effect, by stopping
     * pending callbacks; MapLibre's MapView needs them to start, pause and release its renderer.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /* Stands in for MapLibre's MapView.OnDidFailLoadingMapListener. */
    public interface OnDidFailLoadingMapListener {
        /** The style could not be loaded. */
        void onDidFailLoadingMap(String errorMessage);
    }
}
