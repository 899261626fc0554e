package X;

import java.io.EOFException;

import okio.Buffer;

/** Stands for okio's okio.Buffer; each member hands on to one, and field b is its size. */
public final class f_2 {
    public final Buffer buffer = new Buffer();
    public long b;

    /** writeByte. */
    public f_2 A(int value) {
        buffer.writeByte(value);
        b = buffer.size();
        return this;
    }

    /** writeUtf8. */
    public f_2 E(String text) {
        buffer.writeUtf8(text);
        b = buffer.size();
        return this;
    }

    /** readByteArray(byteCount). */
    public byte[] t(long byteCount) throws EOFException {
        byte[] bytes = buffer.readByteArray(byteCount);
        b = buffer.size();
        return bytes;
    }
}
