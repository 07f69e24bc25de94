// Stand-in for mobilly.lv's map-data server, which can't be had here: serves GET <base>?type=lines and ?type=points
// from lines.json and points.json in a data folder; another type answers 400.
// Start: java -cp target/classes mapdata.MapDataServer 8080 stubs/mapdata, then set MapDataUrl to http://127.0.0.1:8080/map/data/
package mapdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class MapDataServer {
	public static HttpServer start(int port, final File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/map/data/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getQuery();
				byte[] body;
				int status = 200;
				if ("type=lines".equals(query) || "type=points".equals(query)) {
					body = Files.readAllBytes(new File(dataDir, query.substring(5) + ".json").toPath());
					exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				} else {
					status = 400;
					body = "unknown type".getBytes("UTF-8");
				}
				exchange.sendResponseHeaders(status, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/mapdata"));
		System.out.println("map data on http://127.0.0.1:" + server.getAddress().getPort() + "/map/data/");
	}
}
