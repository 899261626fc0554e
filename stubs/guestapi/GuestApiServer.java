/*
 * Stand-in for the guest API the app talks to: https://guest-api.example (/api/config and
 * /api/guest/v1/...) and the base map tiles of https://tiles.example. A small server on 127.0.0.1
 * that computes each answer from the request and the places and road segments in
 * stubs/guestapi/places.json.
 */
package guestapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class GuestApiServer {
    private static final Pattern TILE = Pattern.compile("/api/guest/v1/tiles/base/(\\d{1,2})/(\\d{1,8})/(\\d{1,8})\\.png");
    private static final List<String> CATEGORIES = Arrays.asList("fuel", "ev", "prayer", "atm", "train");
    private static final int PAGE = 20;
    private static final int LAST_OFFSET = 180;
    private final HttpServer server;
    private final JsonArray places;
    private final JsonArray roads;
    private final byte[] tile;
    private volatile boolean down;
    private volatile boolean commercial;

    private GuestApiServer(HttpServer server, JsonObject data, byte[] tile) {
        this.server = server;
        this.places = data.getAsJsonArray("places");
        this.roads = data.getAsJsonArray("roads");
        this.tile = tile;
    }

    /** Starts on 127.0.0.1 at the given port (0 = a free one), in open mode (photon + osrm). */
    public static GuestApiServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            // One plain land-coloured 256 px tile serves every tile path.
            int[] land = new int[256 * 256];
            Arrays.fill(land, 0xEEEAE2);
            BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 256, 256, land, 0, 256);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            GuestApiServer api = new GuestApiServer(http, loadData(), png.toByteArray());
            http.createContext("/", api::handle);
            http.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Port from args[0] (default 8765); args[1] "commercial" answers tomtom instead of photon + osrm. */
    public static void main(String[] args) {
        GuestApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        api.setCommercial(args.length > 1 && args[1].equals("commercial"));
        System.out.println("Guest API stand-in (" + (api.commercial ? "commercial" : "open") + " providers) at " + api.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** While down every request gets 503. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Commercial mode: config and routes name tomtom; otherwise photon search with osrm routing. */
    public void setCommercial(boolean commercial) {
        this.commercial = commercial;
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = GuestApiServer.class.getResourceAsStream("places.json");
        if (in == null) {
            in = Files.newInputStream(Paths.get("stubs", "guestapi", "places.json"));
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath();
            boolean get = exchange.getRequestMethod().equals("GET");
            Matcher tilePath = TILE.matcher(path);
            if (down) {
                throw new Failure(503, "The guest API is down.");
            } else if (get && tilePath.matches()) {
                int z = Integer.parseInt(tilePath.group(1));
                long x = Long.parseLong(tilePath.group(2));
                long y = Long.parseLong(tilePath.group(3));
                if (z > 22 || x >= 1L << z || y >= 1L << z) {
                    throw new Failure(404, "No such tile.");
                }
                type = "image/png";
                body = tile;
            } else if (get && path.equals("/api/config")) {
                JsonObject providers = new JsonObject();
                providers.addProperty("search", commercial ? "tomtom" : "photon");
                providers.addProperty("routing", routingProvider());
                JsonObject config = new JsonObject();
                config.add("providers", providers);
                config.addProperty("guestAccess", true);
                body = bytes(config);
            } else if (exchange.getRequestMethod().equals("POST") && path.startsWith("/api/guest/v1/")) {
                JsonObject request = parse(exchange.getRequestBody());
                switch (path.substring("/api/guest/v1/".length())) {
                    case "search": body = bytes(search(request)); break;
                    case "routes": body = bytes(routes(request)); break;
                    case "nearby": body = bytes(nearby(request)); break;
                    case "traffic/flow": body = bytes(trafficFlow(request)); break;
                    default: throw new Failure(404, "Unknown endpoint.");
                }
            } else {
                throw new Failure(404, "Unknown endpoint.");
            }
        } catch (Failure failure) {
            status = failure.status;
            JsonObject error = new JsonObject();
            error.addProperty("error", failure.getMessage());
            body = bytes(error);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String routingProvider() {
        return commercial ? "tomtom" : "osrm";
    }

    /** Places whose name or address holds the query, nearest first when near is given; at most 10. */
    private JsonObject search(JsonObject request) {
        String query = text(request, "query").trim();
        if (query.length() < 2 || query.length() > 256) {
            throw invalid("query");
        }
        double[] near = request.has("near") && !request.get("near").isJsonNull() ? point(request, "near") : null;
        String needle = query.toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            if ((place.get("name").getAsString() + "\n" + place.get("address").getAsString()).toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(place(place, near));
            }
        }
        if (near != null) {
            found.sort(Comparator.comparingDouble(place -> place.get("distanceMeters").getAsDouble()));
        }
        return placesPage(found.subList(0, Math.min(10, found.size())));
    }

    /** Places of the category within the radius, nearest first, 20 a page; at most 200 in all. */
    private JsonObject nearby(JsonObject request) {
        String category = text(request, "category");
        if (!CATEGORIES.contains(category)) {
            throw invalid("category");
        }
        double[] near = point(request, "near");
        int radius = whole(request, "radiusMeters", 1, 25000);
        int offset = whole(request, "offset", 0, LAST_OFFSET);
        if (offset % PAGE != 0) {
            throw invalid("offset");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            if (place.has("category") && place.get("category").getAsString().equals(category)
                    && meters(near, point(place, "coordinate")) <= radius) {
                found.add(place(place, near));
            }
        }
        found.sort(Comparator.comparingDouble(place -> place.get("distanceMeters").getAsDouble()));
        int end = Math.min(found.size(), offset + PAGE);
        boolean more = found.size() > offset + PAGE;
        boolean hasMore = more && offset + PAGE <= LAST_OFFSET;
        JsonObject page = placesPage(offset < end ? found.subList(offset, end) : new ArrayList<>());
        page.addProperty("hasMore", hasMore);
        if (hasMore) {
            page.addProperty("nextOffset", offset + PAGE);
        }
        page.addProperty("radiusMeters", radius);
        // More matches than the last page can reach: the cap of 200 results is hit.
        page.addProperty("limitReached", more && !hasMore);
        return page;
    }

    /**
     * The direct line (the fastest, over a toll expressway at 90 km/h) and two detours via points
     * beside the midpoint (ordinary roads at 50 km/h); avoidTolls leaves out the direct line.
     */
    private JsonObject routes(JsonObject request) {
        double[] origin = point(request, "origin");
        double[] destination = point(request, "destination");
        JsonElement avoid = request.get("avoidTolls");
        if (avoid == null || !avoid.isJsonPrimitive() || !avoid.getAsJsonPrimitive().isBoolean()) {
            throw invalid("avoidTolls");
        }
        if (meters(origin, destination) < 1) {
            throw new Failure(422, "Origin and destination are the same place.");
        }
        long now = System.currentTimeMillis();
        JsonArray routes = new JsonArray();
        if (!avoid.getAsBoolean()) {
            routes.add(route("direct", new double[][] {origin, destination}, true, now));
        }
        double scale = Math.cos(Math.toRadians((origin[1] + destination[1]) / 2));
        double dx = (destination[0] - origin[0]) * scale;
        double dy = destination[1] - origin[1];
        for (int side : new int[] {1, -1}) {
            // A quarter of the trip's length to the left (1) or right (-1) of the midpoint.
            double[] via = {(origin[0] + destination[0]) / 2 - side * dy / 4 / scale, (origin[1] + destination[1]) / 2 + side * dx / 4};
            if (Math.abs(via[0]) <= 180 && Math.abs(via[1]) <= 90) {
                routes.add(route(side > 0 ? "via-left" : "via-right", new double[][] {origin, via, destination}, false, now));
            }
        }
        if (routes.size() == 0) {
            throw new Failure(422, "No route between these points.");
        }
        JsonObject result = new JsonObject();
        result.add("routes", routes);
        return result;
    }

    private JsonObject route(String id, double[][] stops, boolean toll, long now) {
        List<double[]> line = new ArrayList<>();
        JsonArray instructions = new JsonArray();
        line.add(stops[0]);
        instructions.add(instruction(0, stops[0], "depart", "Head towards the destination"));
        double length = 0;
        for (int leg = 1; leg < stops.length; leg++) {
            double[] from = stops[leg - 1];
            double[] to = stops[leg];
            double[] previous = from;
            for (int i = 1; i <= 10; i++) {
                double[] next = {from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10};
                length += meters(previous, next);
                line.add(next);
                previous = next;
            }
            if (leg < stops.length - 1) {
                double[] after = stops[leg + 1];
                boolean left = (to[0] - from[0]) * (after[1] - to[1]) - (to[1] - from[1]) * (after[0] - to[0]) > 0;
                instructions.add(instruction(length, to, left ? "turn-left" : "turn-right", left ? "Turn left" : "Turn right"));
            }
        }
        instructions.add(instruction(length, stops[stops.length - 1], "arrive", "Arrive at the destination"));
        double free = length / ((toll ? 90 : 50) / 3.6);
        JsonObject road = nearestRoad(line.get(line.size() / 2));
        // The trip slows by the share the road nearest its middle has lost to traffic.
        double delay = free * Math.max(0, 1 - road.get("currentSpeedKmh").getAsDouble() / road.get("freeFlowSpeedKmh").getAsDouble());
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "LineString");
        JsonArray coordinates = new JsonArray();
        line.forEach(point -> coordinates.add(pair(point)));
        geometry.add("coordinates", coordinates);
        JsonObject route = new JsonObject();
        route.addProperty("id", id);
        route.add("geometry", geometry);
        route.addProperty("distanceMeters", length);
        route.addProperty("durationSeconds", Math.round(free + delay));
        route.add("instructions", instructions);
        route.addProperty("tollPresent", toll);
        route.addProperty("trafficDelaySeconds", Math.round(delay));
        route.addProperty("fetchedAt", now);
        route.addProperty("provider", routingProvider());
        return route;
    }

    private static JsonObject instruction(double offset, double[] at, String maneuver, String text) {
        JsonObject instruction = new JsonObject();
        instruction.addProperty("offsetMeters", offset);
        instruction.add("coordinate", pair(at));
        instruction.addProperty("maneuver", maneuver);
        instruction.addProperty("text", text);
        instruction.addProperty("language", "en");
        return instruction;
    }

    /** Flow on the road segment nearest the point; travel times come from the segment's length. */
    private JsonObject trafficFlow(JsonObject request) {
        JsonObject road = nearestRoad(point(request, "point"));
        double length = meters(point(road, "from"), point(road, "to"));
        double current = road.get("currentSpeedKmh").getAsDouble();
        double free = road.get("freeFlowSpeedKmh").getAsDouble();
        JsonObject flow = new JsonObject();
        flow.addProperty("currentSpeedKmh", current);
        flow.addProperty("freeFlowSpeedKmh", free);
        flow.add("currentTravelTimeSeconds", current > 0 ? new JsonPrimitive(Math.round(length / (current / 3.6))) : JsonNull.INSTANCE);
        flow.addProperty("freeFlowTravelTimeSeconds", Math.round(length / (free / 3.6)));
        flow.add("confidence", road.get("confidence"));
        flow.add("roadClosure", road.get("roadClosure"));
        flow.addProperty("fetchedAt", System.currentTimeMillis());
        return flow;
    }

    private JsonObject nearestRoad(double[] at) {
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : roads) {
            JsonObject road = element.getAsJsonObject();
            double[] a = point(road, "from");
            double[] b = point(road, "to");
            // Projects onto the segment on a plane scaled by the cosine of the latitude.
            double scale = Math.cos(Math.toRadians(at[1]));
            double dx = (b[0] - a[0]) * scale;
            double dy = b[1] - a[1];
            double t = Math.max(0, Math.min(1, ((at[0] - a[0]) * scale * dx + (at[1] - a[1]) * dy) / (dx * dx + dy * dy)));
            double distance = meters(at, new double[] {a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1])});
            if (distance < best) {
                best = distance;
                nearest = road;
            }
        }
        return nearest;
    }

    private static JsonObject place(JsonObject place, double[] near) {
        JsonObject out = new JsonObject();
        for (String key : new String[] {"id", "name", "address", "coordinate", "entryPoint"}) {
            if (place.has(key)) {
                out.add(key, place.get(key));
            }
        }
        if (near != null) {
            out.addProperty("distanceMeters", Math.round(meters(near, point(place, "coordinate"))));
        }
        return out;
    }

    private static JsonObject placesPage(List<JsonObject> found) {
        JsonArray array = new JsonArray();
        found.forEach(array::add);
        JsonObject page = new JsonObject();
        page.add("places", array);
        return page;
    }

    /** Haversine distance on the app's sphere (diameter 12742 km) between [lng, lat] points. */
    private static double meters(double[] a, double[] b) {
        double h = Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
        return 12742000.0 * Math.asin(Math.sqrt(Math.min(1, h)));
    }

    private static JsonArray pair(double[] point) {
        JsonArray pair = new JsonArray();
        pair.add(point[0]);
        pair.add(point[1]);
        return pair;
    }

    private static JsonObject parse(InputStream body) throws IOException {
        try {
            JsonElement json = JsonParser.parseString(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                return json.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // not JSON: falls through to the 400 below
        }
        throw invalid("body");
    }

    /** A [longitude, latitude] pair of numbers in range. */
    private static double[] point(JsonObject json, String key) {
        JsonElement value = json.get(key);
        if (value == null || !value.isJsonArray() || value.getAsJsonArray().size() != 2) {
            throw invalid(key);
        }
        double lng = number(value.getAsJsonArray().get(0), key);
        double lat = number(value.getAsJsonArray().get(1), key);
        if (Math.abs(lng) > 180 || Math.abs(lat) > 90) {
            throw invalid(key);
        }
        return new double[] {lng, lat};
    }

    private static double number(JsonElement value, String key) {
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber() || !Double.isFinite(value.getAsDouble())) {
            throw invalid(key);
        }
        return value.getAsDouble();
    }

    private static int whole(JsonObject json, String key, int min, int max) {
        double value = number(json.get(key), key);
        if (value % 1 != 0 || value < min || value > max) {
            throw invalid(key);
        }
        return (int) value;
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
            throw invalid(key);
        }
        return value.getAsString();
    }

    private static Failure invalid(String field) {
        return new Failure(400, "Invalid " + field + ".");
    }

    private static byte[] bytes(JsonObject json) {
        // JsonElement.toString keeps null members (roadClosure and currentTravelTimeSeconds may be null).
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Ends a request with the given status. */
    private static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
