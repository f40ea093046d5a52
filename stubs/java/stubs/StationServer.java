package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the station's content server, which can't be had here. It serves the files of a
 * content folder on 127.0.0.1: a request for /PATH?QUERY gets the file PATH@QUERY, or PATH when
 * no file names that query; anything else is answered 404.
 */
public class StationServer {
	private final HttpServer server;
	private final Path content;

	public StationServer(Path content, int port) throws IOException {
		this.content = content.toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** The base address, for NetUtil's setting. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath().substring(1);
		String query = exchange.getRequestURI().getRawQuery();
		Path file = query == null ? null : content.resolve(path + "@" + query).normalize();
		if (file == null || !Files.isRegularFile(file)) file = content.resolve(path).normalize();
		if (!file.startsWith(content) || !Files.isRegularFile(file)) {
			reply(exchange, 404, "text/plain", "not found".getBytes());
			return;
		}
		String name = file.getFileName().toString();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "text/xml; charset=utf-8";
		reply(exchange, 200, type, Files.readAllBytes(file));
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	/** Starts the stand-in: java stubs.StationServer [content folder] [port]. */
	public static void main(String[] args) throws IOException {
		StationServer s = new StationServer(Paths.get(args.length > 0 ? args[0] : "stubs/content"), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Station stand-in at " + s.url());
	}
}
