/*
 * Answers every request by path suffix alone, whatever the host, with lists built from
 * catalogue.txt and audio or apk bytes made in memory; any other path gets 404.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the ring server and the other hosts the app names (the ring list xml.asp, the ring audio,
 * the update folder with ver.txt and UpdateRing.apk, the market apk). It listens on 127.0.0.1 and is
 * reached as the JVM's http proxy, so the app's URLs stay as they are. Rings come from catalogue.txt;
 * audio and apk bodies are bytes made from the catalogue.
 */
public class RingServer {
	/** One ring: {id, classId, title, author, seconds}. */
	public final List<String[]> rings = new ArrayList<String[]>();
	/** The version file's text, first read from ver.txt. */
	public String version;
	HttpServer server;

	public RingServer() throws IOException {
		int id = 0;
		for (String line : Files.readAllLines(Paths.get("stubs/host/catalogue.txt"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.isEmpty()) {
				String[] f = line.split("\\|");
				rings.add(new String[] { String.valueOf(++id), f[0], f[1], f[2], f[3] });
			}
		}
		version = new String(Files.readAllBytes(Paths.get("stubs/host/ver.txt")), StandardCharsets.UTF_8);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newFixedThreadPool(24));
		server.createContext("/", this::handle);
		server.start();
		// These properties send every plain-http URL connection in this JVM here, not only the
		// app's.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	/** Audio of ring id: its length and bytes follow from the id. */
	public static byte[] audio(String id) {
		int n = Integer.parseInt(id);
		byte[] body = new byte[3000 + n * 37];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 31 + n);
		}
		return body;
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String host = ex.getRequestHeaders().getFirst("Host");
		if (path.endsWith("/xml.asp")) {
			send(ex, 200, list(ex.getRequestURI().getRawQuery(), host).getBytes(StandardCharsets.UTF_8), "text/xml");
		} else if (path.startsWith("/ring/audio/")) {
			sendRange(ex, audio(path.substring(12, path.lastIndexOf('.'))));
		} else if (path.endsWith("/ver.txt")) {
			send(ex, 200, version.getBytes(StandardCharsets.UTF_8), "text/plain");
		} else if (path.endsWith(".apk")) {
			sendRange(ex, (path + " apk").getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, new byte[0], "text/plain");
		}
	}

	String list(String query, String host) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : query == null ? new String[0] : query.split("&")) {
			int eq = kv.indexOf('=');
			q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "GB2312"));
		}
		List<String[]> found = new ArrayList<String[]>();
		for (String[] r : rings) {
			if ("ClassId".equals(q.get("f")) ? r[1].equals(q.get("i"))
					: !"ResTitle".equals(q.get("f")) || r[2].contains(q.get("c"))) {
				found.add(r);
			}
		}
		int page = Math.max(1, Integer.parseInt(q.getOrDefault("p", "1")));
		int size = q.containsKey("PageSize") ? Integer.parseInt(q.get("PageSize")) : found.size();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rings>\n<count>" + found.size() + "</count>\n");
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			String[] r = found.get(i);
			xml.append("<Ring id=\"" + r[0] + "\"><RingName>http://" + host + "/ring/audio/" + r[0] + ".mp3</RingName>"
					+ "<TitleName>" + r[2] + "</TitleName><RingSize>" + audio(r[0]).length + "</RingSize><author>" + r[3]
					+ "</author><DownloadTimes>" + (100 + Integer.parseInt(r[0])) + "</DownloadTimes><Grade>"
					+ (Integer.parseInt(r[0]) % 5 + 1) + "</Grade><SongTime>" + r[4] + "</SongTime></Ring>\n");
		}
		return xml.append("</rings>\n").toString();
	}

	/** Answers "Range: bytes=a-b" with 206 and just those bytes. */
	static void sendRange(HttpExchange ex, byte[] body) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null) {
			send(ex, 200, body, "application/octet-stream");
			return;
		}
		String[] ab = range.substring(6).split("-");
		int from = Integer.parseInt(ab[0]);
		int to = Math.min(body.length - 1, Integer.parseInt(ab[1]));
		if (from >= body.length) {
			send(ex, 416, new byte[0], "application/octet-stream");
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
		byte[] part = new byte[to - from + 1];
		System.arraycopy(body, from, part, 0, part.length);
		send(ex, 206, part, "application/octet-stream");
	}

	static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
