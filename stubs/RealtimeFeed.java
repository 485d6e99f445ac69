// Stand-in for the transit operator's realtime feed ("service at a glance", trains and buses),
// which can't be reached here. It answers GET on the two paths that MainActivity.readWebpage asks
// for, with any key, and builds the records at each request from FILE, one line a record:
// "Trains|Buses <trip number> <delay in seconds>". Any other path gets 404.
// Run: java stubs/RealtimeFeed.java PORT FILE, and start the app's JVM with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT so that its written addresses reach it.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class RealtimeFeed {
	static final String PATH = "/OpenDataAPI/api/v1/serviceataglance.xml/";

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
	}

	public static HttpServer start(int port, Path file) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> answer(exchange, file));
		server.start();
		return server;
	}

	static void answer(HttpExchange exchange, Path file) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String feed = path.equals(PATH + "Trains/All") ? "Trains" : path.equals(PATH + "Buses/All") ? "Buses" : null;
		int status = 404;
		StringBuilder body = new StringBuilder("Not found\n");
		if (feed != null && exchange.getRequestMethod().equals("GET")) {
			status = 200;
			// Four lines before the records and two after, one record a line.
			body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ServiceAtAGlance>\n")
					.append("<Feed Name=\"").append(feed).append("\"/>\n<Trips>\n");
			for (String line : Files.readAllLines(file)) {
				String[] record = line.trim().split("\\s+");
				if (record.length == 3 && record[0].equals(feed)) {
					body.append("<Trip TripNumber=\"").append(record[1]).append("\" DelaySeconds=\"")
							.append(record[2]).append("\"/>\n");
				}
			}
			body.append("</Trips>\n</ServiceAtAGlance>\n");
		}
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/xml" : "text/plain");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
	}
}
