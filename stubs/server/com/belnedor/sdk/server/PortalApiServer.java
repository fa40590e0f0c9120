// Stand-in for the platform's game server API (http://api.portal.example/sdkapi.php) and for the QQ
// and Weibo sign-in token endpoints that NetRequest calls (graph.qq.com/oauth2.0/token and /me,
// api.weibo.com/oauth2/access_token). It listens on 127.0.0.1 and is reached as the HTTP proxy of the
// named hosts; each reply is computed from the request and the state below: the app's 23 login-key
// flags, the accounts and their balances, the sessions and tokens it issued and the orders it holds.
// Orders are unpaid until a test's own call marks one paid.
package com.belnedor.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class PortalApiServer implements HttpHandler {

    public static final int APP_ID = 1001;
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /** The login-key reply: all 23 fields; a test may change or remove any. */
    public final Map<String, Object> flags = new ConcurrentHashMap<>();
    /** Fields of the login reply besides code, uid, sessionid and username. */
    public final Map<String, Object> loginFlags = new ConcurrentHashMap<>();
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    public final Map<String, Double> balances = new ConcurrentHashMap<>();
    /** Every request in arrival order: its path's action ("ac", or the path) and its decoded parameters. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> lastSession = new ConcurrentHashMap<>();
    private final Set<String> qqTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> sinaTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> paidOrders = new HashSet<>();
    private int counter;
    private HttpServer server;

    public PortalApiServer() {
        for (String key : new String[] {"bbs", "oneregister", "phoneregister", "manage", "moreapp", "pack", "paylog",
                "thirdstatus", "qqlogin", "weibologin", "weixinlogin"}) {
            flags.put(key, 1);
        }
        for (String key : new String[] {"closelogin", "closepay", "closereg", "isshiming", "isopenshiming",
                "gonggaostatus"}) {
            flags.put(key, 0);
        }
        flags.put("kefu", "400-000-0000");
        flags.put("qq_appid", "101010");
        flags.put("qq_appsecret", "qqsecret");
        flags.put("sina_appid", "202020");
        flags.put("sina_appsecret", "sinasecret");
        flags.put("gonggaourl", "");
        loginFlags.put("ischeck", 1);
        loginFlags.put("isshiming", 1);
        accounts.put("player01", "secret1");
        balances.put("player01", 5.0);
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void markPaid(String cpOrderId) {
        paidOrders.add(cpOrderId);
    }

    /** The session id last issued to this user, or null. */
    public String sessionOf(String user) {
        return lastSession.get(user);
    }

    /** The parameters of the last request with this action, or null. */
    public Map<String, String> last(String action) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (action.equals(requests.get(i).get("ac"))) {
                return requests.get(i);
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            query = read(exchange.getRequestBody());
        }
        Map<String, String> p = parse(query);
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith("sdkapi.php")) {
            p.put("ac", path);
        }
        String reply;
        try {
            reply = reply(p);
        } catch (Exception e) {
            reply = null;
        }
        requests.add(p);
        byte[] body = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 400 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String reply(Map<String, String> p) throws Exception {
        String ac = p.get("ac");
        switch (ac) {
            case "getloginkey": {
                JSONObject data = new JSONObject(decode(p.get("data")));
                p.put("data", data.toString());
                return data.getInt("appid") == APP_ID ? new JSONObject(flags).toString() : "{\"code\":-1}";
            }
            case "login": {
                JSONObject data = new JSONObject(decode(p.get("data")));
                p.put("data", data.toString());
                String user = data.getString("username");
                JSONObject r = new JSONObject().put("code", -1).put("uid", 0);
                if (data.getInt("appid") == APP_ID && signIn(data.getString("ac"), user, data.getString("password"),
                        data.optString("thirdpartid"))) {
                    String sid = md5(user + (++counter));
                    sessions.put(sid, user);
                    lastSession.put(user, sid);
                    r = new JSONObject(loginFlags).put("code", 1).put("uid", 10000 + counter).put("sessionid", sid)
                            .put("username", user);
                }
                return encode(r.toString());
            }
            case "logout":
            case "roleinfo":
                return "{\"code\":1}";
            case "barurl":
                return new JSONObject().put("code", 1).put("bbsUrl", "http://bbs.portal.example/" + p.get("appid"))
                        .put("moreappUrl", "http://api.portal.example/moreapp/" + p.get("appid"))
                        .put("paylogUrl", "http://api.portal.example/paylog/" + p.get("appid")).toString();
            case "appinfo": {
                String user = sessions.get(p.get("sessionid"));
                return user == null ? "{\"code\":-1}"
                        : new JSONObject().put("code", 1).put("money", balances.getOrDefault(user, 0.0)).toString();
            }
            case "order":
                return sessions.containsKey(p.get("sessionid"))
                        ? encode(new JSONObject().put("orderid", "N" + (++counter)).toString()) : null;
            case "pay_order":
                return payOrder(p);
            case "chkorder": {
                String cpOrderId = p.get("cporderid");
                if (!md5(cpOrderId + p.get("appid") + SIGN_KEY).equals(p.get("sign"))) {
                    return "{\"code\":-1,\"orderid\":\"\"}";
                }
                return new JSONObject().put("code", paidOrders.contains(cpOrderId) ? 1 : 0).put("orderid", cpOrderId)
                        .toString();
            }
            // Any non-empty code with the right client id and secret gets a token, the same token
            // each time for the same code; grant_type and redirect_uri, which the QQ endpoint
            // requires, are not checked here.
            case "/oauth2.0/token":
                if (p.get("client_id").equals(flags.get("qq_appid")) && p.get("client_secret").equals(
                        flags.get("qq_appsecret")) && !p.get("code").isEmpty()) {
                    String token = "QT" + md5(p.get("code")).substring(0, 16);
                    qqTokens.add(token);
                    return "access_token=" + token + "&expires_in=7776000&refresh_token=R" + token;
                }
                return "callback( {\"error\":100001,\"error_description\":\"bad client\"} );";
            case "/oauth2.0/me":
                return qqTokens.contains(p.get("access_token"))
                        ? "callback( {\"client_id\":\"" + flags.get("qq_appid") + "\",\"openid\":\""
                                + md5(p.get("access_token")).toUpperCase() + "\"} );"
                        : "callback( {\"error\":100016} );";
            // As with QQ, grant_type and redirect_uri, which the Weibo endpoint requires, are not
            // checked, and both the token and the uid follow from the code alone, so one code
            // always answers the same account.
            case "/oauth2/access_token":
                if (p.get("client_id").equals(flags.get("sina_appid")) && p.get("client_secret").equals(
                        flags.get("sina_appsecret")) && !p.get("code").isEmpty()) {
                    String token = "ST" + md5(p.get("code")).substring(0, 16);
                    sinaTokens.add(token);
                    String uid = Long.toString(Long.parseLong(md5(p.get("code")).substring(0, 8), 16));
                    return new JSONObject().put("access_token", token).put("expires_in", 157679999)
                            .put("uid", uid).toString();
                }
                return "{\"error\":\"invalid_client\"}";
            default:
                return null;
        }
    }

    private boolean signIn(String action, String user, String password, String thirdPartId) throws Exception {
        switch (action) {
            case "login":
                return password.equals(accounts.get(user));
            case "qqlogin":
                return user.startsWith("qq_") && qqTokens.contains(password);
            case "sinalogin":
                return user.startsWith("sina_") && sinaTokens.contains(password);
            case "wxlogin": {
                if (thirdPartId.length() < 12) {
                    return false;
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : thirdPartId.getBytes(StandardCharsets.UTF_8)) {
                    hex.append(String.format("%02x", b));
                }
                return user.equals("wx_" + thirdPartId.substring(0, 12)) && password.equals(hex.substring(0, 12));
            }
            default:
                return false;
        }
    }

    /** The order a channel's cashier needs, for the bill the pay page sent; SUCCESS for an order already paid. */
    private String payOrder(Map<String, String> p) throws Exception {
        String cpOrderId = p.get("cporderid");
        if (paidOrders.contains(cpOrderId)) {
            return "SUCCESS";
        }
        String billNo = "B" + (++counter);
        String money = p.get("money");
        switch (String.valueOf(p.get("paytype"))) {
            case "alipay":
                return "partner=\"2088000000000000\"&out_trade_no=\"" + billNo + "\"&subject=\"" + p.get("productname")
                        + "\"&total_fee=\"" + money + "\"&sign_type=\"RSA\"";
            case "heepaywx":
            case "heepayzfb":
                return new JSONObject().put("token_id", "HT" + md5(billNo).substring(0, 12)).put("agent_id", "1664502")
                        .put("billno", billNo).put("paytype", "heepaywx".equals(p.get("paytype")) ? "30" : "22")
                        .put("cporderid", cpOrderId).toString();
            case "18zfwx":
                return new JSONObject().put("code", 200).put("url", "http://pay.portal.example/18zf?billno=" + billNo)
                        .toString();
            case "zaltedex":
                return new JSONObject().put("merchantNo", "M" + APP_ID).put("orderNo", billNo)
                        .put("amount", money).put("productName", p.get("productname")).put("cporderid", cpOrderId)
                        .toString();
            default:
                return null;
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1;) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    private static String decode(String base64) {
        return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
