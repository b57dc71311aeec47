/*
 * Stand-in for the project's config server, which can't be had here. It answers
 * GET <base>/<code> with the project whose uuid is the code, read from a JSON data file
 * (an array of configurations in the shape of data/Config.kt), and 404 for an unknown code.
 * It binds to 127.0.0.1 only.
 */
package configserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ConfigServer {
    private static final String PROJECTS = "/projects/";

    private final HttpServer server;
    private final Path dataFile;

    /** Starts serving the projects in dataFile on the given port, or a free one for 0. */
    public ConfigServer(Path dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PROJECTS, this::handle);
        server.start();
    }

    /** The projects URL to give the app as its config server. */
    public String projectsUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PROJECTS;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String code = exchange.getRequestURI().getPath().substring(PROJECTS.length());
        JsonElement project = null;
        JsonArray projects = new JsonParser().parse(Files.readString(dataFile)).getAsJsonArray();
        for (JsonElement each : projects) {
            if (code.equals(each.getAsJsonObject().get("uuid").getAsString())) {
                project = each;
            }
        }
        byte[] body = (project == null ? "{\"error\":\"unknown project\"}" : project.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(project == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
