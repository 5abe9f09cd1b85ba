package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.quadelor.standin.StandInServer.Answer;
import com.quadelor.standin.StandInServer.Call;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static com.quadelor.standin.StandInServer.find;
import static com.quadelor.standin.StandInServer.message;
import static com.quadelor.standin.StandInServer.messages;
import static com.quadelor.standin.StandInServer.ok;
import static com.quadelor.standin.StandInServer.page;
import static com.quadelor.standin.StandInServer.validation;
import static com.quadelor.standin.StandInServer.withBase;

/**
 * Real estate (estate.json): the ads list, 15 a page, filtered by type (palma = the type id), operation, areas
 * (rayon_id, comma-joined), floor (level), rooms (komnat), price, currency, area and parking places; the filter form
 * (palma=filter, typename = the type id); the add form (id=0); estate/create, which checks the ad, stores it first in
 * the list and, when a paid service is chosen (adsFree=0), answers the address of its bill's page (PaymentArea).
 */
final class EstateArea implements StandInServer.Area {

    private static final int PAGE = 15;

    private final StandInServer server;

    EstateArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public Answer route(Call call) {
        if (call.endpoint.equals("estate/create")) return create(call);
        if (!call.endpoint.equals("estate")) return null;
        if (call.param("id").equals("0")) return ok(withBase(server.data.get("estate_form"), call));
        if (call.param("palma").equals("filter")) return filterForm(call);
        return list(call);
    }

    private Answer list(Call call) {
        JsonArray all = new JsonArray();
        synchronized (server.data) {
            for (JsonElement item : server.list("estates")) {
                if (matches(item.getAsJsonObject(), call)) all.add(item);
            }
        }
        return StandInServer.listPage(all, call, PAGE, "estateCount", "estates", "No ads");
    }

    private static boolean matches(JsonObject ad, Call call) {
        return is(ad, "estate_type_id", call.param("palma"))
                && is(ad, "operation_id", call.param("operation"))
                && (call.param("rayon_id").isEmpty() || Arrays.asList(call.param("rayon_id").split(",")).contains(text(ad, "region_id")))
                && is(ad, "floor", call.param("level"))
                && is(ad, "rooms", call.param("komnat"))
                && is(ad, "currency_id", call.param("currency_id"))
                && is(ad, "cars_count", call.param("cars_count"))
                && within(text(ad, "price"), call.param("price_from"), call.param("price_to"))
                && within(text(ad, "total_area"), call.param("area_from"), call.param("area_to"));
    }

    private static boolean is(JsonObject ad, String field, String wanted) {
        return wanted.isEmpty() || wanted.equals(text(ad, field));
    }

    /** Whether the number in a text ("3 500 000 RUB") lies within from..to; an empty or zero bound is no bound. */
    private static boolean within(String value, String from, String to) {
        double number = number(value);
        return (number(from) == 0 || number >= number(from)) && (number(to) == 0 || number <= number(to));
    }

    private static double number(String text) {
        String digits = text.replaceAll("[^0-9.]", "");
        return digits.isEmpty() ? 0 : Double.parseDouble(digits);
    }

    private static String text(JsonObject ad, String field) {
        JsonElement value = ad.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The filter's options; the sections shown (price, square, autoplaces, floor, rooms) depend on the type. */
    private Answer filterForm(Call call) {
        JsonObject filter = server.data.getAsJsonObject("estate_filter");
        JsonArray sections = filter.getAsJsonObject("types").getAsJsonArray(call.param("typename"));
        if (sections == null) sections = filter.getAsJsonObject("types").getAsJsonArray("506");
        JsonObject response = new JsonObject();
        for (String options : new String[]{"rayon_id_options", "operation_options", "currency_id_options"}) {
            response.add(options, filter.get(options));
        }
        for (String flag : new String[]{"price", "square", "autoplaces"}) {
            response.addProperty(flag, sections.contains(new JsonPrimitive(flag)) ? "1" : "0");
        }
        for (String options : new String[]{"floor", "rooms"}) {
            if (sections.contains(new JsonPrimitive(options))) response.add(options, filter.get(options));
        }
        return ok(response);
    }

    /** Checks the ad as the site does (a single price or a range, by the operation), then stores it. */
    private Answer create(Call call) {
        JsonObject user = server.user(call);
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.addProperty("success", false);
            return new Answer(403, ok(answer).body);
        }
        JsonObject options = server.data.getAsJsonObject("estate_form").getAsJsonObject("options");
        JsonObject operation = find(options.getAsJsonArray("operation"), "id", call.param("operation"));
        JsonObject type = find(options.getAsJsonArray("estate_type"), "id", call.param("estate_type_id"));
        JsonObject currency = find(options.getAsJsonArray("currency"), "id", call.param("currency_id"));
        JsonObject errors = new JsonObject();
        if (call.param("txt").isEmpty()) errors.add("txt", messages("Enter the text of the ad"));
        if (call.param("contact").isEmpty()) errors.add("contact", messages("Enter the contact name"));
        if (call.param("phone[]").isEmpty()) errors.add("phone", messages("Enter a phone"));
        if (type == null) errors.add("estate_type_id", messages("Choose the type of estate"));
        if (currency == null) errors.add("currency_id", messages("Choose the currency"));
        if (operation == null) errors.add("operation", messages("Choose the operation"));
        boolean range = operation != null && operation.get("range").getAsBoolean();
        if (operation != null && !range && number(call.param("price")) == 0) errors.add("price", messages("Enter the price"));
        if (range && number(call.param("price_from")) == 0) errors.add("price_from", messages("Enter the lowest price"));
        if (errors.size() > 0) return new Answer(406, validation(errors));

        JsonObject ad = new JsonObject();
        synchronized (server.data) {
            JsonArray stored = server.list("estates");
            String number = String.valueOf(5000 + stored.size());
            ad.addProperty("number", number);
            ad.addProperty("date", new SimpleDateFormat("dd.MM.yyyy").format(new Date()));
            ad.addProperty("operation", operation.get("name").getAsString());
            ad.addProperty("price", (range ? call.param("price_from") : call.param("price")) + " " + currency.get("name").getAsString());
            ad.addProperty("urgent", "0");
            ad.addProperty("main_image", call.files.isEmpty() ? "" : "/images/estate-" + number + ".jpg");
            ad.addProperty("estate_type", type.get("name").getAsString());
            ad.addProperty("rooms", call.param("rooms"));
            ad.addProperty("total_area", call.param("area"));
            ad.addProperty("address", call.param("address"));
            ad.addProperty("floor", call.param("level"));
            ad.addProperty("description", call.param("txt"));
            ad.addProperty("url", "/estate/" + number);
            ad.addProperty("email", call.param("hidden_email").equals("1") ? "" : call.param("email"));
            ad.addProperty("seller_name", call.param("contact"));
            ad.add("phones", messages(call.param("phone[]")));
            JsonArray photos = new JsonArray();
            for (int i = 0; i < call.files.size(); i++) photos.add("/images/estate-" + number + "-" + (i + 1) + ".jpg");
            JsonObject medium = new JsonObject();
            medium.add("medium", photos);
            ad.add("photos", medium);
            ad.addProperty("estate_type_id", type.get("id").getAsString());
            ad.addProperty("operation_id", operation.get("id").getAsString());
            ad.addProperty("region_id", call.param("district_id[]"));
            ad.addProperty("currency_id", currency.get("id").getAsString());
            server.addFirst("estates", ad);
        }
        answer.addProperty("success", true);
        if (call.param("adsFree").equals("0")) {
            PaymentArea.bill(server, call, answer, "estate ad " + ad.get("number").getAsString());
        } else {
            for (String url : new String[]{"paymentUrl", "successUrl", "failUrl"}) answer.addProperty(url, "");
        }
        return ok(answer);
    }
}
