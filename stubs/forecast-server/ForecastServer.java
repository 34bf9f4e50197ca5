/*
 * Stand-in for the forecast service, which can't be had here. Run it as
 *   java stubs/forecast-server/ForecastServer.java PORT DIR
 * It answers GET /forecast/KEY/LAT,LNG with the file DIR/LAT,LNG.json as it is, 404 when there is
 * none, and prints each request line. It listens on this machine only.
 */
package forecastserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ForecastServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Forecast server on http://localhost:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, dir));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path dir) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getProtocol());
        // "", "forecast", KEY, "LAT,LNG"
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // KEY, units and lang are not checked here, unlike the real service: one file answers
        // every key and units.
        Path file = parts.length == 4 && parts[1].equals("forecast") ? dir.resolve(parts[3] + ".json") : null;
        if (exchange.getRequestMethod().equals("GET") && file != null && Files.isRegularFile(file)) {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }
}
