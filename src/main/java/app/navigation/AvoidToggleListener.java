package app.navigation;

import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.internal.Intrinsics;
import my.luncur.app.nativeapp.NativeActivity;
import my.luncur.app.nativeapp.NativeNavigationService;

/**
 * Mode 0 reacts to the main avoid control; any other mode forwards a preview change to the main
 * switch.
 */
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
        switch (this.mode) {
            case 0:
                NativeActivity nativeActivity = this.activity;
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                TextView avoid = nativeActivity.avoid;
                if (avoid == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("avoid");
                    throw null;
                }
                avoid.setText(nativeActivity.tollLabel(isChecked));
                TextView tollModeLabel = nativeActivity.tollModeLabel;
                if (tollModeLabel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tollModeLabel");
                    throw null;
                }
                tollModeLabel.setText(nativeActivity.tollLabel(isChecked));
                CopyOnWriteArraySet listeners = NativeNavigationService.listeners;
                // While the navigation service runs, only the labels change. ignoreToggle is
                // raised around setChecked so listeners that check it do not echo the change back.
                if (!NativeNavigationService.running && !nativeActivity.ignoreToggle) {
                    nativeActivity.ignoreToggle = true;
                    Switch previewAvoid = nativeActivity.previewAvoid;
                    if (previewAvoid == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewAvoid");
                        throw null;
                    }
                    previewAvoid.setChecked(isChecked);
                    nativeActivity.ignoreToggle = false;
                    NativePlace nativePlace = nativeActivity.pendingDestination;
                    if (nativePlace != null && !nativeActivity.loading) {
                        // A route is replanned only with a current fix and fine location
                        // permission. Otherwise both switches return to the stored avoidTolls, and
                        // the user is told to wait.
                        if (nativeActivity.currentFix() != null && nativeActivity.hasFinePermission()) {
                            nativeActivity.planRoute(nativePlace);
                        } else {
                            nativeActivity.ignoreToggle = true;
                            Switch avoid2 = nativeActivity.avoid;
                            if (avoid2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("avoid");
                                throw null;
                            }
                            avoid2.setChecked(nativeActivity.avoidTolls);
                            Switch previewAvoid2 = nativeActivity.previewAvoid;
                            if (previewAvoid2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("previewAvoid");
                                throw null;
                            }
                            previewAvoid2.setChecked(nativeActivity.avoidTolls);
                            nativeActivity.ignoreToggle = false;
                            // setChecked inside this listener does not call it again, so the
                            // labels are put back here.
                            avoid2.setText(nativeActivity.tollLabel(nativeActivity.avoidTolls));
                            tollModeLabel.setText(nativeActivity.tollLabel(nativeActivity.avoidTolls));
                            nativeActivity.setStatus(-12475, nativeActivity.malay ? "Tunggu lokasi tepat sebelum mengira semula laluan." : "Wait for an accurate location before recalculating the route.");
                        }
                    } else if (!nativeActivity.loading) {
                        // With no pending destination the choice is stored directly. While loading
                        // it is neither stored nor replanned.
                        nativeActivity.avoidTolls = isChecked;
                    }
                }
                break;
            default:
                NativeActivity nativeActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                // Preview changes are dropped while a toggle is being synced, a route is loading
                // or navigation is active.
                if (!nativeActivity2.ignoreToggle && !nativeActivity2.loading && !nativeActivity2.navigating) {
                    avoidSwitch = nativeActivity2.avoid;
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
