package com.garrobex.rs3nfcSetup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the log upload service (tests and launcher only): an HTTP server on the loopback
 * address that takes POSTs to /upload_scanlist.php, keeps the last request's headers and body, and
 * answers with the reply text that the test gives it. Its address goes into the app's
 * "log_upload_url" setting.
 */
public class LogUploadServerStandIn implements AutoCloseable {
	private final HttpServer server;
	private final String reply;
	public final Map<String, String> headers = new ConcurrentHashMap<>();
	public volatile byte[] body;

	public LogUploadServerStandIn(String reply) throws IOException {
		this.reply = reply;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/upload_scanlist.php", this::handle);
		server.start();
	}

	public String url() {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort()
				+ "/upload_scanlist.php";
	}

	private void handle(HttpExchange exchange) throws IOException {
		for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
			headers.put(h.getKey(), h.getValue().get(0));
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				data.write(buf, 0, n);
			}
		}
		body = data.toByteArray();
		byte[] answer = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
