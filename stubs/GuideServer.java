/*
 * Stand-in for the app's guide server, which can't be had here: a JDK-only HTTP file server that
 * answers GET /<path> with that file of a folder (GuideData.json, program pages, logos), 404 else.
 * Run by hand: java stubs/GuideServer.java [port, default 18080] <folder>; tests call start().
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class GuideServer {
    public static HttpServer start(int port, Path folder) throws Exception {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[0]) : 18080;
        Path folder = Paths.get(args[args.length - 1]);
        start(port, folder);
        System.out.println("Serving " + folder + " on http://localhost:" + port + "/");
    }
}
