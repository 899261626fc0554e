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
public final class w_2 {
    /** The ui settings. */
    public final P_2 b = new P_2();
    /** The camera. */
    public final Transform d = new Transform();
    /** The camera-change dispatcher. */
    public final CameraChangeDispatcher e = new CameraChangeDispatcher();
    public final H_2 view;
    private L_2 style;

    w_2(H_2 view) {
        this.view = view;
    }

    /**
     * Loads "asset://path" from the app's assets on the main looper; a style that cannot be loaded
     * calls the view's did-fail-loading listeners instead of the callback.
     */
    public void setStyle(String uri, L_2.OnStyleLoaded callback) {
        style = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (view.destroyed) {
                return;
            }
            L_2 loaded;
            try {
                if (!uri.startsWith("asset://")) {
                    throw new IOException("not an asset: " + uri);
                }
                try (InputStream in = view.getContext().getAssets().open(uri.substring(8))) {
                    loaded = new L_2(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            } catch (IOException | JSONException failure) {
                for (F_2 listener : view.failListeners) {
                    listener.c();
                }
                return;
            }
            style = loaded;
            callback.onStyleLoaded(loaded);
        });
    }

    /** The loaded style, or null while none is. */
    public L_2 d() {
        return style;
    }

    public L_2 getStyle() {
        return style;
    }

    /** Moves the camera. */
    public void a(CameraUpdate update) {
        d.h(this, update);
    }

    /** Cancels camera transitions; the stand-in moves at once, so there are none. */
    public void e() {
    }

    public CameraPosition getCameraPosition() {
        return d.position;
    }
}
