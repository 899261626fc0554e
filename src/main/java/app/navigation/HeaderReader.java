package app.navigation;

import java.io.EOFException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Reads header lines until the first empty one and returns the built headers.
 */
public final class HeaderReader {
    public long offset;
    public Object source;

    public final K.p_2 readHeaders() throws EOFException {
        String line;
        K.o_2 headersBuilder = new K.o_2(0);
        while (true) {
            line = ((X.h_2) this.source).j(this.offset);
            // offset decreases by each line's length before the next read.
            this.offset -= line.length();
            // An empty line ends the header block.
            if (line.length() == 0) {
                break;
            }
            int colonIndex = StringsKt.indexOf(line, ':', 1, false);
            if (colonIndex == -1) {
                // When no colon index is found, a leading colon is dropped and the rest is stored
                // under an empty name.
                if (line.charAt(0) == ':') {
                    line = line.substring(1);
                    Intrinsics.checkNotNullExpressionValue(line, "this as java.lang.String).substring(startIndex)");
                    headersBuilder.a("", line);
                } else {
                    headersBuilder.a("", line);
                }
            } else {
                String name = line.substring(0, colonIndex);
                Intrinsics.checkNotNullExpressionValue(name, "this as java.lang.String…ing(startIndex, endIndex)");
                // The value keeps any whitespace that follows the colon.
                String value = line.substring(colonIndex + 1);
                Intrinsics.checkNotNullExpressionValue(value, "this as java.lang.String).substring(startIndex)");
                headersBuilder.a(name, value);
            }
        }
        return headersBuilder.b();
    }
}
