// Stand-in for the game's own server (its hosts are hidden in this tree): a loopback HTTP server
// that records each request and answers it the way app.network.HttpCallback reads an answer,
// an ApiResponse JSON {"status", "msg", "data"} (status 1 or 200 is OK; data is a string).
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GameServerStub {

    /** One request as it arrived: method, path and its form body decoded. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> form;

        Request(String method, String path, Map<String, String> form) {
            this.method = method;
            this.path = path;
            this.form = form;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + form;
        }
    }

    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Object[]> answers = new HashMap<>();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** What requests to {@code path} are answered from now on: a status and the data string. */
    public synchronized void answer(String path, int status, String data) {
        answers.put(path, new Object[]{status, data});
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = decodeForm(readAll(exchange.getRequestBody()));
        Object[] answer;
        synchronized (this) {
            requests.add(new Request(exchange.getRequestMethod(), path, form));
            answer = answers.get(path);
        }
        if (answer == null) {
            answer = new Object[]{1, ""};
        }
        byte[] body;
        try {
            body = new JSONObject()
                    .put("status", answer[0])
                    .put("msg", "")
                    .put("data", answer[1])
                    .toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString(StandardCharsets.UTF_8.name());
    }

    private static Map<String, String> decodeForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        if (body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }
}
