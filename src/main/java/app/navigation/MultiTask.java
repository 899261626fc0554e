/*
 * Runnable that carries out one deferred cleanup action chosen by type: 0 shuts down a navigation
 * service, 1 schedules a MapView's onDestroy, and other values take a MapSnapshotter. The second
 * constructor always selects type 2 and ignores its string. The target is cast according to type
 * at run time, so a mismatched type and target throws ClassCastException.
 */
package app.navigation;

import my.luncur.app.nativeapp.NativeNavigationService;

import org.maplibre.android.snapshotter.MapSnapshotter;

public final class MultiTask implements Runnable {
    public final int type;
    public final Object target;

    public MultiTask(int type, Object argument) {
        this.type = type;
        this.target = argument;
    }

    public MultiTask(MapSnapshotter argument, String unused) {
        this.type = 2;
        this.target = argument;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object arg = this.target;
        switch(type) {
            case 0: {
                NativeNavigationService service = (NativeNavigationService)arg;
                service.shutdown(null);
                break;
            }
            case 1: {
                org.maplibre.android.maps.MapView mapView = (org.maplibre.android.maps.MapView)arg;
                // Posting instead of calling directly runs onDestroy on a later pass of the view's
                // message queue, after the current work finishes.
                mapView.post(mapView::onDestroy);
                break;
            }
            default: {
                ((MapSnapshotter)arg).getClass();
                break;
            }
        }
    }
}
