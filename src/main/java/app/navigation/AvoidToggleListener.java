/*
 * Keeps the toll-avoidance switches and their labels in step. Mode 0 serves the main switch: it
 * rewrites both labels, mirrors the state to the preview switch under the ignoreToggle guard, and
 * then does one of three things. It replans the pending destination, rolls both switches back to
 * activity.avoidTolls when no usable location is available, or stores the new choice when nothing
 * is pending. Any other mode serves the preview switch and only forwards its state to the main
 * switch, whose mode-0 listener does the rest.
 */
package app.navigation;

import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import my.luncur.app.nativeapp.NativeActivity;
import my.luncur.app.nativeapp.NativeNavigationService;

public final class AvoidToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final NativeActivity activity;

    public AvoidToggleListener(NativeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Switch avoidSwitch;
        // mode is fixed at construction; 0 selects the main-switch path, and every other value
        // selects the preview-switch path.
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                TextView avoid = activity.avoid;
                if (avoid == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("avoid");
                    throw null;
                }
                avoid.setText(activity.tollLabel(isChecked));
                TextView tollModeLabel = activity.tollModeLabel;
                if (tollModeLabel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tollModeLabel");
                    throw null;
                }
                tollModeLabel.setText(activity.tollLabel(isChecked));
                // While the navigation service runs, or while a guarded sync is in progress, only
                // the labels change and routing state is left alone.
                if (!NativeNavigationService.running && !activity.ignoreToggle) {
                    // Raising ignoreToggle before setChecked makes the preview listener's default
                    // branch skip, so the mirrored change does not bounce back into this switch.
                    activity.ignoreToggle = true;
                    Switch previewAvoid = activity.previewAvoid;
                    if (previewAvoid == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewAvoid");
                        throw null;
                    }
                    previewAvoid.setChecked(isChecked);
                    activity.ignoreToggle = false;
                    NativePlace nativePlace = activity.pendingDestination;
                    if (nativePlace != null && !activity.loading) {
                        // Replanning needs both a current fix and fine-location permission;
                        // without them the toggle is undone, so neither switch is left disagreeing
                        // with activity.avoidTolls.
                        if (activity.currentFix() != null && activity.hasFinePermission()) {
                            activity.planRoute(nativePlace);
                        } else {
                            activity.ignoreToggle = true;
                            Switch avoid2 = activity.avoid;
                            if (avoid2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("avoid");
                                throw null;
                            }
                            avoid2.setChecked(activity.avoidTolls);
                            Switch previewAvoid2 = activity.previewAvoid;
                            if (previewAvoid2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("previewAvoid");
                                throw null;
                            }
                            previewAvoid2.setChecked(activity.avoidTolls);
                            activity.ignoreToggle = false;
                            // setChecked inside this listener does not call it again, so the
                            // labels are put back here.
                            avoid2.setText(activity.tollLabel(activity.avoidTolls));
                            tollModeLabel.setText(activity.tollLabel(activity.avoidTolls));
                            activity.setStatus(-12475, activity.malay ? "Tunggu lokasi tepat sebelum mengira semula laluan." : "Wait for an accurate location before recalculating the route.");
                        }
                    } else if (!activity.loading) {
                        // The choice is stored directly only when no destination is pending; when
                        // one is pending, avoidTolls is not written here.
                        activity.avoidTolls = isChecked;
                    }
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                // Forwarding is skipped during a guarded sync, while loading and while navigating,
                // so the preview switch cannot change the main switch at those times.
                if (!activity.ignoreToggle && !activity.loading && !activity.navigating) {
                    avoidSwitch = activity.avoid;
                    if (avoidSwitch == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("avoid");
                        throw null;
                    }
                    avoidSwitch.setChecked(isChecked);
                }
                break;
        }
    }
}
