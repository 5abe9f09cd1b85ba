package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

/**
 * Weather (pogoda?timestamp=<epoch seconds>): the parts of the day of "weather" for the day the timestamp falls
 * on, today and the six days after it; each later day is one degree warmer. 404 for another day or no timestamp.
 */
class WeatherArea implements StandInServer.Area {
    private final StandInServer server;

    WeatherArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public StandInServer.Answer route(StandInServer.Call call) {
        if (!call.endpoint.equals("pogoda")) return null;
        if (!call.param("timestamp").matches("\\d+")) return new StandInServer.Answer(404, StandInServer.message("error", "No day"));
        ZoneId zone = ZoneId.systemDefault();
        LocalDate day = Instant.ofEpochSecond(Long.parseLong(call.param("timestamp"))).atZone(zone).toLocalDate();
        long offset = ChronoUnit.DAYS.between(LocalDate.now(zone), day);
        if (offset < 0 || offset > 6) return new StandInServer.Answer(404, StandInServer.message("error", "No forecast for " + day));
        JsonArray out = new JsonArray();
        synchronized (server.data) {
            for (JsonElement part : server.list("weather")) {
                JsonObject copy = part.getAsJsonObject().deepCopy();
                int temp = Integer.parseInt(copy.get("temp").getAsString().replace("+", "")) + (int) offset;
                copy.addProperty("temp", (temp > 0 ? "+" : "") + temp);
                out.add(copy);
            }
        }
        return StandInServer.ok(StandInServer.withBase(out, call));
    }
}
