package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The business catalog and leisure: company lists by rating, nearest (palma=near, lat, lng) and search (palma=search,
 * s), 25 a page or page=all; the map filter (catalog/map: search_query, distance, with_photo, with_phones); a company
 * (catalog/id) and its albums (palma=albums); rating criteria and ratings (catalog-rates), kept with the company.
 */
class CatalogArea implements StandInServer.Area {
    private static final int PAGE = 25;
    private static final String EMPTY_LOGO = "/design/img/company/logo_small_empty.jpg";

    private final StandInServer server;

    CatalogArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public StandInServer.Answer route(StandInServer.Call call) {
        String endpoint = call.endpoint;
        if (endpoint.equals("catalog") || endpoint.equals("catalog/map")) return list(call);
        if (endpoint.equals("catalog-rates/list")) {
            synchronized (server.data) {
                return StandInServer.ok(server.list("catalog_rates").deepCopy());
            }
        }
        if (endpoint.startsWith("catalog-rates/") && "PUT".equals(call.method)) return rate(call, endpoint.substring(14));
        if (endpoint.startsWith("catalog/")) return "albums".equals(call.param("palma")) ? albums(call, endpoint.substring(8)) : company(call, endpoint.substring(8));
        return null;
    }

    /** {"enterpriseCount", "enterprise", "hashtags"}: the companies that pass the call's filters; 404 when none. */
    private StandInServer.Answer list(StandInServer.Call call) {
        List<JsonObject> found = new ArrayList<>();
        Set<String> tags = new LinkedHashSet<>();
        boolean near = "near".equals(call.param("palma")) && !call.param("lat").isEmpty() && !call.param("lng").isEmpty();
        synchronized (server.data) {
            String query = "search".equals(call.param("palma")) ? call.param("s") : call.param("search_query");
            for (JsonElement item : server.list("companies")) {
                JsonObject company = item.getAsJsonObject().deepCopy();
                if (!inCategory(company, call.param("cat_id"), call.param("subcat_id")) || !matches(company, query)) continue;
                if ("1".equals(call.param("with_phones")) && company.getAsJsonArray("phones").size() == 0) continue;
                if ("1".equals(call.param("with_photo")) && !hasPhoto(company)) continue;
                if (near) {
                    double km = nearestKm(company, Double.parseDouble(call.param("lat")), Double.parseDouble(call.param("lng")));
                    if (!call.param("distance").isEmpty() && km > Double.parseDouble(call.param("distance"))) continue;
                    company.addProperty("distance", String.format(Locale.US, "%.3f", km));
                }
                if (company.has("tags")) for (JsonElement tag : company.getAsJsonArray("tags")) tags.add(tag.getAsString());
                found.add(company);
            }
        }
        found.sort(near ? Comparator.comparingDouble(c -> c.get("distance").getAsDouble())
                : Comparator.comparingDouble((JsonObject c) -> -c.get("rating").getAsDouble()));
        JsonArray all = new JsonArray();
        found.forEach(all::add);
        JsonArray slice = "all".equals(call.param("page")) ? all : StandInServer.page(all, call, PAGE);
        if (slice.size() == 0) return new StandInServer.Answer(404, StandInServer.message("error", "No companies"));
        JsonObject response = new JsonObject();
        response.addProperty("enterpriseCount", all.size());
        response.add("enterprise", slice);
        JsonArray hashtags = new JsonArray();
        tags.forEach(hashtags::add);
        response.add("hashtags", hashtags);
        return StandInServer.ok(StandInServer.withBase(response, call));
    }

    /** All categories for "0" or none; a sub-category when one is sent; else the category or one of its subs. */
    private boolean inCategory(JsonObject company, String catId, String subCatId) {
        String own = company.get("cat_id").getAsString();
        if (!subCatId.isEmpty() && !subCatId.equals("0")) return own.equals(subCatId);
        return catId.isEmpty() || catId.equals("0") || own.equals(catId) || catId.equals(parentOf(own));
    }

    private String parentOf(String subCatId) {
        JsonObject updates = server.data.getAsJsonObject("updates");
        for (String key : new String[]{"catalogcat", "dosugcat", "shopcat"}) {
            for (JsonElement category : updates.getAsJsonArray(key)) {
                for (JsonElement sub : category.getAsJsonObject().getAsJsonArray("sub_cats")) {
                    if (sub.getAsJsonObject().get("id").getAsString().equals(subCatId)) return category.getAsJsonObject().get("id").getAsString();
                }
            }
        }
        return null;
    }

    /** The text in the name, the summary or a tag, whatever the case; an empty text matches all. */
    private static boolean matches(JsonObject company, String text) {
        if (text.isEmpty()) return true;
        String lower = text.toLowerCase(Locale.ROOT);
        StringBuilder haystack = new StringBuilder(company.get("name").getAsString()).append(' ').append(company.get("summary").getAsString());
        if (company.has("tags")) for (JsonElement tag : company.getAsJsonArray("tags")) haystack.append(' ').append(tag.getAsString());
        return haystack.toString().toLowerCase(Locale.ROOT).contains(lower);
    }

    private static boolean hasPhoto(JsonObject company) {
        return company.has("logo") && !company.getAsJsonObject("logo").get("large").getAsString().endsWith(EMPTY_LOGO);
    }

    /** Km from the point to the company's nearest address with coordinates (no coordinates: very far). */
    private static double nearestKm(JsonObject company, double lat, double lng) {
        double best = Double.MAX_VALUE;
        for (JsonElement address : company.getAsJsonArray("address")) {
            JsonObject point = address.getAsJsonObject().getAsJsonObject("coordinates");
            if (point == null) continue;
            best = Math.min(best, StandInServer.distanceKm(lat, lng,
                    point.get("geo_coord_lat").getAsDouble(), point.get("geo_coord_lng").getAsDouble()));
        }
        return best;
    }

    private StandInServer.Answer company(StandInServer.Call call, String id) {
        synchronized (server.data) {
            JsonObject company = StandInServer.find(server.list("companies"), "id", id);
            if (company == null) return new StandInServer.Answer(404, StandInServer.message("error", "No company " + id));
            return StandInServer.ok(StandInServer.withBase(company, call));
        }
    }

    private StandInServer.Answer albums(StandInServer.Call call, String id) {
        synchronized (server.data) {
            JsonObject albums = server.data.getAsJsonObject("catalog_albums");
            if (albums == null || !albums.has(id)) return new StandInServer.Answer(404, StandInServer.message("error", "No albums"));
            return StandInServer.ok(StandInServer.withBase(albums.get(id), call));
        }
    }

    /**
     * Keeps the values (rates[i][id], rates[i][value], 0..12) with the company; its rating becomes the mean of all
     * values kept. 406 without a value.
     */
    private StandInServer.Answer rate(StandInServer.Call call, String id) {
        synchronized (server.data) {
            JsonObject company = StandInServer.find(server.list("companies"), "id", id);
            if (company == null) return new StandInServer.Answer(404, StandInServer.message("error", "No company " + id));
            if (!company.has("votes")) company.add("votes", new JsonArray());
            JsonArray votes = company.getAsJsonArray("votes");
            int before = votes.size();
            for (int i = 0; call.params.containsKey("rates[" + i + "][id]"); i++) {
                JsonObject vote = new JsonObject();
                vote.addProperty("id", call.param("rates[" + i + "][id]"));
                vote.addProperty("value", Integer.parseInt(call.param("rates[" + i + "][value]")));
                votes.add(vote);
            }
            if (votes.size() == before) return new StandInServer.Answer(406, StandInServer.validation(StandInServer.fieldErrors("rates", "Rate the company")));
            double sum = 0;
            for (JsonElement vote : votes) sum += vote.getAsJsonObject().get("value").getAsInt();
            company.addProperty("rating", Math.round(sum / votes.size() * 10) / 10.0);
        }
        JsonObject response = new JsonObject();
        response.add("success", new JsonPrimitive(true));
        return StandInServer.ok(response);
    }
}
