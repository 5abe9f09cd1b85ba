package com.quadelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

/**
 * The site's payment of paid ad services (shared by every add-ad form): the services a form offers ("payments" of
 * the data), the answer to a posted ad (a bill and the pages the app watches when a service was chosen), and the
 * bill's page, which sends the browser on to the fail page: billing is not rebuilt, so a bill stays unpaid. A test
 * may set "bills_paid" of the data to true to have the page send the browser to the success page instead.
 */
class PaymentArea implements StandInServer.Area {

    private final StandInServer server;

    PaymentArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public StandInServer.Answer route(StandInServer.Call call) {
        if (call.endpoint.equals("/pay/ok")) return page("Payment done", "");
        if (call.endpoint.equals("/pay/fail")) return page("Payment failed", "");
        if (!call.endpoint.startsWith("/pay/")) return null;
        JsonObject bill;
        boolean paid;
        synchronized (server.data) {
            bill = StandInServer.find(server.list("bills"), "id", call.endpoint.substring(5));
            paid = server.data.has("bills_paid") && server.data.get("bills_paid").getAsBoolean();
        }
        if (bill == null) return new StandInServer.Answer(404, "<html><body>No such bill</body></html>");
        String next = "http://" + call.host + (paid ? "/pay/ok" : "/pay/fail");
        return page("Bill " + bill.get("id").getAsString() + ": " + bill.get("sum").getAsString(),
                "<meta http-equiv=\"refresh\" content=\"0; url=" + next + "\">");
    }

    private static StandInServer.Answer page(String title, String head) {
        return new StandInServer.Answer(200, "<html><head><title>" + title + "</title>" + head + "</head><body><h1>"
                + title + "</h1></body></html>");
    }

    /** The paid services a form offers, a copy. */
    static JsonObject services(StandInServer server) {
        synchronized (server.data) {
            return server.data.getAsJsonObject("payments").deepCopy();
        }
    }

    /**
     * The answer to an ad posted with the call's choice of services (each chosen service sends its type flag "1" and
     * its tariff's id under the tariff key): success, and with a chosen service a new bill of its tariffs' sum and the
     * addresses of its page, the success page and the fail page.
     */
    static JsonObject posted(StandInServer server, StandInServer.Call call) {
        double sum = 0;
        boolean chosen = false;
        JsonObject services = services(server);
        for (Map.Entry<String, JsonElement> service : services.entrySet()) {
            if (!service.getValue().isJsonObject() || !call.param(service.getKey()).equals("1")) continue;
            for (Map.Entry<String, JsonElement> field : service.getValue().getAsJsonObject().entrySet()) {
                if (!field.getKey().startsWith("tarif")) continue;
                JsonObject tariff = StandInServer.find(field.getValue().getAsJsonArray(), "id", call.param(field.getKey()));
                if (tariff == null) continue;
                sum += tariff.get("price").getAsDouble();
                chosen = true;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        if (!chosen) {
            answer.addProperty("paymentUrl", "");
            return answer;
        }
        bill(server, call, answer, String.format(Locale.US, "%.2f %s", sum, services.get("currency").getAsString()));
        return answer;
    }

    /** A new bill of this sum: the addresses of its page, the success page and the fail page, added to the answer. */
    static void bill(StandInServer server, StandInServer.Call call, JsonObject answer, String sum) {
        JsonObject bill = new JsonObject();
        synchronized (server.data) {
            JsonArray bills = server.list("bills");
            bill.addProperty("id", String.valueOf(bills.size() + 1));
            bill.addProperty("sum", sum);
            bills.add(bill);
        }
        String base = "http://" + call.host + "/pay/";
        answer.addProperty("paymentUrl", base + bill.get("id").getAsString());
        answer.addProperty("successUrl", base + "ok");
        answer.addProperty("failUrl", base + "fail");
    }
}
