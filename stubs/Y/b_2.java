package Y;

import okio.ByteString;

/** Stands for okio's hex digit decoding: a(c) is the value of one hex digit, as okio's decodeHex reads it. */
public final class b_2 {
    private b_2() {}

    public static int a(char c) {
        return ByteString.decodeHex("0" + c).getByte(0);
    }
}
