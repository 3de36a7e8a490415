package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the apps' HTTP servers (the OA server and its Domain-Name hosts, the update server, the
 * sign server, the lock, lamp and plant APIs, Baidu's web APIs): one small server on 127.0.0.1 that the
 * tests and the start command run. Its data lives in memory, seeded from the JSON files in
 * stubs/server/data; each area's routes class registers the endpoints that the apps call. It runs on OkHttp's
 * MockWebServer, which, as the apps' real servers do, takes a path such as "//" (BASE_URL + "/#/mobile/...")
 * that the JDK's HTTP server refuses. It is also the proxy of the portal's hosts (oa-portal.example), whose
 * requests are routed under the host name as their first path segment.
 */
public final class StandInServer {

    /** Answers one request: a {@link Response}, or any other object, sent as JSON. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static StandInServer running;
    /** How long reset waits for no request to come in. */
    private static final long QUIET_NANOS = 250_000_000L;
    /** MockWebServer's log of each request, kept quiet (held here, as the logging keeps loggers only weakly). */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        LOG.setLevel(Level.WARNING);
    }

    private final MockWebServer http = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();
    /** The seeded data, one JSON tree per data file (file name without .json), changed by the writes. */
    private final Map<String, JsonObject> data = new LinkedHashMap<>();
    /** The requests being answered, and when the last one came in (System.nanoTime()), for reset's wait. */
    private final AtomicInteger answering = new AtomicInteger();
    private volatile long lastRequest = System.nanoTime() - QUIET_NANOS;

    private StandInServer() throws IOException {
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                answering.incrementAndGet();
                lastRequest = System.nanoTime();
                try {
                    return serve(request);
                } finally {
                    answering.decrementAndGet();
                }
            }
        });
        http.start(InetAddress.getByName("127.0.0.1"), 0);
        reset();
    }

    /** Starts the server once (later calls return the running one). */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    /**
     * Reloads the seeded data and routes, dropping what earlier writes changed. The requests that an earlier user (the
     * test before) still has on the way are answered first, with the data and logins they were made for: it waits until
     * none is being answered and none has come in for a while (at most 5 s).
     */
    public void reset() {
        long end = System.nanoTime() + 5_000_000_000L;
        while ((answering.get() > 0 || System.nanoTime() - lastRequest < QUIET_NANOS) && System.nanoTime() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        reload();
    }

    private synchronized void reload() {
        data.clear();
        Path dir = Paths.get("stubs", "server", "data");
        if (!Files.isDirectory(dir)) {
            dir = Paths.get(System.getProperty("user.dir"), "stubs", "server", "data");
        }
        try (java.util.stream.Stream<Path> files = Files.list(dir)) {
            for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                String name = f.getFileName().toString();
                if (name.endsWith(".json")) {
                    data.put(name.substring(0, name.length() - 5),
                            JsonParser.parseString(new String(Files.readAllBytes(f), StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data in " + dir.toAbsolutePath(), e);
        }
        routes.clear();
        Routes.registerAll(this);
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getPort() + "/";
    }

    /** One data file's tree (file stubs/server/data/NAME.json). */
    public synchronized JsonObject data(String name) {
        JsonObject o = data.get(name);
        if (o == null) {
            throw new IllegalArgumentException("no stand-in data file " + name + ".json");
        }
        return o;
    }

    /** Registers a handler; method "*" takes any; path segments "{name}" match one segment, a trailing "**" the rest. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private MockResponse serve(RecordedRequest ex) {
        Response response;
        try {
            Request request = Request.read(ex);
            Route match = null;
            for (Route r : routes) {
                if (r.matches(request)) {
                    match = r;
                    break;
                }
            }
            if (match == null) {
                response = Response.status(404, "no stand-in route for " + request.method + " " + request.path);
            } else {
                Object answer;
                synchronized (this) {
                    answer = match.handler.handle(request);
                }
                response = answer instanceof Response ? (Response) answer : Response.json(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.status(500, String.valueOf(e));
        }
        return new MockResponse().setResponseCode(response.status).setHeader("Content-Type", response.contentType)
                .setBody(new Buffer().write(response.body));
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = split(pattern);
            this.handler = handler;
        }

        boolean matches(Request request) {
            if (!method.equals("*") && !method.equalsIgnoreCase(request.method)) {
                return false;
            }
            String[] got = split(request.path);
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("**")) {
                    request.pathParams.putAll(vars);
                    return true;
                }
                if (i >= got.length) {
                    return false;
                }
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), got[i]);
                } else if (!parts[i].equals(got[i])) {
                    return false;
                }
            }
            if (got.length != parts.length) {
                return false;
            }
            request.pathParams.putAll(vars);
            return true;
        }

        static String[] split(String path) {
            String p = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
            return p.isEmpty() ? new String[0] : p.split("/");
        }
    }

    /** One request: method, path, query and form fields, JSON body, headers, path variables. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> pathParams = new LinkedHashMap<>();
        public final byte[] body;
        public final String contentType;
        private String rawQuery;

        Request(String method, String path, byte[] body, String contentType) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.contentType = contentType == null ? "" : contentType;
        }

        static Request read(RecordedRequest ex) {
            byte[] body = ex.getBody().readByteArray();
            // a request to the server as a host's proxy names the address in full (MockWebServer's path is then "/"):
            // its path starts with the host
            String target = ex.getRequestLine().split(" ")[1];
            boolean proxied = !target.startsWith("/");
            URI uri = URI.create(proxied ? target : "http://stand-in" + ex.getPath());
            Request r = new Request(ex.getMethod(), proxied ? "/" + uri.getHost() + uri.getPath() : uri.getPath(), body, ex.getHeader("Content-Type"));
            r.rawQuery = uri.getRawQuery();
            parseForm(r.rawQuery, r.query);
            if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.form);
            }
            for (String name : ex.getHeaders().names()) {
                r.headers.put(name.toLowerCase(), ex.getHeader(name));
            }
            return r;
        }

        /** Every value of a repeated query parameter (a=1&a=2), in order. */
        public List<String> queryAll(String name) {
            Map<String, String> one = new LinkedHashMap<>();
            List<String> values = new ArrayList<>();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                one.clear();
                parseForm(pair, one);
                if (one.containsKey(name)) values.add(one.get(name));
            }
            return values;
        }

        /** The body as text. */
        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object (empty when the body is no JSON object). */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(text());
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** A value by name from the path, query, form or JSON body, in that order; null when absent. */
        public String param(String name) {
            if (pathParams.containsKey(name)) return pathParams.get(name);
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            JsonElement e = json().get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** A header by name (any case). */
        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    /** A response with its status, type and bytes. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object value) {
            String text = value instanceof String ? (String) value : GSON.toJson(value);
            return new Response(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status, String message) {
            return new Response(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body);
        }
    }
}
