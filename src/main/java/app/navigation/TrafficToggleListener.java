/*
 * Reacts to the traffic checkbox. Turning it on outside COMMERCIAL map mode is refused: the box is
 * unchecked again, and then either a status message says the open-provider route has no traffic,
 * or activity.loadNearby runs with a NavigationTask of code 13. Otherwise the choice is stored in
 * trafficEnabled, the "traffic" layer is shown or hidden when map, style and layer all exist, the
 * layout is updated, and traffic is refreshed when turned on.
 */
package app.navigation;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;
import my.luncur.app.nativeapp.NativeActivity;
import my.luncur.app.nativeapp.NativeNavigationService;

import org.maplibre.android.maps.Style;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LayoutPropertyValue;

public final class TrafficToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final NativeActivity activity;
    public final CheckBox checkBox;

    public TrafficToggleListener(NativeActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        CompoundButton checkBox = this.checkBox;
        Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
        // Unchecking always takes the lower path, even outside COMMERCIAL mode, so the layer can
        // still be hidden there.
        if (checked && activity.mapMode != AccessLevel.COMMERCIAL) {
            checkBox.setChecked(false);
            NativeRoute nativeRoute = activity.selectedRoute;
            if (nativeRoute != null && NavigationHelper.providerOf(nativeRoute.provider) == AccessLevel.OPEN) {
                activity.setStatus(-12475, activity.malay ? "Trafik tidak tersedia untuk laluan ini." : "Traffic is unavailable for this route.");
                return;
            } else {
                activity.loadNearby(new NavigationTask(activity, 13));
                return;
            }
        }
        activity.trafficEnabled = checked;
        MapLibreMap map = activity.map;
        if (map != null) {
            Style mapStyle = map.getStyle();
            if (mapStyle != null) {
                Layer layer = mapStyle.getLayer("traffic");
                if (layer != null) {
                    layer.setProperties(new LayoutPropertyValue("visibility", checked ? "visible" : "none"));
                }
            }
        }
        activity.updateLayout(NativeNavigationService.running);
        if (checked) {
            activity.refreshTraffic();
        }
    }
}
