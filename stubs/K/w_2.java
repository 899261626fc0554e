package K;

import okhttp3.Protocol;

/** Stands for OkHttp's okhttp3.Protocol; field a is the protocol's ALPN name, as okhttp3.Protocol gives it. */
public enum w_2 {
    HTTP_1_0,
    HTTP_1_1,
    SPDY_3,
    HTTP_2,
    H2_PRIOR_KNOWLEDGE,
    QUIC;

    public final String a = Protocol.valueOf(name()).toString();
}
