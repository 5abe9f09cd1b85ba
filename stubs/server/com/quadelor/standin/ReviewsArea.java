package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Reviews of a company (page_type catalog) or an event (afisha): the list (feedback: reviews and the comments of the
 * same page, newest first, 50 a page or limit), the rating criteria of a page type (feedback/rates?pageType) and
 * writing a review (multipart POST feedback: subs, txt, rates[id], photos[]), kept so that it shows in the list.
 */
class ReviewsArea implements StandInServer.Area {
    private final StandInServer server;

    ReviewsArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public StandInServer.Answer route(StandInServer.Call call) {
        if (call.endpoint.equals("feedback")) return "POST".equals(call.method) ? post(call) : list(call);
        if (call.endpoint.equals("feedback/rates")) {
            synchronized (server.data) {
                JsonElement rates = server.data.getAsJsonObject("feedback_rates").get(call.param("pageType"));
                if (rates == null) return new StandInServer.Answer(404, StandInServer.message("error", "No criteria"));
                return StandInServer.ok(rates.deepCopy());
            }
        }
        return null;
    }

    /** Copies of the reviews and comments stored for one page; callers hold the data's lock. */
    static List<JsonObject> of(StandInServer server, String pageType, String pageId) {
        List<JsonObject> found = new ArrayList<>();
        for (String key : new String[]{"reviews", "comments"}) {
            for (JsonElement item : server.list(key)) {
                JsonObject review = item.getAsJsonObject();
                if (review.get("page_type").getAsString().equals(pageType) && review.get("page_id").getAsString().equals(pageId)) {
                    found.add(review.deepCopy());
                }
            }
        }
        return found;
    }

    private StandInServer.Answer list(StandInServer.Call call) {
        List<JsonObject> found;
        synchronized (server.data) {
            found = of(server, call.param("page_type"), call.param("page_id"));
        }
        found.sort(Comparator.comparing((JsonObject r) -> r.get("date_time").getAsString()).reversed());
        JsonArray all = new JsonArray();
        found.forEach(all::add);
        return StandInServer.listPage(all, call, 50, "commentsCount", "comments", "No reviews");
    }

    /** 406 without text or without a rate of the page type's criteria; the author is the signed-in user or subs. */
    private StandInServer.Answer post(StandInServer.Call call) {
        JsonObject user = server.user(call);
        if (call.param("txt").isEmpty()) return new StandInServer.Answer(406, StandInServer.validation(StandInServer.fieldErrors("txt", "Enter the text of the review")));
        JsonArray userRates = new JsonArray();
        synchronized (server.data) {
            JsonElement criteria = server.data.getAsJsonObject("feedback_rates").get(call.param("page_type"));
            if (criteria != null) {
                for (JsonElement rate : criteria.getAsJsonArray()) {
                    String id = rate.getAsJsonObject().get("id").getAsString();
                    if (call.param("rates[" + id + "]").isEmpty()) continue;
                    JsonObject userRate = new JsonObject();
                    userRate.addProperty("rate_id", id);
                    userRate.add("rate_name", rate.getAsJsonObject().get("name"));
                    userRate.addProperty("rate", Integer.parseInt(call.param("rates[" + id + "]")));
                    userRates.add(userRate);
                }
            }
            if (userRates.size() == 0) return new StandInServer.Answer(406, StandInServer.validation(StandInServer.fieldErrors("rates", "Rate at least one criterion")));
            JsonArray stored = server.list("reviews");
            JsonObject review = new JsonObject();
            String id = String.valueOf(1000 + stored.size());
            review.addProperty("id", id);
            review.addProperty("page_id", call.param("page_id"));
            review.addProperty("page_type", call.param("page_type"));
            review.addProperty("subs", user != null && call.param("subs").isBlank() ? user.get("name").getAsString() : call.param("subs"));
            review.addProperty("txt", call.param("txt"));
            review.addProperty("votes", "0");
            review.addProperty("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            if (user != null) review.add("uphoto", user.get("img"));
            else review.add("uphoto", JsonNull.INSTANCE);
            review.add("parent", JsonNull.INSTANCE);
            review.addProperty("is_feedback", "1");
            JsonArray photos = new JsonArray();
            for (int i = 0; i < call.files.size(); i++) photos.add("/images/review-" + id + "-" + (i + 1) + ".png");
            review.add("photos", photos);
            review.add("user_rates", userRates);
            stored.add(review);
        }
        JsonObject response = new JsonObject();
        response.addProperty("success", true);
        return StandInServer.ok(response);
    }
}
