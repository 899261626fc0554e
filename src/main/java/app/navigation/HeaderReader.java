/*
 * Reads a block of header lines from a buffered source into an OkHttp Headers object and stops at
 * the first empty line. offset is the remaining line budget passed to each strict read, and it
 * shrinks by each line's length, so one header block cannot read without bound.
 */
package app.navigation;

import java.io.IOException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.Headers;
import okio.BufferedSource;

public final class HeaderReader {
    public long offset;
    public Object source;

    public final Headers readHeaders() throws IOException {
        String line;
        Headers.Builder headersBuilder = new Headers.Builder();
        while (true) {
            line = ((BufferedSource) this.source).readUtf8LineStrict(this.offset);
            this.offset -= line.length();
            if (line.length() == 0) {
                break;
            }
            // The search starts at index 1, so a leading colon is never taken as the separator.
            // For example, ":a:b" gives name ":a" and value "b", while ":x" has no later colon and
            // becomes name "" with value "x".
            int colonIndex = StringsKt.indexOf(line, ':', 1, false);
            if (colonIndex == -1) {
                if (line.charAt(0) == ':') {
                    line = line.substring(1);
                    Intrinsics.checkNotNullExpressionValue(line, "this as java.lang.String).substring(startIndex)");
                    headersBuilder.addLenient$okhttp("", line);
                } else {
                    headersBuilder.addLenient$okhttp("", line);
                }
            } else {
                String name = line.substring(0, colonIndex);
                Intrinsics.checkNotNullExpressionValue(name, "this as java.lang.String…ing(startIndex, endIndex)");
                String value = line.substring(colonIndex + 1);
                Intrinsics.checkNotNullExpressionValue(value, "this as java.lang.String).substring(startIndex)");
                headersBuilder.addLenient$okhttp(name, value);
            }
        }
        return headersBuilder.build();
    }
}
