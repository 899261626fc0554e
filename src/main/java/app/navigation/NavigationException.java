package app.navigation;

import lang.Checks;

import java.io.IOException;

/**
 * Carries a machine-readable code next to the user-facing message; both must be non-null.
 */
public final class NavigationException extends IOException {
    public final String code;

    public NavigationException(String str, String str2) {
        super(str2);
        Checks.checkParameter("code", str);
        Checks.checkParameter("message", str2);
        this.code = str;
    }
}
