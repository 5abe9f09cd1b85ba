package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Readers' offers of a news item (multipart POST news) or an event (multipart POST afisha) by a signed-in user:
 * the text, the name and the contacts checked, then stored under "offers" with the names of the photos and the file
 * sent, for the editors.
 */
class OfferArea implements StandInServer.Area {

    private final StandInServer server;

    OfferArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public StandInServer.Answer route(StandInServer.Call call) {
        if (!"POST".equals(call.method) || !call.endpoint.equals("news") && !call.endpoint.equals("afisha")) return null;
        JsonObject user = server.user(call);
        if (user == null) return BoardArea.refused("Sign in to offer");
        JsonObject errors = new JsonObject();
        BoardArea.require(errors, "text", !call.param("text").isEmpty(), "Enter the text");
        BoardArea.require(errors, "name", !call.param("name").isEmpty(), "Enter your name");
        BoardArea.require(errors, "contacts", !call.param("contacts").isEmpty(), "Enter a phone number or an e-mail");
        if (errors.size() > 0) return new StandInServer.Answer(406, StandInServer.validation(errors));

        JsonObject offer = new JsonObject();
        offer.addProperty("type", call.endpoint.equals("news") ? "news" : "event");
        offer.addProperty("user", user.get("username").getAsString());
        for (String field : new String[]{"text", "name", "contacts"}) offer.addProperty(field, call.param(field));
        JsonArray photos = new JsonArray();
        for (StandInServer.Upload file : call.files) {
            if (file.field.equals("photos[]")) photos.add(file.fileName);
            else if (file.field.equals("files")) offer.addProperty("file", file.fileName);
        }
        offer.add("photos", photos);
        synchronized (server.data) {
            server.list("offers").add(offer);
        }
        JsonObject response = new JsonObject();
        response.add("success", new JsonPrimitive(true));
        return StandInServer.ok(response);
    }
}
