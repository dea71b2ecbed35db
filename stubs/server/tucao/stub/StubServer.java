// Stand-in for the app's backend (entry point; the server itself: Backend).
package tucao.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's backend (all its hosts: *.tucao.example, *.app.example, api.example,
 * search.example, api.weibo.com, open.t.qq.com). One small HTTP server on 127.0.0.1 routes on
 * the request path alone, merges query and body parameters, and answers with the JSON the client
 * reads (server-api.md), pictures it stores, or a status page. The work is done in memory by
 * Backend; point the app at url() through the system property "tucao.server".
 */
public final class StubServer {
    private final HttpServer httpServer;
    private final Backend backend;

    private StubServer(HttpServer httpServer) {
        this.httpServer = httpServer;
        this.backend = new Backend(url());
        httpServer.createContext("/", this::handle);
        httpServer.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
            return new StubServer(HttpServer.create(address, 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT", the value for the "tucao.server" property. */
    public String url() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    /** Runs the server as its own process on args[0] (default 8088) until it is killed. */
    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Backend stand-in listening on " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            InputStream in = exchange.getRequestBody();
            byte[] body = in.readAllBytes();
            in.close();
            URI uri = exchange.getRequestURI();
            // "//uploadProj/x.do" parses as an authority "uploadProj" and a path "/x.do".
            String authority = uri.getScheme() == null && uri.getRawAuthority() != null
                    ? "/" + uri.getRawAuthority() : "";
            String path = (authority + uri.getRawPath()).replaceAll("/+", "/");
            Params params = new Params(uri.getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
            Object answer = backend.handle(path, params);
            if (answer instanceof byte[]) {
                send(exchange, 200, Pictures.type((byte[]) answer), (byte[]) answer);
            } else if (answer instanceof String) {
                send(exchange, 200, "text/html; charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Map) {
                sendJson(exchange, 200, answer);
            } else {
                sendJson(exchange, 404, Json.object("rspCode", "404", "rspMsg", "no such path: " + path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, Json.object("rspCode", "500", "rspMsg", String.valueOf(e)));
        }
    }

    private static void sendJson(HttpExchange exchange, int status, Object json) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", Json.write(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
