/*
 * HeaderReader reads header lines from source until the empty line, and it keeps offset as a byte
 * budget that each line uses up. A block that ends early or runs past the budget fails with
 * EOFException.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.EOFException;

import org.junit.Test;

import okhttp3.Headers;
import okio.Buffer;

public class HeaderReaderTest {
    private static HeaderReader reader(String text, long limit) {
        HeaderReader reader = new HeaderReader();
        // offset is the remaining budget, counted down as lines are read.
        reader.source = new Buffer().writeUtf8(text);
        reader.offset = limit;
        return reader;
    }

    @Test
    public void readsTheHeaderBlockUpToItsEmptyLine() throws Exception {
        // A leading colon gives an empty name, with the rest of the line as the value; a line with
        // no colon at all also gets an empty name.
        HeaderReader reader = reader("Content-Type: text/plain\r\nX-Empty:\n:authority\nbare line\n\nbody\n", 1000);
        Headers headers = reader.readHeaders();
        assertEquals(4, headers.size());
        assertEquals("Content-Type", headers.name(0));
        assertEquals("text/plain", headers.value(0));
        assertEquals("X-Empty", headers.name(1));
        assertEquals("", headers.value(1));
        assertEquals("", headers.name(2));
        assertEquals("authority", headers.value(2));
        assertEquals("", headers.name(3));
        assertEquals("bare line", headers.value(3));
        // Each line costs its length without the terminator, so 1000 − 24 − 8 − 10 − 9 = 949, and
        // the empty line costs 0.
        assertEquals(1000 - 24 - 8 - 10 - 9, reader.offset);
        // Reading stops right after the empty line, so the body is left in source.
        assertEquals("body", ((Buffer) reader.source).readUtf8LineStrict());
    }

    @Test
    public void aBlockWithoutItsEmptyLineOrPastTheLimitFails() {
        // The source ends before any empty line is seen.
        assertThrows(EOFException.class, () -> reader("Host: a\n", 1000).readHeaders());
        // "Host: a.example" is 15 bytes, more than the budget of 5.
        assertThrows(EOFException.class, () -> reader("Host: a.example\n\n", 5).readHeaders());
    }
}
