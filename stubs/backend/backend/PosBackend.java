package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement (stubs/) for the app's backend server, which is not part of this repository: a small
 * working server on loopback that serves the android_access endpoints the app calls, with the keys
 * the app reads and writes. Its data starts from seed.json beside it and lives in memory while it
 * runs: it checks passwords, lists a site's products and classes, answers a coupon token by the
 * coupon's state, marks coupons sold, stores invoices and lists an operator's saved invoices.
 * Alone: mvn -q test-compile exec:java -Dexec.mainClass=backend.PosBackend
 * -Dexec.classpathScope=test [-Dexec.args=PORT]
 */
public class PosBackend {
    private final HttpServer server;
    private JSONObject data;

    public PosBackend(int port) throws IOException, JSONException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/android_access/", this::handle);
        server.start();
    }

    /** The base URL the app's Endpoints setting takes to reach this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/android_access";
    }

    /** Drops what the server was told since it started: its data is the seed again. */
    public synchronized void reset() throws IOException, JSONException {
        try (InputStream seed = PosBackend.class.getResourceAsStream("/seed.json")) {
            data = new JSONObject(new String(seed.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath().substring("/android_access".length());
        Object reply;
        int code = 200;
        try {
            switch (path) {
                case "/login": reply = login(form(body)); break;
                case "/products": reply = products(form(exchange.getRequestURI().getRawQuery())); break;
                case "/verfy_ticket": reply = verifyTicket(form(body)); break;
                case "/api.php/updateCoupon": reply = updateCoupon(new JSONObject(body)); break;
                case "/api.php/val_trans": reply = saveInvoice(new JSONObject(body)); break;
                case "/last_saved_invoices": reply = lastSavedInvoices(form(body)); break;
                default: code = 404; reply = status("Failed", "message", "No such endpoint");
            }
        } catch (JSONException | RuntimeException e) {
            code = 400;
            reply = status("Failed", "message", "Bad request: " + e.getMessage());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static JSONObject status(String status, String key, String text) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("status", status).put(key, text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    /** The first row of table whose key equals value (compared as text), or null. */
    private JSONObject find(String table, String key, Object value) throws JSONException {
        JSONArray rows = data.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(String.valueOf(value))) return rows.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) out.put(key, row.get(key));
        return out;
    }

    private JSONObject login(Map<String, String> form) throws JSONException {
        JSONObject user = find("users", "username", form.getOrDefault("login-username", ""));
        if (user == null || !user.getString("password").equals(form.get("login-password"))) {
            return status("Failed", "Error", "Wrong username or password");
        }
        JSONObject reply = new JSONObject();
        reply.put("status", "Success");
        reply.put("user", pick(user, "first_name", "last_name", "role", "account_id", "mobile", "privilege",
                "username", "site_id"));
        reply.put("site", find("sites", "site_id", user.get("site_id")));
        reply.put("company", data.getJSONObject("company"));
        return reply;
    }

    private JSONObject products(Map<String, String> query) throws JSONException {
        JSONArray products = new JSONArray();
        Set<String> classes = new LinkedHashSet<>();
        JSONArray rows = data.getJSONArray("products");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (!row.getString("site_id").equals(query.get("site_id"))) continue;
            products.put(pick(row, "category_id", "item_id", "category_name", "category_unit", "class_name",
                    "status", "item_name", "class_item", "co_item", "registration_date", "item_status",
                    "p_price", "s_price", "assign_id", "price_id"));
            classes.add(row.getString("class_name"));
        }
        return new JSONObject().put("products", products).put("classes", new JSONArray(classes));
    }

    private JSONObject verifyTicket(Map<String, String> form) throws JSONException {
        JSONObject coupon = find("coupons", "token", form.getOrDefault("token", ""));
        if (coupon == null) return status("Not found", "message", "Coupon not found");
        if (coupon.getBoolean("sold")) return status("checked", "message", "Coupon already used");
        JSONObject reply = status("not_sold", "message", "Valid coupon");
        reply.put("tck_status", coupon.getInt("tck_status"));
        reply.put("couponId", coupon.getInt("couponId"));
        reply.put("ticketAmout", coupon.getDouble("amount"));
        reply.put("client", find("clients", "client_id", coupon.get("client_id")));
        return reply;
    }

    /** Sells every coupon listed, or none when one of them is unknown or already sold. */
    private JSONObject updateCoupon(JSONObject sale) throws JSONException {
        JSONArray ids = sale.getJSONArray("couponIds");
        JSONArray balances = sale.getJSONArray("balance");
        List<JSONObject> coupons = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject coupon = find("coupons", "couponId", ids.get(i));
            if (coupon == null) return status("Failed", "message", "Unknown coupon " + ids.get(i));
            if (coupon.getBoolean("sold")) return status("Failed", "message", "Coupon " + coupon.getString("token") + " already used");
            coupons.add(coupon);
        }
        for (int i = 0; i < coupons.size(); i++) {
            coupons.get(i).put("sold", true).put("balance", balances.getDouble(i)).put("ref", sale.getString("ref"))
                    .put("plateNumber", sale.getString("plateNumber")).put("product", sale.getString("product"))
                    .put("sold_by", sale.get("userId"));
        }
        return status("OK", "message", ids.length() + " coupon(s) sold to " + sale.getString("driver_name"));
    }

    private JSONObject saveInvoice(JSONObject invoice) throws JSONException {
        JSONObject row = pick(invoice, "qty", "price_id", "ste_id", "co_id", "balance", "plate_no", "ref", "product",
                "customer_id", "rec_by");
        row.put("asgn_id", invoice.get("assign_id")).put("stat", "1")
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.getJSONArray("invoices").put(row);
        return status("OK", "message", "Invoice " + row.getString("ref") + " saved");
    }

    /** The operator's invoices, newest first, with client name, unit price and consumed amount. */
    private JSONArray lastSavedInvoices(Map<String, String> form) throws JSONException {
        JSONArray rows = data.getJSONArray("invoices");
        JSONArray reply = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.getJSONObject(i);
            if (!row.getString("rec_by").equals(form.get("operator"))) continue;
            JSONObject client = find("clients", "client_id", row.get("customer_id"));
            JSONObject product = find("products", "price_id", row.get("price_id"));
            double price = product == null ? 0 : product.getDouble("s_price");
            reply.put(new JSONObject(row.toString())
                    .put("client_name", client == null ? "" : client.getString("Client_name"))
                    .put("s_price", price)
                    .put("consumed_amount", row.getDouble("qty") * price));
        }
        return reply;
    }

    public static void main(String[] args) throws Exception {
        PosBackend backend = new PosBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend at " + backend.baseUrl() + " (the app's setting: endpoints.baseUrl="
                + backend.baseUrl() + ")");
    }
}
