// Stand-in for the channel plugin's API server (https://{BELNEDOR_PLUGIN_API_DOMAIN}/sdk.php) on
// 127.0.0.1, answering https through a TlsProxy. It answers from the posted form: ac=orderinfo books an order (a cporderid seen before is
// refused without an order id; a product the server has its own price for is answered at that price),
// ac=roleinfo, ac=debug, and ac=server with the app's server list or, with op=recommend, the newest
// server. Each request's parameters are kept so a run can read them.
package com.belnedor.sdk.plugin;

import com.daldavel.module.server.TlsProxy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginApiServer implements HttpHandler {
    private final HttpServer server;
    private final TlsProxy tls;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Map<String, String> prices = new HashMap<String, String>();
    private final Set<String> cpOrderIds = new HashSet<String>();
    private int orderSeq;

    public PluginApiServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdk.php", this);
        server.start();
        tls = new TlsProxy(server.getAddress().getPort(), false, "127.0.0.1");
    }

    /** host:port of the https side, the value BELNEDOR_PLUGIN_API_DOMAIN takes. */
    public String domain() {
        return "127.0.0.1:" + tls.port();
    }

    public void stop() {
        tls.stop();
        server.stop(0);
    }

    /** The server's own price for a product, answered instead of the posted money. */
    public synchronized void setPrice(String productId, String money) {
        prices.put(productId, money);
    }

    /** The parameters of each request so far (query and form together). */
    public List<Map<String, String>> requests() {
        return requests;
    }

    /** The parameters of the requests with this ac. */
    public List<Map<String, String>> requests(String ac) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        synchronized (requests) {
            for (Map<String, String> r : requests) {
                if (ac.equals(r.get("ac"))) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
        requests.add(params);
        byte[] body = answer(params).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized String answer(Map<String, String> p) {
        String ac = String.valueOf(p.get("ac"));
        if (ac.equals("orderinfo")) {
            String money = prices.containsKey(p.get("productId")) ? prices.get(p.get("productId")) : p.get("money");
            String head = "\"money\":\"" + money + "\",\"sid\":" + number(p.get("serverId"));
            if (!cpOrderIds.add(String.valueOf(p.get("cporderid")))) {
                return "{\"status\":\"error\",\"msg\":\"cporderid used\"," + head + "}";
            }
            orderSeq++;
            return "{\"status\":\"ok\"," + head + ",\"orderid\":\"" + p.get("appid") + "-" + orderSeq + "\"}";
        } else if (ac.equals("roleinfo")) {
            return p.get("roleid") == null || p.get("roleid").isEmpty() ? "{\"status\":\"error\"}" : "{\"status\":\"ok\"}";
        } else if (ac.equals("debug")) {
            return "{\"status\":\"ok\"}";
        } else if (ac.equals("server")) {
            String app = p.get("appid");
            String s1 = "{\"serverId\":\"1\",\"serverName\":\"" + app + "-S1\",\"isNew\":0,\"isHot\":1}";
            String s2 = "{\"serverId\":\"2\",\"serverName\":\"" + app + "-S2\",\"isNew\":1,\"isHot\":0}";
            if ("recommend".equals(p.get("op"))) {
                return "{\"status\":\"ok\",\"data\":" + s2 + "}";
            }
            return "{\"status\":\"ok\",\"data\":[" + s1 + "," + s2 + "]}";
        }
        return "{\"status\":\"error\",\"msg\":\"unknown ac\"}";
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
