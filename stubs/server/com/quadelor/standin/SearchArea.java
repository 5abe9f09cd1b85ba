package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * The universal search (search?query=): the news, companies (Catalog), ads and events (Afisha: events and afisha) whose name or text
 * holds the query, ignoring case. Without a type: the first 5 of each section that has any, with every section's
 * total in counts. With type (and page from 1): that section alone, 25 a page. 404 when nothing is found.
 */
class SearchArea implements StandInServer.Area {
    /** Each section's name, then the data lists it searches. */
    private static final String[][] SECTIONS = {{"News", "news"}, {"Catalog", "companies"}, {"Ads", "board"}, {"Afisha", "events", "afisha"}};
    private static final String[] FIELDS = {"name", "description", "summary", "txt"};
    private final StandInServer server;

    SearchArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public StandInServer.Answer route(StandInServer.Call call) {
        if (!call.endpoint.equals("search")) return null;
        String query = call.param("query").toLowerCase(Locale.ROOT);
        JsonObject counts = new JsonObject();
        JsonObject results = new JsonObject();
        JsonArray order = new JsonArray();
        synchronized (server.data) {
            for (String[] section : SECTIONS) {
                if (!call.param("type").isEmpty() && !call.param("type").equalsIgnoreCase(section[0])) continue;
                JsonArray found = new JsonArray();
                for (int i = 1; i < section.length; i++) {
                    if (!server.data.has(section[i])) continue;
                    for (JsonElement item : server.data.getAsJsonArray(section[i])) {
                        if (matches(item.getAsJsonObject(), query)) found.add(item);
                    }
                }
                JsonArray shown = call.param("type").isEmpty() ? StandInServer.page(found, call, 5) : StandInServer.page(found, call, 25);
                if (shown.size() == 0) continue;
                counts.addProperty(section[0], found.size());
                results.add(section[0], shown);
                order.add(section[0]);
            }
        }
        if (order.size() == 0) return new StandInServer.Answer(404, StandInServer.message("error", "Nothing found"));
        JsonObject response = new JsonObject();
        response.add("counts", counts);
        response.add("order", order);
        response.add("results", results);
        return StandInServer.ok(StandInServer.withBase(response, call));
    }

    private static boolean matches(JsonObject item, String query) {
        if (query.isEmpty()) return false;
        for (String field : FIELDS) {
            JsonElement value = item.get(field);
            if (value != null && value.isJsonPrimitive() && value.getAsString().toLowerCase(Locale.ROOT).contains(query)) return true;
        }
        return false;
    }
}
