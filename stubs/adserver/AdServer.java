// Stand-in for the app's ad server (an ad service, not rebuilt). It answers a POST with the
// ads that its folder holds for the posted appname (FOLDER/<appname>.json; none: 404) and a GET
// with the folder's file at the request's path (the images that the ads name).
// Start: java stubs/adserver/AdServer.java FOLDER PORT. The app reaches it through the JVM's
// http.proxyHost and http.proxyPort settings; its own URL stays as it is.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdServer {

    public static HttpServer start(Path folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(folder, exchange));
        server.start();
        return server;
    }

    private static void answer(Path folder, HttpExchange exchange) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
        if (exchange.getRequestMethod().equals("POST")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                if (pair.startsWith("appname=")) {
                    file = folder.resolve(URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8) + ".json");
                }
            }
        }
        if (Files.isRegularFile(file)) {
            byte[] bytes = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("Ad server on 127.0.0.1:" + server.getAddress().getPort() + " serving " + args[0]);
    }
}
