// Stand-in for the TV app's HTTP server (the TV-side paths under ApiUrls.baseTvUrl), on loopback only.
package standin.tv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the TV app's HTTP server: StandInTv starts it with the control channel, on the TV's
 * loopback address and the httpPort the login reply (100) gives, so the phone's TV-side paths
 * (ApiUrls.URL_HOST + path) land here. Each path has a handler that computes its answer from the
 * TV's state; add a path with {@code on(path, handler)} (a trailing '/' does not matter). A path
 * with no handler answers 404. The screenshots the TV app took (63) are at /screenShot/?filePath=.
 *
 * <pre>
 * tv.http().on("/flow/apps", new TvHttp.Handler() { ... });
 * </pre>
 */
public class TvHttp {

    /** One request: method, path, query and form parameters, raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;

        Request(String method, String path, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** One answer: HTTP status, content type, body. */
    public static final class Answer {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public interface Handler {
        Answer handle(Request request) throws IOException, JSONException;
    }

    private final StandInTv tv;
    private final String ip;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private HttpServer server;

    TvHttp(StandInTv tv, String ip) {
        this.tv = tv;
        this.ip = StandInTv.loopback(ip).getHostAddress();
        on("/tvStatus/", new Handler() {
            @Override
            public Answer handle(Request request) throws JSONException {
                return json(tvStatus());
            }
        });
        on("/classificationAppList/", new Handler() {
            @Override
            public Answer handle(Request request) throws JSONException {
                return json(appSort());
            }
        });
        on("/aboutTv/", new Handler() {
            @Override
            public Answer handle(Request request) throws JSONException {
                return json(aboutTv());
            }
        });
        on("/fileMedia/", new Handler() {
            @Override
            public Answer handle(Request request) throws JSONException {
                String type = request.param("catalogType");
                return json(TvHttp.this.tv.fileMedia(type == null ? 1 : Integer.parseInt(type), request.param("fileDirPath")));
            }
        });
        on("/fileManager/", new Handler() {
            @Override
            public Answer handle(Request request) {
                byte[] picture = TvHttp.this.tv.picture(request.param("filePath"));
                return picture == null ? status(404) : new Answer(200, "image/png", picture);
            }
        });
        on("/screenShot/", new Handler() {
            @Override
            public Answer handle(Request request) {
                byte[] screenshot = TvHttp.this.tv.state().screenshots.get(request.param("filePath"));
                return screenshot == null ? status(404) : new Answer(200, "image/png", screenshot);
            }
        });
        on("/volume/", new Handler() {
            @Override
            public Answer handle(Request request) throws JSONException {
                StandInTv.State state = TvHttp.this.tv.state();
                return json(new JSONObject().put("maxVolume", state.maxVolume).put("curVolume", state.volume));
            }
        });
        TvHousekeeping.register(this, tv);
    }

    /** Binds the TV's address on the state's httpPort (any free port when it is 0) and records the port. */
    TvHttp start() throws IOException {
        StandInTv.State state = tv.state();
        server = HttpServer.create(new InetSocketAddress(ip, state.httpPort), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        state.httpPort = server.getAddress().getPort();
        return this;
    }

    void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Adds or replaces the handler of a path. */
    public void on(String path, Handler handler) {
        handlers.put(key(path), handler);
    }

    public static Answer json(JSONObject json) {
        return new Answer(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Answer status(int status) {
        return new Answer(status, "text/plain", new byte[0]);
    }

    private static String key(String path) {
        return path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            String path = exchange.getRequestURI().getPath();
            Handler handler = handlers.get(key(path));
            answer = handler == null ? status(404)
                    : handler.handle(new Request(exchange.getRequestMethod(), path, params, body));
        } catch (JSONException | RuntimeException e) {
            answer = status(500);
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer.body);
        out.close();
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The TV's apps: {data:[{packageName,appName,versionCode,versionName,appSize,isSystem}]}. */
    JSONObject tvStatus() throws JSONException {
        JSONArray data = new JSONArray();
        for (StandInTv.App app : tv.state().apps) {
            JSONObject item = new JSONObject();
            item.put("packageName", app.packageName);
            item.put("appName", app.appName);
            item.put("versionCode", app.versionCode);
            item.put("versionName", app.versionName);
            item.put("appSize", String.valueOf(app.appSize));
            item.put("isSystem", app.system);
            data.put(item);
        }
        return new JSONObject().put("data", data);
    }

    /**
     * The TV's apps by category: {list:[{name,typeId,list:[app]}]}; typeId 1000 holds the apps the
     * store has a newer version of (serverVersionCode, downloadUrl), typeId 1 all apps.
     */
    JSONObject appSort() throws JSONException {
        JSONArray updatable = new JSONArray();
        JSONArray all = new JSONArray();
        for (StandInTv.App app : tv.state().apps) {
            Integer store = tv.state().storeVersions.get(app.packageName);
            JSONObject item = new JSONObject();
            item.put("packageName", app.packageName);
            item.put("appName", app.appName);
            item.put("versionCode", app.versionCode);
            item.put("versionName", app.versionName);
            item.put("appSize", String.valueOf(app.appSize));
            item.put("isSystem", app.system);
            if (store != null && store > app.versionCode) {
                item.put("serverVersionCode", String.valueOf(store));
                item.put("downloadUrl", "http://" + tv.ip() + ":" + StandInTv.MARKET_PORT + "/" + app.packageName + ".apk");
                updatable.put(item);
            }
            all.put(item);
        }
        JSONArray list = new JSONArray();
        list.put(new JSONObject().put("name", "可更新").put("typeId", 1000).put("list", updatable));
        list.put(new JSONObject().put("name", "全部应用").put("typeId", 1).put("list", all));
        return new JSONObject().put("list", list);
    }

    /** About the TV: {list:[{name,value}]}, its name, addresses, memory and TV-app version. */
    JSONObject aboutTv() throws JSONException {
        StandInTv.State state = tv.state();
        JSONArray list = new JSONArray();
        list.put(info("电视名称", state.tvName));
        list.put(info("IP地址", tv.ip()));
        list.put(info("MAC地址", state.mac));
        list.put(info("内存", mb(state.availMemory) + " 可用 / " + mb(state.totalMemory)));
        list.put(info("电视助手版本", String.valueOf(state.versionCode)));
        return new JSONObject().put("list", list);
    }

    private static JSONObject info(String name, String value) throws JSONException {
        return new JSONObject().put("name", name).put("value", value);
    }

    private static String mb(long bytes) {
        return (bytes / (1024 * 1024)) + "MB";
    }
}
