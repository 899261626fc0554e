package K;

import okhttp3.Headers;

/** Stands for OkHttp's okhttp3.Headers: it holds the built headers. */
public final class p_2 {
    public final Headers headers;

    public p_2(Headers headers) {
        this.headers = headers;
    }
}
