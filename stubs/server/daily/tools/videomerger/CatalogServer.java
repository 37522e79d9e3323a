// Stand-in for the catalog and ads server that the app asks for its promoted apps: a small HTTP
// server on 127.0.0.1:80 (stubs/hosts names it catalog.example and ads.example). It answers the
// apps its caller gave it and serves the files its caller gave it at their paths.
package daily.tools.videomerger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CatalogServer {
    private final HttpServer server;
    private final JSONArray apps = new JSONArray();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public CatalogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Lists an app; a null field is left out of its entry. */
    public void addApp(String name, String packageName, String iconUrl) throws Exception {
        apps.put(new JSONObject().put("app_name", name).put("package_name", packageName)
                .put("infinity_icon", iconUrl));
    }

    public void addFile(String path, byte[] content) {
        files.put(path, content);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer;
        if (path.equals("/apps.php") && exchange.getRequestMethod().equals("POST") && form.startsWith("pid=")
                || path.equals("/BadgeAd/Android/startadsnew.php") && query != null && query.startsWith("id=")) {
            answer = ("{\"app_list\":" + apps + "}").getBytes(StandardCharsets.UTF_8);
        } else {
            answer = files.get(path);
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (answer != null) {
                out.write(answer);
            }
        }
    }
}
