package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Classified ads ("board" of the data, newest first): the list by category (doska/full), search (doska,
 * palma=search), one ad (doska/id), the add form (boardadv, id=0) and posting an ad (multipart POST boardadv) by a
 * signed-in user, checked field by field, stored first in the list, with paid services billed by {@link PaymentArea}.
 */
class BoardArea implements StandInServer.Area {

    private static final int PAGE = 30;
    private static final String DATE = "dd.MM.yyyy HH:mm";

    private final StandInServer server;

    BoardArea(StandInServer server) {
        this.server = server;
        List<JsonElement> ads = new ArrayList<>();
        server.list("board").forEach(ads::add);
        ads.sort(Comparator.comparing((JsonElement ad) -> time(ad.getAsJsonObject().get("date").getAsString())).reversed());
        JsonArray sorted = new JsonArray();
        ads.forEach(sorted::add);
        server.data.add("board", sorted);
    }

    private static Date time(String date) {
        try {
            return new SimpleDateFormat(DATE, Locale.US).parse(date);
        } catch (java.text.ParseException e) {
            return new Date(0);
        }
    }

    @Override
    public StandInServer.Answer route(StandInServer.Call call) {
        if (call.endpoint.equals("doska/full")) return list(call, ad -> call.param("cat_id").isEmpty() || hasCategory(ad, call.param("cat_id")));
        if (call.endpoint.equals("doska")) {
            String query = call.param("s").toLowerCase(Locale.ROOT);
            if (call.param("palma").equals("search")) return list(call, ad -> text(ad, "name").contains(query) || text(ad, "txt").contains(query));
            return list(call, ad -> call.param("cat_id").isEmpty() || hasCategory(ad, call.param("cat_id")));
        }
        if (call.endpoint.startsWith("doska/")) return one(call, call.endpoint.substring(6));
        if (call.endpoint.equals("boardadv")) return "POST".equals(call.method) ? post(call) : form(call);
        return null;
    }

    private static boolean hasCategory(JsonObject ad, String id) {
        return ad.has("cat_name") && ad.getAsJsonObject("cat_name").has(id);
    }

    private static String text(JsonObject ad, String field) {
        return ad.get(field).getAsString().toLowerCase(Locale.ROOT);
    }

    /** One page of the ads that pass the filter: {"count_dosks": all of them, "dosks": the page}; 404 when none. */
    private StandInServer.Answer list(StandInServer.Call call, java.util.function.Predicate<JsonObject> filter) {
        JsonArray all = new JsonArray();
        synchronized (server.data) {
            for (JsonElement ad : server.list("board")) {
                if (filter.test(ad.getAsJsonObject())) all.add(ad);
            }
        }
        return StandInServer.listPage(all, call, PAGE, "count_dosks", "dosks", "No ads");
    }

    /** One ad, as a list of one. */
    private StandInServer.Answer one(StandInServer.Call call, String id) {
        JsonArray response = new JsonArray();
        synchronized (server.data) {
            JsonObject ad = StandInServer.find(server.list("board"), "id", id);
            if (ad == null) return new StandInServer.Answer(404, StandInServer.message("error", "No such ad"));
            response.add(ad);
        }
        return StandInServer.ok(StandInServer.withBase(response, call));
    }

    /** The periods, the limits and the categories of the updates, a copy. */
    private JsonObject formData() {
        synchronized (server.data) {
            JsonObject form = server.data.getAsJsonObject("board_form").deepCopy();
            form.add("cats", server.data.getAsJsonObject("updates").getAsJsonArray("doskacat").deepCopy());
            return form;
        }
    }

    /** The add form: a new session, the categories, the periods, the limits and the paid services. */
    private StandInServer.Answer form(StandInServer.Call call) {
        JsonObject response = formData();
        response.addProperty("session_id", UUID.randomUUID().toString());
        response.add("payments", PaymentArea.services(server));
        return StandInServer.ok(response);
    }

    /** Stores a signed-in user's ad: 403 without a valid token, 406 with a message per wrong field. */
    private StandInServer.Answer post(StandInServer.Call call) {
        JsonObject user = server.user(call);
        if (user == null) return refused("Sign in to post an ad");
        JsonObject errors = new JsonObject();
        JsonObject form = formData();
        require(errors, "name", !call.param("name").isEmpty(), "Enter the title of the ad");
        require(errors, "txt", !call.param("txt").isEmpty(), "Enter the text of the ad");
        requireContact(errors, call, form, "phone");
        JsonObject categories = new JsonObject();
        for (int i = 0; !call.param("cat_id" + i).isEmpty(); i++) {
            JsonObject category = StandInServer.find(form.getAsJsonArray("cats"), "id", call.param("cat_id" + i));
            if (category != null) categories.add(category.get("id").getAsString(), category.get("name"));
        }
        require(errors, "cat_id0", categories.size() > 0, "Choose a category");
        if (errors.size() > 0) return new StandInServer.Answer(406, StandInServer.validation(errors));

        JsonObject ad = new JsonObject();
        synchronized (server.data) {
            int id = StandInServer.nextId(server.list("board"), 1);
            ad.addProperty("id", String.valueOf(id));
            ad.addProperty("cat_id", categories.keySet().iterator().next());
            ad.add("cat_name", categories);
            ad.addProperty("name", call.param("name"));
            ad.addProperty("contact", call.param("contact"));
            ad.addProperty("phone", call.param("phone"));
            ad.addProperty("email", call.param("hidden_email").equals("1") ? "" : call.param("email"));
            ad.addProperty("txt", call.param("txt"));
            Date now = new Date();
            ad.addProperty("date_time_from", new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(now));
            ad.addProperty("date", new SimpleDateFormat(DATE, Locale.US).format(now));
            ad.addProperty("url", "/doska/" + id);
            ad.add("photos", photos(call, "photos1[]", "ad-" + id));
            ad.add("paid", new JsonArray());
            ad.addProperty("user", user.get("username").getAsString());
            server.addFirst("board", ad);
        }
        return StandInServer.ok(PaymentArea.posted(server, call));
    }

    /** The answer to a post without a valid token: 403, whose body the app reads as an answer without success. */
    static StandInServer.Answer refused(String message) {
        return new StandInServer.Answer(403, StandInServer.ok(StandInServer.message("error", message)).body);
    }

    static void require(JsonObject errors, String field, boolean valid, String message) {
        if (!valid) errors.add(field, StandInServer.messages(message));
    }

    /** The contact an ad form asks for: a name, a phone (under phoneField), an e-mail and the period when the form has periods. */
    static void requireContact(JsonObject errors, StandInServer.Call call, JsonObject form, String phoneField) {
        require(errors, "contact", !call.param("contact").isEmpty(), "Enter the contact name");
        require(errors, phoneField, call.param(phoneField).matches("[+0-9][0-9 ()-]{5,}"), "Enter a valid phone number");
        require(errors, "email", call.param("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "Enter a valid e-mail");
        require(errors, "period", !form.has("period") || StandInServer.find(form.getAsJsonArray("period"), "id", call.param("period")) != null, "Choose the period");
    }

    /**
     * {"medium": an address on this server for each image sent under the part name, "sizes": its width x height as
     * sent (the site keeps the original)}.
     */
    static JsonObject photos(StandInServer.Call call, String part, String prefix) {
        JsonArray medium = new JsonArray();
        JsonArray sizes = new JsonArray();
        for (StandInServer.Upload file : call.files) {
            if (!file.field.equals(part)) continue;
            medium.add("/images/" + prefix + "-" + (medium.size() + 1) + ".jpg");
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.bytes));
                sizes.add(image == null ? "?" : image.getWidth() + "x" + image.getHeight());
            } catch (IOException e) {
                sizes.add("?");
            }
        }
        JsonObject photos = new JsonObject();
        photos.add("medium", medium);
        photos.add("sizes", sizes);
        return photos;
    }
}
