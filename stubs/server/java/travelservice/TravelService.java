// Stand-in for the company's travel service (the app's only backend), run on this machine for development and tests.
package travelservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves POST /api/&lt;module&gt;_1_&lt;n&gt;/&lt;Method&gt;/api with the form field Json, as the app's http/BaseRequest sends it,
 * and answers ASCII JSON. Also serves the pictures and pay pages whose addresses its replies hold.
 * Port: system property travel.port (default 8079); seeds: stubs/server/seed or system property travel.seed.
 */
public final class TravelService {

	static final Map<String, Api.Handler> ROUTES = new HashMap<>();
	private static final Pattern API = Pattern.compile("/api/(\\w+_1_\\d)/(\\w+)/api/?");
	private static HttpServer server;
	static Store store;

	private TravelService() {
	}

	public static void main(String[] args) throws InterruptedException {
		startOnce();
		System.out.println("Travel service stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
		new java.util.concurrent.CountDownLatch(1).await();
	}

	/** Starts the service once per JVM; later calls do nothing. */
	public static synchronized void startOnce() {
		if (server != null) {
			return;
		}
		reset();
		AccountApi.register();
		CommonApi.register();
		FlightApi.register();
		HotelApi.register();
		TrainApi.register();
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("travel.port", 8079)), 0);
		} catch (IOException e) {
			throw new IllegalStateException("travel service cannot listen", e);
		}
		server.createContext("/", TravelService::serve);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "travel-service");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** Drops everything written so far and reloads the seed data. */
	public static synchronized void reset() {
		store = new Store();
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Matcher m = API.matcher(path);
			if (m.matches() && "POST".equals(ex.getRequestMethod())) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				send(ex, 200, "application/json; charset=utf-8", ascii(call(m.group(1) + "/" + m.group(2), form(body, "Json"),
						"http://" + ex.getRequestHeaders().getFirst("Host")))
						.getBytes(StandardCharsets.US_ASCII));
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", picture(path));
			} else if (path.startsWith("/pay/")) {
				send(ex, 200, "text/html; charset=utf-8",
						"<html><body><p>\u8ba2\u5355\u672a\u652f\u4ed8 (unpaid)</p></body></html>".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "no such call".getBytes(StandardCharsets.US_ASCII));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static JsonObject call(String route, String json, String base) {
		JsonObject reply;
		synchronized (TravelService.class) {
			Api.Handler h = ROUTES.get(route);
			try {
				if (h == null) {
					throw new Api.Fail("404", "unknown call " + route);
				}
				JsonElement in = json == null || json.isEmpty() ? new JsonObject() : JsonParser.parseString(json);
				Api.Call c = new Api.Call(store, in.isJsonObject() ? in.getAsJsonObject() : new JsonObject(), base);
				if (!Api.OPEN.contains(route)) {
					c.user();
				}
				reply = h.handle(c);
				reply.addProperty("process_status", 0);
			} catch (Api.Fail f) {
				reply = new JsonObject();
				reply.addProperty("process_status", 1);
				reply.addProperty("errorCode", f.code);
				reply.addProperty("errorMessage", f.getMessage());
			}
		}
		return reply;
	}

	private static String form(String body, String key) {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(key)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** JSON text with every non-ASCII character escaped (the app decodes replies as GB2312); keys starting with "_" are the service's own. */
	static String ascii(JsonElement e) {
		StringBuilder sb = new StringBuilder();
		write(e, sb);
		return sb.toString();
	}

	private static void write(JsonElement e, StringBuilder sb) {
		if (e == null || e.isJsonNull()) {
			sb.append("null");
		} else if (e.isJsonObject()) {
			sb.append('{');
			int n = 0;
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				if (!en.getKey().startsWith("_")) {
					sb.append(n++ > 0 ? "," : "");
					quote(en.getKey(), sb);
					sb.append(':');
					write(en.getValue(), sb);
				}
			}
			sb.append('}');
		} else if (e.isJsonArray()) {
			sb.append('[');
			int n = 0;
			for (JsonElement x : e.getAsJsonArray()) {
				sb.append(n++ > 0 ? "," : "");
				write(x, sb);
			}
			sb.append(']');
		} else if (e.getAsJsonPrimitive().isString()) {
			quote(e.getAsString(), sb);
		} else {
			sb.append(e.getAsJsonPrimitive().toString());
		}
	}

	private static void quote(String s, StringBuilder sb) {
		sb.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}

	/** A plain picture, one solid colour per name, for the hotel pictures the replies point at (PNG written by hand). */
	private static byte[] picture(String path) {
		int w = 160, h = 120, rgb = hsb((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
		byte[] raw = new byte[h * (w * 3 + 1)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (w * 3 + 1);
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
		}
		Deflater z = new Deflater();
		z.setInput(raw);
		z.finish();
		byte[] buf = new byte[raw.length];
		int len = z.deflate(buf);
		ByteBuffer png = ByteBuffer.allocate(len + 64);
		png.put(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(png, "IDAT", Arrays.copyOf(buf, len));
		chunk(png, "IEND", new byte[0]);
		return Arrays.copyOf(png.array(), png.position());
	}

	private static int hsb(float hue, float s, float v) {
		float[] c = new float[3];
		for (int i = 0; i < 3; i++) {
			float k = (5 - 2 * i + hue * 6) % 6;
			c[i] = v - v * s * Math.max(0, Math.min(Math.min(k, 4 - k), 1));
		}
		return (int) (c[0] * 255) << 16 | (int) (c[1] * 255) << 8 | (int) (c[2] * 255);
	}

	private static void chunk(ByteBuffer png, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		png.putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).putInt((int) crc.getValue());
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
