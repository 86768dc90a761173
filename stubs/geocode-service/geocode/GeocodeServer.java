// Stand-in for Google's geocode web service (see README): no machine here reaches it. Built with
// the tests, not into the app.
package geocode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in: an HTTP server on this machine that answers GET /maps/api/geocode/json?address=LAT,LNG
 * with the nearest place of a places file (name, street, postal code, city, country, latitude,
 * longitude) within a kilometre, as the web service's JSON: status OK and results[0] with its
 * formatted_address and address_components. Farther than that from every place: ZERO_RESULTS
 * with no results. The language parameter is ignored.
 */
public final class GeocodeServer implements AutoCloseable {
    private static final String PATH = "/maps/api/geocode/json";
    private static final double MAX_DISTANCE_METERS = 1000;
    private static final double EARTH_RADIUS_METERS = 6371008.8;
    private final List<String> places;
    private final HttpServer server;

    /** Starts on a free port of 127.0.0.1 with the places of the file, its first line a header. */
    public GeocodeServer(Path placesFile) throws IOException {
        List<String> lines = Files.readAllLines(placesFile, StandardCharsets.UTF_8);
        places = lines.subList(1, lines.size());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::answer);
        server.start();
    }

    /** The base address to give the app: this server's path, without the query. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String address = "";
        for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
            if (parameter.startsWith("address=")) {
                address = URLDecoder.decode(parameter.substring("address=".length()), StandardCharsets.UTF_8);
            }
        }
        String[] point = address.split(",");
        String[] place = nearest(Double.parseDouble(point[0].trim()), Double.parseDouble(point[1].trim()));
        String json = place == null ? "{\"status\":\"ZERO_RESULTS\",\"results\":[]}"
                : "{\"status\":\"OK\",\"results\":[" + result(place) + "]}";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The place nearest to the point within MAX_DISTANCE_METERS, or null. */
    private String[] nearest(double latitude, double longitude) {
        String[] found = null;
        double foundDistance = MAX_DISTANCE_METERS;
        for (String line : places) {
            String[] place = line.split(",");
            double distance = distance(latitude, longitude, Double.parseDouble(place[5]), Double.parseDouble(place[6]));
            if (distance <= foundDistance) {
                found = place;
                foundDistance = distance;
            }
        }
        return found;
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double latitudeDelta = Math.toRadians(latitude2 - latitude1);
        double longitudeDelta = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(latitudeDelta / 2), 2) + Math.cos(Math.toRadians(latitude1))
                * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(longitudeDelta / 2), 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
    }

    /** One result: "name, street, postal code city, country" and a component for each part. */
    private static String result(String[] place) {
        String formatted = place[0] + ", " + place[1] + ", " + place[2] + " " + place[3] + ", " + place[4];
        return "{\"formatted_address\":" + quote(formatted) + ",\"address_components\":["
                + component(place[0], "point_of_interest") + "," + component(place[1], "route") + ","
                + component(place[2], "postal_code") + "," + component(place[3], "locality", "political") + ","
                + component(place[4], "country", "political") + "]}";
    }

    private static String component(String name, String... types) {
        return "{\"long_name\":" + quote(name) + ",\"types\":["
                + Arrays.stream(types).map(GeocodeServer::quote).collect(Collectors.joining(",")) + "]}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
