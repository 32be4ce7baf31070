// Stand-in for the CarInfo app's backend server (the real one is not available).
// Serves POST /ios/<name> with JSON in and JSON out; state lives in memory while it runs.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;

public class StandInServer {
    /** One endpoint: takes the parsed request body, returns the reply. */
    public interface Handler {
        JsonObject handle(JsonObject request);
    }

    /** Thrown by a handler (or a helper it calls) to answer at once with an error reply. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final JsonObject reply;

        Fail(int statusCode, String message) {
            super(message);
            reply = error(statusCode, message);
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final State state = new State();
    /** The whole of standin/data.json (catalogues and sample data). */
    public final JsonObject data = loadData();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** Paths ("/ios/<name>") whose replies wait while they are listed here: a test delays replies with it. */
    public final Set<String> heldReplies = ConcurrentHashMap.newKeySet();
    final HttpServer http; // endpoint classes may add contexts of their own (e.g. /avatar/)

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AccountEndpoints.register(this);
        CarServiceEndpoints.register(this);
        ScanEndpoints.register(this);
        MapEndpoints.register(this);
        ControlCenterEndpoints.register(this);
        CarEndpoints.register(this);
    }

    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        heldReplies.clear();
        http.stop(0);
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[standin] listening on " + server.baseUrl());
    }

    /** Adds the endpoint /ios/{name}. */
    public void handle(String name, Handler handler) {
        handlers.put(name, handler);
    }

    // ---- helpers for endpoint classes ----

    public static JsonObject ok(String message) {
        return error(200, message);
    }

    public static JsonObject error(int statusCode, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statusCode", statusCode);
        reply.addProperty("message", message);
        return reply;
    }

    /** Throws, so the request is answered with this error; write {@code throw fail(...)} for clarity. */
    public static Fail fail(int statusCode, String message) {
        throw new Fail(statusCode, message);
    }

    /** A request field as a string (numbers and booleans too), or null when absent or not a value. */
    public static String str(JsonObject request, String key) {
        JsonElement e = request.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    /** The logged-on user for the request's "auth" token; otherwise answers 401, or 203 when superseded. */
    public State.User user(JsonObject request) {
        String auth = str(request, "auth");
        State.User user = auth == null ? null : state.userByToken(auth);
        if (user == null) {
            throw fail(401, "登录已失效，请重新登录");
        }
        if (!auth.equals(user.token)) {
            throw fail(203, "您的账号已在别处登录");
        }
        return user;
    }

    /**
     * The car named by the request's "carSn", bound or empowered to the request's user (see
     * {@link #user}); otherwise answers 400 with a message.
     */
    public State.Car car(JsonObject request) {
        State.User user = user(request);
        State.Car car = state.cars.get(String.valueOf(str(request, "carSn")));
        if (car == null || !car.owner.equals(user.phone) && !car.empowerPhone.contains(user.phone)) {
            throw fail(400, "未找到该车辆或无权操作该车辆");
        }
        return car;
    }

    /** A copy of one top-level section of data.json. */
    public JsonElement data(String section) {
        JsonElement e = data.get(section);
        if (e == null) {
            throw new IllegalStateException("data.json has no section " + section);
        }
        return e.deepCopy();
    }

    // ---- plumbing ----

    private static JsonObject loadData() {
        InputStream in = StandInServer.class.getResourceAsStream("/standin/data.json");
        if (in == null) {
            throw new IllegalStateException("class-path resource standin/data.json not found");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        System.out.println("[standin] " + path + " " + body);
        JsonObject reply;
        try {
            reply = dispatch(path, body);
        } catch (Fail f) {
            reply = f.reply;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, "服务器内部错误");
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        while (heldReplies.contains(path)) {
            LockSupport.parkNanos(10_000_000L);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject dispatch(String path, String body) {
        Handler handler = path.startsWith("/ios/") ? handlers.get(path.substring(5)) : null;
        if (handler == null) {
            return error(404, "接口不存在");
        }
        JsonObject request;
        try {
            JsonElement e = body.isEmpty() ? null : JsonParser.parseString(body);
            request = e == null || e.isJsonNull() ? new JsonObject() : e.getAsJsonObject();
        } catch (RuntimeException e) {
            return error(400, "请求格式错误");
        }
        return handler.handle(request);
    }
}
