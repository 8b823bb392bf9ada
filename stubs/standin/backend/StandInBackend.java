// Stand-in for the vendor's HTTP backend, on 127.0.0.1. See the class comment.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the vendor's HTTP backend (the "/jitvui/..." server the app's Retrofit services
 * call): a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver). It answers from its own
 * data files (data/*.json next to this file: path to JSON answer) and from a state that what
 * clients post changes: home tabs per device (updateTag, then selectTag with Last-Modified /
 * If-Modified-Since, and getTagByAll for the device that last asked or saved), play records
 * (addplay, then getPlayRecordByDIdOrUId and lastplay), avatars (uploadImage keeps the posted
 * image and serves it at the address it answers; updateHead, then my/init), users made by
 * third-party sign-in (a token from the platform and the user's id; my/init knows them), unread
 * messages per user or device (read once its messages page is served), "want to see" marks,
 * registered devices, push status, and every statistics report (kept and counted). The later
 * pages of the day's articles and short videos (selectByIndexTwo, getShortVideoInfoTwo) are pages
 * of the first-of-day lists. Image, script and page URLs it hands out point back at itself; it
 * serves a 1x1 PNG for images, a short text for scripts, a small HTML page for pages, and for each
 * clip (/jitvui/clip/NAME.html) a player page whose source is NAME.mp4, a tiny real video.
 *
 * <pre>
 * StandInBackend backend = StandInBackend.start();   // one per class loader, free loopback port
 * NotificationSettings.setIpPort(context, backend.ipPort());   // "127.0.0.1:PORT"
 * backend.failNext("/jitvui/action/ad/get.action", 500);      // next call of that path fails
 * backend.requests("/jitvui/action/insertRecordingByPage.action");   // what clients sent there
 * backend.on("/jitvui/some/new.action", request -> StandInBackend.json("{}"));   // later paths
 * </pre>
 */
public final class StandInBackend {

    /** One request as the stand-in received it: query and form fields merged into params. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> params, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.US));
        }
    }

    /** An answer: status, content type, body and extra headers. */
    public static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public Answer header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Computes the answer of one path. */
    public interface Handler {
        Answer handle(Request request) throws Exception;
    }

    private static final String DATA_DIR = "stubs/standin/backend/data";
    private static final byte[] PNG_1X1 = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private static final int PAGE_SIZE = 10;
    private static final String MESSAGES_PAGE = "/jitvui/webresources/page/my/new-message.html";

    private static StandInBackend running;

    private final Gson gson = new Gson();
    private final Map<String, JsonElement> data = new HashMap<>();
    private final Set<String> reportPaths = new LinkedHashSet<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, Integer> failures = new HashMap<>();

    // What clients changed.
    private final Map<String, JsonObject> tabs = new HashMap<>();
    private final Map<String, String> tabsModified = new HashMap<>();
    private final Map<String, List<JsonObject>> records = new HashMap<>();
    private final Map<String, String> heads = new HashMap<>();
    private final Map<String, Set<String>> wantSee = new HashMap<>();
    private final Map<String, String> devices = new LinkedHashMap<>();
    private final Map<String, String> pushStatus = new HashMap<>();
    private String tabDevice = "";
    private final Map<String, JsonObject> thirdUsers = new HashMap<>();
    private final Set<String> messagesRead = new HashSet<>();

    private HttpServer server;
    private String base;

    /**
     * Starts the stand-in once per class loader on a free port of 127.0.0.1 and returns it; later
     * calls return the running one.
     */
    public static synchronized StandInBackend start() throws IOException {
        if (running == null) {
            StandInBackend backend = new StandInBackend();
            backend.open(0);
            running = backend;
        }
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:PORT", the value of the app's ip:port setting. */
    public String ipPort() {
        return "127.0.0.1:" + port();
    }

    /** "http://127.0.0.1:PORT", the root of every URL it hands out. */
    public String baseUrl() {
        return base;
    }

    /** Answers the next request of path with the given HTTP status and no data. */
    public synchronized void failNext(String path, int status) {
        failures.put(path, status);
    }

    /** The requests received for path, oldest first. */
    public List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.equals(path)) {
                    list.add(request);
                }
            }
        }
        return list;
    }

    /** Adds or replaces the handler of one path. */
    public synchronized void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (running == this) {
            running = null;
        }
    }

    public static Answer json(String text) {
        return new Answer(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Answer status(int status) {
        return new Answer(status, "text/plain;charset=UTF-8", new byte[0]);
    }

    // ---------------------------------------------------------------- server

    private void open(int port) throws IOException {
        loadData();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "standin-backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::serve);
        registerHandlers();
        server.start();
    }

    private void loadData() throws IOException {
        File dir = findDataDir();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no data files in " + dir);
        }
        for (File file : files) {
            JsonObject object = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                if (entry.getKey().equals("$reports")) {
                    for (JsonElement path : entry.getValue().getAsJsonArray()) {
                        reportPaths.add(path.getAsString());
                    }
                } else {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /** The data folder, looked up from the working directory (the project root under Maven). */
    private static File findDataDir() throws IOException {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, DATA_DIR);
            if (candidate.isDirectory()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        throw new IOException("data folder " + DATA_DIR + " not found above " + System.getProperty("user.dir"));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = read(exchange);
            requests.add(request);
            answer = answer(request);
        } catch (Exception e) {
            e.printStackTrace();
            answer = status(500);
        }
        for (Map.Entry<String, String> header : answer.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().add("Content-Type", answer.contentType);
        boolean noBody = answer.body.length == 0 || answer.status == 304 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(answer.status, noBody ? -1 : answer.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.body);
            }
        }
        exchange.close();
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(Locale.US), header.getValue().get(0));
        }
        String type = headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, headers, body);
    }

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private Answer answer(Request request) throws Exception {
        Handler handler;
        synchronized (this) {
            Integer failure = failures.remove(request.path);
            if (failure != null) {
                return status(failure);
            }
            handler = handlers.get(request.path);
        }
        if (handler != null) {
            return handler.handle(request);
        }
        if (reportPaths.contains(request.path)) {
            return report(request);
        }
        if (request.path.startsWith("/jitvui/clip/")) {
            return clip(request.path);
        }
        String path = request.path;
        if (path.endsWith(".png") || path.endsWith(".jpg")) {
            return new Answer(200, "image/png", PNG_1X1);
        }
        if (path.endsWith(".js")) {
            return new Answer(200, "application/javascript;charset=UTF-8",
                    ("/* stand-in script " + path + " */\n").getBytes(StandardCharsets.UTF_8));
        }
        if (path.endsWith(".apk") || path.endsWith(".zip") || path.endsWith(".mp4")) {
            return new Answer(200, "application/octet-stream", ("stand-in file " + path).getBytes(StandardCharsets.UTF_8));
        }
        if (path.endsWith(".html")) {
            return new Answer(200, "text/html;charset=UTF-8",
                    ("<html><body><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        JsonElement value = data.get(path);
        if (value == null) {
            return status(404);
        }
        return fromData(value, request);
    }

    /**
     * A data entry is the answer itself, or {"$by": param, "$items": {value: answer}} for answers
     * chosen by one request parameter (404 for a value it does not hold).
     */
    private Answer fromData(JsonElement value, Request request) {
        if (value.isJsonObject() && value.getAsJsonObject().has("$by")) {
            JsonObject select = value.getAsJsonObject();
            JsonElement item = select.getAsJsonObject("$items").get(request.param(select.get("$by").getAsString()));
            return item == null ? status(404) : json(expand(item));
        }
        return json(expand(value));
    }

    /** The JSON text with "$base" turned into this server's root URL. */
    private String expand(JsonElement value) {
        return gson.toJson(value).replace("$base", base);
    }

    private JsonElement dataCopy(String path) {
        return new JsonParser().parse(expand(data.get(path)));
    }

    // ---------------------------------------------------------------- state

    private void registerHandlers() {
        on("/jitvui/action/selectTag.action", this::selectTag);
        on("/jitvui/action/updateTag.action", this::updateTag);
        on("/jitvui/action/homeAction/getTagByAll.action", this::tagsOfLastDevice);
        on("/jitvui/action/HotPage/selectByIndexTwo.action",
                request -> laterPage(request, "/jitvui/action/HotPage/selectByIndex.action", "result"));
        on("/jitvui/action/shortVideo/getShortVideoInfoTwo.action",
                request -> laterPage(request, "/jitvui/action/shortVideo/getShortVideoInfo.action", "mapList"));
        on("/jitvui/action/uploadImage.action", this::uploadImage);
        on("/jitvui/third/platform/login.action", this::thirdLogin);
        on("/jitvui/action/pushSave/selectSumInfo2.action", this::unreadSum);
        on(MESSAGES_PAGE, this::messagesPage);
        on("/jitvui/action/mobile/play/addplay.action", this::addPlay);
        on("/jitvui/action/playRecord/getPlayRecordByDIdOrUId.action", this::playRecords);
        on("/jitvui/mobile/playrecord/lastplay.action", this::lastPlay);
        on("/jitvui/action/mobile/play/list.action", this::playList);
        on("/jitvui/action/updateHead.action", this::updateHead);
        on("/jitvui/action/my/init.action", this::myInit);
        on("/jitvui/action/shortVideo/wantsee.action", this::wantSee);
        on("/jitvui/action/DeviceRegister/addOrUpDeviceRegisterByDeviceId.action", this::registerDevice);
        on("/jitvui/action/device/infos.action", this::deviceInfo);
        on("/jitvui/appliction/get/appupdatenum.action", this::appUpdateNum);
        on("/jitvui/app/tv/lastest/version.action", this::tvAppVersion);
        on("/jitvui/action/updateStatus.action", this::updateStatus);
        on("/jitvui/sdkfile/get.action", this::sdkFile);
        on("/jitvui/sdkfile/download.action", this::sdkDownload);
    }

    /** Statistics: every report is kept; the answer counts the reports of that path so far. */
    private Answer report(Request request) {
        return json("{\"code\":\"0\",\"count\":" + requests(request.path).size() + "}");
    }

    private static String httpDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    /** Home tabs of a device: {title: shown tabs, deleteTitle: hidden tabs}, with Last-Modified. */
    private synchronized Answer selectTag(Request request) {
        String device = request.param("deviceId");
        tabDevice = device;
        JsonObject model = tabs.get(device);
        String modified = tabsModified.get(device);
        if (model == null) {
            model = dataCopy("/jitvui/action/selectTag.action").getAsJsonObject();
            modified = httpDate(0L);
        }
        String since = request.header("If-Modified-Since");
        if (modified.equals(since)) {
            return status(304).header("Last-Modified", modified);
        }
        return json(gson.toJson(model)).header("Last-Modified", modified);
    }

    /** Saves the device's tab order: title and deleteTitle are JSON arrays of tabs. */
    private synchronized Answer updateTag(Request request) {
        JsonObject model = new JsonObject();
        model.add("title", parseArray(request.param("title")));
        model.add("deleteTitle", parseArray(request.param("deleteTitle")));
        String device = request.param("deviceId");
        tabDevice = device;
        tabs.put(device, model);
        String previous = tabsModified.get(device);
        long now = System.currentTimeMillis() / 1000 * 1000;
        String modified = httpDate(now);
        if (modified.equals(previous)) {
            modified = httpDate(now + 1000);
        }
        tabsModified.put(device, modified);
        return json("{\"code\":\"0\"}");
    }

    /** The tab model of the device that last asked for or saved its tabs (this path names none). */
    private synchronized Answer tagsOfLastDevice(Request request) {
        JsonObject model = tabs.get(tabDevice);
        if (model == null) {
            model = dataCopy("/jitvui/action/selectTag.action").getAsJsonObject();
        }
        return json(gson.toJson(model));
    }

    /** Page pageIndex (PAGE_SIZE items a page) of the list under listKey in firstPath's data. */
    private Answer laterPage(Request request, String firstPath, String listKey) {
        JsonArray all = dataCopy(firstPath).getAsJsonObject().getAsJsonArray(listKey);
        int page = Math.max(1, parseInt(request.param("pageIndex"), 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            items.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add(listKey, items);
        return json(gson.toJson(answer));
    }

    private static JsonArray parseArray(String text) {
        if (text.isEmpty()) {
            return new JsonArray();
        }
        return new JsonParser().parse(text).getAsJsonArray();
    }

    /** Records are kept per user token, or per device for a visitor. */
    private static String owner(Request request) {
        return request.param("userToken").isEmpty() ? request.param("deviceId") : request.param("userToken");
    }

    /** Adds a title to the play records: id, vType and the time it was added. */
    private synchronized Answer addPlay(Request request) {
        JsonObject record = new JsonObject();
        record.addProperty("id", request.param("id"));
        record.addProperty("vType", request.param("vType"));
        record.addProperty("time", System.currentTimeMillis());
        JsonElement titles = data.get("$titles");
        if (titles != null && titles.getAsJsonObject().has(request.param("id"))) {
            record.addProperty("name", titles.getAsJsonObject().get(request.param("id")).getAsString());
        }
        List<JsonObject> list = records.get(owner(request));
        if (list == null) {
            list = new ArrayList<>();
            records.put(owner(request), list);
        }
        list.add(0, record);
        return json("{\"code\":\"0\",\"count\":" + list.size() + "}");
    }

    /** One page of the play records, newest first: {list, total}. */
    private synchronized Answer playRecords(Request request) {
        List<JsonObject> list = records.get(owner(request));
        if (list == null) {
            list = Collections.emptyList();
        }
        int page = Math.max(1, parseInt(request.param("pageIndex"), 1));
        int size = Math.max(1, parseInt(request.param("pageSum"), 10));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            items.add(list.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", items);
        answer.addProperty("total", list.size());
        return json(gson.toJson(answer));
    }

    /** The device's last play record; 404 while it has none. */
    private synchronized Answer lastPlay(Request request) {
        List<JsonObject> list = records.get(request.param("deviceId"));
        if (list == null || list.isEmpty()) {
            return status(404);
        }
        return json(gson.toJson(list.get(0)));
    }

    /**
     * The play list for the TV: each entry of the posted playInfo (a JSON object or array) becomes
     * one PlayListEntity, completed with the player app the data files name for its box.
     */
    private Answer playList(Request request) {
        JsonElement info = new JsonParser().parse(request.param("playInfo").isEmpty() ? "[]" : request.param("playInfo"));
        JsonArray entries = info.isJsonArray() ? info.getAsJsonArray() : new JsonArray();
        if (info.isJsonObject()) {
            entries.add(info);
        }
        JsonObject player = dataCopy("/jitvui/action/mobile/play/list.action").getAsJsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement entry : entries) {
            JsonObject item = player.deepCopy();
            for (Map.Entry<String, JsonElement> field : entry.getAsJsonObject().entrySet()) {
                item.add(field.getKey(), field.getValue());
            }
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ctrlType", request.param("ctrlType"));
        answer.add("list", list);
        return json(gson.toJson(answer));
    }

    private synchronized Answer updateHead(Request request) {
        heads.put(request.param("userToken"), request.param("head"));
        return json("{\"code\":\"0\",\"head\":" + gson.toJson(request.param("head")) + "}");
    }

    /**
     * Keeps the posted image (the raw body) and serves it at an address of its own; the answer is
     * that address as plain text.
     */
    private synchronized Answer uploadImage(Request request) {
        final byte[] image = request.body;
        String path = "/jitvui/upload/image-" + requests(request.path).size() + ".jpg";
        on(path, served -> new Answer(200, "image/jpeg", image));
        return new Answer(200, "text/plain;charset=UTF-8", (base + path).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Third-party sign-in: data is the Base64 of the platform's user map (JSON with uid); the token
     * is made from platformType and uid, and my/init knows that user from then on.
     */
    private synchronized Answer thirdLogin(Request request) {
        JsonObject user = new JsonParser().parse(new String(Base64.getMimeDecoder().decode(request.param("data")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        if (!user.has("uid")) {
            return status(400);
        }
        String token = "third-" + request.param("platformType") + "-" + user.get("uid").getAsString();
        thirdUsers.put(token, user);
        return json("{\"ok\":\"1\",\"token\":" + gson.toJson(token) + "}");
    }

    /** The "me" page data of a user: the data file's fields, a signed-in user's name and avatar. */
    private synchronized Answer myInit(Request request) {
        JsonObject answer = dataCopy("/jitvui/action/my/init.action").getAsJsonObject();
        JsonObject user = thirdUsers.get(request.param("userToken"));
        if (user != null && user.has("name")) {
            answer.add("nickName", user.get("name"));
        }
        String head = heads.get(request.param("userToken"));
        if (head != null) {
            answer.addProperty("head", head);
        }
        answer.addProperty("login", request.param("userToken").isEmpty() ? "0" : "1");
        return json(gson.toJson(answer));
    }

    /** The unread messages (data's $messages) of a user (userToken) or, without one, a device (userId). */
    private synchronized Answer unreadSum(Request request) {
        String token = request.param("userToken");
        String owner = token.isEmpty() ? request.param("userId") : token;
        JsonObject answer = dataCopy("/jitvui/action/pushSave/selectSumInfo2.action").getAsJsonObject();
        answer.addProperty("sum", messagesRead.contains(owner) ? 0 : data.get("$messages").getAsJsonArray().size());
        return json(gson.toJson(answer));
    }

    /** The messages page: lists the messages and marks them read for its user or device. */
    private synchronized Answer messagesPage(Request request) {
        String token = request.param("userToken");
        messagesRead.add(token.isEmpty() ? request.param("uniqueIdentifier") : token);
        StringBuilder page = new StringBuilder("<html><body><ul>");
        for (JsonElement message : data.get("$messages").getAsJsonArray()) {
            page.append("<li>").append(message.getAsJsonObject().get("title").getAsString()).append("</li>");
        }
        page.append("</ul></body></html>");
        return new Answer(200, "text/html;charset=UTF-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Marks or unmarks a short video as "want to see" for a device; ok "1". */
    private synchronized Answer wantSee(Request request) {
        Set<String> marks = wantSee.get(request.param("deviceId"));
        if (marks == null) {
            marks = new LinkedHashSet<>();
            wantSee.put(request.param("deviceId"), marks);
        }
        if ("1".equals(request.param("wantsee"))) {
            marks.add(request.param("shortVideoId"));
        } else {
            marks.remove(request.param("shortVideoId"));
        }
        return json("{\"ok\":\"1\",\"count\":" + marks.size() + "}");
    }

    private synchronized Answer registerDevice(Request request) {
        boolean known = devices.containsKey(request.param("deviceId"));
        devices.put(request.param("deviceId"), request.param("deviceType"));
        return json("{\"code\":\"0\",\"isNew\":" + !known + "}");
    }

    /** A device turns push messages on ("Push") or off ("noPush"); the answer tells the kept status. */
    private synchronized Answer updateStatus(Request request) {
        pushStatus.put(request.param("deviceId"), request.param("status"));
        return json("{\"code\":\"0\",\"status\":" + gson.toJson(pushStatus.get(request.param("deviceId"))) + "}");
    }

    private synchronized Answer deviceInfo(Request request) {
        devices.put(request.param("deviceId"), request.param("phoneType"));
        return json("{\"code\":\"0\"}");
    }

    /**
     * Counts the posted TV apps (list: JSON array of {packageName, versionCode}) that the store of
     * the data files holds in a newer version.
     */
    private Answer appUpdateNum(Request request) {
        JsonObject store = data.get("$store").getAsJsonObject();
        int updates = 0;
        String list = request.param("list");
        if (!list.isEmpty()) {
            for (JsonElement app : new JsonParser().parse(list).getAsJsonArray()) {
                JsonObject object = app.getAsJsonObject();
                String name = object.has("packageName") ? object.get("packageName").getAsString() : "";
                int version = object.has("versionCode") ? object.get("versionCode").getAsInt() : 0;
                if (store.has(name) && store.get(name).getAsInt() > version) {
                    updates++;
                }
            }
        }
        return json("{\"updateNum\":" + updates + "}");
    }

    /**
     * The TV app's download for a phone: the request is RSA-encrypted, which a stand-in cannot
     * read, so the answer is the data file's; a request without info is refused (400).
     */
    private Answer tvAppVersion(Request request) {
        if (request.param("info").isEmpty()) {
            return status(400);
        }
        return json(expand(data.get("/jitvui/app/tv/lastest/version.action")));
    }

    /** A clip's player page (NAME.html, its source NAME.mp4) or its video, the data's tiny clip.mp4. */
    private Answer clip(String path) throws IOException {
        if (path.endsWith(".mp4")) {
            return new Answer(200, "video/mp4", Files.readAllBytes(new File(findDataDir(), "clip.mp4").toPath()));
        }
        if (!path.endsWith(".html")) {
            return status(404);
        }
        String video = base + path.substring(0, path.length() - ".html".length()) + ".mp4";
        String page = "<html><body><div id=\"movie_player\"><video class=\"video-js\"><source src=\"" + video
                + "\" type=\"video/mp4\"></video></div></body></html>";
        return new Answer(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Where the plug-in of a speech SDK (sdk_name) for a CPU (cpu) is downloaded from. */
    private Answer sdkFile(Request request) {
        return json("{\"downloadUrl\":" + gson.toJson(base + "/jitvui/sdkfile/download.action?sdk_name="
                + request.param("sdk_name") + "&cpu=" + request.param("cpu")) + "}");
    }

    /**
     * The iFlytek ("xunfei") speech plug-in: a zip of cpu/libmsc.so, the stand-in library the build
     * made for this machine (found on java.library.path); 404 for another SDK or without the library.
     */
    private Answer sdkDownload(Request request) throws IOException {
        File lib = null;
        for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
            if (new File(dir, "libmsc.so").isFile()) {
                lib = new File(dir, "libmsc.so");
            }
        }
        if (lib == null || !"xunfei".equals(request.param("sdk_name"))) {
            return status(404);
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(request.param("cpu") + "/libmsc.so"));
            out.write(Files.readAllBytes(lib.toPath()));
        }
        return new Answer(200, "application/zip", zip.toByteArray());
    }

    private static int parseInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
