/*
 * Stands in for the server of the in-tree location SDK com.nortafen.m2m (its publisher init,
 * location and ad-decision API), an ad service that can't be had here. JDK only
 * (com.sun.net.httpserver). It answers each SDK request (JSON or form POST) with the fields the
 * SDK reads, from what the request carries:
 *  - /publisher/init: server_uuid, config (SDK defaults, geofencing and local push on, no
 *    analytics, fused location updates, a store notified after a 60 s dwell, wait_for_ready as
 *    the app set it), instance {id, signature} (the inst_id sent back, or a new one),
 *    proximity_uuids.
 *  - /location/loc: the stores near the reported lat/lon. The stand-in has no store catalogue of
 *    its own: stores sit on a fixed grid (every 0.01 degrees) and a store's location_id encodes its
 *    grid cell, so the same place always gets the same store.
 *  - /location/notify: a "local_push" action naming the store of location_id.
 *  - /location/check-in-available: the nearby stores as check-in opportunities.
 *  - ad requests (/advertiser/checkin, /flexible-moment/ad, /flexible-moment/fetch-prepared-ad,
 *    /advertiser/decision): no ad to serve (status 0, no actions).
 *  - logs, device init, exits, client-ready: acknowledged with status 0.
 * Start: java stubs/m2m-server/M2MServer.java [port]   (default 8090, the port of the
 * m2m_api_base_url resource in res/values/m2m.xml; tests start it on a free port and move the
 * setting with -Dm2m.server).
 */
package m2mserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class M2MServer {
    private static final double GRID = 0.01;
    private static final int STORES_PER_ANSWER = 6;
    private static final String[] CHAINS = {"Corner Market", "Fresh Foods", "City Pharmacy", "Home Outlet",
            "Daily Grocer", "Value Mart"};

    private final HttpServer server;

    private M2MServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static M2MServer start(int port) throws IOException {
        M2MServer s = new M2MServer(port);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        M2MServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("M2M stand-in server on http://127.0.0.1:" + s.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String answer;
        switch (path) {
            case "/publisher/init":
                answer = publisherInit(body);
                break;
            case "/location/loc":
                answer = "{\"status\":{\"result\":0},\"locations\":" + storesNear(body, false) + "}";
                break;
            case "/location/notify":
                answer = locationNotify(body);
                break;
            case "/location/check-in-available":
                answer = "{\"status\":{\"result\":0},\"data\":{\"locations\":" + storesNear(body, true)
                        + ",\"actions\":[]}}";
                break;
            case "/advertiser/checkin":
            case "/advertiser/decision":
            case "/flexible-moment/ad":
            case "/flexible-moment/fetch-prepared-ad":
                answer = "{\"status\":{\"result\":0,\"message\":\"no ad available\"},\"data\":{\"actions\":[]}}";
                break;
            case "/device/init":
            case "/device-log/entry":
            case "/device-log/event":
            case "/log/event":
            case "/location/log":
            case "/location/notify-exit":
            case "/advertiser/client-ready":
                answer = "{\"status\":{\"result\":0,\"message\":\"ok\"}}";
                break;
            default:
                send(exchange, 404, "{\"status\":{\"result\":-404,\"message\":\"unknown path\"}}");
                return;
        }
        send(exchange, 200, answer);
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The first value of a top-level field of a JSON or form body (string or number), or null. */
    static String field(String body, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.eE+]+)")
                .matcher(body);
        if (m.find()) {
            return m.group(2) != null ? m.group(2) : m.group(1);
        }
        m = Pattern.compile("(?:^|&)" + Pattern.quote(name) + "=([^&]*)").matcher(body);
        return m.find() ? URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) : null;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private String publisherInit(String body) {
        String instId = field(body, "inst_id");
        if (instId == null || instId.isEmpty()) {
            instId = UUID.randomUUID().toString();
        }
        String serverUuid = field(body, "server_uuid");
        if (serverUuid == null || serverUuid.isEmpty()) {
            serverUuid = UUID.nameUUIDFromBytes(instId.getBytes(StandardCharsets.UTF_8)).toString();
        }
        String config = "{\"beacon_optin\":0,\"foreground\":1,\"background\":1,\"refresh_device_token\":0,"
                + "\"init_interval\":600,\"local_push_optin\":1,\"geofence_optin\":1,"
                + "\"geofence_loc_refresh_retries\":1,\"beacon_location_refresh_timeout\":4,"
                + "\"wait_for_ready\":" + ("1".equals(field(body, "wait_for_ready")) ? 1 : 0) + ","
                + "\"location_log_interval\":1200,\"device_log_types\":\"\",\"analytics\":\"none\",\"abTests\":[],"
                + "\"geofence_normal_sleep\":300,\"geofence_topopps_dist\":300,\"geofence_desired_accuracy\":100,"
                + "\"geofence_desired_accuracy_timeout\":10,\"location_update_priority\":102,"
                + "\"min_distance_location_update\":1000,\"geofence_expiry_interval\":3600,\"dwell_time\":60,"
                + "\"boundary_region_radius\":500,\"location_exits_enabled\":0,\"alarms_over_location_update\":0,"
                + "\"geofence_notify_expiry_interval\":43200}";
        return "{\"status\":{\"result\":0},\"server_uuid\":" + quote(serverUuid) + ",\"config\":" + config
                + ",\"instance\":{\"id\":" + quote(instId) + ",\"signature\":" + quote("sig-" + instId.hashCode())
                + "},\"proximity_uuids\":[]}";
    }

    /** A store's id encodes its grid cell: (lat cell + 9000) * 100000 + (lon cell + 18000). */
    private static long storeId(long latCell, long lonCell) {
        return (latCell + 9000) * 100000L + (lonCell + 18000);
    }

    private static String chainOf(long id) {
        return CHAINS[(int) (id % CHAINS.length)];
    }

    private static String storesNear(String body, boolean asOpps) {
        String latText = field(body, "lat");
        String lonText = field(body, "lon");
        if (latText == null || lonText == null) {
            return "[]";
        }
        double lat = Double.parseDouble(latText);
        double lon = Double.parseDouble(lonText);
        long baseLat = Math.round(lat / GRID);
        long baseLon = Math.round(lon / GRID);
        List<double[]> cells = new ArrayList<>();
        for (long dLat = -1; dLat <= 1; dLat++) {
            for (long dLon = -1; dLon <= 1; dLon++) {
                double cLat = (baseLat + dLat) * GRID;
                double cLon = (baseLon + dLon) * GRID;
                cells.add(new double[]{baseLat + dLat, baseLon + dLon, Math.hypot(cLat - lat, (cLon - lon) * Math.cos(Math.toRadians(lat)))});
            }
        }
        cells.sort((a, b) -> Double.compare(a[2], b[2]));
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < STORES_PER_ANSWER; i++) {
            long latCell = (long) cells.get(i)[0];
            long lonCell = (long) cells.get(i)[1];
            long id = storeId(latCell, lonCell);
            if (i > 0) {
                sb.append(',');
            }
            sb.append(String.format(Locale.US, "{\"%s\":%d,\"chain_name\":%s,\"lat\":%.5f,\"lon\":%.5f,\"radius\":300}",
                    asOpps ? "place_id" : "location_id", id, quote(chainOf(id)), latCell * GRID, lonCell * GRID));
        }
        return sb.append(']').toString();
    }

    private static String locationNotify(String body) {
        String locationId = field(body, "location_id");
        String actions = "[]";
        if (locationId != null && locationId.matches("\\d+")) {
            String chain = chainOf(Long.parseLong(locationId));
            actions = "[{\"type\":\"local_push\",\"message\":" + quote("You are near " + chain + ".") + "}]";
        }
        return "{\"status\":{\"result\":0},\"data\":{\"actions\":" + actions + "}}";
    }
}
