package com.quadelor.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the city sites and the city directory: one HTTP server on loopback that serves
 * /api2/... from its data files (every *.json in stubs/server, merged), as the app's parsers read it. Answers
 * {"response": ...}; 404 where a list is empty, 406 with field messages for invalid input,
 * 403 where a call needs a signed-in user and has no valid token (X-Api-Key or form field horse).
 * Paths in the data file that start with "/" are served as addresses on this server; any
 * /images/... path answers a small PNG (an SVG for a .svg name). Each part of the site beyond the core lives in an
 * {@link Area} of its own.
 */
public class StandInServer {

    /** One part of the site: answers its endpoints, or null for an endpoint that isn't its own. */
    interface Area {
        Answer route(Call call);
    }

    final JsonObject data;
    private final List<Area> areas = new ArrayList<>();
    private final HttpServer server;
    /** Issued tokens: token -> user. */
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();

    public StandInServer(int port) throws IOException {
        data = new JsonObject();
        try (Stream<java.nio.file.Path> files = Files.list(Paths.get(System.getProperty("standin.data", "stubs/server")))) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                merge(data, JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        // The site's parts beyond the core, one Area each (offers first: they are the posts to news and afisha).
        areas.add(new OfferArea(this));
        areas.add(new CatalogArea(this));
        areas.add(new ReviewsArea(this));
        areas.add(new DirectoryArea(this));
        areas.add(new EventsArea(this));
        areas.add(new FaqArea(this));
        areas.add(new NewsArea(this));
        areas.add(new EstateArea(this));
        areas.add(new JobArea(this));
        areas.add(new HomeArea(this));
        areas.add(new AuthArea(this));
        areas.add(new PaymentArea(this));
        areas.add(new BoardArea(this));
        areas.add(new AutoArea(this));
    }

    /** Objects merge field by field, lists join, other values are replaced. */
    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> field : from.entrySet()) {
            JsonElement old = into.get(field.getKey());
            if (old != null && old.isJsonObject() && field.getValue().isJsonObject()) merge(old.getAsJsonObject(), field.getValue().getAsJsonObject());
            else if (old != null && old.isJsonArray() && field.getValue().isJsonArray()) old.getAsJsonArray().addAll(field.getValue().getAsJsonArray());
            else into.add(field.getKey(), field.getValue());
        }
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port, the base of every address the server gives out. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The address the app's city-list setting (system property cityListUrl) points at. */
    public String cityListUrl() {
        return baseUrl() + "/api2/spravka/cities";
    }

    /** One request as the handlers see it. */
    static final class Call {
        final String method;
        final String endpoint;
        final Map<String, String> params = new LinkedHashMap<>();
        /** Files of a multipart form, in the order sent. */
        final List<Upload> files = new ArrayList<>();
        final String host;
        final String apiKey;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            endpoint = path.startsWith("/api2/") ? path.substring(6).replaceAll("/+$", "") : path;
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            }
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h != null ? h : "127.0.0.1:" + exchange.getLocalAddress().getPort();
            apiKey = exchange.getRequestHeaders().getFirst("X-Api-Key");
        }

        private void parse(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(key, value);
            }
        }

        /** Form fields and files of a multipart body (bytes kept one to one as ISO-8859-1 text while splitting). */
        private void parseMultipart(byte[] body, String boundary) {
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                byte[] content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length())
                        .getBytes(StandardCharsets.ISO_8859_1);
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (fileName == null) params.put(name, new String(content, StandardCharsets.UTF_8));
                else files.add(new Upload(name, fileName, content));
            }
        }

        private static String attribute(String head, String name) {
            Matcher m = Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }
    }

    /** A file sent in a multipart form. */
    static final class Upload {
        final String field;
        final String fileName;
        final byte[] bytes;

        Upload(String field, String fileName, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** A status and a JSON body, or an HTML page. */
    static final class Answer {
        final int status;
        final JsonElement body;
        final String page;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
            this.page = null;
        }

        Answer(int status, String page) {
            this.status = status;
            this.body = null;
            this.page = page;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/images/")) {
            image(exchange);
            return;
        }
        Answer answer;
        try {
            answer = route(new Call(exchange));
        } catch (RuntimeException e) {
            answer = new Answer(500, message("error", String.valueOf(e)));
        }
        byte[] bytes = (answer.page != null ? answer.page : new Gson().toJson(answer.body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.page != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Answer route(Call call) {
        switch (call.endpoint) {
            case "spravka/cities":
                return cities(call);
            case "updates":
                return ok(data.get("updates"));
            case "auth/signin":
                return signIn(call);
            case "auth/signup":
                return signUp(call);
            case "comment":
                return "POST".equals(call.method) ? postComment(call) : comments(call);
            case "banners":
                return banners(call);
            case "main":
                return main(call);
            default:
                for (Area area : areas) {
                    Answer answer = area.route(call);
                    if (answer != null) return answer;
                }
                return new Answer(404, message("error", "Nothing here: " + call.endpoint));
        }
    }

    /** The bare city map (no "response" envelope); each city's site is this server. */
    private Answer cities(Call call) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> group : data.getAsJsonObject("cities").entrySet()) {
            JsonArray list = new JsonArray();
            for (JsonElement city : group.getValue().getAsJsonArray()) {
                JsonObject copy = city.getAsJsonObject().deepCopy();
                copy.addProperty("url", call.host);
                list.add(copy);
            }
            out.add(group.getKey(), list);
        }
        return new Answer(200, out);
    }

    private Answer signIn(Call call) {
        JsonObject user = findUser("username", call.param("username"));
        JsonObject response = new JsonObject();
        if (user == null || !user.get("password").getAsString().equals(call.param("password"))) {
            response.addProperty("success", false);
            response.add("error", fieldErrors("username", "Wrong login or password"));
            return ok(response);
        }
        response.addProperty("success", true);
        response.addProperty("token", issueToken(user));
        for (String field : new String[]{"name", "img", "email", "id"}) response.add(field, user.get(field));
        response.addProperty("regtype", "");
        return ok(response);
    }

    private Answer signUp(Call call) {
        JsonObject errors = new JsonObject();
        if (call.param("username").length() < 2) errors.add("username", messages("Enter a login of at least 2 characters"));
        else if (findUser("username", call.param("username")) != null) errors.add("username", messages("This login is taken"));
        if (!call.param("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add("email", messages("Enter a valid e-mail"));
        else if (findUser("email", call.param("email")) != null) errors.add("email", messages("This e-mail is taken"));
        if (call.param("password").length() < 6) errors.add("password", messages("Enter a password of at least 6 characters"));
        JsonObject response = new JsonObject();
        if (errors.size() > 0) {
            response.addProperty("success", false);
            response.add("error", errors);
            return ok(response);
        }
        JsonObject user = new JsonObject();
        synchronized (data) {
            JsonArray users = data.getAsJsonArray("users");
            user.addProperty("id", String.valueOf(users.size() + 1));
            user.addProperty("username", call.param("username"));
            user.addProperty("password", call.param("password"));
            user.addProperty("name", call.param("fio").isEmpty() ? call.param("username") : call.param("fio"));
            user.addProperty("email", call.param("email"));
            user.addProperty("img", "");
            users.add(user);
        }
        response.addProperty("success", true);
        response.addProperty("token", issueToken(user));
        return ok(response);
    }

    /** Comments of one page (page_type, page_id), newest first, 50 a page; 404 when there are none. */
    private Answer comments(Call call) {
        JsonArray all = new JsonArray();
        synchronized (data) {
            JsonArray stored = list("comments");
            for (int i = stored.size() - 1; i >= 0; i--) {
                JsonObject comment = stored.get(i).getAsJsonObject();
                if (comment.get("page_type").getAsString().equals(call.param("page_type"))
                        && comment.get("page_id").getAsString().equals(call.param("page_id"))) all.add(comment);
            }
        }
        return listPage(all, call, 50, "commentsCount", "comments", "No comments");
    }

    /** Stores a comment, of the signed-in user or of a guest who gives a name (subs): 406 without a name or text. */
    private Answer postComment(Call call) {
        JsonObject user = user(call);
        if (user == null && call.param("subs").isEmpty()) return new Answer(406, validation(fieldErrors("subs", "Enter your name")));
        if (call.param("txt").isEmpty()) {
            return new Answer(406, validation(fieldErrors("txt", "Enter the text of the comment")));
        }
        JsonObject comment = new JsonObject();
        synchronized (data) {
            JsonArray stored = list("comments");
            comment.addProperty("id", String.valueOf(stored.size() + 1));
            comment.addProperty("page_id", call.param("page_id"));
            comment.addProperty("page_type", call.param("page_type"));
            comment.addProperty("subs", call.param("subs").isEmpty() ? user.get("name").getAsString() : call.param("subs"));
            comment.addProperty("txt", call.param("txt"));
            comment.addProperty("votes", "0");
            comment.addProperty("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            comment.addProperty("uphoto", user == null ? "" : user.get("img").getAsString());
            comment.add("parent", findComment(stored, call.param("replyTo")));
            stored.add(comment);
        }
        return ok(new JsonPrimitive("success"));
    }

    /**
     * Native banners by place (places without banners left out), teaser ads and the AdMob units, each field only when
     * the data has it; 404 when there are none.
     */
    private Answer banners(Call call) {
        JsonObject stored = data.getAsJsonObject("banners");
        JsonArray natives = new JsonArray();
        for (JsonElement place : stored.getAsJsonArray("native")) {
            if (place.getAsJsonObject().getAsJsonArray("banners").size() > 0) natives.add(place);
        }
        JsonArray teasers = stored.has("teaser") ? stored.getAsJsonArray("teaser") : new JsonArray();
        if (natives.size() == 0 && teasers.size() == 0 && !stored.has("adMob")) return new Answer(404, message("error", "No banners"));
        JsonObject response = new JsonObject();
        response.add("native", natives);
        if (stored.has("teaser")) response.add("teaser", teasers);
        if (stored.has("adMob")) response.add("adMob", stored.get("adMob"));
        return ok(withBase(response, call));
    }

    /**
     * The home screen blocks, in the order given by "order" ("banner" marks where the main-page
     * banner goes): the latest news, the promo with the item it advertises, the latest events and
     * ads, the company nearest to lat/lng within distance km (only when a location is sent), the
     * weather of the current part of the day, the latest video clip, the companies of one
     * category, a photo report, the tag cloud, the horoscope, the currency rates and the city's
     * social network pages (the data's "home" holds the promo, tags, horoscope and networks).
     */
    private Answer main(Call call) {
        JsonObject response = new JsonObject();
        JsonArray order = new JsonArray();
        synchronized (data) {
            JsonObject home = data.has("home") ? data.getAsJsonObject("home") : new JsonObject();
            addBlock(response, order, "news", first(data.getAsJsonArray("news"), 5));
            order.add("banner");
            addBlock(response, order, "promo_block", promo(home.getAsJsonObject("promo_block")));
            addBlock(response, order, "events_guide", first(data.getAsJsonArray("events"), 5));
            addBlock(response, order, "adverts", first(data.getAsJsonArray("board"), 3));
            addBlock(response, order, "nearest_company", nearestCompany(call));
            JsonArray weather = data.getAsJsonArray("weather");
            addBlock(response, order, "weather", weather.get(LocalTime.now().getHour() * weather.size() / 24));
            addBlock(response, order, "video_clips", latestVideo());
            addBlock(response, order, "companies_in_category", companiesInCategory());
            addBlock(response, order, "photo_reports", data.has("photoreports") ? data.getAsJsonArray("photoreports").get(0) : null);
            addBlock(response, order, "tag_cloud", home.get("tag_cloud"));
            addBlock(response, order, "horoscope", home.get("horoscope"));
            addBlock(response, order, "exchange_rates", data.getAsJsonArray("rates"));
            addBlock(response, order, "social_networks", home.get("social_networks"));
        }
        response.add("order", order);
        return ok(withBase(response, call));
    }

    /** One page of a list: page (from 1) and limit from the call, defaultLimit without one. */
    static JsonArray page(JsonArray all, Call call, int defaultLimit) {
        int limit = call.param("limit").isEmpty() ? defaultLimit : Integer.parseInt(call.param("limit"));
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        JsonArray slice = new JsonArray();
        for (int i = Math.max(0, (page - 1) * limit); i < Math.min(all.size(), page * limit); i++) slice.add(all.get(i));
        return slice;
    }

    /** One page of a list as {countKey: the list's size, listKey: the page}, paths made addresses; 404 when it is empty. */
    static Answer listPage(JsonArray all, Call call, int defaultLimit, String countKey, String listKey, String none) {
        JsonArray slice = page(all, call, defaultLimit);
        if (slice.size() == 0) return new Answer(404, message("error", none));
        JsonObject response = new JsonObject();
        response.addProperty(countKey, all.size());
        response.add(listKey, slice);
        return ok(withBase(response, call));
    }

    /** A stored list of the data (made when missing); callers hold the data's lock while they use it. */
    JsonArray list(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    /** Stores the item first in the list under key (newest first); callers hold the data's lock. */
    void addFirst(String key, JsonObject item) {
        JsonArray list = new JsonArray();
        list.add(item);
        list.addAll(list(key));
        data.add(key, list);
    }

    /** One more than the highest id of the list, or [from]. */
    static int nextId(JsonArray list, int from) {
        int next = from;
        for (JsonElement item : list) next = Math.max(next, item.getAsJsonObject().get("id").getAsInt() + 1);
        return next;
    }

    /** The first item of a list whose field has this value, or null. */
    static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement item : list) {
            JsonElement v = item.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return item.getAsJsonObject();
        }
        return null;
    }

    private static void addBlock(JsonObject response, JsonArray order, String key, JsonElement block) {
        if (block == null || block.isJsonArray() && block.getAsJsonArray().size() == 0) return;
        response.add(key, block);
        order.add(key);
    }

    private static JsonArray first(JsonArray list, int count) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(count, list.size()); i++) out.add(list.get(i));
        return out;
    }

    /** {"category": {...}, "object": company with "distance" in km}, or null without lat/lng or a company in reach. */
    private JsonObject nearestCompany(Call call) {
        if (call.param("lat").isEmpty() || call.param("lng").isEmpty()) return null;
        double lat = Double.parseDouble(call.param("lat"));
        double lng = Double.parseDouble(call.param("lng"));
        double reach = call.param("distance").isEmpty() ? 10 : Double.parseDouble(call.param("distance"));
        JsonObject nearest = null;
        double best = reach;
        for (JsonElement company : data.getAsJsonArray("companies")) {
            for (JsonElement address : company.getAsJsonObject().getAsJsonArray("address")) {
                JsonObject point = address.getAsJsonObject().getAsJsonObject("coordinates");
                double km = distanceKm(lat, lng, point.get("geo_coord_lat").getAsDouble(), point.get("geo_coord_lng").getAsDouble());
                if (km <= best) {
                    best = km;
                    nearest = company.getAsJsonObject();
                }
            }
        }
        if (nearest == null) return null;
        JsonObject company = nearest.deepCopy();
        company.addProperty("distance", String.format(Locale.US, "%.3f", best));
        JsonObject block = new JsonObject();
        block.add("category", catalogCategory(company.get("cat_id").getAsString()));
        block.add("object", company);
        return block;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The promo with the item that its type and object_id name (news, afisha, catalog or ads) as its "object". */
    private JsonObject promo(JsonObject stored) {
        if (stored == null) return null;
        JsonObject promo = stored.deepCopy();
        String list = Map.of("news", "news", "afisha", "events", "catalog", "companies", "ads", "board").get(promo.get("type").getAsString());
        JsonElement id = promo.remove("object_id");
        if (list != null && id != null) promo.add("object", find(data.getAsJsonArray(list), "id", id.getAsString()));
        return promo;
    }

    /** The newest news item with a video clip (video_id), or null. */
    private JsonObject latestVideo() {
        JsonObject latest = null;
        for (JsonElement item : data.getAsJsonArray("news")) {
            JsonObject news = item.getAsJsonObject();
            if (news.has("video_id") && !news.get("video_id").getAsString().isEmpty()
                    && (latest == null || news.get("date_show_unix").getAsLong() > latest.get("date_show_unix").getAsLong())) latest = news;
        }
        return latest;
    }

    /** {"category": {...}, "objects": [...]}: up to 5 companies of the first company's category. */
    private JsonObject companiesInCategory() {
        JsonArray companies = data.getAsJsonArray("companies");
        if (companies.size() == 0) return null;
        String catId = companies.get(0).getAsJsonObject().get("cat_id").getAsString();
        JsonArray objects = new JsonArray();
        for (JsonElement company : companies) {
            if (objects.size() < 5 && company.getAsJsonObject().get("cat_id").getAsString().equals(catId)) objects.add(company);
        }
        JsonObject block = new JsonObject();
        block.add("category", catalogCategory(catId));
        block.add("objects", objects);
        return block;
    }

    /** {"id", "name"} of a catalog category or sub-category from the updates data, or null. */
    private JsonElement catalogCategory(String id) {
        for (JsonElement category : data.getAsJsonObject("updates").getAsJsonArray("catalogcat")) {
            JsonObject cat = category.getAsJsonObject();
            if (cat.get("id").getAsString().equals(id)) return idAndName(cat);
            for (JsonElement sub : cat.getAsJsonArray("sub_cats")) {
                if (sub.getAsJsonObject().get("id").getAsString().equals(id)) return idAndName(sub.getAsJsonObject());
            }
        }
        return null;
    }

    private static JsonObject idAndName(JsonObject category) {
        JsonObject out = new JsonObject();
        out.add("id", category.get("id"));
        out.add("name", category.get("name"));
        return out;
    }

    /** A copy with each string that starts with "/" made an address on this server. */
    static JsonElement withBase(JsonElement element, Call call) {
        if (element.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) out.add(withBase(item, call));
            return out;
        }
        if (element.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                out.add(field.getKey(), withBase(field.getValue(), call));
            }
            return out;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("/")) {
            return new JsonPrimitive("http://" + call.host + element.getAsString());
        }
        return element;
    }

    /** A small solid PNG, whatever the name; a solid SVG square for a name that ends in .svg (the horoscope's icons). */
    private void image(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        boolean svg = exchange.getRequestURI().getPath().endsWith(".svg");
        byte[] image = svg ? SVG : PNG;
        exchange.getResponseHeaders().set("Content-Type", svg ? "image/svg+xml" : "image/png");
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }

    private static final byte[] SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"8\" height=\"8\"><rect width=\"8\" height=\"8\" fill=\"#FF9800\"/></svg>"
            .getBytes(StandardCharsets.UTF_8);

    private static final byte[] PNG = solidPng(8, 8, 0x4CAF50);

    private static byte[] solidPng(int width, int height, int rgb) {
        try {
            byte[] pixels = new byte[height * (1 + width * 3)];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = y * (1 + width * 3) + 1 + x * 3;
                    pixels[i] = (byte) (rgb >> 16);
                    pixels[i + 1] = (byte) (rgb >> 8);
                    pixels[i + 2] = (byte) rgb;
                }
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(zipped)) {
                deflater.write(pixels);
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(width);
            ihdr.writeInt(height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream png = new DataOutputStream(bytes);
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", zipped.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream png, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        png.writeInt(body.length);
        png.writeBytes(type);
        png.write(body);
        png.writeInt((int) crc.getValue());
    }

    private static JsonElement findComment(JsonArray stored, String id) {
        JsonObject comment = find(stored, "id", id);
        return comment == null ? JsonNull.INSTANCE : comment.deepCopy();
    }

    /** A 406 body as the add screens read it: {"response":{"errors":{"field":["message"]}}}. */
    static JsonElement validation(JsonObject errors) {
        JsonObject response = new JsonObject();
        response.add("errors", errors);
        return ok(response).body;
    }

    String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    /** The signed-in user of a call (X-Api-Key, or the form field horse), or null. */
    JsonObject user(Call call) {
        String token = call.apiKey != null && !call.apiKey.isEmpty() ? call.apiKey : call.param("horse");
        return token.isEmpty() ? null : tokens.get(token);
    }

    private JsonObject findUser(String field, String value) {
        synchronized (data) {
            for (JsonElement user : data.getAsJsonArray("users")) {
                if (user.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(value)) return user.getAsJsonObject();
            }
        }
        return null;
    }

    static Answer ok(JsonElement response) {
        JsonObject body = new JsonObject();
        body.add("response", response);
        return new Answer(200, body);
    }

    static JsonObject message(String key, String text) {
        JsonObject out = new JsonObject();
        out.addProperty(key, text);
        return out;
    }

    static JsonArray messages(String text) {
        JsonArray out = new JsonArray();
        out.add(text);
        return out;
    }

    static JsonObject fieldErrors(String field, String text) {
        JsonObject errors = new JsonObject();
        errors.add(field, messages(text));
        return errors;
    }

    /** Runs the server until stopped: StandInServer [port]. */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("Stand-in server at " + server.baseUrl() + " (city list: " + server.cityListUrl() + ")");
    }
}
