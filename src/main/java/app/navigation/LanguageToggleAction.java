/*
 * Switches the UI language when invoked as a Kotlin callback. If the requested language differs
 * from activity.malay and nothing is loading, it flips the flag, saves "ms" or "en" under
 * "language" in the private "native_ui" preferences, copies the flag to the navigation service,
 * and recreates the activity so every view is rebuilt in the new language.
 */
package app.navigation;

import android.content.Context;
import android.content.SharedPreferences;

import my.luncur.app.nativeapp.NativeActivity;
import my.luncur.app.nativeapp.NativeNavigationService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LanguageToggleAction implements Function0 {
    public final NativeActivity activity;
    public final boolean enabled;

    public LanguageToggleAction(NativeActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke() {
        boolean wanted = this.enabled;
        boolean current = activity.malay;
        if (current != wanted && !activity.loading) {
            // Because current differs from wanted, flipping current yields exactly the requested
            // language.
            boolean toggled = !current;
            activity.malay = toggled;
            SharedPreferences.Editor editor = activity.getSharedPreferences("native_ui", Context.MODE_PRIVATE).edit();
            String key = "language";
            editor.putString(key, toggled ? "ms" : "en").apply();
            NativeNavigationService.useMalay = activity.malay;
            activity.recreate();
        }
        return Unit.INSTANCE;
    }
}
