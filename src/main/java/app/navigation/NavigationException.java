package app.navigation;


import java.io.IOException;
import kotlin.jvm.internal.Intrinsics;

/**
 * Carries a machine-readable code next to the user-facing message; both must be non-null.
 */
public final class NavigationException extends IOException {
    public final String code;

    public NavigationException(String str, String str2) {
        super(str2);
        Intrinsics.checkNotNullParameter(str, "code");
        Intrinsics.checkNotNullParameter(str2, "message");
        this.code = str;
    }
}
