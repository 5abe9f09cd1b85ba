package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Photo reports (photo): the places (palma=places), or the reports, newest first, 15 a page (page from 1),
 * of one place when place_id is sent, with count_report; 404 where a list is empty. Data: photoreports.json.
 */
class PhotoArea implements StandInServer.Area {
    private final StandInServer server;

    PhotoArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public StandInServer.Answer route(StandInServer.Call call) {
        if (!call.endpoint.equals("photo")) return null;
        JsonArray found = new JsonArray();
        synchronized (server.data) {
            if (call.param("palma").equals("places")) {
                found = server.list("photo_places").deepCopy();
            } else {
                for (JsonElement report : server.list("photoreports")) {
                    JsonObject r = report.getAsJsonObject();
                    if (call.param("place_id").isEmpty() || r.get("place_id").getAsString().equals(call.param("place_id"))) found.add(r);
                }
            }
        }
        if (call.param("palma").equals("places")) {
            return found.size() == 0 ? new StandInServer.Answer(404, StandInServer.message("error", "No places"))
                    : StandInServer.ok(StandInServer.withBase(found, call));
        }
        JsonArray page = StandInServer.page(found, call, 15);
        if (page.size() == 0) return new StandInServer.Answer(404, StandInServer.message("error", "No photo reports"));
        JsonObject response = new JsonObject();
        response.addProperty("count_report", found.size());
        response.add("reports", page);
        return StandInServer.ok(StandInServer.withBase(response, call));
    }
}
