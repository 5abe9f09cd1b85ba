package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Car ads ("auto" of the data, newest first): the list with its filter (mark, model, price and year bounds,
 * currency), the filter form (auto, palma=filter), one car (auto/id), the add form (auto, id=0) and posting a car
 * (multipart POST auto/create) by a signed-in user, checked field by field, stored first in the list, with paid
 * services billed by {@link PaymentArea}.
 */
class AutoArea implements StandInServer.Area {

    private static final int PAGE = 25;

    private final StandInServer server;

    AutoArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public StandInServer.Answer route(StandInServer.Call call) {
        if (call.endpoint.equals("auto/create")) return post(call);
        if (call.endpoint.startsWith("auto/")) return one(call, call.endpoint.substring(5));
        if (!call.endpoint.equals("auto")) return null;
        if (call.param("palma").equals("filter")) return StandInServer.ok(filterForm());
        if (call.param("id").equals("0")) return form();
        return list(call);
    }

    /** One page of the cars that pass the call's filter: {"count_auto": all of them, "auto": the page}; 404 when none. */
    private StandInServer.Answer list(StandInServer.Call call) {
        JsonArray all = new JsonArray();
        synchronized (server.data) {
            for (JsonElement car : server.list("auto")) {
                if (passes(car.getAsJsonObject(), call)) all.add(car);
            }
        }
        return StandInServer.listPage(all, call, PAGE, "count_auto", "auto", "No cars");
    }

    private static boolean passes(JsonObject car, StandInServer.Call call) {
        return matches(car, "mark_id", call.param("mark_id")) && matches(car, "model_id", call.param("model_id"))
                && matches(car, "currency_id", call.param("currency_id"))
                && within(car, "price_value", call.param("price_from"), call.param("price_to"))
                && within(car, "year", call.param("year_from"), call.param("year_to"));
    }

    private static boolean matches(JsonObject car, String field, String value) {
        return value.isEmpty() || car.get(field).getAsString().equals(value);
    }

    private static boolean within(JsonObject car, String field, String from, String to) {
        long value = car.get(field).getAsLong();
        return (from.isEmpty() || value >= Long.parseLong(from)) && (to.isEmpty() || value <= Long.parseLong(to));
    }

    /** One car, as an object. */
    private StandInServer.Answer one(StandInServer.Call call, String id) {
        synchronized (server.data) {
            JsonObject car = StandInServer.find(server.list("auto"), "id", id);
            if (car == null) return new StandInServer.Answer(404, StandInServer.message("error", "No such car"));
            return StandInServer.ok(StandInServer.withBase(car, call));
        }
    }

    /** The marks with their models as "sub_cats", and the currencies (under the site's key "currnecy"). */
    private JsonObject filterForm() {
        JsonObject response = new JsonObject();
        JsonArray cars = new JsonArray();
        synchronized (server.data) {
            for (JsonElement mark : server.list("auto_marks")) {
                JsonObject car = new JsonObject();
                car.add("id", mark.getAsJsonObject().get("id"));
                car.add("name", mark.getAsJsonObject().get("name"));
                JsonArray models = new JsonArray();
                for (JsonElement model : mark.getAsJsonObject().getAsJsonArray("models")) {
                    JsonObject subCat = model.getAsJsonObject().deepCopy();
                    subCat.add("mark_id", car.get("id"));
                    models.add(subCat);
                }
                car.add("sub_cats", models);
                cars.add(car);
            }
            response.add("currnecy", server.list("auto_currency").deepCopy());
        }
        response.add("cars", cars);
        return response;
    }

    /** The add form: a new session and captcha, the periods, the choices (marks and currencies too) and the paid services. */
    private StandInServer.Answer form() {
        JsonObject response;
        synchronized (server.data) {
            response = server.data.getAsJsonObject("auto_form").deepCopy();
            response.getAsJsonObject("options").add("marks", server.list("auto_marks").deepCopy());
            response.getAsJsonObject("options").add("currency", server.list("auto_currency").deepCopy());
        }
        response.addProperty("session_id", UUID.randomUUID().toString());
        response.addProperty("captcha_id", UUID.randomUUID().toString());
        response.add("payments", PaymentArea.services(server));
        return StandInServer.ok(response);
    }

    /** Stores a signed-in user's car: 403 without a valid token, 406 with a message per wrong field. */
    private StandInServer.Answer post(StandInServer.Call call) {
        JsonObject user = server.user(call);
        if (user == null) return BoardArea.refused("Sign in to post an ad");
        JsonObject form = form().body.getAsJsonObject().getAsJsonObject("response");
        JsonObject options = form.getAsJsonObject("options");
        JsonObject mark = StandInServer.find(options.getAsJsonArray("marks"), "id", call.param("mark_name"));
        JsonObject model = mark == null ? null : StandInServer.find(mark.getAsJsonArray("models"), "id", call.param("model_name"));
        JsonObject currency = StandInServer.find(options.getAsJsonArray("currency"), "id", call.param("currency_id"));
        JsonObject errors = new JsonObject();
        BoardArea.require(errors, "operation", StandInServer.find(options.getAsJsonArray("operations"), "id", call.param("operation")) != null, "Choose the operation");
        BoardArea.require(errors, "modelType", StandInServer.find(options.getAsJsonArray("type"), "id", call.param("modelType")) != null, "Choose the type of transport");
        BoardArea.require(errors, "mark_name", mark != null, "Choose the mark");
        BoardArea.require(errors, "model_name", model != null, "Choose the model");
        BoardArea.require(errors, "year", call.param("year").matches("(19|20)[0-9]{2}"), "Enter the year of issue");
        BoardArea.require(errors, "price", call.param("price").matches("[0-9]+"), "Enter the price in whole numbers");
        BoardArea.require(errors, "currency_id", currency != null, "Choose the currency");
        BoardArea.require(errors, "txt", !call.param("txt").isEmpty(), "Enter the description");
        BoardArea.requireContact(errors, call, form, "phone[]");
        if (errors.size() > 0) return new StandInServer.Answer(406, StandInServer.validation(errors));

        JsonObject car = new JsonObject();
        synchronized (server.data) {
            String number = String.valueOf(StandInServer.nextId(server.list("auto"), 1));
            car.addProperty("id", number);
            car.addProperty("number_order", number);
            car.addProperty("title", mark.get("name").getAsString() + " " + model.get("name").getAsString() + ", " + call.param("year"));
            car.add("mark", mark.get("name"));
            car.add("model", model.get("name"));
            car.add("mark_id", mark.get("id"));
            car.addProperty("model_id", model.get("id").getAsString());
            car.addProperty("price", call.param("price") + " " + currency.get("name").getAsString());
            car.addProperty("price_value", Long.parseLong(call.param("price")));
            car.add("currency_id", currency.get("id"));
            car.addProperty("year", call.param("year"));
            car.addProperty("date", new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date()));
            car.addProperty("description", call.param("txt"));
            car.addProperty("cont_fio", call.param("contact"));
            car.addProperty("cont_phone", call.param("phone[]"));
            car.addProperty("cont_email", call.param("hidden_email").equals("1") ? "" : call.param("email"));
            car.addProperty("race", call.param("race"));
            car.addProperty("doors", call.param("doors"));
            car.addProperty("eng_volume", call.param("engVolume"));
            car.addProperty("url_ads", "/auto/" + number);
            JsonObject photos = BoardArea.photos(call, "photo[]", "auto-" + number);
            car.addProperty("main_image", photos.getAsJsonArray("medium").size() > 0 ? photos.getAsJsonArray("medium").get(0).getAsString() : "");
            car.add("photos", photos);
            car.addProperty("user", user.get("username").getAsString());
            server.addFirst("auto", car);
        }
        return StandInServer.ok(PaymentArea.posted(server, call));
    }
}
