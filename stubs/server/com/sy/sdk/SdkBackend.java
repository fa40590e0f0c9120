// Stand-in for the sy SDK backend (a game's server): the URL map, init, GM init, login, order
// creation, the pay status query (billing: an order stays unpaid until a test's own markPaid),
// the advertisement image and the pay pages. It listens on 127.0.0.1 on a free port and checks
// each form's sign, lower(MD5("k1=v1&k2=v2..." + appKey)), with the key of the form's appid.
package com.sy.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class SdkBackend {
    public final Map<String, String> appKeys = new ConcurrentHashMap<>();
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Fields the init reply carries besides status 1. */
    public final Map<String, Object> initReply = new ConcurrentHashMap<>();
    public final Map<String, Integer> orders = new ConcurrentHashMap<>();
    public final AtomicInteger payQueries = new AtomicInteger();
    public volatile boolean refuseMap;
    public volatile boolean breakGm;
    private final AtomicInteger nextOrder = new AtomicInteger(1000);
    private final HttpServer server;

    public SdkBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Billing: only a test's own call makes an order paid (order_status 1 or 2). */
    public void markPaid(String orderId, int orderStatus) {
        orders.put(orderId, orderStatus);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (path.equals("/sdk/url_map")) {
            send(exchange, 200, refuseMap ? json("status", 0, "msg", "refused") : json("status", 1, "data",
                    json("do_init", url("/sdk/init"), "asset_url", url("/assets/"), "gm_init", url("/sdk/gm_init"),
                            "login", url("/sdk/login"), "create_order", url("/sdk/create_order"),
                            "pay_query", url("/sdk/pay_query"))));
        } else if (path.startsWith("/assets/")) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, png.toByteArray());
        } else if (path.startsWith("/pay/")) {
            send(exchange, 200, ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/sdk/gm_init") && breakGm) {
            send(exchange, 500, "broken".getBytes(StandardCharsets.UTF_8));
        } else if (!signed(form)) {
            send(exchange, 200, json("status", 0, "msg", "bad sign"));
        } else if (path.equals("/sdk/init")) {
            Map<String, Object> reply = new LinkedHashMap<>(initReply);
            reply.put("status", 1);
            send(exchange, 200, json(reply));
        } else if (path.equals("/sdk/gm_init")) {
            send(exchange, 200, json("status", 1, "msg", "ok"));
        } else if (path.equals("/sdk/login")) {
            boolean known = form.get("password").equals(accounts.get(form.get("username")));
            send(exchange, 200, known ? json("status", 1) : json("status", 0, "msg", "wrong account or password"));
        } else if (path.equals("/sdk/create_order")) {
            String orderId = "SY" + nextOrder.incrementAndGet();
            orders.put(orderId, 0);
            send(exchange, 200, json("status", 1, "data", json("order_id", orderId, "url", url("/pay/" + orderId))));
        } else if (path.equals("/sdk/pay_query") && orders.containsKey(form.get("order_id"))) {
            payQueries.incrementAndGet();
            String orderId = form.get("order_id");
            send(exchange, 200, json("status", 1, "data", json("order_status", orders.get(orderId),
                    "url", url("/pay/result/" + orderId))));
        } else {
            send(exchange, 404, json("status", 0, "msg", "not found"));
        }
    }

    private boolean signed(Map<String, String> form) throws IOException {
        String key = appKeys.get(String.valueOf(form.get("appid")));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!field.getKey().equals("sign")) {
                text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
            }
        }
        return key != null && md5(text + key).equals(form.get("sign"));
    }

    private static String md5(String text) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String json(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return json(map);
    }

    private static String json(Map<String, Object> map) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, Object> field : map.entrySet()) {
            Object value = field.getValue();
            json.append(json.length() == 1 ? "" : ",").append('"').append(field.getKey()).append("\":");
            boolean raw = value instanceof Number || value.toString().startsWith("{");
            json.append(raw ? value : "\"" + value.toString().replace("\"", "\\\"") + "\"");
        }
        return json.append('}').toString();
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
