// A small working replacement of the mobile backend (a server): on 127.0.0.1, given its backend id,
// anonymous key and, with a social provider, a token, it keeps JSON by path under /mobile/custom/.
package backend;

import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;

public class BackendServer {
    private final Map<String, byte[]> store = Collections.synchronizedMap(new HashMap<>());
    private final String backendId, anonymousKey;
    private final HttpServer server;

    public BackendServer(String backendId, String anonymousKey) throws IOException {
        this.backendId = backendId;
        this.anonymousKey = anonymousKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mobile/custom/", this::handle);
        server.start();
    }

    public String getUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }
    public void stop() { server.stop(0); }

    private void handle(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String path = exchange.getRequestURI().getPath(), method = exchange.getRequestMethod();
        String token = headers.getFirst("Oracle-Mobile-Social-Access-Token");
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = 200;
        if (!backendId.equals(headers.getFirst("Oracle-Mobile-Backend-Id"))
                || !("Basic " + anonymousKey).equals(headers.getFirst("Authorization"))
                || headers.containsKey("Oracle-Mobile-Social-Identity-Provider") && (token == null || token.isEmpty()))
            status = 401;
        else if (method.equals("PUT") || method.equals("POST"))
            store.put(path, body);
        else if ((body = method.equals("GET") ? store.get(path) : store.remove(path)) == null)
            status = 404;
        if (status != 200)
            body = ("{\"status\":" + status + "}").getBytes();
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
