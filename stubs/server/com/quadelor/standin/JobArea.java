package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadelor.standin.StandInServer.Answer;
import com.quadelor.standin.StandInServer.Call;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.quadelor.standin.StandInServer.message;
import static com.quadelor.standin.StandInServer.messages;
import static com.quadelor.standin.StandInServer.ok;
import static com.quadelor.standin.StandInServer.page;
import static com.quadelor.standin.StandInServer.validation;
import static com.quadelor.standin.StandInServer.withBase;

/**
 * Jobs (job.json): vacancies and resumes (job_type), 50 a page, all of them (paid=0) or the paid ones (paid=1), by
 * category (cat_id), and the search (palma=search, s in the title, name or description); the add form's options
 * (job/form-options); job/create?job_type=..., which checks the vacancy or resume and stores it first in the list.
 */
final class JobArea implements StandInServer.Area {

    private static final int PAGE = 50;

    private final StandInServer server;

    JobArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public Answer route(Call call) {
        switch (call.endpoint) {
            case "job":
                return list(call);
            case "job/form-options":
                return ok(server.data.get("job_form"));
            case "job/create":
                return create(call);
            default:
                return null;
        }
    }

    private static String type(Call call) {
        return call.param("job_type").isEmpty() ? "vacancy" : call.param("job_type");
    }

    private Answer list(Call call) {
        String query = call.param("palma").equals("search") ? call.param("s").toLowerCase(Locale.ROOT) : "";
        JsonArray all = new JsonArray();
        synchronized (server.data) {
            for (JsonElement element : server.list("jobs")) {
                JsonObject job = element.getAsJsonObject();
                if (!job.get("job_type").getAsString().equals(type(call))) continue;
                if (call.param("paid").equals("1") && !job.get("paid").getAsString().equals("1")) continue;
                if (!call.param("cat_id").isEmpty() && !job.get("categories").toString().contains("\"id\":" + call.param("cat_id") + ",")) continue;
                String text = (job.get("title") + " " + job.get("name") + " " + job.get("description")).toLowerCase(Locale.ROOT);
                if (text.contains(query)) all.add(job);
            }
        }
        JsonArray slice = page(all, call, PAGE);
        if (slice.size() == 0) return new Answer(404, message("error", "No " + type(call) + " found"));
        JsonObject response = new JsonObject();
        response.addProperty("count_job", all.size());
        response.addProperty("job_type", type(call));
        response.add("jobs", withBase(slice, call));
        return ok(response);
    }

    /** A vacancy needs its position, text, employer and a known category and employment; a resume its name, position, text and category. */
    private Answer create(Call call) {
        JsonObject answer = new JsonObject();
        if (server.user(call) == null) {
            answer.addProperty("success", false);
            return new Answer(403, ok(answer).body);
        }
        boolean vacancy = type(call).equals("vacancy");
        JsonObject form = server.data.getAsJsonObject("job_form");
        JsonObject errors = new JsonObject();
        if (call.param("post").isEmpty()) errors.add("post", messages("Enter the position"));
        if (call.param("txt").isEmpty()) errors.add("txt", messages("Enter the description"));
        if (!form.getAsJsonObject("jobs_cats").has(call.param("cat_id[]"))) errors.add("cat_id", messages("Choose a category"));
        if (vacancy && call.param("contact").isEmpty()) errors.add("contact", messages("Enter the employer"));
        if (vacancy && !form.getAsJsonObject("jobs_graph").has(call.param("graph_job"))) errors.add("graph_job", messages("Choose the employment"));
        if (!vacancy && call.param("fio").isEmpty()) errors.add("fio", messages("Enter your name"));
        if (errors.size() > 0) return new Answer(406, validation(errors));

        JsonObject job = new JsonObject();
        synchronized (server.data) {
            JsonArray stored = server.list("jobs");
            String id = String.valueOf(3000 + stored.size());
            job.addProperty("job_type", type(call));
            job.addProperty("paid", "0");
            job.addProperty("id", id);
            job.addProperty("title", call.param("post"));
            job.addProperty("payment", vacancy ? call.param("priceFrom") : call.param("payment"));
            job.addProperty("date_number", new SimpleDateFormat("dd.MM").format(new Date()) + " | " + id);
            job.addProperty("icon", "/images/job-" + call.param("cat_id[]") + ".png");
            job.addProperty("name", vacancy ? call.param("contact") : call.param("fio"));
            JsonObject category = new JsonObject();
            category.addProperty("id", Integer.parseInt(call.param("cat_id[]")));
            category.add("name", form.getAsJsonObject("jobs_cats").get(call.param("cat_id[]")));
            JsonArray categories = new JsonArray();
            categories.add(category);
            job.add("categories", categories);
            job.addProperty("phone", call.param("phone"));
            job.addProperty("email", call.param("hidden_email").equals("1") ? "" : call.param("email"));
            job.addProperty("experience", vacancy ? name(form, "jobs_experience", call.param("experience")) : call.param("experience"));
            job.addProperty("education", vacancy ? name(form, "jobs_education", call.param("education")) : call.param("education"));
            if (vacancy) {
                job.addProperty("address", call.param("address"));
                job.addProperty("employment", name(form, "jobs_graph", call.param("graph_job")));
                job.addProperty("description", call.param("txt"));
                job.addProperty("url_job", "/job/" + id);
            } else {
                job.addProperty("age", call.param("birthday"));
                job.addProperty("url", "/resume/" + id);
            }
            server.addFirst("jobs", job);
        }
        answer.addProperty("success", true);
        return ok(answer);
    }

    private static String name(JsonObject form, String options, String id) {
        JsonElement name = form.getAsJsonObject(options).get(id);
        return name == null ? "" : name.getAsString();
    }
}
