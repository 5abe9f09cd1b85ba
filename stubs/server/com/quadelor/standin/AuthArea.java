package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Social registration (reg): a user signed in with VK, Facebook or Google (regtype vk, fb or gp) is found by that
 * account's id, or registered anew with the name, e-mail and photo sent; the answer carries a token as sign-in's does.
 * An unknown account type, a missing id or name, or an e-mail that another user has, answers the error the app
 * reads: {"error": {"errorCode", "errorText"}}.
 */
class AuthArea implements StandInServer.Area {

    private final StandInServer server;

    AuthArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public StandInServer.Answer route(StandInServer.Call call) {
        return "reg".equals(call.endpoint) && "POST".equals(call.method) ? reg(call) : null;
    }

    private StandInServer.Answer reg(StandInServer.Call call) {
        String regType = call.param("regtype");
        if (!regType.matches("vk|fb|gp") || call.param("id").isEmpty() || call.param("name").isEmpty()) {
            return error("1", "Unknown account");
        }
        String account = regType + ":" + call.param("id");
        JsonObject user;
        synchronized (server.data) {
            JsonArray users = server.list("users");
            user = StandInServer.find(users, "account", account);
            if (user == null) {
                JsonObject owner = call.param("email").isEmpty() ? null : StandInServer.find(users, "email", call.param("email"));
                if (owner != null) return error("2", "This e-mail is taken");
                user = new JsonObject();
                user.addProperty("id", String.valueOf(users.size() + 1));
                user.addProperty("username", regType + call.param("id"));
                user.addProperty("password", UUID.randomUUID().toString());
                user.addProperty("name", call.param("name"));
                user.addProperty("email", call.param("email"));
                user.addProperty("img", call.param("photo"));
                user.addProperty("account", account);
                users.add(user);
            }
        }
        JsonObject success = new JsonObject();
        for (String field : new String[]{"name", "email", "id"}) success.add(field, user.get(field));
        success.add("photo", user.get("img"));
        success.addProperty("regtype", regType);
        success.addProperty("token", server.issueToken(user));
        JsonObject response = new JsonObject();
        response.add("success", success);
        return StandInServer.ok(response);
    }

    private static StandInServer.Answer error(String code, String text) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorText", text);
        JsonObject response = new JsonObject();
        response.add("error", error);
        return StandInServer.ok(response);
    }
}
