/*
 * Stand-in for the coach-ticket web backend, which these machines cannot reach: a small local
 * HTTP server. It serves GET /phoneparam (the update parameters from update.json beside this
 * file), the APK that those name, and the two home pages, and keeps the last request it got.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StubServer {
    public static final String APK_PATH = "/jwcx.apk";
    public static final int APK_SIZE = 300 * 1024;

    private final HttpServer server;
    /** The UpdataInfo JSON served as the description; "{host}" stands for this server's address. */
    public String updateInfo;
    /** Method, path with query, and body of the last request. */
    public volatile String lastRequest;

    public StubServer(int port) throws IOException {
        updateInfo = new String(Files.readAllBytes(Paths.get("stubs/server/update.json")), StandardCharsets.UTF_8).trim();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body;
        byte[] reply;
        String type = "text/html;charset=utf-8";
        if (path.equals("/phoneparam")) {
            String info = updateInfo.replace("{host}", host()).replace("\\", "\\\\").replace("\"", "\\\"");
            reply = ("[{\"code\":\"131\",\"description\":\"" + info + "\"}]").getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=utf-8";
        } else if (path.equals(APK_PATH)) {
            reply = new byte[APK_SIZE];
            type = "application/vnd.android.package-archive";
        } else if (path.endsWith(".html")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            reply = ("<html><head><title>" + name + "</title></head><body><p id=\"v\"></p><script>"
                    + "window.jscallwindow.setTitle('" + name + "');"
                    + "document.getElementById('v').innerText = window.jscallwindow.getVersion();"
                    + "</script></body></html>").getBytes(StandardCharsets.UTF_8);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply);
        }
    }
}
