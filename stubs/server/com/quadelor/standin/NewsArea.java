package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * The news part of the site: news lists by tab (palma) with a category filter, search, favourites by ids and
 * related news by subject, 15 a page; the authors (list, page, rating criteria and ratings). Each item's
 * commentCount is the number of stored comments of its page.
 */
class NewsArea implements StandInServer.Area {

    private static final int NEWS_PAGE = 15;
    private static final int AUTHORS_PAGE = 20;

    private final StandInServer server;

    NewsArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public StandInServer.Answer route(StandInServer.Call call) {
        switch (call.endpoint) {
            case "news":
                return news(call, filter(call));
            case "news/subject":
                return news(call, item -> strings(item, "subject_id").contains(call.param("subject_id")));
            case "author":
                return authors(call);
            case "author/view":
                return author(call);
            case "author/get-ratings-params":
                return StandInServer.ok(server.data.getAsJsonObject("authorRatings"));
            case "author/add-comment-and-rating":
                return rate(call);
            default:
                return null;
        }
    }

    /** Which items a news call asks for: by ids, by a search word, or by tab (palma) and category. */
    private static Predicate<JsonObject> filter(StandInServer.Call call) {
        if (!call.param("ids").isEmpty()) {
            List<String> ids = Arrays.asList(call.param("ids").split(","));
            return item -> ids.contains(item.get("id").getAsString());
        }
        if (!call.param("s").isEmpty()) {
            String word = call.param("s").toLowerCase(Locale.ROOT);
            return item -> text(item).contains(word);
        }
        String category = call.param("category");
        Predicate<JsonObject> inCategory = item -> category.isEmpty() || category.equals(item.get("cat_id").getAsString());
        switch (call.param("palma")) {
            case "top":
                return inCategory.and(item -> "1".equals(item.get("top_day").getAsString()));
            case "photo":
                return inCategory.and(item -> "true".equals(item.get("hasPictures").getAsString()));
            case "video":
                return inCategory.and(item -> "true".equals(item.get("hasVideo").getAsString()));
            case "commented":
                return inCategory.and(item -> item.get("commentCount").getAsInt() > 0);
            default:
                return inCategory;
        }
    }

    /** The matching news, newest first (most commented first on the commented tab); 404 when none. */
    private StandInServer.Answer news(StandInServer.Call call, Predicate<JsonObject> matches) {
        List<JsonElement> sorted = new ArrayList<>();
        synchronized (server.data) {
            JsonArray comments = server.list("comments");
            for (JsonElement element : server.list("news")) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                item.addProperty("commentCount", count(comments, item.get("id").getAsString()));
                if (matches.test(item)) sorted.add(item);
            }
        }
        Comparator<JsonElement> order = Comparator.comparingLong(item -> -item.getAsJsonObject().get("date_show_unix").getAsLong());
        if ("commented".equals(call.param("palma"))) {
            order = Comparator.<JsonElement>comparingInt(item -> -item.getAsJsonObject().get("commentCount").getAsInt()).thenComparing(order);
        }
        sorted.sort(order);
        JsonArray all = new JsonArray();
        sorted.forEach(all::add);
        JsonArray slice = StandInServer.page(all, call, NEWS_PAGE);
        if (slice.size() == 0) return new StandInServer.Answer(404, StandInServer.message("error", "No news"));
        JsonObject response = new JsonObject();
        response.addProperty("newsCount", all.size());
        if (!call.param("palma").isEmpty()) response.addProperty("palma", call.param("palma"));
        response.add("news", slice);
        // Links inside the text blocks to the site's own pages ("/news/105") become addresses on this server.
        String json = StandInServer.withBase(response, call).toString().replace("href=\\\"/", "href=\\\"http://" + call.host + "/");
        return StandInServer.ok(JsonParser.parseString(json));
    }

    private static int count(JsonArray comments, String newsId) {
        int count = 0;
        for (JsonElement comment : comments) {
            JsonObject c = comment.getAsJsonObject();
            if ("news".equals(c.get("page_type").getAsString()) && newsId.equals(c.get("page_id").getAsString())) count++;
        }
        return count;
    }

    /** The searchable text of an item: title, description, text blocks and hashtags, in lower case. */
    private static String text(JsonObject item) {
        StringBuilder text = new StringBuilder(item.get("name").getAsString()).append('\n').append(item.get("description").getAsString());
        if (item.has("content")) {
            for (JsonElement block : item.getAsJsonArray("content")) {
                JsonObject b = block.getAsJsonObject();
                if (b.has("value") && !"image".equals(b.get("type").getAsString())) text.append('\n').append(b.get("value").getAsString());
                for (String tag : strings(b, "string_array")) text.append('\n').append(tag);
            }
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    private static List<String> strings(JsonObject item, String field) {
        List<String> out = new ArrayList<>();
        if (item.has(field)) for (JsonElement value : item.getAsJsonArray(field)) out.add(value.getAsString());
        return out;
    }

    /** One page of authors with its _meta block; 404 past the last page. */
    private StandInServer.Answer authors(StandInServer.Call call) {
        JsonArray all;
        synchronized (server.data) {
            all = server.list("authors").deepCopy();
        }
        JsonArray slice = StandInServer.page(all, call, AUTHORS_PAGE);
        if (slice.size() == 0) return new StandInServer.Answer(404, StandInServer.message("error", "No authors"));
        JsonObject meta = new JsonObject();
        meta.addProperty("totalCount", all.size());
        meta.addProperty("pageCount", (all.size() + AUTHORS_PAGE - 1) / AUTHORS_PAGE);
        meta.addProperty("currentPage", call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page")));
        meta.addProperty("perPage", AUTHORS_PAGE);
        JsonObject response = new JsonObject();
        response.add("authors", slice);
        response.add("_meta", meta);
        return StandInServer.ok(StandInServer.withBase(response, call));
    }

    /** An author's page: the profile and the titles of the author's news. */
    private StandInServer.Answer author(StandInServer.Call call) {
        JsonObject response;
        JsonArray news = new JsonArray();
        synchronized (server.data) {
            JsonObject author = StandInServer.find(server.list("authors"), "id", call.param("id"));
            if (author == null) return new StandInServer.Answer(404, StandInServer.message("error", "No such author"));
            response = author.deepCopy();
            for (JsonElement element : server.list("news")) {
                JsonObject item = element.getAsJsonObject();
                JsonObject by = item.getAsJsonObject("author");
                if (by != null && by.get("id").getAsString().equals(call.param("id"))) {
                    JsonObject title = new JsonObject();
                    title.add("id", item.get("id"));
                    title.add("name", item.get("name"));
                    news.add(title);
                }
            }
        }
        response.add("news", news);
        return StandInServer.ok(StandInServer.withBase(response, call));
    }

    /**
     * Stores a signed-in user's rating of the author of a news item (data[ratings][criterion], data[section],
     * data[pageId]) and makes the author's avgRate the mean of the stored ratings: 403 signed out, 406 without ratings.
     */
    private StandInServer.Answer rate(StandInServer.Call call) {
        JsonObject user = server.user(call);
        if (user == null) return new StandInServer.Answer(403, StandInServer.ok(StandInServer.fieldErrors("horse", "Sign in to rate")).body);
        JsonObject rating = new JsonObject();
        int sum = 0;
        for (java.util.Map.Entry<String, String> param : call.params.entrySet()) {
            if (param.getKey().startsWith("data[ratings][")) {
                rating.addProperty(param.getKey().replaceAll("\\D", ""), Integer.parseInt(param.getValue()));
                sum += Integer.parseInt(param.getValue());
            }
        }
        if (rating.size() == 0) return new StandInServer.Answer(406, StandInServer.validation(StandInServer.fieldErrors("ratings", "Rate the author")));
        synchronized (server.data) {
            JsonObject item = StandInServer.find(server.list("news"), "id", call.param("data[pageId]"));
            if (item == null || !item.has("author")) return new StandInServer.Answer(404, StandInServer.message("error", "No author to rate"));
            JsonObject author = StandInServer.find(server.list("authors"), "id", item.getAsJsonObject("author").get("id").getAsString());
            JsonObject stored = new JsonObject();
            stored.add("author", author.get("id"));
            stored.addProperty("user", user.get("id").getAsString());
            stored.addProperty("section", call.param("data[section]"));
            stored.addProperty("mean", (float) sum / rating.size());
            stored.add("ratings", rating);
            JsonArray ratings = server.list("authorRatingsGiven");
            ratings.add(stored);
            float total = 0;
            int count = 0;
            for (JsonElement given : ratings) {
                if (given.getAsJsonObject().get("author").getAsString().equals(author.get("id").getAsString())) {
                    total += given.getAsJsonObject().get("mean").getAsFloat();
                    count++;
                }
            }
            author.addProperty("avgRate", String.format(Locale.ROOT, "%.1f", total / count));
        }
        JsonObject response = new JsonObject();
        response.addProperty("result", true);
        return StandInServer.ok(response);
    }
}
