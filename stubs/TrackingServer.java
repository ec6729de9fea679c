/*
 * Stand-in for the tracking server, which can't be had. Plain JDK, kept out of the app's compiled
 * sources (pom.xml). Run it with `java stubs/TrackingServer.java PORT`: it answers every POST with
 * an empty JSON object and prints each event with the query parameters it came with.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class TrackingServer {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            StringBuilder event = new StringBuilder(exchange.getRequestMethod() + " "
                    + exchange.getRequestURI().getPath() + " " + body);
            String query = exchange.getRequestURI().getRawQuery();
            for (String parameter : query == null ? new String[0] : query.split("&")) {
                event.append("\n  ").append(URLDecoder.decode(parameter, StandardCharsets.UTF_8));
            }
            System.out.println(event);
            byte[] reply = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.out.println("Tracking server listening on port " + port);
    }
}
