/*
 * Checked IOException pairing a non-null error code, such as RATE_LIMITED, with a user-facing
 * message.
 */
package app.navigation;

import java.io.IOException;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationException extends IOException {
    public final String code;

    public NavigationException(String code, String message) {
        super(message);
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(message, "message");
        this.code = code;
    }
}
