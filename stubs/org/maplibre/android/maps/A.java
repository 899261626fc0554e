package org.maplibre.android.maps;

/* Stands in for the MapView Runnable that destroys the view (renderer stand-in, draws nothing but a plain background). */
public final class A implements Runnable {
    public final int type;
    public final H_2 view;

    public A(int type, H_2 view) {
        this.type = type;
        this.view = view;
    }

    @Override
    public void run() {
        view.onDestroy();
    }
}
