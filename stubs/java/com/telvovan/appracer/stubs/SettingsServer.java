package com.telvovan.appracer.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the online device-settings server that FirstEntryActivity.applyNetworkSettings
 * asks: serves the files under a folder (stubs/ by default) at their paths on 127.0.0.1:80.
 * stubs/hosts points the server's host name at 127.0.0.1 for the JVM that runs the app.
 */
public class SettingsServer {

    private final HttpServer server;

    public SettingsServer(final Path root) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve("." + exchange.getRequestURI().getPath());
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new SettingsServer(Paths.get(args.length > 0 ? args[0] : "stubs"));
    }
}
