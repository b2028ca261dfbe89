// Stand-in for the operator's panel, the licence server and the PIX billing server: one local HTTP server
// (the JDK's com.sun.net.httpserver) at the app's api_base_url. Panel answers come from stubs/server/panel.json,
// looked up by the hex of the path received (its keys are the code's own hex parts joined; nothing is decoded).
// The licence POST is always refused and no key is ever given; payments stay pending, and their device blocked,
// until a test calls markPaid(paymentId).
package unnamed;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer {
    static final String JSON = "application/json; charset=utf-8";
    static final Path FILES = Paths.get("stubs/server/files");

    /** State for tests: logged events, registered devices, licence forms, payments (id -> mac, plan id, status), paths. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    public final List<JSONObject> devices = new CopyOnWriteArrayList<>();
    public final List<JSONObject> licenceForms = new CopyOnWriteArrayList<>();
    public final Map<Integer, Payment> payments = new ConcurrentHashMap<>();
    public final List<String> paths = new CopyOnWriteArrayList<>();

    final JSONObject panel;
    final AtomicInteger nextPaymentId = new AtomicInteger(1);
    HttpServer server;
    ExecutorService executor;

    StubServer() throws Exception {
        panel = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/panel.json")), StandardCharsets.UTF_8));
    }

    public static StubServer start() throws Exception {
        return start(8080);
    }

    public static StubServer start(int port) throws Exception {
        StubServer stub = new StubServer();
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        stub.executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        stub.server.setExecutor(stub.executor);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Billing: marks the payment approved, which unblocks its device's MAC. */
    public void markPaid(int paymentId) {
        payments.get(paymentId).status = "approved";
    }

    /** A PIX payment: the device's MAC, the plan id, and "pending" until markPaid makes it "approved". */
    public static final class Payment {
        public final String mac;
        public final int planId;
        public volatile String status = "pending";

        Payment(String mac, int planId) { this.mac = mac; this.planId = planId; }
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            paths.add(path);
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean post = "POST".equals(ex.getRequestMethod());
            if (path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
                return;
            }
            switch (path) {
                case "/api/listar_planos.php":
                    reply(ex, 200, JSON, new JSONObject().put("status", "ok").put("planos", panel.getJSONArray("plans")));
                    return;
                case "/api/criar_pagamento.php":
                    reply(ex, 200, JSON, createPayment(parse(body)));
                    return;
                case "/api/pagamento_webhook.php":
                    Payment payment = payments.get(Integer.parseInt(query.getOrDefault("payment_id", "0")));
                    reply(ex, 200, JSON, payment == null
                            ? new JSONObject().put("status", "error").put("message", "Pagamento não encontrado.")
                            : new JSONObject().put("status", payment.status));
                    return;
                default:
            }
            JSONObject entry = lookup(ex, path);
            if (entry == null) {
                reply(ex, 404, JSON, new JSONObject().put("status", "error").put("message", "Não encontrado."));
                return;
            }
            Object data = entry.opt("data");
            switch (entry.getString("role")) {
                case "text":
                    reply(ex, 200, "text/plain; charset=utf-8", data);
                    break;
                case "html":
                    reply(ex, 200, "text/html; charset=utf-8", data);
                    break;
                case "apps-per-MAC":
                case "message-by-MAC":
                    JSONObject byMac = (JSONObject) data;
                    JSONObject forMac = byMac.optJSONObject(query.getOrDefault("mac", ""));
                    reply(ex, 200, JSON, forMac != null ? forMac : byMac.getJSONObject("default"));
                    break;
                case "licence":
                    if (post) licenceForms.add(parse(body));
                    reply(ex, 200, JSON, post ? entry.get("refusal") : data);
                    break;
                case "block":
                    String key = paid(query.getOrDefault("mac", "")) ? "unblocked" : "blocked";
                    reply(ex, 200, "text/plain; charset=utf-8", ((JSONObject) data).getString(key));
                    break;
                case "log":
                case "register":
                    (entry.getString("role").equals("log") ? events : devices).add(parse(body));
                    reply(ex, 200, JSON, new JSONObject().put("status", "ok"));
                    break;
                default: // json, access-key: the data as it stands (the access-key data holds no key)
                    reply(ex, 200, JSON, data);
            }
        } catch (Exception e) {
            reply(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The entry whose key is the hex of the path after /api/, of the path itself, or of the whole URL. */
    JSONObject lookup(HttpExchange ex, String path) {
        String[] candidates = {
            path.startsWith("/api/") ? path.substring(5) : "",
            path.substring(1),
            "http://" + ex.getRequestHeaders().getFirst("Host") + path,
        };
        for (String candidate : candidates) {
            JSONObject entry = panel.optJSONObject(hex(candidate));
            if (entry != null) return entry;
        }
        return null;
    }

    JSONObject createPayment(JSONObject request) throws Exception {
        JSONArray plans = panel.getJSONArray("plans");
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.getJSONObject(i);
            if (plan.getInt("id") != request.optInt("plano_id", -1)) continue;
            int id = nextPaymentId.getAndIncrement();
            payments.put(id, new Payment(request.optString("mac"), plan.getInt("id")));
            return new JSONObject().put("status", "ok").put("payment_id", id)
                    .put("qr_code", pixCode(plan, id)).put("qr_base64", "");
        }
        return new JSONObject().put("status", "error").put("message", "Plano inválido.");
    }

    boolean paid(String mac) {
        for (Payment payment : payments.values()) {
            if (payment.mac.equals(mac) && payment.status.equals("approved")) return true;
        }
        return false;
    }

    /** PIX copy-and-paste text (EMV fields, CRC16-CCITT at the end) for the plan's value and the payment id. */
    String pixCode(JSONObject plan, int id) throws Exception {
        JSONObject pix = panel.getJSONObject("pix");
        String text = field("00", "01") + field("26", field("00", "br.gov.bcb.pix") + field("01", pix.getString("chave")))
                + field("52", "0000") + field("53", "986")
                + field("54", String.format(Locale.US, "%.2f", plan.getDouble("valor"))) + field("58", "BR")
                + field("59", pix.getString("nome")) + field("60", pix.getString("cidade"))
                + field("62", field("05", "PAG" + id)) + "6304";
        int crc = 0xFFFF;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return text + String.format("%04X", crc & 0xFFFF);
    }

    static String field(String tag, String value) {
        return tag + String.format("%02d", value.length()) + value;
    }

    /** Images and APKs, with the ETag, Last-Modified and Content-Length the image cache signs; HEAD sends no body. */
    void file(HttpExchange ex, String name) throws IOException {
        Path file = FILES.resolve(name);
        if (!Files.isRegularFile(file)) {
            reply(ex, 404, "text/plain; charset=utf-8", "Não encontrado.");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        long modified = Files.getLastModifiedTime(file).toMillis();
        Headers headers = ex.getResponseHeaders();
        headers.set("Content-Type", name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive");
        headers.set("ETag", "\"" + Long.toHexString(modified) + "-" + bytes.length + "\"");
        headers.set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(modified).atZone(ZoneOffset.UTC)));
        if ("HEAD".equals(ex.getRequestMethod())) {
            headers.set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(200, -1);
        } else {
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    static void reply(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** A JSON body as it is; a form body as an object of its fields. */
    static JSONObject parse(String body) throws Exception {
        return body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject(form(body));
    }

    static Map<String, String> form(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return fields;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    static String hex(String text) {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) out.append(String.format("%02x", b));
        return out.toString();
    }
}
