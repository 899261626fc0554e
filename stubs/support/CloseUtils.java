package support;

import java.io.Closeable;

import kotlin.io.CloseableKt;

/** Stands for Kotlin's Closeable.closeFinally(cause) (kotlin.io.CloseableKt), the close at the end of use { }. */
public final class CloseUtils {
    private CloseUtils() {}

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
