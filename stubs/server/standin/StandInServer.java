// Stand-in for the city's servers (every host the app names; they can't be had): one small HTTP server
// on 127.0.0.1:9099 that answers each endpoint the app calls from a data folder of JSON, computing each
// answer from the request. The app reaches it through the proxy setting (-Dhttp.proxyHost=127.0.0.1
// -Dhttp.proxyPort=9099) and stubs/hosts. It dispatches on host and path, taken from the absolute
// request URI (proxied requests) or the Host header (direct requests).
// Start it alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.StandInServer -Dexec.args=stubs/data
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServer {

	public static final int PORT = 9099;

	/** One endpoint: computes the reply body from the request. */
	interface Route {
		Object answer(Request request) throws Exception; // text, or byte[] for a binary reply (audio)
	}

	static class Request {
		String host;
		String path;
		String method;
		final Map<String, String> params = new LinkedHashMap<>();

		String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	private final HttpServer server;
	private final File data;
	private final Map<String, Route> routes = new HashMap<>();

	private StandInServer(File data) throws IOException {
		this.data = data;
		Violations.register(this);
		Buses.register(this);
		Departments.register(this);
		News.register(this);
		Weather.register(this);
		Votes.register(this);
		Broadcasts.register(this);
		Mailbox.register(this);
		Home.register(this);
		Interviews.register(this);
		Bills.register(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server on a data folder. */
	public static StandInServer start(File data) throws IOException {
		return new StandInServer(data);
	}

	public void stop() {
		server.stop(0);
	}

	void route(String host, String path, Route route) {
		routes.put(host + path, route);
	}

	/** A file of the data folder as it is (audio), or null when there is none. */
	byte[] bytes(String name) throws IOException {
		File file = new File(data, name);
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	/** A file of the data folder, parsed. */
	JsonElement read(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
	}

	private void handle(HttpExchange exchange) throws IOException {
		Request request = new Request();
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		request.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		request.path = uri.getPath();
		request.method = exchange.getRequestMethod();
		parse(uri.getRawQuery(), request.params);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), request.params);
		Route route = routes.get(request.host + request.path);
		if (route == null) { // a route on "/dir/*" answers every /dir/<name>, reading <name> off the path
			route = routes.get(request.host + request.path.replaceFirst("[^/]*$", "*"));
		}
		int status = 200;
		Object body;
		try {
			body = route == null ? null : route.answer(request);
			if (body == null) {
				status = 404;
				body = "not found";
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e);
		}
		byte[] bytes = body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "application/octet-stream"
				: (((String) body).startsWith("<!DOCTYPE html>") ? "text/html" : "text/plain") + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void parse(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/data"));
		System.out.println("stand-in server on 127.0.0.1:" + PORT);
	}
}
