package org.maplibre.android.maps;

import android.view.View;

/* Stands in for MapLibre's UiSettings (renderer stand-in, draws nothing but a plain background). */
public final class UiSettings {
    /** The logo view: MapView's placeholder, at bottom start until the app moves it. */
    public View d_3;
    /** What e, f and d were last given; each switches one map control. */
    public boolean eOn, fOn, dOn;

    public void e(boolean on) {
        eOn = on;
    }

    public void f(boolean on) {
        fOn = on;
    }

    public void d(boolean on) {
        dOn = on;
    }
}
