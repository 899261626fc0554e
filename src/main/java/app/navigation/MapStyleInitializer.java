/*
 * Builds the route, position and marker overlays on a freshly loaded map style, but only while the
 * loading request is still current. A caller creates it with the request id and map mode in force
 * at load time. applyStyle compares those with the activity's current values, then adds empty
 * GeoJSON sources and the layers that draw from them. After that it has the activity refresh the
 * route layers, the position and the map UI. Layers stack in insertion order, so later ones draw
 * above earlier ones.
 */
package app.navigation;

import android.view.View;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;
import my.luncur.app.nativeapp.NativeActivity;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LayoutPropertyValue;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.PaintPropertyValue;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.utils.ColorUtils;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;

public final class MapStyleInitializer {
    /**
     * Compared with activity.styleRequestId; any difference makes applyStyle do nothing.
     */
    public final int requestId;
    public final NativeActivity activity;
    /**
     * Map mode the style was loaded for; it also picks the attribution text shown once the layers
     * are in.
     */
    public final AccessLevel mode;

    public MapStyleInitializer(int requestId, NativeActivity activity, AccessLevel mode) {
        this.requestId = requestId;
        this.activity = activity;
        this.mode = mode;
    }

    public final void applyStyle(org.maplibre.android.maps.Style style) {
        Intrinsics.checkNotNullParameter(style, "style");
        /* ignore a style loaded for a superseded request or map mode */
        if (requestId == activity.styleRequestId && mode == activity.mapMode && !activity.isDestroyed()) {
                // Sources start as empty feature collections, so their layers draw nothing until
                // features are set on them.
                style.addSource(new GeoJsonSource("luncur-alternatives", FeatureCollection.fromFeatures(new Feature[0])));
                // Added first, so alternative routes sit under every overlay added here, including
                // the main route.
                Layer altLayer = new LineLayer("route-alternatives", "luncur-alternatives");
                altLayer.setProperties(new PaintPropertyValue("line-color", ColorUtils.colorToRgbaString(0xFF808684)), new PaintPropertyValue("line-width", 5.0f), new LayoutPropertyValue("line-cap", "round"), new LayoutPropertyValue("line-join", "round"));
                style.addLayer(altLayer);

                style.addSource(new GeoJsonSource("luncur-route-labels", FeatureCollection.fromFeatures(new Feature[0])));
                style.addSource(new GeoJsonSource("luncur-route-ends", FeatureCollection.fromFeatures(new Feature[0])));
                style.addSource(new GeoJsonSource("luncur-route", FeatureCollection.fromFeatures(new Feature[0])));
                // The halo is twice as wide as the route line added next on the same source (10 vs
                // 5), so it shows as a 2.5-pixel border on each side.
                Layer layer = new LineLayer("route-halo", "luncur-route");
                layer.setProperties(new PaintPropertyValue("line-color", ColorUtils.colorToRgbaString(0xFF080808)), new PaintPropertyValue("line-width", 10.0f), new LayoutPropertyValue("line-cap", "round"), new LayoutPropertyValue("line-join", "round"));
                style.addLayer(layer);
                layer = new LineLayer("route-line", "luncur-route");
                layer.setProperties(new PaintPropertyValue("line-color", ColorUtils.colorToRgbaString(0xFFF5F5F5)), new PaintPropertyValue("line-width", 5.0f), new LayoutPropertyValue("line-cap", "round"), new LayoutPropertyValue("line-join", "round"));
                style.addLayer(layer);

                // Pill images come from each feature's icon property, and overlap and placement
                // checks are off, so a collision never hides a pill.
                layer = new SymbolLayer("route-duration-pills", "luncur-route-labels");
                layer.setProperties(new LayoutPropertyValue("icon-image", Expression.get("icon")), new LayoutPropertyValue("icon-allow-overlap", Boolean.TRUE), new LayoutPropertyValue("icon-ignore-placement", Boolean.TRUE));
                style.addLayer(layer);

                style.addSource(new GeoJsonSource("luncur-position", FeatureCollection.fromFeatures(new Feature[0])));

                // The position dot draws above the route and pills but below the end markers added
                // after it.
                CircleLayer posLayer = new CircleLayer();
                posLayer.initialize("position-dot", "luncur-position");
                posLayer.setProperties(new PaintPropertyValue("circle-color", ColorUtils.colorToRgbaString(0xFF2DE3AD)), new PaintPropertyValue("circle-radius", 7.0f), new PaintPropertyValue("circle-stroke-color", ColorUtils.colorToRgbaString(0xFF080808)), new PaintPropertyValue("circle-stroke-width", 3.0f));
                style.addLayer(posLayer);
                Layer endLayer = new SymbolLayer("route-end-markers", "luncur-route-ends");
                endLayer.setProperties(new LayoutPropertyValue("icon-image", Expression.get("icon")), new LayoutPropertyValue("icon-anchor", Expression.get("anchor")), new LayoutPropertyValue("icon-allow-overlap", Boolean.TRUE), new LayoutPropertyValue("icon-ignore-placement", Boolean.TRUE));
                style.addLayer(endLayer);
                // Only when style.getLayer("traffic") returns a layer does its visibility follow
                // trafficEnabled.
                Layer trafficLayer = style.getLayer("traffic");
                // A style without a traffic layer is left as it is; no traffic layer is created
                // here.
                if (trafficLayer != null) {
                        trafficLayer.setProperties(new LayoutPropertyValue("visibility", activity.trafficEnabled ? "visible" : "none"));
                }
                // Called only after every source and layer above exists.
                activity.updateRouteLayers();
                activity.updateUserPosition();
                View view = activity.mapFrame;
                if (view != null) {
                        view.post(new ActivityTask(activity, 0));
                        if (!activity.isPlanning() && activity.selectedPlace != null) {
                                activity.centerOnDestination();
                        }
                        view = activity.mapFrame;
                        if (view != null) {
                                TextView textView = (TextView)view.findViewWithTag("map-copyright");
                                if (textView != null) {
                                        // OPEN mode gets the OpenStreetMap-based credit; every
                                        // other mode gets the TomTom credit.
                                        textView.setText(mode == AccessLevel.OPEN ? "\u00a9 OpenStreetMap contributors \u00b7 OpenMapTiles \u00b7 OpenFreeMap" : "\u00a9 TomTom");
                                }
                                activity.setStatus(-13769811, activity.malay ? "Peta sedia. Cari destinasi anda." : "Map ready. Search for your destination.");
                                return;
                        }
                        // Reached only if mapFrame became null between the two reads; the Kotlin
                        // helper throws, so throw null never runs.
                        Intrinsics.throwUninitializedPropertyAccessException("mapFrame");
                        throw null;
                }
                // A null mapFrame at this point throws after the sources and layers were already
                // added, so no status is set.
                Intrinsics.throwUninitializedPropertyAccessException("mapFrame");
                throw null;
        }
    }
}
