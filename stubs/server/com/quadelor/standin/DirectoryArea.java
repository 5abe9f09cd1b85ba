package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * The city directory: the entries of a category (spravka/id), of an area (spravka/area/id), and a search in names and
 * addresses (spravka/s/query); 404 when none.
 */
class DirectoryArea implements StandInServer.Area {
    private final StandInServer server;

    DirectoryArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public StandInServer.Answer route(StandInServer.Call call) {
        if (!call.endpoint.startsWith("spravka/")) return null;
        String rest = call.endpoint.substring(8);
        JsonArray found = new JsonArray();
        synchronized (server.data) {
            for (JsonElement item : server.list("spravka_items")) {
                JsonObject entry = item.getAsJsonObject();
                boolean match;
                if (rest.startsWith("area/")) match = entry.get("area_id").getAsString().equals(rest.substring(5));
                else if (rest.startsWith("s/")) match = mentions(entry, rest.substring(2).toLowerCase(Locale.ROOT));
                else match = entry.get("cat_id").getAsString().equals(rest);
                if (match) found.add(entry.deepCopy());
            }
        }
        if (found.size() == 0) return new StandInServer.Answer(404, StandInServer.message("error", "Nothing found"));
        return StandInServer.ok(found);
    }

    private static boolean mentions(JsonObject entry, String query) {
        StringBuilder text = new StringBuilder(entry.get("name").getAsString());
        for (JsonElement address : entry.getAsJsonArray("address")) text.append(' ').append(address.getAsJsonObject().get("name").getAsString());
        return text.toString().toLowerCase(Locale.ROOT).contains(query);
    }
}
