package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Questions and answers (faq-questions, faq-answers): the questions newest first, 10 a page (page from 0), of one
 * rubric (categoryId) or one question (id); a signed-in user's question with its photos (multipart, photos[]) and
 * anyone's answer or reply to an answer, stored so that they show in the lists. Data: "faq_questions" (faq.json).
 */
class FaqArea implements StandInServer.Area {

    private final StandInServer server;

    FaqArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public StandInServer.Answer route(StandInServer.Call call) {
        switch (call.endpoint) {
            case "faq-questions":
                return "POST".equals(call.method) ? ask(call) : questions(call);
            case "faq-answers":
                return answer(call);
            default:
                return null;
        }
    }

    /** {"questionsCount": questions found, "questions": one page of them}; 404 when none. */
    private StandInServer.Answer questions(StandInServer.Call call) {
        JsonArray found = new JsonArray();
        synchronized (server.data) {
            JsonArray stored = server.list("faq_questions");
            for (int i = stored.size() - 1; i >= 0; i--) {
                JsonObject question = stored.get(i).getAsJsonObject();
                if ((call.param("id").isEmpty() || call.param("id").equals(question.get("id").getAsString()))
                        && (call.param("categoryId").isEmpty() || call.param("categoryId").equals(question.get("page_id").getAsString()))) {
                    found.add(question.deepCopy());
                }
            }
        }
        int page = call.param("page").isEmpty() ? 0 : Integer.parseInt(call.param("page"));
        JsonArray slice = new JsonArray();
        for (int i = page * 10; i < Math.min(found.size(), page * 10 + 10); i++) slice.add(found.get(i));
        if (slice.size() == 0) return new StandInServer.Answer(404, StandInServer.message("error", "No questions"));
        JsonObject response = new JsonObject();
        response.addProperty("questionsCount", found.size());
        response.add("questions", slice);
        return StandInServer.ok(StandInServer.withBase(response, call));
    }

    /** Stores a signed-in user's question: 403 without a valid token, 406 without text; the rubric by its name. */
    private StandInServer.Answer ask(StandInServer.Call call) {
        JsonObject user = server.user(call);
        if (user == null) return new StandInServer.Answer(403, StandInServer.ok(success("Sign in to ask a question")).body);
        if (call.param("txt").isEmpty()) {
            return new StandInServer.Answer(406, StandInServer.validation(StandInServer.fieldErrors("txt", "Enter the question")));
        }
        synchronized (server.data) {
            JsonArray stored = server.list("faq_questions");
            JsonObject rubric = StandInServer.find(server.data.getAsJsonObject("updates").getAsJsonArray("faqrubrics"), "name", call.param("rubric"));
            JsonObject question = new JsonObject();
            question.addProperty("id", StandInServer.nextId(stored, 1));
            question.addProperty("page_id", rubric == null ? "" : rubric.get("id").getAsString());
            question.addProperty("subs", call.param("subs").isEmpty() ? user.get("name").getAsString() : call.param("subs"));
            question.addProperty("txt", call.param("txt"));
            question.addProperty("date_time", now());
            question.add("uphoto", user.get("img"));
            JsonArray photos = new JsonArray();
            for (StandInServer.Upload file : call.files) {
                photos.add("/images/faq-" + question.get("id").getAsString() + "-" + (photos.size() + 1) + ".jpg");
            }
            question.add("photos", photos);
            question.add("answers", new JsonArray());
            stored.add(question);
        }
        return StandInServer.ok(success("success"));
    }

    /** Stores an answer to a question (questionId), or a reply quoting one of its answers (answerId); 406 without name or text. */
    private StandInServer.Answer answer(StandInServer.Call call) {
        if (call.param("subs").isEmpty()) {
            return new StandInServer.Answer(406, StandInServer.validation(StandInServer.fieldErrors("subs", "Enter your name")));
        }
        if (call.param("txt").isEmpty()) {
            return new StandInServer.Answer(406, StandInServer.validation(StandInServer.fieldErrors("txt", "Enter the answer")));
        }
        JsonObject user = server.user(call);
        synchronized (server.data) {
            JsonArray stored = server.list("faq_questions");
            JsonObject question = StandInServer.find(stored, "id", call.param("questionId"));
            if (question == null) return new StandInServer.Answer(404, StandInServer.message("error", "No such question"));
            JsonArray answers = question.getAsJsonArray("answers");
            JsonObject parent = StandInServer.find(answers, "id", call.param("answerId"));
            JsonObject answer = new JsonObject();
            int id = 100;
            for (JsonElement q : stored) id = Math.max(id, StandInServer.nextId(q.getAsJsonObject().getAsJsonArray("answers"), id));
            answer.addProperty("id", id);
            answer.addProperty("subs", call.param("subs"));
            answer.addProperty("txt", call.param("txt"));
            answer.addProperty("date_time", now());
            answer.addProperty("uphoto", user == null ? "" : user.get("img").getAsString());
            if (parent == null) {
                answer.add("parent", JsonNull.INSTANCE);
            } else {
                JsonObject quoted = parent.deepCopy();
                quoted.remove("parent");
                answer.add("parent", quoted);
            }
            answers.add(answer);
        }
        return StandInServer.ok(success("success"));
    }

    private static JsonObject success(String message) {
        return StandInServer.message("message", message);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
