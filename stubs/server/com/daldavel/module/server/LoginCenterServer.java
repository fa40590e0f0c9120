/*
 * Stand-in for the login-centre server (a game's server) that C2SModuleNetwork calls.
 * It listens on 127.0.0.1 and is reached as the JVM's HTTPS proxy through a TlsProxy for the client's
 * host names, so those names stay.
 * Each request is decrypted with the key from its Timestamp header and its Hash is checked; each path
 * is answered with the fields the client reads, worked out from the request, encrypted and signed
 * with the server's own Timestamp and Hash.
 */
package com.daldavel.module.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginCenterServer {

	/** Host named by each request (the Host header of the client's own URL), in order. */
	public final List<String> hosts = new CopyOnWriteArrayList<>();
	/** Devices whose logins are answered with errno 2000 and a block notice. */
	public final Set<String> blockedDids = ConcurrentHashMap.newKeySet();
	/** When set, replies carry a Hash that does not match their body. */
	public volatile boolean badHash = false;

	private final HttpServer server;
	private final TlsProxy tls;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final AtomicInteger stalls = new AtomicInteger();
	private volatile long stallMillis;
	private final Map<String, String> sessions = new ConcurrentHashMap<>(); // vid -> sessionkey
	private final Map<String, String> vids = new ConcurrentHashMap<>();     // platform:uid -> vid
	private final Map<String, String> accounts = new ConcurrentHashMap<>(); // vid -> platform:uid

	public LoginCenterServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api/", this::handle);
		server.setExecutor(executor);
		server.start();
		tls = new TlsProxy(server.getAddress().getPort(), true,
				"logincenter.example", "sandbox-logincenter.example", "test-logincenter.example");
	}

	/** The port of the HTTPS proxy. */
	public int port() {
		return tls.port();
	}

	/** The next {@code count} requests are answered only after {@code millis}. */
	public void stall(int count, long millis) {
		stallMillis = millis;
		stalls.set(count);
	}

	public void stop() {
		tls.stop();
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		hosts.add(ex.getRequestHeaders().getFirst("Host"));
		if (stalls.getAndDecrement() > 0) {
			try {
				Thread.sleep(stallMillis);
			} catch (InterruptedException e) {
				return;
			}
		}
		String timestamp = ex.getRequestHeaders().getFirst("Timestamp");
		String hash = ex.getRequestHeaders().getFirst("Hash");
		JSONObject reply;
		try {
			String plain = new String(crypt(Cipher.DECRYPT_MODE, timestamp,
					Base64.getMimeDecoder().decode(readAll(ex.getRequestBody()))), StandardCharsets.UTF_8);
			if (!sha1(plain).equals(hash)) {
				send(ex, 400, new byte[0]);
				return;
			}
			reply = answer(ex.getRequestURI().getPath(), new JSONObject(plain));
		} catch (GeneralSecurityException | JSONException | RuntimeException e) {
			send(ex, 400, new byte[0]);
			return;
		}
		if (reply == null) {
			send(ex, 404, new byte[0]);
			return;
		}
		String plain = reply.toString();
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		try {
			byte[] body = Base64.getMimeEncoder().encode(crypt(Cipher.ENCRYPT_MODE, now,
					plain.getBytes(StandardCharsets.UTF_8)));
			ex.getResponseHeaders().set("Timestamp", now);
			ex.getResponseHeaders().set("Hash", badHash ? sha1(plain + " ") : sha1(plain));
			send(ex, 200, body);
		} catch (GeneralSecurityException e) {
			send(ex, 500, new byte[0]);
		}
	}

	private JSONObject answer(String path, JSONObject req) throws JSONException {
		JSONObject out = new JSONObject().put("errno", 0).put("error", "");
		String did = req.optString("did");
		String vid = req.optString("vid");
		boolean blocked = blockedDids.contains(did);
		switch (path) {
		case "/api/preLogin": {
			String own = deviceVid(did);
			String account = accounts.get(own);
			return out.put("vid", own)
					.put("platform", account == null ? "" : account.split(":", 2)[0])
					.put("uid", account == null ? "" : account.split(":", 2)[1]);
		}
		case "/api/guestLogin":
			if (blocked) return block(out);
			vid = vid.isEmpty() ? deviceVid(did) : vid;
			return out.put("vid", vid).put("sessionkey", newSession(vid));
		case "/api/login": {
			if (blocked) return block(out);
			String account = req.optString("platform") + ":" + req.optString("uid");
			String bound = vids.get(account);
			vid = bound != null ? bound : vid.isEmpty() ? deviceVid(did) : vid;
			vids.put(account, vid);
			accounts.put(vid, account);
			return out.put("vid", vid).put("sessionkey", newSession(vid))
					.put("url", "http://logincenter.example/notice?vid=" + vid);
		}
		case "/api/update": {
			if (blocked) return block(out);
			if (!validSession(req)) return invalidSession(out);
			String next = req.optString("update_vid");
			next = next.isEmpty() ? vid : next;
			sessions.remove(vid);
			return out.put("vid", next).put("sessionkey", newSession(next));
		}
		case "/api/logout":
			if (!validSession(req)) return invalidSession(out);
			sessions.remove(vid);
			return out;
		case "/api/getVid": {
			JSONArray uids = req.optJSONArray("uid_list");
			JSONArray list = new JSONArray();
			for (int i = 0; uids != null && i < uids.length(); i++) {
				String found = vids.get(req.optString("platform") + ":" + uids.optString(i));
				list.put(found == null ? "" : found);
			}
			return out.put("vid_list", list);
		}
		case "/api/getUid": {
			JSONArray vidList = req.optJSONArray("vid_list");
			JSONArray list = new JSONArray();
			for (int i = 0; vidList != null && i < vidList.length(); i++) {
				String account = accounts.get(vidList.optString(i));
				list.put(account == null ? "" : account.split(":", 2)[1]);
			}
			return out.put("uid_list", list);
		}
		default:
			return null;
		}
	}

	private static JSONObject block(JSONObject out) throws JSONException {
		return out.put("errno", 2000).put("error", "blocked")
				.put("block", new JSONObject().put("title", "Notice")
						.put("message", "This device is blocked.").put("button", "OK").put("action", 1));
	}

	private static JSONObject invalidSession(JSONObject out) throws JSONException {
		return out.put("errno", 1001).put("error", "invalid session");
	}

	private boolean validSession(JSONObject req) {
		String key = sessions.get(req.optString("vid"));
		return key != null && key.equals(req.optString("sessionkey"));
	}

	private String newSession(String vid) {
		String key = sha1(vid + ":" + System.nanoTime());
		sessions.put(vid, key);
		return key;
	}

	private static String deviceVid(String did) {
		return "v" + sha1("device:" + did).substring(0, 12);
	}

	private static byte[] crypt(int mode, String timestamp, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		byte[] key = sha1(timestamp).substring(0, 16).getBytes(StandardCharsets.US_ASCII);
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
		return cipher.doFinal(data);
	}

	private static String sha1(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
