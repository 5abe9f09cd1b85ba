package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * The home screen's parts beyond the core: weather, photo reports and the universal search.
 * <ul>
 * <li>pogoda?timestamp=&lt;epoch seconds&gt;: the parts of the day of "weather" for the day the timestamp falls on,
 * today and the six days after it; each later day is one degree warmer. 404 for another day or no timestamp.</li>
 * <li>photo: the places (palma=places), or the reports, 15 a page (page from 1), of one place when place_id is
 * sent, with count_report; 404 where a list is empty. Data: photoreports.json.</li>
 * <li>search?query=: the news, companies (Catalog), ads and events (Afisha: events and afisha) whose name or text
 * holds the query, ignoring case. Without a type: the first 5 of each section that has any, with every section's
 * total in counts. With type (and page from 1): that section alone, 25 a page. 404 when nothing is found.</li>
 * </ul>
 */
class HomeArea implements StandInServer.Area {
    /** Each search section's name, then the data lists it searches. */
    private static final String[][] SECTIONS = {{"News", "news"}, {"Catalog", "companies"}, {"Ads", "board"}, {"Afisha", "events", "afisha"}};
    private static final String[] FIELDS = {"name", "description", "summary", "txt"};
    private final StandInServer server;

    HomeArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public StandInServer.Answer route(StandInServer.Call call) {
        switch (call.endpoint) {
            case "pogoda":
                return weather(call);
            case "photo":
                return photo(call);
            case "search":
                return search(call);
            default:
                return null;
        }
    }

    private StandInServer.Answer weather(StandInServer.Call call) {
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

    private StandInServer.Answer photo(StandInServer.Call call) {
        boolean places = call.param("palma").equals("places");
        String place = call.param("place_id");
        JsonArray found = new JsonArray();
        synchronized (server.data) {
            for (JsonElement item : server.list(places ? "photo_places" : "photoreports")) {
                if (places || place.isEmpty() || item.getAsJsonObject().get("place_id").getAsString().equals(place)) found.add(item);
            }
        }
        JsonArray page = places ? found : StandInServer.page(found, call, 15);
        if (page.size() == 0) return new StandInServer.Answer(404, StandInServer.message("error", "Nothing here"));
        if (places) return StandInServer.ok(StandInServer.withBase(found, call));
        JsonObject response = new JsonObject();
        response.addProperty("count_report", found.size());
        response.add("reports", page);
        return StandInServer.ok(StandInServer.withBase(response, call));
    }

    private StandInServer.Answer search(StandInServer.Call call) {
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
                        if (!matches(item.getAsJsonObject(), query)) continue;
                        JsonObject copy = item.getAsJsonObject().deepCopy();
                        // An event's type is given for films alone: the app reads an event without one as another event.
                        if (section[0].equals("Afisha") && copy.has("type") && !"1".equals(copy.get("type").getAsString())) copy.remove("type");
                        found.add(copy);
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
