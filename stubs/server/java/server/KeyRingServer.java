/*
 * Stands in for the app's own web service, which can't be had here: the server behind KeyRingApi's
 * endpoint resources (API_ENDPOINT, V4_/V5_API_ENDPOINT, MAIN_/GEO_ENDPOINT), AppConstants' server
 * roots and the Retrofits of com.calmera.dagger.ApiModule, plus its web sign-in (a plain login page
 * instead of the real account service). JDK (com.sun.net.httpserver) and Gson only.
 *
 * It keeps its state in memory (users and tokens, programs, retailers and their stores, cards, card
 * shares, followed/favourite retailers, shopping lists and items with versions, location reminders,
 * devices, searches) and answers each call from that state, in the shapes the app parses. A small
 * catalogue (retailers, programs, stores, coupons, shopping products) is loaded at start.
 * Requests are signed with the ApiSignature query parameters; an unknown api_token gets 401.
 * A client retailer has the id of its retailer (one per user and retailer).
 *
 * Start: java -cp gson-2.10.1.jar stubs/server/java/server/KeyRingServer.java [port]  (default 8089,
 * the port of res/values/endpoints.xml); tests: KeyRingServer.start(0).getPort().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class KeyRingServer {

    // ---- state -------------------------------------------------------------------------------
    static class User { long id; String email, password, firstName = "", lastName = "", zipcode = "", createdAt;
        final Set<Long> followed = new LinkedHashSet<>(), favorites = new LinkedHashSet<>(); final List<String> recentQueries = new ArrayList<>(); }
    static class Retailer { long id; String name, description; final List<Store> stores = new ArrayList<>(); final List<Coupon> coupons = new ArrayList<>(); }
    static class Store { long id, retailerId; String name, address; double lat, lng; }
    static class Coupon { long id, retailerId; String title, description, finePrint, expires; }
    static class Program { long id, retailerId; String name, barcodeFormat, descriptionLabel = "Notes", pinLabel = "PIN"; boolean giftCard, pinRequired; int trimFront, trimBack; }
    static class Card { long id, userId, programId; String barcode, barcodeType, title, description = "", pin, logoUrl, frontPhoto, backPhoto; float balance; boolean giftCard, active = true, favorite; int trimFront, trimBack; }
    static class ShoppingList { long id, ownerId, retailerId, version = 1; String guid, name, sortType = "category", status = "active", updatedAt, lastNotificationAt; boolean active = true;
        final Set<Long> sharedWith = new LinkedHashSet<>(); }
    static class Item { long id, listId, productId, categoryId; String guid, title, notes, photoUrl; int position; boolean completed, active = true; }
    static class Product { long id, categoryId; String name; List<String> aliases; }
    static class Category { long id; String name; int order; }

    private final Gson gson = new GsonBuilder().create();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, Retailer> retailers = new LinkedHashMap<>();
    private final Map<Long, Program> programs = new LinkedHashMap<>();
    private final Map<Long, Card> cards = new LinkedHashMap<>();
    private final Map<String, Long> cardShares = new HashMap<>();
    private final Map<Long, ShoppingList> lists = new LinkedHashMap<>();
    private final Map<Long, Item> items = new LinkedHashMap<>();
    private final Map<Long, JsonObject> reminders = new LinkedHashMap<>();
    private final Map<Long, JsonObject> devices = new LinkedHashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<Product> products = new ArrayList<>();
    private final List<Category> categories = new ArrayList<>();
    private final long programsVersion = 1, metadataVersion = 1;
    private long nextId = 1000;

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    private KeyRingServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "keyring-server"); t.setDaemon(true); return t; }));
        http.createContext("/", this::handle);
        seed();
        routes();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port (see getPort()). */
    public static KeyRingServer start(int port) throws IOException {
        KeyRingServer server = new KeyRingServer(port);
        server.http.start();
        return server;
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** Root of the server, with a trailing '/', e.g. http://127.0.0.1:8089/ */
    public String getUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    public void stop() { http.stop(0); }

    /** The push token the app sent for a device (PATCH devices/{id}.json), or null. */
    public synchronized String gcmRegistrationId(long deviceId) {
        JsonObject device = devices.get(deviceId);
        return device == null || !device.has("gcm_registration_id") ? null : device.get("gcm_registration_id").getAsString();
    }

    /** What the app reported (notification opens, views, impressions), oldest first. */
    public synchronized List<JsonObject> events() { return new ArrayList<>(events); }

    public static void main(String[] args) throws IOException {
        KeyRingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("KeyRingServer listening on " + server.getUrl() + " (sign in: " + server.getUrl() + "mobile_users/login)");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        try { Thread.currentThread().join(); } catch (InterruptedException ignored) { }
    }

    private void seed() {
        String[][] catalogue = {
                // retailer, program, barcode format, description, stores "name|address|lat|lng;..."
                {"Green Grocer", "Green Grocer Rewards", "CODE_128", "Fresh food, weekly specials",
                        "Green Grocer Midtown|350 5th Ave, New York, NY|40.7484|-73.9857;Green Grocer Brooklyn|100 Atlantic Ave, Brooklyn, NY|40.6903|-73.9967"},
                {"Page Turner Books", "Page Turner Club", "EAN_13", "Books and magazines",
                        "Page Turner Union Square|33 E 17th St, New York, NY|40.7368|-73.9897"},
                {"Bean Street Coffee", "Bean Street Card", "QR_CODE", "Coffee and pastries",
                        "Bean Street SoHo|120 Prince St, New York, NY|40.7251|-73.9990;Bean Street Jersey City|30 Montgomery St, Jersey City, NJ|40.7163|-74.0370"},
                {"Paws Pet Store", "Paws Perks", "UPC_A", "Food and toys for pets",
                        "Paws Queens|37-01 Main St, Queens, NY|40.7596|-73.8300"},
        };
        long retailerId = 1, storeId = 1, couponId = 1;
        for (String[] row : catalogue) {
            Retailer r = new Retailer();
            r.id = retailerId++; r.name = row[0]; r.description = row[3];
            for (String s : row[4].split(";")) {
                String[] f = s.split("\\|");
                Store store = new Store(); store.id = storeId++; store.retailerId = r.id; store.name = f[0]; store.address = f[1];
                store.lat = Double.parseDouble(f[2]); store.lng = Double.parseDouble(f[3]);
                r.stores.add(store);
            }
            Coupon c = new Coupon(); c.id = couponId++; c.retailerId = r.id; c.title = "10% off at " + r.name;
            c.description = "Save 10% on your next visit"; c.finePrint = "One per customer"; c.expires = "2030-12-31T23:59:59.000Z";
            r.coupons.add(c);
            retailers.put(r.id, r);
            Program p = new Program(); p.id = 100 + r.id; p.retailerId = r.id; p.name = row[1]; p.barcodeFormat = row[2];
            p.giftCard = r.id == 3; p.pinRequired = p.giftCard;
            programs.put(p.id, p);
        }
        // The generic program ("Other Store Not Listed", 534) has no retailer: each of its cards gets a client retailer and retailer of its own.
        Program generic = new Program(); generic.id = 534; generic.name = "Other Store Not Listed"; generic.barcodeFormat = "CODE_128";
        programs.put(generic.id, generic);
        String[] cats = {"Produce", "Dairy", "Bakery", "Household"};
        for (int i = 0; i < cats.length; i++) { Category c = new Category(); c.id = i + 1; c.name = cats[i]; c.order = i; categories.add(c); }
        String[][] prods = {{"Apples", "1", "apple"}, {"Bananas", "1", "banana"}, {"Milk", "2", "2% milk,whole milk"},
                {"Cheese", "2", "cheddar"}, {"Bread", "3", "loaf"}, {"Paper towels", "4", "towels"}};
        for (int i = 0; i < prods.length; i++) {
            Product p = new Product(); p.id = i + 1; p.name = prods[i][0]; p.categoryId = Long.parseLong(prods[i][1]);
            p.aliases = List.of(prods[i][2].split(",")); products.add(p);
        }
        // A user with cards and an unfinished list, for the start (README): demo@example.com, password "secret".
        User demo = new User(); demo.id = ++nextId; demo.email = "demo@example.com"; demo.password = "secret"; demo.createdAt = now();
        users.put(demo.id, demo);
        addCard(demo, 101, "4011200296908", null, null, null, null, false);
        addCard(demo, 102, "9780140449136", null, null, null, null, false);
        ShoppingList list = new ShoppingList(); list.id = ++nextId; list.ownerId = demo.id; list.guid = UUID.randomUUID().toString();
        list.name = "Groceries"; list.updatedAt = now(); lists.put(list.id, list);
        Item milk = new Item(); milk.id = ++nextId; milk.guid = UUID.randomUUID().toString(); milk.listId = list.id; milk.title = "Milk";
        classify(milk); items.put(milk.id, milk);
    }

    // ---- HTTP plumbing -----------------------------------------------------------------------
    static final class HttpError extends RuntimeException {
        final int status;
        HttpError(int status, String message) { super(message); this.status = status; }
    }

    final class Request {
        final HttpExchange ex; final Matcher path; final Map<String, String> query = new LinkedHashMap<>(); final byte[] body;
        Request(HttpExchange ex, Matcher path, byte[] body) {
            this.ex = ex; this.path = path; this.body = body;
            parseForm(ex.getRequestURI().getRawQuery(), query);
        }
        String q(String name) { return query.get(name); }
        long id(int group) { return Long.parseLong(path.group(group)); }
        String text() { return new String(body, StandardCharsets.UTF_8); }
        JsonObject json() {
            String text = text().trim();
            JsonElement e = text.isEmpty() ? null : JsonParser.parseString(text);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
        User user() {
            Long id = tokens.get(q("api_token"));
            if (id == null) throw new HttpError(401, "unknown api_token");
            return users.get(id);
        }
        User userOrNull() { Long id = tokens.get(q("api_token")); return id == null ? null : users.get(id); }
        double lat() { return parseDouble(q("lat")); }
        double lng() { return parseDouble(q("lng") != null ? q("lng") : q("lon")); }
    }

    static final class Reply { final int status; final String type; final byte[] bytes; final String location;
        Reply(int status, String type, byte[] bytes, String location) { this.status = status; this.type = type; this.bytes = bytes; this.location = location; } }

    record Route(String method, Pattern pattern, BiFunction<Request, Matcher, Object> handler) { }

    private void on(String method, String regex, BiFunction<Request, Matcher, Object> handler) {
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        Object result;
        int status = 200;
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            String path = ex.getRequestURI().getPath();
            Route route = null; Matcher m = null; boolean pathKnown = false;
            for (Route r : routes) {
                Matcher candidate = r.pattern.matcher(path);
                if (candidate.matches()) { pathKnown = true; if (r.method.equals(ex.getRequestMethod())) { route = r; m = candidate; break; } }
            }
            if (route == null) throw new HttpError(pathKnown ? 405 : 404, "no route for " + ex.getRequestMethod() + " " + path);
            synchronized (this) {
                result = route.handler.apply(new Request(ex, m, body), m);
            }
        } catch (HttpError e) {
            status = e.status; result = Map.of("error", e.getMessage());
        } catch (RuntimeException e) {
            status = 422; result = Map.of("error", String.valueOf(e));
        }
        Reply reply = result instanceof Reply ? (Reply) result
                : new Reply(status, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8), null);
        if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean empty = reply.bytes.length == 0 || reply.status == 204;
        ex.sendResponseHeaders(reply.status, empty ? -1 : reply.bytes.length);
        if (!empty) try (OutputStream out = ex.getResponseBody()) { out.write(reply.bytes); }
        ex.close();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static double parseDouble(String s) {
        try { return s == null ? 0 : Double.parseDouble(s); } catch (NumberFormatException e) { return 0; }
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    /** The API's timestamps: UTC with milliseconds, as the app parses them. */
    private static final java.time.format.DateTimeFormatter API_TIME =
            java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC);

    private static String now() { return API_TIME.format(Instant.now()); }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        Gson g = new Gson();
        for (int i = 0; i < keyValues.length; i += 2) o.add((String) keyValues[i], g.toJsonTree(keyValues[i + 1]));
        return o;
    }

    private static Reply html(String body) {
        String page = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Key Ring</title></head><body>"
                + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
    }

    private static <T> T found(T value, String what) {
        if (value == null) throw new HttpError(404, what + " not found");
        return value;
    }

    /** Distance in miles. */
    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean located(Request req) { return req.lat() != 0 || req.lng() != 0; }

    // ---- shapes --------------------------------------------------------------------------------
    private String logoUrl(Program p) { return getUrl() + "images/logos/" + p.id + ".png"; }

    private Program programOf(Retailer r) {
        return programs.values().stream().filter(p -> p.retailerId == r.id).findFirst().orElse(null);
    }

    private JsonObject programJson(Program p) {
        return obj("id", p.id, "name", p.name, "custom_logo_url", logoUrl(p), "cdn_logo", logoUrl(p), "retailer_id", p.retailerId,
                "active", true, "description_label", p.descriptionLabel, "description_required", false, "gift_card", p.giftCard,
                "pin_label", p.pinLabel, "pin_required", p.pinRequired, "barcode_format", p.barcodeFormat,
                "trim_front", p.trimFront, "trim_back", p.trimBack);
    }

    private JsonObject retailerJson(Retailer r) {
        Program p = programOf(r);
        return obj("id", r.id, "name", r.name, "logo_url", p == null ? null : logoUrl(p), "view_url", getUrl() + "retailers/" + r.id + "?client=android",
                "what_is_text", "What is " + (p == null ? r.name : p.name) + "?", "what_is_link", getUrl() + "retailers/" + r.id,
                "signup_text", "Join " + (p == null ? r.name : p.name), "signup_link", getUrl() + "retailers/" + r.id + "/signup");
    }

    private JsonObject cardJson(Card c) {
        Program p = programs.get(c.programId);
        return obj("id", c.id, "title", c.title, "description", p.name, "user_description", c.description, "barcode", c.barcode,
                "barcode_type", c.barcodeType, "front_photo", c.frontPhoto, "back_photo", c.backPhoto, "pin", c.pin,
                "logo_url", c.logoUrl != null ? c.logoUrl : logoUrl(p), "retailer_id", p.retailerId, "program_id", c.programId,
                "active", c.active, "trim_front", c.trimFront, "trim_back", c.trimBack, "gift_card", c.giftCard,
                "mopub_keywords", "", "view_url", getUrl() + "cards/" + c.id);
    }

    private JsonObject couponJson(Coupon c) {
        return obj("id", c.id, "active", true, "title", c.title, "description", c.description, "fine_print", c.finePrint,
                "image_url", null, "expires", c.expires, "retailer_id", c.retailerId);
    }

    private List<Card> cardsOf(User u, Retailer r) {
        List<Card> result = new ArrayList<>();
        for (Card c : cards.values()) if (c.userId == u.id && c.active && programs.get(c.programId).retailerId == r.id) result.add(c);
        return result;
    }

    private Store nearestStore(Retailer r, double lat, double lng) {
        return r.stores.stream().min(Comparator.comparingDouble(s -> miles(lat, lng, s.lat, s.lng))).orElse(null);
    }

    /** The ClientRetailer shape: the retailer as this user sees it (cards, follow state, distance). */
    private JsonObject clientRetailerJson(User u, Retailer r, Request req) {
        Program p = programOf(r);
        boolean followed = u != null && (u.followed.contains(r.id) || !cardsOf(u, r).isEmpty());
        String distance = null;
        if (located(req) && !r.stores.isEmpty()) {
            Store s = nearestStore(r, req.lat(), req.lng());
            distance = String.format(Locale.US, "%.1f mi", miles(req.lat(), req.lng(), s.lat, s.lng));
        }
        List<JsonObject> cardList = new ArrayList<>(), couponList = new ArrayList<>();
        if (u != null) for (Card c : cardsOf(u, r)) cardList.add(cardJson(c));
        for (Coupon c : r.coupons) couponList.add(couponJson(c));
        return obj("id", r.id, "generic", false, "active", true, "can_follow", !followed, "can_unfollow", followed,
                "followed", followed, "favorite", u != null && u.favorites.contains(r.id), "distance", distance,
                "custom_logo_url", p == null ? null : logoUrl(p), "custom_title", r.name, "description", r.description,
                "savings_text", r.coupons.size() + " offers", "enrollment_required", false, "enrollment_view_url", null,
                "circulars", List.of(), "coupons", couponList, "cards", cardList, "retailer", retailerJson(r));
    }

    /** The client retailer of a card of the generic program: the card's id, and a retailer of that id, both titled with the user's store name. */
    private JsonObject genericClientRetailerJson(Card c) {
        return obj("id", c.id, "generic", true, "active", true, "can_follow", false, "can_unfollow", false, "followed", false,
                "favorite", c.favorite, "distance", null, "custom_logo_url", logoUrl(programs.get(c.programId)), "custom_title", c.title,
                "description", c.description, "savings_text", null, "enrollment_required", false, "enrollment_view_url", null,
                "circulars", List.of(), "coupons", List.of(), "cards", List.of(cardJson(c)),
                "retailer", obj("id", c.id, "name", c.title, "logo_url", logoUrl(programs.get(c.programId))));
    }

    private boolean canSee(User u, ShoppingList l) { return l.ownerId == u.id || l.sharedWith.contains(u.id); }

    private ShoppingList listOf(User u, long id) {
        ShoppingList l = lists.get(id);
        if (l == null || !canSee(u, l)) throw new HttpError(404, "shopping list not found");
        return l;
    }

    private JsonObject itemJson(Item i) {
        ShoppingList l = lists.get(i.listId);
        return obj("id", i.id, "shopping_list_id", i.listId, "shopping_product_id", i.productId, "shopping_category_id", i.categoryId,
                "shopping_list_guid", l.guid, "guid", i.guid, "title", i.title, "notes", i.notes, "photo_url", i.photoUrl,
                "photo_action_url", i.photoUrl, "position", i.position, "completed", i.completed, "active", i.active);
    }

    private JsonObject listJson(ShoppingList l) {
        List<JsonObject> itemList = new ArrayList<>();
        for (Item i : items.values()) if (i.listId == l.id && i.active) itemList.add(itemJson(i));
        return obj("id", l.id, "retailer_id", l.retailerId, "guid", l.guid, "owner_name", users.get(l.ownerId).email, "name", l.name,
                "active", l.active, "sort_type", l.sortType, "status", l.status, "version", l.version,
                "share_url", getUrl() + "l/" + l.guid, "last_notification_at", l.lastNotificationAt, "updated_at", l.updatedAt,
                "shopping_list_items", itemList);
    }

    private void touch(ShoppingList l) { l.version++; l.updatedAt = now(); }

    /** Items are matched to the shopping products by name or alias. */
    private void classify(Item i) {
        String t = i.title == null ? "" : i.title.trim().toLowerCase(Locale.US);
        for (Product p : products) {
            if (p.name.toLowerCase(Locale.US).equals(t) || p.aliases.contains(t)) { i.productId = p.id; i.categoryId = p.categoryId; return; }
        }
        i.productId = 0; i.categoryId = 0;
    }

    private static String str(JsonObject o, String key, String fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }

    private static long num(JsonObject o, String key, long fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : fallback;
    }

    private static boolean bool(JsonObject o, String key, boolean fallback) {
        if (!o.has(key) || o.get(key).isJsonNull()) return fallback;
        String v = o.get(key).getAsString();
        return v.equals("true") || v.equals("1");
    }

    private Card ownCard(User u, long id) {
        Card c = cards.get(id);
        if (c == null || c.userId != u.id || !c.active) throw new HttpError(404, "card not found");
        return c;
    }

    // ---- routes --------------------------------------------------------------------------------
    private void routes() {
        // Sign-in: a plain form; its final redirect carries api_token, email and user_id (GenericWebView).
        on("GET", "/mobile_users(/login|/sign_in)?/?", (req, m) -> {
            // The account page (the bare /mobile_users): a signed-in user's account, with a logout link for the app.
            User u = req.userOrNull();
            if (m.group(1) != null || u == null || u.email == null) return loginPage(null, req.q("api_token"));
            String thenTo = getUrl() + "mobile_users/login?destination=finish";
            return html("<h1>Your account</h1><p>Signed in as " + u.email + ".</p><p><a href=\"/mobile_users/kr_logout_trigger?then_to="
                    + enc(thenTo) + "\">Sign out</a></p>");
        });
        on("POST", "/mobile_users(/login|/sign_in)?/?", (req, m) -> login(req));
        on("GET", "/mobile_users/users/notify", (req, m) -> html("<p>Signed in as " + req.q("email") + ".</p>"));

        // Session and user.
        on("POST", "/api/v4/sessions.json", (req, m) -> {
            // A device with no user yet gets a session of its own: a user without an email, whose cards become the
            // account's when the device signs in (login).
            User u = req.userOrNull();
            String token = req.q("api_token");
            if (u == null) {
                u = new User(); u.id = ++nextId; u.createdAt = now();
                users.put(u.id, u);
                token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u.id);
            }
            JsonObject device = devices.get(deviceIdFor(req));
            device.add("session", req.json());
            return obj("email", u.email, "device_id", device.get("id").getAsLong(),
                    "privacy_policy", obj("accepted", "true", "url", getUrl() + "privacy"), "api_token", token);
        });
        on("GET", "/api/v5/users/current.json", (req, m) -> {
            User u = req.user();
            if (u.email == null) return obj("user", null);
            return obj("user", obj("created_at", u.createdAt, "zipcode", u.zipcode, "email", u.email, "first_name", u.firstName,
                    "last_name", u.lastName, "sex", null, "id", u.id));
        });
        // Account deletion (the privacy center): the MD5 of the account's password as validation.
        on("DELETE", "/api/v5/users/(\\d+)", (req, m) -> {
            User u = req.user();
            if (u.id != req.id(1) || !md5(u.password).equals(req.q("validation"))) throw new HttpError(401, "wrong password");
            users.remove(u.id);
            tokens.values().removeIf(id -> id == u.id);
            for (Card c : cards.values()) if (c.userId == u.id) c.active = false;
            return obj("message", "Your Key Ring account was deleted.");
        });

        // Programs (public).
        on("GET", "/api/v4/programs.json", (req, m) -> {
            // The app's path already holds a version=...; as Rails does, the last version given (the app's own) counts,
            // and a client that has the current version gets no programs.
            String[] versions = ("&" + req.ex.getRequestURI().getRawQuery()).split("&version=");
            boolean current = versions[versions.length - 1].split("&")[0].equals(String.valueOf(programsVersion));
            List<JsonObject> all = new ArrayList<>();
            if (!current) for (Program p : programs.values()) all.add(programJson(p));
            return obj("version", programsVersion, "programs", all);
        });
        on("GET", "/programs/(\\d+)\\.json", (req, m) -> programJson(found(programs.get(req.id(1)), "program")));
        on("GET", "/api/v4/programs/(\\d+)/check_barcode\\.json", (req, m) -> checkBarcode(found(programs.get(req.id(1)), "program"), req.q("barcode")));
        on("GET", "/images/(.+)", (req, m) -> image(m.group(1)));

        // Cards.
        on("POST", "/api/v4/cards.json", (req, m) -> createCard(req));
        on("PATCH", "/api/v4/cards/(\\d+)\\.json", (req, m) -> {
            Card c = ownCard(req.user(), req.id(1));
            JsonObject card = req.json().getAsJsonObject("card");
            if (card != null) {
                c.title = str(card, "user_program_title", c.title);
                c.description = str(card, "user_description", c.description);
                c.barcode = str(card, "barcode", c.barcode);
                c.barcodeType = str(card, "barcode_type", c.barcodeType);
                JsonObject trim = card.getAsJsonObject("trim_attributes");
                if (trim != null) { c.trimFront = (int) num(trim, "trim_front", c.trimFront); c.trimBack = (int) num(trim, "trim_back", c.trimBack); }
            }
            return obj("card", cardJson(c));
        });
        on("DELETE", "/api/v4/cards/(\\d+)\\.json", (req, m) -> { ownCard(req.user(), req.id(1)).active = false; return new JsonObject(); });
        on("GET", "/api/v5/cards/(\\d+)\\.json", (req, m) -> {
            User u = req.user();
            Card c = cards.get(req.id(1));
            events.add(obj("event", "card_view", "user_id", u.id, "card_id", req.id(1), "retailer_id", req.q("retailer_id")));
            return obj("ip_address", req.ex.getRemoteAddress().getAddress().getHostAddress(), "card_id", c == null ? null : c.id);
        });
        on("GET", "/cards/lookup\\.json", (req, m) -> {
            User u = req.user();
            long programId = Long.parseLong(req.q("program_id"));
            for (Card c : cards.values()) {
                if (c.userId == u.id && c.active && c.programId == programId && c.barcode.equals(req.q("barcode")))
                    return obj("id", c.id, "program_id", c.programId, "barcode_type", c.barcodeType, "barcode", c.barcode);
            }
            throw new HttpError(404, "card not found");
        });
        on("POST", "/api/v5/cards/(\\d+)/shares\\.json", (req, m) -> {
            Card c = ownCard(req.user(), req.id(1));
            String token = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            cardShares.put(token, c.id);
            return obj("share_token", token);
        });
        on("POST", "/api/v5/shares/redeem", (req, m) -> {
            User u = req.user();
            Card shared = cards.get(found(cardShares.get(req.q("share_token")), "share"));
            Card copy = addCard(u, shared.programId, shared.barcode, shared.barcodeType, shared.title, shared.description, shared.pin, shared.giftCard);
            Retailer r = retailers.get(programs.get(copy.programId).retailerId);
            return obj("card", cardJson(copy), "retailer", r == null ? genericClientRetailerJson(copy) : clientRetailerJson(u, r, req));
        });
        on("PATCH", "/api/v4/card_logos/(\\d+)\\.json", (req, m) -> {
            Card c = ownCard(req.user(), req.id(1));
            String logo = str(req.json(), "custom_logo", "");
            String key = "card_logos/" + c.id + "-" + (++nextId) + ".jpg";
            images.put(key, Base64.getDecoder().decode(logo.substring(logo.indexOf(',') + 1)));
            c.logoUrl = getUrl() + "images/" + key;
            return obj("card", obj("id", c.id, "logo_url", c.logoUrl));
        });
        on("DELETE", "/api/v4/card_logos/(\\d+)\\.json", (req, m) -> {
            Card c = ownCard(req.user(), req.id(1));
            c.logoUrl = null;
            return obj("card", obj("id", c.id, "logo_url", logoUrl(programs.get(c.programId))));
        });
        on("POST", "/api/v4/cards/(\\d+)/photos\\.json", (req, m) -> {
            Card c = ownCard(req.user(), req.id(1));
            // Multipart: the bytes of the part named photo_file, between its headers and the next boundary.
            String body = new String(req.body, StandardCharsets.ISO_8859_1);
            int part = body.indexOf("name=\"photo_file\"");
            if (part < 0) throw new HttpError(422, "photo_file is required");
            int start = body.indexOf("\r\n\r\n", part) + 4;
            String key = "card_photos/" + c.id + "-" + req.q("label") + "-" + (++nextId) + ".png";
            images.put(key, Arrays.copyOfRange(req.body, start, body.indexOf("\r\n--", start)));
            if ("back".equals(req.q("label"))) c.backPhoto = getUrl() + "images/" + key; else c.frontPhoto = getUrl() + "images/" + key;
            return new JsonObject();
        });
        on("DELETE", "/api/v4/cards/(\\d+)/photos/\\d+\\.json", (req, m) -> {
            Card c = ownCard(req.user(), req.id(1));
            if ("back".equals(req.q("label"))) c.backPhoto = null; else c.frontPhoto = null;
            return new JsonObject();
        });

        // Retailers.
        on("GET", "/api/v4/retailers/my\\.json", (req, m) -> {
            User u = req.user();
            List<JsonObject> mine = new ArrayList<>();
            for (Retailer r : retailers.values()) if (u.followed.contains(r.id) || !cardsOf(u, r).isEmpty()) mine.add(clientRetailerJson(u, r, req));
            for (Card c : cards.values()) if (c.userId == u.id && c.active && programs.get(c.programId).retailerId == 0) mine.add(genericClientRetailerJson(c));
            return obj("retailers", mine);
        });
        on("GET", "/api/v4/retailers/(\\d+)\\.json", (req, m) -> obj("retailer", retailerJson(found(retailers.get(req.id(1)), "retailer"))));
        on("POST", "/api/v4/retailers\\.json", (req, m) -> {
            User u = req.user();
            JsonObject r = req.json().getAsJsonObject("retailer");
            long id = found(retailers.get(r == null ? -1 : num(r, "id", -1)), "retailer").id;
            u.followed.add(id);
            return new JsonObject();
        });
        on("DELETE", "/api/v4/retailers/(\\d+)\\.json", (req, m) -> {
            User u = req.user();
            Retailer r = found(retailers.get(req.id(1)), "retailer");
            u.followed.remove(r.id); u.favorites.remove(r.id);
            for (Card c : cardsOf(u, r)) c.active = false;
            return new JsonObject();
        });
        on("PATCH", "/api/v4/retailers/(\\d+)\\.json", (req, m) -> {
            User u = req.user();
            Card generic = cards.get(req.id(1));
            if (!retailers.containsKey(req.id(1)) && generic != null && generic.userId == u.id) { // a typed store's card: its own id
                generic.favorite = "1".equals(req.q("retailer[favorite]"));
                return new JsonObject();
            }
            long id = found(retailers.get(req.id(1)), "retailer").id;
            if ("1".equals(req.q("retailer[favorite]"))) u.favorites.add(id); else u.favorites.remove(id);
            return new JsonObject();
        });
        on("GET", "/api/v5/retailers/nearby\\.json", (req, m) -> nearby(req));

        // Search.
        on("GET", "/api/v5/searches\\.json", (req, m) -> search(req));
        on("POST", "/api/v5/searches\\.json", (req, m) -> { events.add(obj("event", "search_source", "body", req.json())); return new JsonObject(); });
        on("DELETE", "/api/v5/searches/clear\\.json", (req, m) -> { req.user().recentQueries.clear(); return new JsonObject(); });
        on("POST", "/api/v5/searches/(\\d+)/views\\.json", (req, m) -> {
            events.add(obj("event", "search_view", "search_id", req.id(1), "result_id", req.q("result_id")));
            return new JsonObject();
        });

        // Location reminders.
        on("GET", "/api/v5/location_reminders\\.json", (req, m) -> {
            User u = req.user();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject r : reminders.values()) if (r.get("user_id").getAsLong() == u.id) mine.add(r);
            return mine;
        });
        on("POST", "/api/v5/location_reminders\\.json", (req, m) -> {
            User u = req.user();
            JsonObject r = req.json();
            long id = ++nextId;
            r.addProperty("id", id); r.addProperty("user_id", u.id); r.addProperty("created_at", now()); r.addProperty("updated_at", now());
            reminders.put(id, r);
            return obj("location_reminder", r);
        });
        on("PATCH", "/api/v5/location_reminders/(\\d+)\\.json", (req, m) -> {
            JsonObject r = ownReminder(req);
            for (Map.Entry<String, JsonElement> e : req.json().entrySet()) {
                if (!Set.of("id", "user_id", "created_at", "updated_at").contains(e.getKey())) r.add(e.getKey(), e.getValue());
            }
            r.addProperty("updated_at", now());
            return obj("location_reminder", r);
        });
        on("DELETE", "/api/v5/location_reminders/(\\d+)\\.json", (req, m) -> {
            reminders.remove(ownReminder(req).get("id").getAsLong());
            return new JsonObject();
        });

        // Shopping lists (com.dalsavik.api.ShoppingListsApi, on the main endpoint).
        on("POST", "/shopping_lists\\.json", (req, m) -> {
            User u = req.user();
            JsonObject data = req.json().getAsJsonObject("shopping_list");
            ShoppingList l = upsertList(u, data);
            return obj("shopping_list", listJson(l));
        });
        on("GET", "/shopping_lists/metadata\\.json", (req, m) -> {
            req.user();
            List<JsonObject> ps = new ArrayList<>(), cs = new ArrayList<>();
            for (Product p : products) ps.add(obj("id", p.id, "category_id", p.categoryId, "name", p.name, "active", true, "aliases", p.aliases));
            for (Category c : categories) cs.add(obj("id", c.id, "name", c.name, "order", c.order, "active", true));
            return obj("version", metadataVersion, "products", ps, "categories", cs);
        });
        on("POST", "/shopping_lists/sync\\.json", (req, m) -> sync(req));
        on("GET", "/shopping_lists/(\\d+)\\.json", (req, m) -> obj("shopping_list", listJson(listOf(req.user(), req.id(1)))));
        on("PATCH", "/shopping_lists/(\\d+)\\.json", (req, m) -> {
            ShoppingList l = listOf(req.user(), req.id(1));
            JsonObject data = req.json();
            if (data.has("shopping_list")) data = data.getAsJsonObject("shopping_list");
            l.name = str(data, "name", l.name);
            l.retailerId = num(data, "retailer_id", l.retailerId);
            touch(l);
            return obj("shopping_list", listJson(l));
        });
        on("PATCH", "/shopping_list_items/(\\d+)\\.json", (req, m) -> patchItem(req));
        on("POST", "/shopping_list_views\\.json", (req, m) -> {
            User u = req.user();
            JsonObject view = req.json().getAsJsonObject("shopping_list_view");
            events.add(obj("event", "shopping_list_view", "user_id", u.id, "shopping_list_id", view == null ? null : view.get("shopping_list_id")));
            return new JsonObject();
        });
        // Store and card pages (CardInfoActivity's store panel; the more-screen's notes, call, find store, website, details).
        on("GET", "/retailers/(\\d+)", (req, m) -> {
            Retailer r = found(retailers.get(req.id(1)), "retailer");
            StringBuilder page = new StringBuilder("<h1>" + r.name + "</h1><p>" + r.description + "</p><h2>Coupons</h2>");
            for (Coupon c : r.coupons) page.append("<p>").append(c.title).append("</p>");
            return html(page.toString());
        });
        on("GET", "/cards/1/(notes|phone_number|store_locator|redirect_to_website)", (req, m) -> {
            Retailer r = found(retailers.get(Long.parseLong(req.q("retailer_id"))), "retailer");
            StringBuilder page = new StringBuilder("<h1>" + r.name + "</h1>");
            if (m.group(1).equals("notes")) {
                User u = req.user();
                for (Card c : cardsOf(u, r)) if (c.barcode.equals(req.q("card[barcode]"))) page.append("<p>").append(c.description).append("</p>");
            } else if (m.group(1).equals("redirect_to_website")) page.append("<p>").append(r.description).append("</p>");
            else for (Store st : r.stores) page.append("<p>").append(st.name).append("<br>").append(st.address).append("</p>");
            return html(page.toString());
        });
        on("GET", "/programs/(\\d+)/how_it_works", (req, m) -> {
            Program p = found(programs.get(req.id(1)), "program");
            return html("<h1>" + p.name + "</h1><p>Show the card's barcode at the register of " + retailers.get(p.retailerId).name + ".</p>");
        });
        on("GET", "/d/c/(\\w+)", (req, m) -> {
            Card c = cards.get(found(cardShares.get(m.group(1)), "share"));
            return html("<h1>" + programs.get(c.programId).name + "</h1><p>A card was shared with you. Open it in Key Ring.</p>");
        });
        on("POST", "/api/circular(_listing)?_(impressions|views)\\.json", (req, m) -> {
            events.add(obj("event", req.ex.getRequestURI().getPath(), "body", req.text())); return new JsonObject();
        });
        on("GET", "/l/([\\w-]+)", (req, m) -> {
            for (ShoppingList l : lists.values()) if (l.guid.equals(m.group(1)) && l.active) return html("<h1>" + l.name + "</h1>");
            throw new HttpError(404, "shopping list not found");
        });

        // Devices and notifications.
        on("PATCH", "/api/v4/devices/(\\d+)\\.json", (req, m) -> {
            User u = req.user();
            JsonObject device = devices.computeIfAbsent(req.id(1), id -> obj("id", id, "user_id", u.id));
            JsonObject data = req.json().getAsJsonObject("device");
            if (data != null) device.add("gcm_registration_id", data.get("gcm_registration_id"));
            return new JsonObject();
        });
        on("POST", "/notification_opens\\.json", (req, m) -> { events.add(obj("event", "notification_open", "body", req.json())); return new JsonObject(); });

        // Geofences (GeofencesApi, GEO_ENDPOINT): a zone around the caller with the stores in it as hotspots.
        on("GET", "/api/v4/geofences/zone\\.json", (req, m) -> {
            double radius = 5;
            List<JsonObject> hotspots = new ArrayList<>();
            for (Retailer r : retailers.values()) for (Store s : r.stores)
                if (located(req) && miles(req.lat(), req.lng(), s.lat, s.lng) <= radius)
                    hotspots.add(obj("id", s.id, "latitude", s.lat, "longitude", s.lng, "radius", 100, "point_of_interest_id", s.id));
            return obj("id", located(req) ? ++nextId : 0, "latitude", req.lat(), "longitude", req.lng(), "radius", radius, "hotspots", hotspots);
        });
        on("GET", "/api/v4/geofences/hotspots/(\\d+)\\.json", (req, m) -> {
            for (Retailer r : retailers.values()) for (Store s : r.stores)
                if (s.id == req.id(1)) return obj("url", getUrl() + "retailers/" + r.id, "preload", false, "message", "You are near " + s.name);
            throw new HttpError(404, "hotspot not found");
        });
        on("POST", "/api/v4/geofences/hotspots/(\\d+)/opens\\.json", (req, m) -> { events.add(obj("event", "hotspot_open", "id", req.id(1))); return new JsonObject(); });
    }

    private long deviceIdFor(Request req) {
        String uuid = req.q("device[uuid]") != null ? req.q("device[uuid]") : "";
        for (JsonObject d : devices.values()) if (d.has("uuid") && d.get("uuid").getAsString().equals(uuid)) return d.get("id").getAsLong();
        long id = ++nextId;
        devices.put(id, obj("id", id, "uuid", uuid));
        return id;
    }

    /** The form carries the device's own session (apiToken, when the server gave it), so its cards become the account's. */
    private Reply loginPage(String error, String apiToken) {
        return html("<h1>Sign in to Key Ring</h1>" + (error == null ? "" : "<p style=\"color:red\">" + error + "</p>")
                + "<form method=\"post\" action=\"/mobile_users/login\">"
                + (tokens.containsKey(apiToken) ? "<input type=\"hidden\" name=\"api_token\" value=\"" + apiToken + "\">" : "")
                + "<p><label>Email <input type=\"email\" name=\"email\"></label></p>"
                + "<p><label>Password <input type=\"password\" name=\"password\"></label></p>"
                + "<p><button type=\"submit\">Sign in</button></p><p>A new email creates an account.</p></form>");
    }

    /** Signs in, or signs up for an email not seen before; then redirects with a new api_token. */
    private Reply login(Request req) {
        Map<String, String> form = new HashMap<>();
        parseForm(req.text(), form);
        String email = form.getOrDefault("email", "").trim().toLowerCase(Locale.US), password = form.getOrDefault("password", "");
        if (email.isEmpty() || !email.contains("@") || password.isEmpty()) return loginPage("Enter your email and a password.", form.get("api_token"));
        User u = users.values().stream().filter(x -> email.equals(x.email)).findFirst().orElse(null);
        if (u == null) {
            u = new User(); u.id = ++nextId; u.email = email; u.password = password; u.createdAt = now();
            users.put(u.id, u);
        } else if (!u.password.equals(password)) {
            return loginPage("Wrong password.", form.get("api_token"));
        }
        User guest = users.get(tokens.get(form.getOrDefault("api_token", "")));
        if (guest != null && guest.email == null) {
            // The device's own session becomes the account's: its cards, followed stores and token.
            for (Card c : cards.values()) if (c.userId == guest.id) c.userId = u.id;
            u.followed.addAll(guest.followed); u.favorites.addAll(guest.favorites);
            for (Map.Entry<String, Long> t : tokens.entrySet()) if (t.getValue() == guest.id) t.setValue(u.id);
            users.remove(guest.id);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        String location = "/mobile_users/users/notify?api_token=" + token + "&email=" + enc(u.email) + "&user_id=" + u.id
                + "&accepted=true&context=login";
        return new Reply(302, "text/html", new byte[0], location);
    }

    private Object checkBarcode(Program p, String barcode) {
        String b = barcode == null ? "" : barcode.trim();
        int digits = "EAN_13".equals(p.barcodeFormat) ? 13 : "UPC_A".equals(p.barcodeFormat) ? 12 : 0;
        boolean valid = !b.isEmpty() && (digits == 0 || b.matches("\\d{" + digits + "}"));
        String instructions = digits == 0 ? "Enter the number printed on your card." : "Enter the " + digits + " digits under the barcode.";
        return obj("valid", valid, "instructions", instructions, "formats", List.of(p.barcodeFormat),
                "reason", valid ? null : instructions, "requires_valid_barcode", digits != 0);
    }

    private Card addCard(User u, long programId, String barcode, String type, String title, String description, String pin, boolean giftCard) {
        Program p = found(programs.get(programId), "program");
        if (barcode == null || barcode.isEmpty()) throw new HttpError(422, "barcode is required");
        Card c = new Card();
        c.id = ++nextId; c.userId = u.id; c.programId = p.id; c.barcode = barcode;
        c.barcodeType = type != null ? type : p.barcodeFormat.replace("_", ""); // the app's names: EAN13, CODE128, QRCODE, UPCA
        c.title = title != null && !title.isEmpty() ? title : p.name;
        c.description = description != null ? description : ""; c.pin = pin; c.giftCard = giftCard;
        cards.put(c.id, c);
        u.followed.add(p.retailerId);
        return c;
    }

    private Object createCard(Request req) {
        User u = req.user();
        JsonObject card = req.json().getAsJsonObject("card");
        if (card == null) throw new HttpError(422, "card is required");
        Card c = addCard(u, num(card, "program_id", 0), str(card, "barcode", null), str(card, "barcode_type", null),
                str(card, "user_program_title", null), str(card, "user_description", null), str(card, "pin", null), bool(card, "gift_card", false));
        if (card.has("balance")) c.balance = card.get("balance").getAsFloat();
        Retailer r = retailers.get(programs.get(c.programId).retailerId);
        return obj("new_card_id", c.id, "retailer", r == null ? genericClientRetailerJson(c) : clientRetailerJson(u, r, req));
    }

    private Object image(String key) {
        byte[] bytes = images.get(key);
        Matcher logo = Pattern.compile("logos/(\\d+)\\.png").matcher(key);
        if (bytes == null && logo.matches() && programs.containsKey(Long.parseLong(logo.group(1)))) {
            bytes = solidPng(0x3366CC + (int) (Long.parseLong(logo.group(1)) * 0x2F1B37) & 0xFFFFFF);
        }
        if (bytes == null) throw new HttpError(404, "image not found");
        return new Reply(200, key.endsWith(".png") ? "image/png" : "image/jpeg", bytes, null);
    }

    /** A 32x32 PNG of one colour, written by hand (no AWT): a program's default logo. */
    private static byte[] solidPng(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 32; y++) {
                raw.write(0);
                for (int x = 0; x < 32; x++) { raw.write(rgb >> 16 & 0xFF); raw.write(rgb >> 8 & 0xFF); raw.write(rgb & 0xFF); }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t); crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t); out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private Object nearby(Request req) {
        Retailer r = found(retailers.get(Long.parseLong(req.q("retailer_id"))), "retailer");
        double radius = parseDouble(req.q("radius"));
        // The app sends the searched point as lat/lon; its signature's lng is the cached fix.
        double lat = req.lat(), lng = req.q("lon") != null ? parseDouble(req.q("lon")) : req.lng();
        List<Store> stores = new ArrayList<>();
        if (lat != 0 || lng != 0) for (Store s : r.stores) if (miles(lat, lng, s.lat, s.lng) <= radius) stores.add(s);
        stores.sort(Comparator.comparingDouble(s -> miles(lat, lng, s.lat, s.lng)));
        List<JsonObject> result = new ArrayList<>();
        for (Store s : stores) result.add(obj("store_name", s.name, "address", s.address, "lat", s.lat, "lng", s.lng));
        return result;
    }

    private Object search(Request req) {
        User u = req.userOrNull();
        String q = req.q("q") == null ? "" : req.q("q").trim();
        String needle = q.toLowerCase(Locale.US);
        long searchId = ++nextId;
        if (u != null && !q.isEmpty()) { u.recentQueries.remove(q); u.recentQueries.add(0, q); }
        List<JsonObject> results = new ArrayList<>();
        if (!needle.isEmpty()) {
            for (Retailer r : retailers.values()) {
                Program p = programOf(r);
                if (r.name.toLowerCase(Locale.US).contains(needle) || (p != null && p.name.toLowerCase(Locale.US).contains(needle))
                        || r.description.toLowerCase(Locale.US).contains(needle)) {
                    long id = results.size() + 1;
                    results.add(obj("type", "retailer", "retailer", clientRetailerJson(u, r, req), "id", id,
                            "view_track_url", getUrl() + "api/v5/searches/" + searchId + "/views.json?result_id=" + id));
                }
                for (Coupon c : r.coupons) {
                    if (c.title.toLowerCase(Locale.US).contains(needle) || c.description.toLowerCase(Locale.US).contains(needle)) {
                        long id = results.size() + 1;
                        results.add(obj("type", "savings", "id", id, "savings", obj("title", c.title, "image_url", null,
                                "deep_link", "keyring://coupons/" + c.id, "retailer_name", r.name, "description", c.description, "id", c.id),
                                "view_track_url", getUrl() + "api/v5/searches/" + searchId + "/views.json?result_id=" + id));
                    }
                }
            }
        }
        return obj("current_page", 1, "next_page_url", null, "results", results, "query", q, "id", searchId);
    }

    private JsonObject ownReminder(Request req) {
        User u = req.user();
        JsonObject r = reminders.get(req.id(1));
        if (r == null || r.get("user_id").getAsLong() != u.id) throw new HttpError(404, "location reminder not found");
        return r;
    }

    /** Finds the user's list by guid (else by id), or creates it; applies name, retailer, sort type and active. */
    private ShoppingList upsertList(User u, JsonObject data) {
        if (data == null) throw new HttpError(422, "shopping_list is required");
        String guid = str(data, "guid", null);
        ShoppingList l = null;
        for (ShoppingList x : lists.values()) {
            if (canSee(u, x) && ((guid != null && guid.equals(x.guid)) || (guid == null && x.id == num(data, "id", -1)))) { l = x; break; }
        }
        if (l == null) {
            l = new ShoppingList();
            l.id = ++nextId; l.ownerId = u.id; l.guid = guid != null ? guid : UUID.randomUUID().toString(); l.updatedAt = now();
            lists.put(l.id, l);
        }
        String name = str(data, "name", l.name), sort = str(data, "sort_type", l.sortType);
        long retailer = num(data, "retailer_id", l.retailerId);
        boolean active = bool(data, "active", l.active);
        if (!name.equals(l.name) || !sort.equals(l.sortType) || retailer != l.retailerId || active != l.active) {
            l.name = name; l.sortType = sort; l.retailerId = retailer; l.active = active;
            touch(l);
        }
        return l;
    }

    /** Bulk sync: applies the client's lists and items (matched by guid), answers with every active list the user sees. */
    private Object sync(Request req) {
        User u = req.user();
        String data = str(req.json(), "data", "");
        JsonObject payload = data.isEmpty() ? new JsonObject() : JsonParser.parseString(data).getAsJsonObject();
        if (payload.has("shopping_lists")) for (JsonElement e : payload.getAsJsonArray("shopping_lists")) upsertList(u, e.getAsJsonObject());
        if (payload.has("shopping_list_items")) {
            for (JsonElement e : payload.getAsJsonArray("shopping_list_items")) {
                JsonObject d = e.getAsJsonObject();
                String guid = str(d, "guid", null), listGuid = str(d, "shopping_list_guid", null);
                ShoppingList l = null;
                for (ShoppingList x : lists.values()) {
                    if (canSee(u, x) && ((listGuid != null && listGuid.equals(x.guid)) || x.id == num(d, "shopping_list_id", -1))) { l = x; break; }
                }
                if (l == null) continue;
                Item i = null;
                for (Item x : items.values()) if (guid != null && guid.equals(x.guid) && canSee(u, lists.get(x.listId))) { i = x; break; }
                if (i == null) {
                    i = new Item(); i.id = ++nextId; i.guid = guid != null ? guid : UUID.randomUUID().toString();
                    items.put(i.id, i);
                }
                i.listId = l.id; i.title = str(d, "title", i.title); i.notes = str(d, "notes", i.notes);
                i.completed = bool(d, "completed", i.completed); i.active = bool(d, "active", i.active);
                i.position = (int) num(d, "position", i.position);
                classify(i);
                touch(l);
            }
        }
        List<JsonObject> result = new ArrayList<>();
        for (ShoppingList l : lists.values()) if (l.active && canSee(u, l)) result.add(listJson(l));
        return obj("shopping_lists", result);
    }

    private Object patchItem(Request req) {
        User u = req.user();
        Item i = items.get(req.id(1));
        if (i == null || !canSee(u, lists.get(i.listId))) throw new HttpError(404, "shopping list item not found");
        String type = req.ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            byte[] photo = multipartPart(req.body, type.substring(type.indexOf("boundary=") + 9), "shopping_list_item[photo]");
            if (photo == null) throw new HttpError(422, "shopping_list_item[photo] is required");
            String key = "items/" + i.id + "-" + (++nextId) + ".jpg";
            images.put(key, photo);
            i.photoUrl = getUrl() + "images/" + key;
        } else {
            JsonObject d = req.json().getAsJsonObject("shopping_list_item");
            if (d != null) {
                i.active = bool(d, "active", i.active); i.completed = bool(d, "completed", i.completed);
                i.title = str(d, "title", i.title); i.notes = str(d, "notes", i.notes);
            }
        }
        touch(lists.get(i.listId));
        return obj("shopping_list_item", itemJson(i));
    }

    /** The bytes of one named part of a multipart/form-data body. */
    private static byte[] multipartPart(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (String part : text.split(Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"" + name + "\"")) continue;
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }
}
