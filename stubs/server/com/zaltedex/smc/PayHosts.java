// Stand-in for the servers the pay SDKs reach: the SMC order gateway (hybridpay.htm), the SMC apk version
// JSON and apk, the Youni version check (services/switch/list) and the Youni apk download. It listens on
// 127.0.0.1 as an HTTP proxy and answers by host and path, so the URLs written in the code stay as they
// are: start() points HttpURLConnection at it with the JVM's http.proxyHost/http.proxyPort (and at a
// TlsProxy in front of it for the https hosts, with https.proxyHost/https.proxyPort), and an Apache
// client is pointed at it through its default-proxy parameter. Any other host gets a 502.
package com.zaltedex.smc;

import com.daldavel.module.server.TlsProxy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHosts implements HttpHandler {
    public static final String YOUNI_PKG = "com.quararex.youni.wallet";
    /** The lowest wallet versionCode the version check asks for. */
    public static int youniVersion = 1;
    /** Every request, as "METHOD scheme://host/path?query". */
    public final List<String> requests = new ArrayList<String>();
    /** The form fields of the last order posted to the gateway. */
    public Map<String, String> lastOrder;

    private final HttpServer server;
    private final TlsProxy tls;

    private PayHosts() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        tls = new TlsProxy(port(), true, "smk.payment.example", "app.example");
    }

    public static PayHosts start() throws Exception {
        PayHosts hosts = new PayHosts();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(hosts.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(hosts.tls.port()));
        return hosts;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        tls.stop();
        server.stop(0);
    }

    /** The bytes served as an apk at the given path. */
    public static byte[] apk(String path) {
        byte[] name = path.getBytes();
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = name[i % name.length];
        }
        return apk;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String path = uri.getPath();
        synchronized (requests) {
            // only a request through the TlsProxy's tunnel comes without an absolute URI
            requests.add(exchange.getRequestMethod() + (uri.getHost() != null ? " http://" : " https://") + host + path
                    + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""));
        }
        byte[] body;
        try {
            if (("smctest.payment.example".equals(host) || "api.payment.example".equals(host))
                    && path.endsWith("/hybridpay.htm")) {
                body = order(form(read(exchange.getRequestBody()))).getBytes("UTF-8");
            } else if ("smk.payment.example".equals(host) && path.equals("/smc/smc_version.json")) {
                body = "{\"url-release\":\"https://smk.payment.example/smc/smc.apk\"}".getBytes("UTF-8");
            } else if (("smk.payment.example".equals(host) && path.equals("/smc/smc.apk"))
                    || ("app.example".equals(host) && path.equals("/download/android"))) {
                body = apk(path);
            } else if (("switch.app.example".equals(host) || "temp.app.example".equals(host))
                    && path.equals("/services/switch/list")) {
                body = versionCheck(form(uri.getRawQuery())).getBytes("UTF-8");
            } else {
                exchange.sendResponseHeaders(502, -1);
                exchange.close();
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The order gateway: the trade for a posted order, or a message when the order has no number. */
    private String order(Map<String, String> form) throws JSONException {
        lastOrder = form;
        String orderNo = form.get("orderNo");
        if (orderNo == null || orderNo.isEmpty()) {
            return new JSONObject().put("message", "订单号不能为空").toString();
        }
        JSONObject transInfo = new JSONObject();
        transInfo.put("transNo", "T" + orderNo);
        transInfo.put("sessionId", UUID.randomUUID().toString());
        transInfo.put("tokenId", UUID.randomUUID().toString());
        transInfo.put("productName", form.containsKey("productName") ? form.get("productName") : "");
        transInfo.put("customerName", form.containsKey("customerName") ? form.get("customerName") : "");
        return new JSONObject().put("transInfo", transInfo).toString();
    }

    /** The Youni version check: the version record under the key asked for. */
    private String versionCheck(Map<String, String> query) throws JSONException {
        String key = query.get("key");
        if (key == null || query.get("v") == null) {
            return new JSONObject().put("resultCode", "1").toString();
        }
        JSONObject version = new JSONObject();
        version.put("version", youniVersion);
        version.put("pkg", YOUNI_PKG);
        version.put("msg", "");
        version.put("url", "https://app.example/download/android?net=web&from=" + query.get("from"));
        return new JSONObject().put("resultCode", "0")
                .put("result", new JSONObject().put(key, version)).toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return fields;
    }
}
