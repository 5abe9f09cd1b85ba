package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Events and cinema sessions (afisha): the events of a date ("date", yyyy-MM-dd; an event shows from its "from" till
 * its "till" date, every day when it has none), of a category (cat_id), 15 a page; one event's details
 * (afisha/<id>); each event counts the reviews stored for it; and with sessions=film the cinemas showing a film on a
 * date. Data: "events" (the core data) and "afisha" (events.json).
 */
class EventsArea implements StandInServer.Area {

    private final StandInServer server;

    EventsArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public StandInServer.Answer route(StandInServer.Call call) {
        if (call.endpoint.equals("afisha")) {
            return "film".equals(call.param("sessions")) ? sessions(call) : events(call);
        }
        if (call.endpoint.startsWith("afisha/")) return details(call, call.endpoint.substring(7));
        return null;
    }

    private JsonArray all() {
        JsonArray all = new JsonArray();
        all.addAll(server.list("events"));
        all.addAll(server.list("afisha"));
        return all;
    }

    /** {"count": events found, "afisha": one page of them}; 404 when none. */
    private StandInServer.Answer events(StandInServer.Call call) {
        JsonArray found = new JsonArray();
        synchronized (server.data) {
            for (JsonElement event : all()) {
                JsonObject item = event.getAsJsonObject();
                if (showsOn(item, call.param("date"))
                        && (call.param("cat_id").isEmpty() || call.param("cat_id").equals(item.get("cat_id").getAsString()))) {
                    found.add(withReviewCount(item));
                }
            }
        }
        return StandInServer.listPage(found, call, 15, "count", "afisha", "No events");
    }

    /** The event with its type as a number (1: cinema); 404 for an unknown id. */
    private StandInServer.Answer details(StandInServer.Call call, String id) {
        JsonObject event;
        synchronized (server.data) {
            event = StandInServer.find(all(), "id", id);
            if (event != null) event = withReviewCount(event);
        }
        if (event == null) return new StandInServer.Answer(404, StandInServer.message("error", "No event " + id));
        event.addProperty("type", event.get("type").getAsInt());
        return StandInServer.ok(StandInServer.withBase(event, call));
    }

    /** The cinemas of a film (id) on a date, each with its times; 404 when it isn't on then. */
    private StandInServer.Answer sessions(StandInServer.Call call) {
        JsonArray cinemas = new JsonArray();
        synchronized (server.data) {
            JsonObject film = StandInServer.find(all(), "id", call.param("id"));
            if (film != null && film.has("cinemas") && showsOn(film, call.param("date"))) cinemas = film.getAsJsonArray("cinemas");
        }
        if (cinemas.size() == 0) return new StandInServer.Answer(404, StandInServer.message("error", "No sessions"));
        return StandInServer.ok(StandInServer.withBase(cinemas, call));
    }

    /** A copy of the event whose commentCount is the number of reviews and comments stored for it (page type afisha). */
    private JsonObject withReviewCount(JsonObject event) {
        JsonObject copy = event.deepCopy();
        copy.addProperty("commentCount", ReviewsArea.of(server, "afisha", copy.get("id").getAsString()).size());
        return copy;
    }

    /** Dates as yyyy-MM-dd compare as text. */
    private static boolean showsOn(JsonObject event, String date) {
        return date.isEmpty() || (!event.has("from") || event.get("from").getAsString().compareTo(date) <= 0)
                && (!event.has("till") || event.get("till").getAsString().compareTo(date) >= 0);
    }
}
