package K;

import okhttp3.Headers;

/** Stands for OkHttp's okhttp3.Headers.Builder: a(name, value) adds without checks (its addLenient), b() builds. */
public final class o_2 {
    public final Headers.Builder builder = new Headers.Builder();

    /** The int is the unused argument of the first commit's call. */
    public o_2(int unused) {
    }

    public o_2 a(String name, String value) {
        builder.addLenient$okhttp(name, value);
        return this;
    }

    public p_2 b() {
        return new p_2(builder.build());
    }
}
