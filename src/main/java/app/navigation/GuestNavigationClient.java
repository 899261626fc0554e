/*
 * Talks to a guest navigation HTTP API and turns its JSON replies into route objects. The
 * constructor builds a plain client, which loadConfig uses for /api/config, and a derived guest
 * client whose interceptor rewrites headers, which post uses for /api/guest/v1 calls. Both paths
 * end in execute, which accepts only 2xx replies holding a JSON object of at most 8 MiB and routes
 * failures through errorForStatus and toServiceError. loadConfig stores the search and routing
 * providers under a lock and marks the config loaded. fetchRoutes reads neither; it checks both
 * points, posts them, and validates each returned route before building NativeRoute objects.
 */
package app.navigation;

import android.content.Context;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import okhttp3.CookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GuestNavigationClient {
    public static volatile GuestNavigationClient instance;
    public final OkHttpClient client;
    public final OkHttpClient configClient;
    /**
     * Set to true only by loadConfig, and only after the config call succeeds and guestAccess is
     * true; a failed or refused load leaves its earlier value.
     */
    public volatile boolean configLoaded;
    /**
     * Serialises loadConfig so two concurrent loads cannot interleave their writes to the provider
     * fields and configLoaded.
     */
    public final Object lock = new Object();
    /**
     * Both provider fields start as tomtom and are replaced by loadConfig; volatile lets other
     * threads see the new value without taking the lock.
     */
    public volatile String routingProvider = "tomtom";
    public volatile String searchProvider = "tomtom";
    public static final ResponseParser provider = new ResponseParser(0);
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
    /**
     * Where the guest API and the tiles are reached: the "base_url" setting in "guest_api" when
     * set, which then replaces both hosts.
     */
    public final String apiBase;
    public final String tileBase;

    /**
     * Timeouts are 15 s to connect, 25 s for reads and 35 s for the whole call.
     */
    public GuestNavigationClient(final Context context) {
        String baseUrl = context.getSharedPreferences("guest_api", Context.MODE_PRIVATE).getString("base_url", null);
        this.apiBase = baseUrl != null ? baseUrl : "https://guest-api.example";
        this.tileBase = baseUrl != null ? baseUrl : "https://tiles.example";
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Redirects are not followed, so a 3xx reply comes back to execute, fails the 2xx test and
        // becomes REDIRECT_REJECTED; failed connections are not retried either.
        clientBuilder.followRedirects(false);
        clientBuilder.followSslRedirects(false);
        clientBuilder.retryOnConnectionFailure(false);
        TimeUnit timeUnit = TimeUnit.SECONDS;
        Intrinsics.checkNotNullParameter(timeUnit, "unit");
        clientBuilder.connectTimeout(15L, timeUnit);
        clientBuilder.readTimeout(25L, timeUnit);
        clientBuilder.callTimeout(35L, timeUnit);
        OkHttpClient httpClient = clientBuilder.build();
        this.configClient = httpClient;
        // the guest client copies the config client and adds the header-stripping interceptor
        OkHttpClient.Builder guestClientBuilder = httpClient.newBuilder();
        // Sharing the dispatcher and pool means both clients use the same connections and
        // concurrency limits.
        // Copied interceptors come first. The stripping interceptor is added after them and runs
        // last among them.
        // No cookie jar, and the interceptor also removes any Cookie header, so guest calls carry
        // no cookies.
        guestClientBuilder.cookieJar(CookieJar.NO_COOKIES);
        // Kind 0 selects the request-rewriting behaviour, which removes Authorization and Cookie,
        // sets Cache-Control and User-Agent, then calls proceed; any other kind would perform the
        // network exchange itself.
        NetworkInterceptor networkInterceptor = new NetworkInterceptor(0);
        guestClientBuilder.interceptors().add(networkInterceptor);
        this.client = guestClientBuilder.build();
    }

    /**
     * Runs the call synchronously and accepts only 2xx responses with a JSON object body of at
     * most 8 MiB. Every failure goes through toServiceError, and the response is closed on both paths.
     */
    public static JSONObject execute(GuestNavigationClient guestNavigationClient, OkHttpClient httpClient, Request httpRequest) {
        // The outer catch hands every Throwable to sneakyThrow, so whatever toServiceError
        // produces leaves this method as is even though nothing is declared.
        try {
            Response response;
            try {
                httpClient.getClass();
                // Failures while sending or receiving, including the 35 s call timeout, are
                // converted here, before any response exists to close.
                response = httpClient.newCall(httpRequest).execute();
            } catch (Exception e) {
                throw ResponseParser.toServiceError(e);
            }
            JSONObject json;
            try {
                int code = response.code();
                // Non-2xx codes, including 3xx codes the client left unfollowed, become a
                // NavigationException from errorForStatus; it is thrown inside this try, so the
                // response is still closed.
                if (code < 200 || code >= 300) {
                    throw errorForStatus(code);
                }
                ResponseBody body = response.body();
                if (body == null) {
                    ResponseParser.throwInvalidResponse();
                    throw null;
                }
                // bodies larger than 8 MiB are rejected
                if (body.contentLength() > 8388608L) {
                    ResponseParser.throwInvalidResponse();
                    throw null;
                }
                BufferedSource source = body.source();
                // Asks for one byte past the limit: request returns true only if 8388609 bytes can
                // be buffered, meaning the body exceeds 8388608 bytes whatever its header claimed;
                // a shorter body ends early and request returns false.
                if (source.request(8388609L) && source.getBuffer().size() > 8388608L) {
                    ResponseParser.throwInvalidResponse();
                    throw null;
                }
                String text = source.readUtf8();
                try {
                    // Only a top-level JSON object is accepted; a JSON array or bare value fails
                    // here and goes to throwInvalidResponse.
                    json = new JSONObject(text);
                } catch (Exception e) {
                    ResponseParser.throwInvalidResponse();
                    throw null;
                }
            } catch (Throwable t) {
                // The response is closed with the failure attached, then the failure is rethrown
                // through toServiceError.
                try {
                    CloseableKt.closeFinally(response, t);
                    // An Error rethrown here escapes the Exception catch below and reaches the
                    // outer sneakyThrow without going through toServiceError.
                    throw t;
                } catch (Exception e) {
                    throw ResponseParser.toServiceError(e);
                }
            }
            try {
                response.close();
                return json;
            } catch (Exception e) {
                throw ResponseParser.toServiceError(e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Maps a status to code and message: 400 INVALID_INPUT, 401 UNAUTHORIZED, 403 and 404
     * UNAVAILABLE with different messages, 422 NO_ROUTE, 429 RATE_LIMITED, 300 to 399
     * REDIRECT_REJECTED, and anything else, such as 500, SERVICE_UNAVAILABLE.
     */
    public static NavigationException errorForStatus(int i) {
        // Specific codes are tested first; 302, for example, fails every equality test, reaches
        // the range test and yields REDIRECT_REJECTED.
        Pair pair = i != 400 ? i != 401 ? i != 403 ? i != 404 ? i != 422 ? i != 429 ? (300 > i || i >= 400) ? new Pair("SERVICE_UNAVAILABLE", "The service is temporarily unavailable. Please try again.") : new Pair("REDIRECT_REJECTED", "The service requested an unsupported redirect. Please try again.") : new Pair("RATE_LIMITED", "Too many requests. Wait briefly before trying again.") : new Pair("NO_ROUTE", "No drivable route was found for these locations.") : new Pair("UNAVAILABLE", "This service is not available.") : new Pair("UNAVAILABLE", "Navigation service is temporarily unavailable. Please try again.") : new Pair("UNAUTHORIZED", "Navigation service is unavailable. Please try again.") : new Pair("INVALID_INPUT", "Check your selected locations and try again.");
        return new NavigationException((String) pair.getFirst(), (String) pair.getSecond());
    }

    /**
     * Posts the JSON body to the guest path and returns the parsed response.
     */
    public final JSONObject post(String path, JSONObject body) {
        Request.Builder httpRequestBuilder = new Request.Builder();
        // The path follows the fixed prefix, so post("routes", …) targets apiBase +
        // /api/guest/v1/routes.
        httpRequestBuilder.url(this.apiBase + "/api/guest/v1/".concat(path));
        String json = body.toString();
        Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
        Charset charset = Charsets.UTF_8;
        MediaType contentType = jsonMediaType;
        // jsonMediaType already carries charset=utf-8, so this branch keeps it; the fallback would
        // append charset=utf-8 to a type lacking one and, if that fails to parse, send the body
        // with no content type.
        if (contentType != null) {
            // MediaType.charset() gives the charset parameter, or null when it is missing or unknown.
            charset = contentType.charset();
            if (charset == null) {
                charset = Charsets.UTF_8;
                String withCharset = contentType + "; charset=utf-8";
                contentType = null;
                try {
                    contentType = MediaType.get(withCharset);
                } catch (IllegalArgumentException unused) {
                }
            }
        }
        byte[] bytes = json.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        int length = bytes.length;
        httpRequestBuilder.method("POST", RequestBody.create(bytes, contentType, 0, length));
        return execute(this, this.client, httpRequestBuilder.build());
    }

    /**
     * Fetches /api/config with the plain client and applies it under lock. Provider fields are
     * written before guestAccess is checked, so a refused load still updates them; a failure
     * inside execute leaves everything unchanged.
     */
    public final void loadConfig() throws NavigationException {
        synchronized (this.lock) {
            OkHttpClient httpClient = this.configClient;
            Request.Builder httpRequestBuilder = new Request.Builder();
            httpRequestBuilder.url(this.apiBase + "/api/config");
            String routing = null;
            httpRequestBuilder.method("GET", null);
            JSONObject config = execute(this, httpClient, httpRequestBuilder.build());
            JSONObject providers = config.optJSONObject("providers");
            // Unknown or missing values fall back to tomtom: search accepts only photon, routing
            // only valhalla or osrm. A routing value of "OSRM" gives tomtom, because the
            // comparison is case sensitive.
            this.searchProvider = Intrinsics.areEqual(providers != null ? providers.optString("search") : null, "photon") ? "photon" : "tomtom";
            if (providers != null) {
                routing = providers.optString("routing");
            }
            this.routingProvider = Intrinsics.areEqual(routing, "valhalla") ? "valhalla" : Intrinsics.areEqual(routing, "osrm") ? "osrm" : "tomtom";
            // A missing or false guestAccess throws UNAVAILABLE and leaves configLoaded as it was.
            if (!config.optBoolean("guestAccess", false)) {
                throw new NavigationException("UNAVAILABLE", "Navigation services are temporarily unavailable. Please try again.");
            }
            this.configLoaded = true;
        }
    }

    /**
     * Both points must be valid, or INVALID_INPUT is thrown before any request.
     */
    public final ArrayList fetchRoutes(GeoPoint origin, GeoPoint destination, boolean avoidTolls) {
        try {
            Intrinsics.checkNotNullParameter(destination, "destination");
            if (origin.isValid() && destination.isValid()) {
                JSONObject requestBody = new JSONObject().put("origin", ResponseParser.toJsonArray(origin)).put("destination", ResponseParser.toJsonArray(destination)).put("avoidTolls", avoidTolls);
                Intrinsics.checkNotNullExpressionValue(requestBody, "put(...)");
                JSONArray routesJson = post("routes", requestBody).optJSONArray("routes");
                // A missing array, an empty one or one with four or more routes is rejected.
                if (routesJson == null || routesJson.length() < 1 || routesJson.length() >= 4) {
                    ResponseParser.throwInvalidResponse();
                    throw null;
                }
                IntRange routeIndices = RangesKt.until(0, routesJson.length());
                ArrayList routes = new ArrayList(CollectionsKt.collectionSizeOrDefault(routeIndices, 10));
                Iterator routeIterator = routeIndices.iterator();
                while (routeIterator.hasNext()) {
                    int index = ((IntIterator) routeIterator).nextInt();
                    JSONObject routeJson = routesJson.optJSONObject(index);
                    if (routeJson == null) {
                        ResponseParser.throwInvalidResponse();
                        throw null;
                    }
                    JSONObject geometry = routeJson.optJSONObject("geometry");
                    if (geometry == null) {
                        ResponseParser.throwInvalidResponse();
                        throw null;
                    }
                    // opt returns the raw value, so a type that is absent or not the string
                    // LineString fails this equality.
                    if (!Intrinsics.areEqual(geometry.opt("type"), "LineString")) {
                        ResponseParser.throwInvalidResponse();
                        throw null;
                    }
                    JSONArray coordinates = geometry.optJSONArray("coordinates");
                    if (coordinates == null) {
                        ResponseParser.throwInvalidResponse();
                        throw null;
                    }
                    // A line needs 2 to 30000 coordinates, each converted by parseCoordinate in
                    // array order.
                    if (coordinates.length() < 2 || coordinates.length() >= 30001) {
                        ResponseParser.throwInvalidResponse();
                        throw null;
                    }
                    IntRange coordinateIndices = RangesKt.until(0, coordinates.length());
                    ArrayList points = new ArrayList(CollectionsKt.collectionSizeOrDefault(coordinateIndices, 10));
                    Iterator coordinateIterator = coordinateIndices.iterator();
                    while (coordinateIterator.hasNext()) {
                        points.add(ResponseParser.parseCoordinate(coordinates.opt(((IntIterator) coordinateIterator).nextInt())));
                    }
                    double distanceMeters = ResponseParser.getPositiveDouble("distanceMeters", routeJson);
                    double durationSeconds = ResponseParser.getPositiveDouble("durationSeconds", routeJson);
                    JSONArray instructionsJson = routeJson.optJSONArray("instructions");
                    // An empty instruction list is allowed, but the array itself is required and
                    // holds at most 5000 entries.
                    if (instructionsJson == null || instructionsJson.length() > 5000) {
                        ResponseParser.throwInvalidResponse();
                        throw null;
                    }
                    IntRange instructionIndices = RangesKt.until(0, instructionsJson.length());
                    ArrayList instructions = new ArrayList(CollectionsKt.collectionSizeOrDefault(instructionIndices, 10));
                    Iterator instructionIterator = instructionIndices.iterator();
                    // instruction offsets must not decrease and must stay within the route length
                    double previousOffset = -1.0d;
                    while (instructionIterator.hasNext()) {
                        JSONObject instructionJson = instructionsJson.optJSONObject(((IntIterator) instructionIterator).nextInt());
                        if (instructionJson == null) {
                            ResponseParser.throwInvalidResponse();
                            throw null;
                        }
                        double offsetMeters = ResponseParser.getPositiveDouble("offsetMeters", instructionJson);
                        // Offsets must not decrease and may exceed the route distance by at most
                        // 20. A 1000 m route allows offsets up to 1020. Starting previousOffset at -1
                        // lets the first offset take any value the parser accepts.
                        if (offsetMeters < previousOffset || offsetMeters > distanceMeters + 20) {
                            ResponseParser.throwInvalidResponse();
                            throw null;
                        }
                        // parseString gets limits of 100, 1000 and 20 for maneuver, text and
                        // language; only maneuver passes true as the last argument.
                        instructions.add(new Instruction(offsetMeters, ResponseParser.parseCoordinate(instructionJson.opt("coordinate")), ResponseParser.parseString(instructionJson, "maneuver", 100, true), ResponseParser.parseString(instructionJson, "text", 1000, false), ResponseParser.parseString(instructionJson, "language", 20, false)));
                        previousOffset = offsetMeters;
                    }
                    Boolean tollPresent;
                    // tollPresent has three states: absent or JSON null gives null, a boolean is
                    // kept, and any other type, such as the string "true", rejects the response.
                    if (routeJson.has("tollPresent") && !routeJson.isNull("tollPresent")) {
                        Object value = routeJson.opt("tollPresent");
                        if (value instanceof Boolean) {
                            tollPresent = (Boolean) value;
                        } else {
                            tollPresent = null;
                        }
                        if (tollPresent == null) {
                            ResponseParser.throwInvalidResponse();
                            throw null;
                        }
                    } else {
                        tollPresent = null;
                    }
                    // trafficDelaySeconds is likewise optional, null when absent or JSON null, and
                    // read through getPositiveDouble when present.
                    Double trafficDelaySeconds = !routeJson.has("trafficDelaySeconds") || routeJson.isNull("trafficDelaySeconds") ? null : Double.valueOf(ResponseParser.getPositiveDouble("trafficDelaySeconds", routeJson));
                    double fetchedAt = ResponseParser.getPositiveDouble("fetchedAt", routeJson);
                    // 9.223372036854776E18 is Long.MAX_VALUE as a double; values at or above it
                    // would saturate in the long cast below, so they are rejected.
                    if (fetchedAt >= 9.223372036854776E18d) {
                        ResponseParser.throwInvalidResponse();
                        throw null;
                    }
                    // A missing provider key defaults to tomtom, and a present value must be
                    // tomtom, valhalla or osrm, so photon is refused here even though loadConfig
                    // accepts it for search. This value does not depend on routingProvider.
                    String provider = routeJson.has("provider") ? ResponseParser.parseString(routeJson, "provider", 30, false) : "tomtom";
                    boolean contains = CollectionsKt.listOf(new String[]{"tomtom", "valhalla", "osrm"}).contains(provider);
                    if (!contains) {
                        ResponseParser.throwInvalidResponse();
                        throw null;
                    }
                    routes.add(new NativeRoute(ResponseParser.parseString(routeJson, "id", 1000, false), points, distanceMeters, durationSeconds, instructions, trafficDelaySeconds, tollPresent, (long) fetchedAt, provider));
                }
                return routes;
            }
            // Reached when either point fails isValid; no request is sent.
            throw new NavigationException("INVALID_INPUT", "Choose valid start and destination locations.");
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
