package app.navigation;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.CallServerInterceptor;

/**
 * Behaviour depends on kind. Kind 0 rewrites the outgoing request and passes it on. Any other kind
 * performs the network exchange through OkHttp's CallServerInterceptor and never calls proceed, so
 * nothing after it in the chain is reached.
 */
public final class NetworkInterceptor implements Interceptor {
    public final int kind;

    public NetworkInterceptor(int kind) {
        this.kind = kind;
    }

    /**
     * Checked exceptions from either branch leave through sneakyThrow unwrapped, so callers see
     * the original IOException types.
     */
    @Override
    public final Response intercept(Interceptor.Chain chain) {
        try {
            switch (this.kind) {
                case 0: {
                    // strip credentials and disable caching before the request is sent
                    Request.Builder requestBuilder = chain.request().newBuilder();
                    requestBuilder.removeHeader("Authorization");
                    requestBuilder.removeHeader("Cookie");
                    requestBuilder.header("Cache-Control", "no-store");
                    requestBuilder.header("User-Agent", "NavApp/0.3.1 Android (https://navapp.example)");
                    return chain.proceed(requestBuilder.build());
                }
                default: {
                    // OkHttp's own call-server step: it needs the exchange that OkHttp's chain
                    // carries, writes the request, and reads and returns the response.
                    return new CallServerInterceptor(false).intercept(chain);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
