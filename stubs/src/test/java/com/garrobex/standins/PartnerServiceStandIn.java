package com.garrobex.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for tests only: the partner web service that PartnerVerification asks through
 * cih.CihEngine. An HTTP server on the loopback address that takes the XML-RPC POST, keeps the last
 * request body, and answers with the status code and reply text the test gives it. Its address
 * goes into the SDM setting "pref_partner_service_url".
 */
public class PartnerServiceStandIn implements AutoCloseable {
	private final HttpServer server;
	private final int status;
	private final String reply;
	public volatile String request;

	public PartnerServiceStandIn(int status, String reply) throws IOException {
		this.status = status;
		this.reply = reply;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort()
				+ "/upload_scanlist.php";
	}

	private void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				data.write(buf, 0, n);
		}
		request = new String(data.toByteArray(), StandardCharsets.UTF_8);
		byte[] answer = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
