/*
 * Runs GuestNavigationClient under Robolectric against a local JDK HttpServer. The server records
 * each request's headers, path and body in seen and answers by path suffix: /302 redirects, /429
 * rate-limits, /big sends an oversized body, /array sends a JSON array, and anything else gets a
 * JSON object. The single test checks how the base URL is chosen, which headers go out, that
 * credentials are stripped, and how each failure maps to a NavigationException code.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuestNavigationClientTest {
    /**
     * Concurrent because the server handler writes from its own threads while the test reads.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();

    /**
     * Posts an empty object to path and returns the code of the NavigationException it must throw;
     * api has to be set first.
     */
    private String code(String path) {
        return assertThrows(NavigationException.class, () -> api.post(path, new JSONObject())).code;
    }

    private GuestNavigationClient api;

    @Test
    public void callsGoToTheSetBaseWithoutCredentialsAndOnlyA2xxJsonObjectPasses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no base_url preference stored, the client falls back to its built-in base.
        assertEquals("https://tiles.example", new GuestNavigationClient(context).tileBase);
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Header names are lowercased so the lookups below don't depend on their case.
            exchange.getRequestHeaders().forEach((name, values) -> seen.put(name.toLowerCase(), values.get(0)));
            seen.put("path", path);
            seen.put("body", new String(exchange.getRequestBody().readAllBytes()));
            // 8388609 bytes is one byte over 8 MiB (8388608).
            byte[] body = path.endsWith("/big") ? new byte[8388609] : (path.endsWith("/array") ? "[]" : "{\"guestAccess\":true}").getBytes();
            // Every response points back at a real path, so a client that followed the 302 would
            // get a valid answer, and the test would miss the REDIRECT_REJECTED code.
            exchange.getResponseHeaders().add("Location", "/api/config");
            // A length of 0 sends the big body chunked, so the client can't reject it early from a
            // declared size.
            exchange.sendResponseHeaders(path.endsWith("/302") ? 302 : path.endsWith("/429") ? 429 : 200, path.endsWith("/big") ? 0 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // commit writes synchronously, so the client built next reads the new base.
        context.getSharedPreferences("guest_api", 0).edit().putString("base_url", base).commit();
        api = new GuestNavigationClient(context);
        assertEquals(base, api.tileBase);
        api.loadConfig();
        // loadConfig uses /api/config directly, while post adds the /api/guest/v1/ prefix.
        assertEquals("/api/config", seen.get("path"));
        api.post("search", new JSONObject().put("query", "kl"));
        assertEquals("/api/guest/v1/search", seen.get("path"));
        assertEquals("{\"query\":\"kl\"}", seen.get("body"));
        assertEquals("application/json; charset=utf-8", seen.get("content-type"));
        assertEquals("no-store", seen.get("cache-control"));
        assertEquals("NavApp/0.3.1 Android (https://navapp.example)", seen.get("user-agent"));
        OkHttpClient.Builder builder = api.client.newBuilder();
        // Added at index 0, this interceptor runs before the client's own, which then remove both
        // headers.
        builder.interceptors().add(0, chain -> chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer x").header("Cookie", "a=b").build()));
        GuestNavigationClient.execute(api, builder.build(), new Request.Builder().url(base + "/x").build());
        assertNull(seen.get("authorization"));
        assertNull(seen.get("cookie"));
        assertEquals("REDIRECT_REJECTED", code("302"));
        assertEquals("RATE_LIMITED", code("429"));
        assertEquals("INVALID_RESPONSE", code("big"));
        assertEquals("INVALID_RESPONSE", code("array"));
        // Once the server is stopped the connection fails, and the client reports that as NETWORK.
        server.stop(0);
        assertEquals("NETWORK", code("search"));
    }
}
