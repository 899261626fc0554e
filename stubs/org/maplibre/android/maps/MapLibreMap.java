package org.maplibre.android.maps;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;

/* Stands in for MapLibre's MapLibreMap (renderer stand-in, draws nothing but a plain background). */
public final class MapLibreMap {
    private final UiSettings uiSettings = new UiSettings();
    /** The camera. */
    final Transform transform = new Transform();
    /** The camera-change dispatcher. */
    final CameraChangeDispatcher cameraChangeDispatcher = new CameraChangeDispatcher();
    public final MapView view;
    private Style style;

    MapLibreMap(MapView view) {
        this.view = view;
    }

    /**
     * Loads "asset://path" from the app's assets on the main looper; a style that cannot be loaded
     * calls the view's did-fail-loading listeners instead of the callback.
     */
    public void setStyle(String uri, Style.OnStyleLoaded callback) {
        style = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (view.destroyed) {
                return;
            }
            Style loaded;
            try {
                if (!uri.startsWith("asset://")) {
                    throw new IOException("not an asset: " + uri);
                }
                try (InputStream in = view.getContext().getAssets().open(uri.substring(8))) {
                    loaded = new Style(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            } catch (IOException | JSONException failure) {
                for (MapView.OnDidFailLoadingMapListener listener : view.failListeners) {
                    listener.onDidFailLoadingMap(failure.getMessage());
                }
                return;
            }
            style = loaded;
            callback.onStyleLoaded(loaded);
        });
    }

    /** The loaded style, or null while none is. */
    public Style getStyle() {
        return style;
    }

    /** Moves the camera. */
    public void moveCamera(CameraUpdate update) {
        transform.moveCamera(this, update);
    }

    /** Cancels camera transitions; the stand-in moves at once, so there are none. */
    public void cancelTransitions() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraChangeDispatcher.listeners.add(listener);
    }

    public CameraPosition getCameraPosition() {
        return transform.position;
    }

    /* Stands in for MapLibre's MapLibreMap.OnCameraMoveStartedListener. */
    public interface OnCameraMoveStartedListener {
        /** A gesture on the map. */
        int REASON_API_GESTURE = 1;
        /** A move the code asked for. */
        int REASON_API_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }
}
