/*
 * Stand-in piece that lets a plain HTTP stand-in server answer the HTTPS the client code calls.
 * It makes a self-signed certificate for the given host names with the JDK's keytool (once a JVM for each
 * list of names), and is reached as the JVM's HTTPS proxy (a tunnel), or else called at its own port:
 * each CONNECT tunnel, or each direct connection, is answered here with TLS under that certificate, and
 * the decrypted bytes are relayed to the stand-in's plain HTTP port. The JVM's HttpsURLConnection is set
 * to trust the certificates made in this JVM, and no others.
 */
package com.daldavel.module.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class TlsProxy {

	private static final char[] PASSWORD = "stand-in".toCharArray();
	private static final Map<String, SSLContext> contexts = new HashMap<>();
	private static KeyStore trusted;

	private final ServerSocket listener;
	private final SSLContext tls;
	private final int backendPort;
	private final boolean tunnel;

	public TlsProxy(int backendPort, boolean tunnel, String... hosts) throws IOException, GeneralSecurityException, InterruptedException {
		this.backendPort = backendPort;
		this.tunnel = tunnel;
		tls = context(hosts);
		listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::acceptAll, "tls-proxy");
		accept.setDaemon(true);
		accept.start();
	}

	/** The server side for these host names; their certificate is made and trusted once a JVM. */
	private static synchronized SSLContext context(String... hosts) throws IOException, GeneralSecurityException, InterruptedException {
		String names = String.join(",", hosts);
		SSLContext known = contexts.get(names);
		if (known != null) {
			return known;
		}
		if (trusted == null) {
			trusted = KeyStore.getInstance(KeyStore.getDefaultType());
			trusted.load(null, null);
		}
		File file = File.createTempFile("stand-in", ".p12");
		file.delete();
		StringBuilder san = new StringBuilder();
		for (String host : hosts) {
			san.append(san.length() == 0 ? "SAN=" : ",")
					.append(Character.isDigit(host.charAt(0)) ? "ip:" : "dns:").append(host);
		}
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=" + hosts[0],
				"-ext", san.toString(), "-storetype", "PKCS12", "-keystore", file.getPath(),
				"-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD)).inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			keys.load(in, PASSWORD);
		}
		file.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);

		trusted.setCertificateEntry(names, keys.getCertificate("stand-in"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
		contexts.put(names, server);
		return server;
	}

	public int port() {
		return listener.getLocalPort();
	}

	public void stop() {
		try {
			listener.close();
		} catch (IOException ignored) {
		}
	}

	private void acceptAll() {
		while (!listener.isClosed()) {
			try {
				Socket socket = listener.accept();
				new Thread(() -> tunnel(socket), "tls-tunnel").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Answers one CONNECT when a tunnel, then relays the connection's decrypted bytes to and from the stand-in. */
	private void tunnel(Socket socket) {
		try (Socket client = socket) {
			if (tunnel) {
				String connect = readHead(client.getInputStream());
				if (!connect.startsWith("CONNECT ")) {
					return;
				}
				OutputStream out = client.getOutputStream();
				out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
			SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), false);
			secure.setUseClientMode(false);
			try (Socket backend = new Socket(InetAddress.getLoopbackAddress(), backendPort)) {
				Thread up = new Thread(() -> relay(secure, backend), "tls-up");
				up.start();
				relay(backend, secure);
				up.join();
			}
		} catch (IOException | InterruptedException ignored) {
		}
	}

	private static void relay(Socket from, Socket to) {
		byte[] buf = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException ignored) {
		}
		try {
			to.close();
			from.close();
		} catch (IOException ignored) {
		}
	}

	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0) {
			head.write(c);
			String text = head.toString("US-ASCII");
			if (text.endsWith("\r\n\r\n")) {
				return text;
			}
		}
		return head.toString("US-ASCII");
	}
}
