// Stand-in for the Yandex Disk REST API (GET /v1/disk/resources/download) and its download links:
// an HTTP server on 127.0.0.1 that serves the files of a local folder to the holder of one OAuth token.
package com.yandex.disk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DiskApiStandIn {

    private final File folder;

    private final String token;

    private final int port;

    private HttpServer server;

    /** port 0 picks a free port. */
    public DiskApiStandIn(File folder, String token, int port) {
        this.folder = folder;
        this.token = token;
        this.port = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/disk/resources/download", this::download);
        server.createContext("/files/", this::serveFile);
        server.start();
    }

    /** http://127.0.0.1:port, the value for the system property yandex.disk.api. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void download(HttpExchange exchange) throws IOException {
        String path = queryParameter(exchange.getRequestURI().getRawQuery(), "path");
        if (!("OAuth " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            sendJson(exchange, 401, "{\"message\":\"Unauthorized\",\"description\":\"Unauthorized\","
                    + "\"error\":\"UnauthorizedError\"}");
        } else if (path == null || !new File(folder, relative(path)).isFile()) {
            // A path that names a folder gets this 404 in this stub, unlike the Yandex Disk API,
            // which answers a folder path with a link that downloads the folder as a zip archive.
            sendJson(exchange, 404, "{\"message\":\"Resource not found\",\"description\":\"Resource not found.\","
                    + "\"error\":\"DiskNotFoundError\"}");
        } else {
            sendJson(exchange, 200, "{\"href\":\"" + getBaseUrl() + "/files/" + encodePath(relative(path))
                    + "\",\"method\":\"GET\",\"templated\":false}");
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream body = exchange.getResponseBody()) {
            Files.copy(file.toPath(), body);
        }
    }

    private static void sendJson(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    private static String queryParameter(String rawQuery, String name) throws UnsupportedEncodingException {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /** "disk:/a/b.mp3", "/a/b.mp3" and "a/b.mp3" all name a/b.mp3 in the folder. */
    private static String relative(String path) {
        String result = path.startsWith("disk:") ? path.substring("disk:".length()) : path;
        while (result.startsWith("/")) {
            result = result.substring(1);
        }
        return result;
    }

    private static String encodePath(String path) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (String segment : path.split("/")) {
            if (result.length() > 0) {
                result.append('/');
            }
            result.append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
        }
        return result.toString();
    }
}
