package app.navigation;

import common.ExceptionUtils;
import connection.CallExchange;
import connection.ConnectionInfo;
import connection.HttpCall;
import connection.SinkWrapper;
import connection.SourceWrapper;
import failure.RetryAbortException;
import http.HeaderList;
import http.HeadersBuilder;
import http.HttpRequest;
import http.HttpRequestBuilder;
import http.HttpResponse;
import http.RequestInterceptor;
import http.RequestPayload;
import http.ResponseBuilder;
import http.ResponsePayload;
import lang.Checks;
import streams.BufferedByteSink;
import streams.BufferedByteSource;
import streams.ByteSink;
import streams.ByteSource;
import support.CloseUtils;
import transport.InterceptorChain;
import transport.WireCodec;

import java.io.IOException;
import java.net.ProtocolException;

/**
 * Behaviour depends on kind. Kind 0 rewrites the outgoing request and passes it on. Any other kind
 * performs the network exchange itself and never calls proceed, so nothing after it in the chain
 * is reached.
 */
public final class NetworkInterceptor implements RequestInterceptor {
    public final int kind;

    public NetworkInterceptor(int i) {
        this.kind = i;
    }

    /**
     * Checked exceptions from either branch leave through sneakyThrow unwrapped, so callers see
     * the original IOException types.
     */
    @Override
    public final HttpResponse intercept(InterceptorChain chain) {
        try {
            switch (this.kind) {
                case 0: {
                    // strip credentials and disable caching before the request is sent
                    HttpRequestBuilder requestBuilder = chain.request.newBuilder();
                    HeadersBuilder headersBuilder = (HeadersBuilder) requestBuilder.headers;
                    headersBuilder.removeAll("Authorization");
                    HeadersBuilder headersBuilder2 = (HeadersBuilder) requestBuilder.headers;
                    headersBuilder2.removeAll("Cookie");
                    requestBuilder.header("Cache-Control", "no-store");
                    requestBuilder.header("User-Agent", "NavApp/0.3.1 Android (https://navapp.example)");
                    return chain.proceed(requestBuilder.build());
                }
                default: {
                    // This branch needs an exchange; checkNotNull fails when the chain carries
                    // none.
                    CallExchange exchange = chain.exchange;
                    Checks.checkNotNull(exchange);
                    HttpCall httpCall = exchange.call;
                    WireCodec wireCodec = exchange.codec;
                    ConnectionInfo connectionInfo = exchange.connectionInfo;
                    HttpRequest httpRequest = chain.request;
                    RequestPayload requestBody = (RequestPayload) httpRequest.body;
                    // The send time is taken before the headers are written. It is stamped on both
                    // the informational and the final response.
                    long currentTimeMillis = System.currentTimeMillis();
                    ResponseBuilder responseBuilder = null;
                    IOException iOException = null;
                    try {
                        try {
                            // Each write, flush or finish failure is recorded with trackFailure
                            // before it is rethrown. The outer handler relies on hasFailure to
                            // decide whether to defer it.
                            wireCodec.writeRequestHeaders(httpRequest);
                        } catch (IOException e) {
                            exchange.trackFailure(e);
                            throw e;
                        }
                        // No body is written when the method does not permit one or there is no
                        // payload, and the request side is marked done at once.
                        if (!CloseUtils.permitsRequestBody((String) httpRequest.method) || requestBody == null) {
                            httpCall.messageDone(exchange, true, false, null);
                        } else {
                            // With Expect: 100-continue the headers are flushed and an answer is
                            // read first. A null builder means the body is written next. A
                            // non-null one means the server answered without it.
                            if ("100-continue".equalsIgnoreCase(((HeaderList) httpRequest.headers).get("Expect"))) {
                                try {
                                    wireCodec.flushRequest();
                                } catch (IOException e) {
                                    exchange.trackFailure(e);
                                    throw e;
                                }
                                responseBuilder = exchange.readResponseHeaders(true);
                            }
                            if (responseBuilder == null) {
                                Checks.checkNotNull(requestBody);
                                // The declared length handed to the codec and the wrapper is the
                                // payload's byteCount.
                                long j = requestBody.byteCount;
                                ByteSink sink = wireCodec.createRequestBody(httpRequest, j);
                                SinkWrapper sinkWrapper = new SinkWrapper(exchange, sink, j);
                                BufferedByteSink bufferedSink = new BufferedByteSink(sinkWrapper);
                                byte[] content = (byte[]) requestBody.content;
                                int byteCount = requestBody.byteCount;
                                // The buffer is written directly, bypassing the sink's own write,
                                // so the closed check is done here.
                                if (bufferedSink.closed) {
                                    throw new IllegalStateException("closed");
                                }
                                bufferedSink.buffer.write(content, byteCount);
                                bufferedSink.emit();
                                // Closing the buffered sink pushes the body through the wrapper
                                // and completes the write.
                                bufferedSink.close();
                            } else {
                                // The server answered before the body was sent. On a
                                // non-multiplexed connection the declared body was never written,
                                // so the connection is taken out of reuse.
                                httpCall.messageDone(exchange, true, false, null);
                                if (connectionInfo.multiplexedConnection == null) {
                                    wireCodec.connection().noNewExchanges();
                                }
                            }
                        }
                        try {
                            wireCodec.finishRequest();
                        } catch (IOException e) {
                            exchange.trackFailure(e);
                            throw e;
                        }
                    } catch (IOException e) {
                        // RetryAbortException always propagates. Other failures are deferred only
                        // if the exchange recorded one; otherwise they are thrown at once.
                        if (e instanceof RetryAbortException) {
                            throw e;
                        }
                        if (!exchange.hasFailure) {
                            throw e;
                        }
                        // keep the send failure and still try to read a response
                        iOException = e;
                    }
                    // A response read after a deferred send failure wins, and the send failure is
                    // dropped. If the read also fails, the send failure is thrown with the read
                    // failure suppressed on it.
                    try {
                        // The builder may already exist from the 100-continue path.
                        if (responseBuilder == null) {
                            responseBuilder = exchange.readResponseHeaders(false);
                            Checks.checkNotNull(responseBuilder);
                        }
                        responseBuilder.request = httpRequest;
                        responseBuilder.handshake = connectionInfo.handshake;
                        responseBuilder.sentRequestAtMillis = currentTimeMillis;
                        responseBuilder.receivedResponseAtMillis = System.currentTimeMillis();
                        HttpResponse response = responseBuilder.build();
                        // Codes 100 and 102 to 199 count as informational. 101 falls outside that
                        // range and is returned as the final response.
                        int code = response.code;
                        // an informational response is followed by the real one
                        if (code == 100 || 102 <= code && code < 200) {
                            ResponseBuilder nextBuilder = exchange.readResponseHeaders(false);
                            Checks.checkNotNull(nextBuilder);
                            nextBuilder.request = httpRequest;
                            nextBuilder.handshake = connectionInfo.handshake;
                            nextBuilder.sentRequestAtMillis = currentTimeMillis;
                            nextBuilder.receivedResponseAtMillis = System.currentTimeMillis();
                            response = nextBuilder.build();
                            code = response.code;
                        }
                        ResponseBuilder finalBuilder = response.toBuilder();
                        ResponsePayload responsePayload;
                        try {
                            HttpResponse.header(response, "Content-Type");
                            long contentLength = wireCodec.reportedContentLength(response);
                            ByteSource source = wireCodec.openResponseBodySource(response);
                            // The body source is wrapped so the exchange sees reads and completion
                            // of the response body.
                            SourceWrapper sourceWrapper = new SourceWrapper(exchange, source, contentLength);
                            responsePayload = new ResponsePayload(contentLength, new BufferedByteSource(sourceWrapper), 1);
                        } catch (IOException e) {
                            exchange.trackFailure(e);
                            throw e;
                        }
                        finalBuilder.body = responsePayload;
                        HttpResponse result = finalBuilder.build();
                        // Connection: close on either the request or the response stops further
                        // exchanges on this connection.
                        if ("close".equalsIgnoreCase(((HeaderList) result.request.headers).get("Connection"))
                                || "close".equalsIgnoreCase(HttpResponse.header(result, "Connection"))) {
                            wireCodec.connection().noNewExchanges();
                        }
                        // 204 and 205 must carry no body. A positive length is a protocol error,
                        // while a null body counts as -1 and passes.
                        if (code == 204 || code == 205) {
                            ResponsePayload body = result.body;
                            if ((body != null ? body.contentLength() : -1L) > 0L) {
                                ResponsePayload body2;
                                throw new ProtocolException("HTTP " + code + " had non-zero Content-Length: "
                                        + ((body2 = result.body) != null ? Long.valueOf(body2.contentLength()) : null));
                            }
                        }
                        return result;
                    } catch (IOException e) {
                        if (iOException != null) {
                            ExceptionUtils.addSuppressed(iOException, e);
                            throw iOException;
                        }
                        throw e;
                    }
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
