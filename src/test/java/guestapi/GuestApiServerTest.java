/*
 * Starts a GuestApiServer on a free port for each test and calls it over HTTP with the JDK client.
 * send keeps the status in a field, so error cases can post and then check status without using
 * the body. json parses every body as a JSON object, so error answers must be objects too. The
 * tests go through config and the down switch, search, nearby paging, routes, traffic flow and
 * tiles, and the @After method stops each server.
 */
package guestapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

/** The stand-in guest API answers each endpoint from its input, through HTTP. */
public class GuestApiServerTest {
    /**
     * A field initializer gives every test method its own server on port 0.
     */
    private final GuestApiServer server = GuestApiServer.start(0);
    private final HttpClient http = HttpClient.newHttpClient();
    private int status;

    @After
    public void stop() {
        server.stop();
    }

    private HttpResponse<byte[]> send(String path, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path));
        // A null body sends a GET; anything else is POSTed as a string.
        HttpResponse<byte[]> response = http.send(body == null ? request.build()
                : request.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofByteArray());
        // The status is kept for the assertion that follows the call.
        status = response.statusCode();
        return response;
    }

    private JsonObject json(String path, String body) throws Exception {
        return JsonParser.parseString(new String(send(path, body).body(), "UTF-8")).getAsJsonObject();
    }

    private static String id(JsonArray places, int index) {
        return places.get(index).getAsJsonObject().get("id").getAsString();
    }

    private JsonObject post(String endpoint, String body) throws Exception {
        return json("/api/guest/v1/" + endpoint, body);
    }

    @Test
    public void configNamesTheModesProvidersAndDownGives503() throws Exception {
        String config = "{\"providers\":{\"search\":\"photon\",\"routing\":\"osrm\"},\"guestAccess\":true}";
        // The whole serialized object is compared, so the key order matters as well as the values.
        assertEquals(config, json("/api/config", null).toString());
        server.setCommercial(true);
        // Commercial mode switches both search and routing to tomtom.
        assertEquals(config.replaceAll("photon|osrm", "tomtom"), json("/api/config", null).toString());
        server.setDown(true);
        send("/api/config", null);
        assertEquals(503, status);
    }

    @Test
    public void searchFindsNameOrAddressNearestFirst() throws Exception {
        // The query is trimmed and matched without case; with near given, results come nearest
        // first and carry distanceMeters.
        JsonArray places = post("search", "{\"query\":\" jalan RAJA \",\"near\":[101.693,3.149]}").getAsJsonArray("places");
        assertEquals(4, places.size());
        assertEquals("square-merdeka", id(places, 0));
        assertEquals("atm-merdeka", id(places, 1));
        // The second place is about 157 m from near, allowing 5 m either way.
        assertEquals(157, places.get(1).getAsJsonObject().get("distanceMeters").getAsDouble(), 5);
        JsonArray stations = post("search", "{\"query\":\"Stesen\"}").getAsJsonArray("places");
        // Without near, the station results have no distance field.
        assertEquals(10, stations.size());
        assertFalse(stations.get(0).getAsJsonObject().has("distanceMeters"));
        // After trimming, " a " is one character, which is rejected with 400.
        post("search", "{\"query\":\" a \"}");
        assertEquals(400, status);
        // near is read as longitude then latitude, so 101.7 is out of range as a latitude and gets
        // 400.
        post("search", "{\"query\":\"stesen\",\"near\":[3.1,101.7]}");
        assertEquals(400, status);
    }

    @Test
    public void nearbyPagesACategoryWithinTheRadiusByDistance() throws Exception {
        String near = "\"category\":\"fuel\",\"near\":[101.69,3.14],\"radiusMeters\":";
        // 21 fuel places lie within 25 km: the first page holds 20 and gives nextOffset 20.
        JsonObject first = post("nearby", "{" + near + "25000,\"offset\":0}");
        assertEquals(20, first.getAsJsonArray("places").size());
        assertTrue(first.get("hasMore").getAsBoolean());
        assertEquals(20, first.get("nextOffset").getAsInt());
        assertFalse(first.get("limitReached").getAsBoolean());
        double last = 0;
        for (JsonElement each : first.getAsJsonArray("places")) {
            JsonObject place = each.getAsJsonObject();
            // Every id starts with "fuel-", and the distances never decrease across the page.
            assertTrue(place.get("id").getAsString().startsWith("fuel-") && place.get("distanceMeters").getAsDouble() >= last);
            last = place.get("distanceMeters").getAsDouble();
        }
        JsonObject second = post("nearby", "{" + near + "25000,\"offset\":20}");
        assertEquals(1, second.getAsJsonArray("places").size());
        // On the last page, hasMore is false and nextOffset is left out altogether.
        assertFalse(second.get("hasMore").getAsBoolean() || second.has("nextOffset"));
        // At 3 km only fuel-bangsar is in range, and the radius is sent back in the reply.
        JsonObject close = post("nearby", "{" + near + "3000,\"offset\":0}");
        assertEquals(3000, close.get("radiusMeters").getAsInt());
        assertEquals("fuel-bangsar", id(close.getAsJsonArray("places"), 0));
        assertEquals(1, close.getAsJsonArray("places").size());
        // Each of these gets 400: offset 30 past the one result within 3 km, radius 25001 over
        // 25000, radius 0, offset 200, and the food category.
        for (String bad : new String[] {near + "3000,\"offset\":30", near + "25001,\"offset\":0", near + "0,\"offset\":0",
                near + "1,\"offset\":200", near.replace("fuel", "food") + "1,\"offset\":0"}) {
            post("nearby", "{" + bad + "}");
            assertEquals(400, status);
        }
    }

    @Test
    public void routesJoinThePointsAndHonourAvoidTolls() throws Exception {
        String points = "{\"origin\":[101.69,3.14],\"destination\":[101.72,3.16],\"avoidTolls\":";
        // Without avoiding tolls there are three routes. Each starts and ends exactly at the given
        // points, has more than five points and is 3.9 to 5 km long.
        JsonArray routes = post("routes", points + "false}").getAsJsonArray("routes");
        assertEquals(3, routes.size());
        int tolls = 0;
        for (JsonElement element : routes) {
            JsonObject route = element.getAsJsonObject();
            JsonArray line = route.getAsJsonObject("geometry").getAsJsonArray("coordinates");
            assertTrue(line.size() > 5 && line.get(0).toString().equals("[101.69,3.14]"));
            assertEquals("[101.72,3.16]", line.get(line.size() - 1).toString());
            double distance = route.get("distanceMeters").getAsDouble();
            assertTrue(distance > 3900 && distance < 5000);
            double offset = 0;
            JsonObject step = null;
            // Step offsets never decrease, and the last step is arrive at exactly the route's
            // distance.
            for (JsonElement each : route.getAsJsonArray("instructions")) {
                step = each.getAsJsonObject();
                assertTrue(step.get("offsetMeters").getAsDouble() >= offset);
                offset = step.get("offsetMeters").getAsDouble();
            }
            assertEquals("arrive", step.get("maneuver").getAsString());
            assertEquals(distance, offset, 0.001);
            assertEquals("osrm", route.get("provider").getAsString());
            assertTrue(route.get("fetchedAt").getAsLong() > 0 && route.get("durationSeconds").getAsDouble() > 0);
            tolls += route.get("tollPresent").getAsBoolean() ? 1 : 0;
        }
        // Only one route has a toll, so avoiding tolls drops it and leaves 2.
        assertEquals(1, tolls);
        JsonArray free = post("routes", points + "true}").getAsJsonArray("routes");
        assertEquals(2, free.size());
        for (JsonElement route : free) {
            assertFalse(route.getAsJsonObject().get("tollPresent").getAsBoolean());
        }
        // The same origin and destination gives 422; a missing avoidTolls gives 400; latitude
        // 93.14 gives 400.
        post("routes", "{\"origin\":[101.69,3.14],\"destination\":[101.69,3.14],\"avoidTolls\":false}");
        assertEquals(422, status);
        post("routes", "{\"origin\":[101.69,3.14],\"destination\":[101.72,3.16]}");
        assertEquals(400, status);
        post("routes", "{\"origin\":[101.69,93.14],\"destination\":[101.72,3.16],\"avoidTolls\":false}");
        assertEquals(400, status);
    }

    @Test
    public void trafficFlowIsTheNearestSegments() throws Exception {
        // A point near a closed segment reports roadClosure true and a null travel time.
        JsonObject closed = post("traffic/flow", "{\"point\":[101.685,3.185]}");
        assertTrue(closed.get("roadClosure").getAsBoolean());
        assertTrue(closed.get("currentTravelTimeSeconds").isJsonNull());
        JsonObject open = post("traffic/flow", "{\"point\":[101.75,3.06]}");
        // On an open segment roadClosure is null rather than false.
        assertTrue(open.get("roadClosure").isJsonNull());
        assertEquals(0.6, open.get("confidence").getAsDouble(), 0);
        // about 4.9 km at 85 km/h
        assertEquals(211, open.get("currentTravelTimeSeconds").getAsDouble(), 2);
        // A point with one coordinate, or a body that isn't an object, gets 400.
        post("traffic/flow", "{\"point\":[101.75]}");
        assertEquals(400, status);
        post("traffic/flow", "[]");
        assertEquals(400, status);
    }

    @Test
    public void tilesArePngAndOtherPathsAre404() throws Exception {
        // At zoom 0 the only tile is 0/0, and it comes back as a decodable PNG.
        HttpResponse<byte[]> tile = send("/api/guest/v1/tiles/base/0/0/0.png", null);
        assertEquals(200, status);
        assertEquals("image/png", tile.headers().firstValue("Content-Type").orElse(null));
        assertNotNull(ImageIO.read(new ByteArrayInputStream(tile.body())));
        // Zoom 1 has x 0 and 1 only, so x 2 gets 404, as does an unknown endpoint.
        send("/api/guest/v1/tiles/base/1/2/0.png", null);
        assertEquals(404, status);
        send("/api/guest/v1/unknown", "{}");
        assertEquals(404, status);
    }
}
