package X;

import okio.ByteString;

/** Stands for okio's okio.ByteString; field c is its cached UTF-8 text, which utf8() fills when empty. */
public final class i_2 extends ByteString {
    public String c;

    public i_2(byte[] data) {
        super(data);
    }

    @Override
    public String utf8() {
        if (c == null) {
            c = super.utf8();
        }
        return c;
    }
}
