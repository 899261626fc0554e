package X;

import java.io.EOFException;
import java.io.IOException;
import java.io.UncheckedIOException;

import okio.BufferedSource;

/** Stands for okio's okio.BufferedSource: it wraps one, and j(limit) is its readUtf8LineStrict(limit). */
public final class h_2 {
    public final BufferedSource source;

    public h_2(BufferedSource source) {
        this.source = source;
    }

    public String j(long limit) throws EOFException {
        try {
            return source.readUtf8LineStrict(limit);
        } catch (EOFException e) {
            throw e;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
