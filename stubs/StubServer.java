/*
 * Stand-in for the app's servers, www.api-host.example (the goods grid) and www.catalog.example
 * (the category list), which can't be had here. stubs/hosts points both names at this machine.
 *   PUT /v2/type?tab=tide|sexy|undies&tn=json  answers data/<host>/<tab>.json, or 404
 *   GET /images/<name>.png                       answers images/<name>.png, or 404
 * Run: java stubs/StubServer.java [folder of the stubs, default stubs] [port, default 80]
 * The tests start it in-process with start(folder, port).
 */
package stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
	private static final Pattern TAB = Pattern.compile("(?:^|&)tab=(tide|sexy|undies)(?:&|$)");
	private static final Pattern IMAGE = Pattern.compile("/images/(\\w+\\.png)");

	/** How many requests each path (with its query) has had. */
	public static final Map<String, AtomicInteger> HITS = new ConcurrentHashMap<>();
	/** The headers of the last request for each path (with its query). */
	public static final Map<String, Headers> LAST_HEADERS = new ConcurrentHashMap<>();

	private StubServer() {
	}

	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> answer(folder, exchange));
		server.start();
		return server;
	}

	public static int hits(String pathAndQuery) {
		AtomicInteger count = HITS.get(pathAndQuery);
		return count == null ? 0 : count.get();
	}

	private static void answer(File folder, HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		String key = query == null ? path : path + "?" + query;
		HITS.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
		LAST_HEADERS.put(key, exchange.getRequestHeaders());
		String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		File file = null;
		String type = "application/json; charset=utf-8";
		Matcher tab = TAB.matcher(query == null ? "" : query);
		Matcher image = IMAGE.matcher(path);
		if (path.equals("/v2/type") && exchange.getRequestMethod().equals("PUT") && tab.find()) {
			file = new File(folder, "data/" + host + "/" + tab.group(1) + ".json");
		} else if (image.matches() && exchange.getRequestMethod().equals("GET")) {
			file = new File(folder, "images/" + image.group(1));
			type = "image/png";
		}
		int status = file != null && file.isFile() ? 200 : 404;
		byte[] body = status == 200 ? Files.readAllBytes(file.toPath()) : "not found\n".getBytes();
		System.out.println(exchange.getRequestMethod() + " " + host + key + " -> " + status);
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? type : "text/plain");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "stubs");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		start(folder, port);
		System.out.println("serving " + folder + " on 127.0.0.1:" + port);
	}
}
