// Stand-in for the TV and its TV app, on loopback addresses only. See the class comment.
package standin.tv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the TV: the TV-side app a phone finds and controls. It announces itself by UDP to
 * the phone's port 21087 on 127.0.0.1 and serves the TCP control channel (frames of a 28-byte
 * header of seven big-endian ints, then the Base64 of a JSON text): it answers the login (100) and
 * computes its replies from the small TV state it keeps (apps, volume, memory, trash, files).
 * Keys come in the phone's own codes (43, 102: 0 up ... 10 menu) and act as the Android keys they
 * name (home leaves the app in front, volume keys step the volume; 45 with curVolume -1 steps it by
 * key 7 or 8); a play list (1, 38) has the TV play the item asked for in its player app (13, 16) or
 * ask for that player (39); a video or song it plays moves on with time until paused; a
 * screenshot (63, ADB screencap) is a PNG of its screen at 1920x1080, the picture its mirror sends.
 * The control channel is the TV app's: it is open only while the TV app is installed and running.
 * The TV itself also answers ADB on its port 5555 (TvAdb: shell commands and sync push, from its
 * state), takes an uploaded TV app on its HTTP install service, port 7890 (TvInstallService), and
 * downloads one from an address sent to its app market, port 52222 (TvAppMarket); the TV app
 * mirrors the TV's screen to a phone that asks, on port 43781 (TvMirror), and serves its HTTP
 * paths on the httpPort its login reply gives (TvHttp; add paths with http().on); it plays what a
 * phone casts (47-50: it fetches the address the phone serves the picture, video or song on, over
 * loopback, and reports where it is while it plays); a TV app installed over ADB and started ("am startservice") opens the control channel and
 * announces itself. Loopback only: it binds and sends to 127.0.0.0/8 addresses and refuses any other.
 *
 * <pre>
 * StandInTv tv = StandInTv.start();   // 127.0.0.2, control channel on 25852
 * tv.announce();                      // UDP to 127.0.0.1:21087
 * tv.stop();                          // the TV goes away: open links are closed
 * StandInTv bare = StandInTv.startWithoutTvApp();   // only ADB and the install service answer
 * </pre>
 */
public class StandInTv {

    public static final String DEFAULT_IP = "127.0.0.2";
    public static final int DEFAULT_PORT = 25852;
    public static final int PHONE_PORT = 21087;
    public static final String PHONE_IP = "127.0.0.1";
    public static final int ADB_PORT = 5555;
    public static final int INSTALL_PORT = 7890;
    public static final int MARKET_PORT = 52222;

    private static final int HEADER_LENGTH = 28;
    private static final int TV_CLIENT_TYPE = 2;

    /** An app installed on the TV. */
    public static class App {
        public final String appId;
        public final String packageName;
        public final String appName;
        public final int versionCode;
        public final String versionName;
        public final long appSize;
        /** A system app of the TV (it cannot be uninstalled). */
        public volatile boolean system;

        public App(String appId, String packageName, String appName, int versionCode, String versionName, long appSize) {
            this.appId = appId;
            this.packageName = packageName;
            this.appName = appName;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.appSize = appSize;
        }
    }

    /** A file on the TV's storage; type 1 picture, 2 video, 3 music, 4 apk, 5 other. */
    public static class TvFile {
        public final String path;
        public final int type;
        public final long size;
        /** A video's or song's length in ms (0 for other files). */
        public final int duration;

        public TvFile(String path, int type, long size) {
            this(path, type, size, 0);
        }

        public TvFile(String path, int type, long size, int duration) {
            this.path = path;
            this.type = type;
            this.size = size;
            this.duration = duration;
        }
    }

    /** What the TV is and has; the replies are computed from it. */
    public static class State {
        public String tvName = "客厅电视";
        public String mac = "AA:BB:CC:00:11:22";
        public int boxId = 101;
        public String packageName = "com.braderio.t9ikandian";
        public String tvDeviceId = "standin-tv-0001";
        public int versionCode = 120;
        public int httpPort = 0;
        public List<String> tags = new ArrayList<>();
        public final List<App> apps = new CopyOnWriteArrayList<>();
        public volatile String foregroundApp;
        public volatile int maxVolume = 15;
        public volatile int volume = 6;
        public volatile boolean mute;
        public volatile long totalMemory = 2048L * 1024 * 1024;
        public volatile long availMemory = 640L * 1024 * 1024;
        public volatile long systemTrash = 120L * 1024 * 1024;
        public volatile long appTrash = 80L * 1024 * 1024;
        public volatile long adTrash = 5L * 1024 * 1024;
        /** Memory trash: what the TV's apps left in memory (56 counts it, 57 clears it). */
        public volatile long memoryTrash = 30L * 1024 * 1024;
        public volatile long lastCleanTime;
        public volatile long lastCleanSize;
        public volatile long totalCleanSize;
        /** Versions the TV's app store offers, by package: an app below its store version can update. */
        public final Map<String, Integer> storeVersions = new ConcurrentHashMap<>();
        /** Parent timer (83): when the TV locks, in ms since the epoch; 0 while no timer runs. */
        public volatile long parentLockAt;
        public volatile int lastCleanMemoryPercent;
        /** Timed cleanup (64): 0 off, 1 daily, 2 weekly, 3 monthly; clean when trash passes cleanStandard bytes. */
        public volatile int cleanTime = 2;
        public volatile long cleanStandard = 200L * 1024 * 1024;
        /** The TV's net: download speed in KB/s (58), upload in B/s (68), apps using it in KB/s (69). */
        public volatile int netSpeed = 1536;
        public volatile long uploadSpeed = 2L * 1024 * 1024;
        public final Map<String, Integer> netApps = new ConcurrentHashMap<>();
        /** Bytes each app moved over the net in all, and in the last seven days (HTTP /flowMonitor/). */
        public final Map<String, Long> flowTotals = new ConcurrentHashMap<>();
        public final Map<String, Long> flowWeek = new ConcurrentHashMap<>();
        public final List<TvFile> files = new CopyOnWriteArrayList<>();
        /**
         * The picture the TV shows; the video or song it plays (null: none), paused or not, where
         * (ms; it moves on with time while it plays, see position()).
         */
        public volatile String shownPicture;
        public volatile TvFile playing;
        public volatile boolean paused;
        public volatile int progress;
        /**
         * Casting from the phone (47-50): whether the TV can, the address the phone serves the cast
         * picture, video or song on (every one in order), the bytes the TV fetched from it (-1: it
         * could not), "playing" / "paused" / "stopped", and where a video or song is (ms).
         */
        public volatile boolean canCast = true;
        public volatile String castUrl;
        public final List<String> castUrls = new CopyOnWriteArrayList<>();
        public volatile long castBytes;
        public volatile String castState;
        public volatile int castPosition;
        /** The play list item (1, 38) the TV plays in its player app; null: none. */
        public volatile JSONObject playItem;
        /** Whether the TV app takes screenshots (login, 63); the PNGs it took (63), by path. */
        public volatile boolean canScreenShot = true;
        public final Map<String, byte[]> screenshots = new ConcurrentHashMap<>();
        /** Key codes received (43 and 102: the phone's codes), in order. */
        public final List<Integer> keys = new CopyOnWriteArrayList<>();
        /** Control codes received, in order. */
        public final List<Integer> received = new CopyOnWriteArrayList<>();
        public volatile int logins;
        /** The TV app the phone connects to: installed on the TV, and running (channel open). */
        public volatile boolean tvAppInstalled = true;
        public volatile boolean tvAppRunning = true;
        /** Files on the TV that ADB sync pushed or screencap wrote, by path. */
        public final Map<String, byte[]> adbFiles = new ConcurrentHashMap<>();
        /** Shell commands run over ADB, in order. */
        public final List<String> adbCommands = new CopyOnWriteArrayList<>();
        /** TV-app uploads the install service got; the first failUploads of them are refused. */
        public volatile int uploads;
        public volatile int failUploads;
        /** Download addresses the app market was sent, in order. */
        public final List<String> downloads = new CopyOnWriteArrayList<>();
        /** Mirroring (TvMirror): the TV can record its screen, no other phone mirrors it (idle). */
        public volatile boolean canRecord = true;
        public volatile boolean mirrorIdle = true;
        /** Whether the mirror frame server is open, the pictures it sent; mirror input received (54, 55). */
        public volatile boolean mirroring;
        public volatile int mirrorFrames;
        public final List<JSONObject> mirrorInput = new CopyOnWriteArrayList<>();

        State() {
            tags.add("tv");
            apps.add(new App("1", "com.tv.video", "电视视频", 30, "3.0", 20L * 1024 * 1024));
            apps.add(new App("2", "com.tv.music", "电视音乐", 12, "1.2", 8L * 1024 * 1024));
            apps.add(new App("4", "com.tv.live", "直播", 7, "0.7", 15L * 1024 * 1024));
            files.add(new TvFile("/sdcard/Pictures/holiday.jpg", 1, 2L * 1024 * 1024));
            files.add(new TvFile("/sdcard/Movies/clip.mp4", 2, 300L * 1024 * 1024, 95 * 60 * 1000));
            files.add(new TvFile("/sdcard/Music/song.mp3", 3, 4L * 1024 * 1024, 4 * 60 * 1000));
            files.add(new TvFile("/sdcard/Download/game.apk", 4, 50L * 1024 * 1024));
            netApps.put("电视视频", 512);
            netApps.put("直播", 256);
            flowTotals.put("电视视频", 900L * 1024 * 1024);
            flowTotals.put("直播", 300L * 1024 * 1024);
            flowWeek.put("电视视频", 150L * 1024 * 1024);
            flowWeek.put("直播", 60L * 1024 * 1024);
        }

        public App app(String packageName) {
            for (App app : apps) {
                if (app.packageName.equals(packageName)) {
                    return app;
                }
            }
            return null;
        }
    }

    private final String ip;
    private final int port;
    private final State state = new State();
    private ServerSocket server;
    private final List<Socket> links = new CopyOnWriteArrayList<>();
    private volatile boolean running;
    private TvAdb adb;
    private TvInstallService installService;
    private TvAppMarket market;
    private TvMirror mirror;
    private TvHttp http;

    public StandInTv(String ip, int port) {
        this.ip = loopback(ip).getHostAddress();
        this.port = port;
    }

    /** A TV on 127.0.0.2 with its control channel on 25852, started. */
    public static StandInTv start() throws IOException {
        return new StandInTv(DEFAULT_IP, DEFAULT_PORT).startServing();
    }

    /** A TV on 127.0.0.2 that does not have the TV app yet: ADB and the install service answer. */
    public static StandInTv startWithoutTvApp() throws IOException {
        StandInTv tv = new StandInTv(DEFAULT_IP, DEFAULT_PORT);
        tv.state.tvAppInstalled = false;
        tv.state.tvAppRunning = false;
        return tv.startServing();
    }

    public StandInTv startServing() throws IOException {
        running = true;
        if (state.tvAppRunning) {
            openControlChannel();
        }
        adb = new TvAdb(this, ip, ADB_PORT).start();
        installService = new TvInstallService(this, ip, INSTALL_PORT).start();
        market = new TvAppMarket(this, ip, MARKET_PORT).start();
        return this;
    }

    private synchronized void openControlChannel() throws IOException {
        if (http == null) {
            http = new TvHttp(this, ip).start();
        }
        final ServerSocket channel = new ServerSocket();
        channel.setReuseAddress(true);
        channel.bind(new InetSocketAddress(ip, port));
        server = channel;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop(channel);
            }
        }, "standin-tv-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** An installed TV app: the uploaded or pushed package is now on the TV. */
    void installTvApp() {
        state.tvAppInstalled = true;
    }

    /**
     * The TV app's service is started ("am startservice"): the first start opens the control
     * channel and announces the TV app to the phone. False when the TV app is not installed.
     */
    synchronized boolean launchTvApp() {
        if (!state.tvAppInstalled) {
            return false;
        }
        if (!state.tvAppRunning) {
            state.tvAppRunning = true;
            try {
                openControlChannel();
                announce();
            } catch (IOException e) {
                state.tvAppRunning = false;
                return false;
            }
        }
        return true;
    }

    public String ip() {
        return ip;
    }

    public int port() {
        ServerSocket channel = server;
        return channel != null ? channel.getLocalPort() : port;
    }

    public State state() {
        return state;
    }

    /** The TV app's HTTP server (TvHttp), open while the TV app runs; null before. */
    public TvHttp http() {
        return http;
    }

    /** Announces the TV app to the phone on 127.0.0.1:21087. */
    public void announce() throws IOException {
        announce(PHONE_IP, PHONE_PORT);
    }

    public void announce(String phoneIp, int phonePort) throws IOException {
        byte[] data = announcement().toString().getBytes(StandardCharsets.UTF_8);
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(ip, 0));
        try {
            socket.send(new DatagramPacket(data, data.length, loopback(phoneIp), phonePort));
        } finally {
            socket.close();
        }
    }

    /** The TV goes away: the control channel closes and every open link with it. */
    public void stop() {
        running = false;
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        for (Socket link : links) {
            try {
                link.close();
            } catch (IOException ignored) {
            }
        }
        links.clear();
        if (adb != null) {
            adb.stop();
        }
        if (installService != null) {
            installService.stop();
        }
        if (market != null) {
            market.stop();
        }
        if (mirror != null) {
            mirror.stop();
        }
        if (http != null) {
            http.stop();
        }
    }

    JSONObject announcement() {
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", state.packageName);
            json.put("ip", ip);
            json.put("mac", state.mac);
            json.put("serverPort", String.valueOf(port()));
            json.put("boxId", state.boxId);
            json.put("tags", new JSONArray(state.tags));
            json.put("tvName", state.tvName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    static InetAddress loopback(String address) {
        try {
            InetAddress inet = InetAddress.getByName(address);
            if (!inet.isLoopbackAddress()) {
                throw new IllegalArgumentException("the stand-in TV stays on 127.0.0.0/8: " + address);
            }
            return inet;
        } catch (IOException e) {
            throw new IllegalArgumentException(address, e);
        }
    }

    private void acceptLoop(ServerSocket channel) {
        while (running) {
            try {
                final Socket link = channel.accept();
                links.add(link);
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(link);
                    }
                }, "standin-tv-link");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket link) {
        try {
            DataInputStream in = new DataInputStream(link.getInputStream());
            OutputStream out = link.getOutputStream();
            byte[] header = new byte[HEADER_LENGTH];
            while (running) {
                in.readFully(header);
                ByteBuffer head = ByteBuffer.wrap(header);
                head.getInt();
                int ctrlType = head.getInt();
                head.getInt();
                int dataLength = head.getInt();
                byte[] body = new byte[Math.max(dataLength, 0)];
                in.readFully(body);
                JSONObject request = body.length == 0 ? new JSONObject()
                        : new JSONObject(new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8));
                state.received.add(ctrlType);
                for (Object[] reply : answer(ctrlType, request)) {
                    byte[] frame = frame((Integer) reply[0], (JSONObject) reply[1]);
                    synchronized (out) {
                        out.write(frame);
                        out.flush();
                    }
                }
            }
        } catch (IOException | JSONException e) {
            // the phone went away, or the TV did
        } finally {
            links.remove(link);
            try {
                link.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The TV app sends a packet of its own (55 asks for text, 61 a new record size) to each linked phone. */
    public void send(int ctrlType, JSONObject json) throws IOException {
        byte[] frame = frame(ctrlType, json);
        for (Socket link : links) {
            OutputStream out = link.getOutputStream();
            synchronized (out) {
                out.write(frame);
                out.flush();
            }
        }
    }

    private byte[] frame(int ctrlType, JSONObject json) {
        byte[] data = Base64.getEncoder().encode(json.toString().getBytes(StandardCharsets.UTF_8));
        ByteBuffer buf = ByteBuffer.allocate(HEADER_LENGTH + data.length);
        buf.putInt(state.versionCode);
        buf.putInt(ctrlType);
        buf.putInt(HEADER_LENGTH + data.length);
        buf.putInt(data.length);
        buf.putInt(TV_CLIENT_TYPE);
        buf.putInt(0);
        buf.putInt(0);
        buf.put(data);
        return buf.array();
    }

    /** The frames (code, JSON) the TV sends back for one request, computed from its state. */
    List<Object[]> answer(int ctrlType, JSONObject req) throws JSONException {
        List<Object[]> replies = new ArrayList<>();
        JSONObject r = new JSONObject();
        switch (ctrlType) {
            case 100: // login
                state.logins++;
                r.put("versionCode", state.versionCode);
                r.put("isPlayActivity", state.foregroundApp != null);
                r.put("httpPort", state.httpPort);
                r.put("ctrlType", 1);
                r.put("tvDeviceId", state.tvDeviceId);
                r.put("packageName", state.packageName);
                r.put("isFirstInstall", state.logins == 1);
                r.put("maxVolume", state.maxVolume);
                r.put("curVolume", state.volume);
                r.put("channelType", "");
                r.put("channelNumber", "");
                r.put("canRecord", state.canRecord);
                r.put("canScreenShot", state.canScreenShot);
                r.put("canScreenRecording", false);
                r.put("useToMuch", false);
                r.put("rootPath", "/sdcard");
                r.put("screenshotsPath", "/sdcard/Pictures/Screenshots");
                r.put("canScreenProjection", state.canCast);
                replies.add(new Object[]{100, r});
                break;
            case 18: { // open an app -> 26
                App app = state.app(req.optString("packageName"));
                if (app != null) {
                    state.foregroundApp = app.packageName;
                }
                r.put("appId", app != null ? app.appId : "");
                r.put("packageName", req.optString("packageName"));
                r.put("appName", app != null ? app.appName : req.optString("appName"));
                r.put("resultCode", app != null ? 1 : 0); // 1: the app is starting
                r.put("type", 0);
                replies.add(new Object[]{26, r});
                break;
            }
            case 19: { // uninstall an app -> 27 once it is gone
                App app = state.app(req.optString("packageName"));
                if (app != null) {
                    state.apps.remove(app);
                    if (app.packageName.equals(state.foregroundApp)) {
                        state.foregroundApp = null;
                    }
                    r.put("packageName", app.packageName);
                    r.put("appName", app.appName);
                    replies.add(new Object[]{27, r});
                }
                break;
            }
            case 22: { // clean RAM (status true starts it) -> share of memory freed
                if (!req.optBoolean("status")) {
                    break;
                }
                long used = state.totalMemory - state.availMemory;
                long freed = used / 3;
                state.availMemory += freed;
                state.lastCleanMemoryPercent = (int) (freed * 100 / state.totalMemory);
                r.put("cleanedPercent", state.lastCleanMemoryPercent);
                replies.add(new Object[]{22, r});
                break;
            }
            case 30: { // memory
                long used = state.totalMemory - state.availMemory;
                r.put("totalMemory", state.totalMemory);
                r.put("availMemory", state.availMemory);
                r.put("usedMemory", used);
                r.put("usedPercent", (int) (used * 100 / state.totalMemory));
                StringBuilder names = new StringBuilder();
                for (App app : state.apps) {
                    names.append(names.length() > 0 ? "," : "").append(app.appName);
                }
                r.put("appNames", names.toString());
                replies.add(new Object[]{30, r});
                break;
            }
            case 43: // remote key, in the phone's own code
            case 102:
                phoneKey(req.optInt("keyCode"));
                break;
            case 45: { // volume set by the phone; curVolume -1: the phone's key 7 (up) or 8 (down) steps it
                int key = req.optInt("key");
                if (req.optInt("curVolume") >= 0) {
                    state.volume = Math.max(0, Math.min(state.maxVolume, req.optInt("curVolume")));
                } else if (key == 7 || key == 8) {
                    press(PHONE_KEYS[key]);
                }
                break;
            }
            case 1: // play list: the TV plays the item asked for (playPackageName's, else the first)
            case 38: { // in its player app -> 13 and 16; without that player -> 39 (the phone offers to install it)
                JSONArray list = req.optJSONArray("playList");
                JSONObject item = null;
                for (int i = 0; list != null && i < list.length(); i++) {
                    String pkg = list.getJSONObject(i).optString("packageName");
                    if (item == null || pkg.equals(req.optString("playPackageName"))) {
                        item = list.getJSONObject(i);
                    }
                }
                if (item == null) {
                    break;
                }
                App player = state.app(item.optString("packageName"));
                if (player == null) {
                    replies.add(new Object[]{39, item});
                    break;
                }
                state.playItem = item;
                state.foregroundApp = player.packageName;
                replies.add(new Object[]{13, new JSONObject(item.toString()).put("isMute", state.mute)});
                replies.add(new Object[]{16, r.put("isPlaying", true).put("appId", item.optString("appId"))});
                break;
            }
            case 63: { // screenshot: the TV app saves a PNG of the screen and serves it (TvHttp /screenShot/)
                String url = "";
                if (state.canScreenShot) {
                    String path = "/sdcard/Pictures/Screenshots/" + System.currentTimeMillis() + ".png";
                    state.screenshots.put(path, screenshot());
                    url = "http://" + ip + ":" + state.httpPort + "/screenShot/?filePath=" + path;
                }
                r.put("canScreenShot", state.canScreenShot);
                r.put("screenUrl", url);
                replies.add(new Object[]{63, r});
                break;
            }
            case 53: { // mirror the screen (TvMirror): order 1 start -> 53, 2/3 grades, 0 stop
                synchronized (this) {
                    if (mirror == null) {
                        mirror = new TvMirror(this, ip);
                    }
                }
                JSONObject reply = mirror.request(req);
                if (reply != null) {
                    replies.add(new Object[]{53, reply});
                }
                break;
            }
            case 54: // touch, tap or key on the mirrored picture
            case 55: // text typed on the phone for the TV
                state.mirrorInput.add(req);
                break;
            case 301: // volume -> 401
                r.put("maxVolume", state.maxVolume);
                r.put("curVolume", state.volume);
                r.put("isMute", state.mute);
                replies.add(new Object[]{401, r});
                break;
            case 56: { // trash sizes
                long apk = apkSize();
                r.put("systemTrash", state.systemTrash);
                r.put("appTrash", state.appTrash);
                r.put("adTrash", state.adTrash);
                r.put("softTrash", 0);
                r.put("memoryTrash", state.memoryTrash);
                r.put("cleanApkSize", apk);
                r.put("cleanApkNumber", count(4));
                r.put("TotalSize", state.systemTrash + state.appTrash + state.adTrash + state.memoryTrash + apk);
                replies.add(new Object[]{56, r});
                break;
            }
            case 57: { // clean trash (status true starts it; false only ends the phone's run)
                if (!req.optBoolean("status")) {
                    break;
                }
                long cleaned = state.systemTrash + state.appTrash + state.adTrash + state.memoryTrash + apkSize();
                for (TvFile file : state.files) {
                    if (file.type == 4) {
                        state.files.remove(file);
                    }
                }
                state.systemTrash = 0;
                state.appTrash = 0;
                state.adTrash = 0;
                state.memoryTrash = 0;
                state.lastCleanTime = System.currentTimeMillis();
                state.lastCleanSize = cleaned;
                state.totalCleanSize += cleaned;
                r.put("cleanedTrash", cleaned);
                replies.add(new Object[]{57, r});
                break;
            }
            case 65: { // housekeeping log
                long used = state.totalMemory - state.availMemory;
                r.put("lastCleanTime", state.lastCleanTime);
                r.put("diffCleanTime", state.lastCleanTime == 0 ? 0 : System.currentTimeMillis() - state.lastCleanTime);
                r.put("lastCleanSize", state.lastCleanSize);
                r.put("totalCleanSize", state.totalCleanSize);
                r.put("garbageSize", state.systemTrash + state.appTrash + state.adTrash);
                r.put("memoryScore", 100 - (int) (used * 100 / state.totalMemory));
                r.put("availMemory", state.availMemory);
                r.put("usedMemoryPercent", (int) (used * 100 / state.totalMemory));
                r.put("lastCleanMemoryPercent", state.lastCleanMemoryPercent);
                replies.add(new Object[]{65, r});
                break;
            }
            case 58: // net speed test: status true starts it -> a reading, then the result
                if (req.optBoolean("status")) {
                    replies.add(new Object[]{58, new JSONObject().put("speed", state.netSpeed / 2).put("status", false)});
                    r.put("speed", state.netSpeed);
                    r.put("status", true);
                    replies.add(new Object[]{58, r});
                }
                break;
            case 64: // timed cleanup: type 1 sets it; both answer what is set
                if (req.optInt("type") == 1) {
                    state.cleanTime = req.optInt("cleanTime");
                    state.cleanStandard = req.optLong("cleanStandard");
                }
                r.put("type", req.optInt("type"));
                r.put("cleanTime", state.cleanTime);
                r.put("cleanStandard", state.cleanStandard);
                replies.add(new Object[]{64, r});
                break;
            case 68: // deep speed test: 0 starts the TV's upload test -> its speed in B/s
                if (req.optInt("showToast") == 0) {
                    r.put("uploadSpeed", state.uploadSpeed);
                    replies.add(new Object[]{68, r});
                }
                break;
            case 69: { // net clean: 2 (the phone shows the list) stops the apps using the net -> speed gained
                if (req.optInt("showToast") == 2) {
                    int freed = 0;
                    for (int speed : state.netApps.values()) {
                        freed += speed;
                    }
                    state.netApps.clear();
                    r.put("percent", Math.min(100, freed * 100 / Math.max(1, state.netSpeed)));
                    state.netSpeed += freed;
                    replies.add(new Object[]{69, r});
                }
                break;
            }
            case 70: { // storage by kind; the space as the storage screen shows it ("15.65GB")
                long total = 16L * 1024 * 1024 * 1024;
                long used = 0;
                for (TvFile file : state.files) {
                    used += file.size;
                }
                r.put("pictureNum", count(1));
                r.put("videoNum", count(2));
                r.put("musicNum", count(3));
                r.put("apkNum", count(4));
                r.put("availableMemory", size(total - used));
                r.put("totalMemory", size(total));
                r.put("pictureRatio", ratio(1, total));
                r.put("videoRatio", ratio(2, total));
                r.put("musicRatio", ratio(3, total));
                r.put("apkRatio", ratio(4, total));
                r.put("usbNumber", 0);
                r.put("usb1Memory", "");
                r.put("usb2Memory", "");
                replies.add(new Object[]{70, r});
                break;
            }
            case 72: { // file list
                JSONArray list = new JSONArray();
                for (TvFile file : state.files) {
                    JSONObject item = new JSONObject();
                    item.put("filePath", file.path);
                    item.put("fileName", file.path.substring(file.path.lastIndexOf('/') + 1));
                    item.put("fileType", file.type);
                    item.put("fileSize", file.size);
                    list.put(item);
                }
                r.put("fileData", list);
                replies.add(new Object[]{72, r});
                break;
            }
            case 73: { // open (1) or delete (2) files -> 0 done, 1 no such file
                int result = 1;
                TvFile opened = null;
                if (req.optInt("operateType") == 2) {
                    JSONArray paths = req.optJSONArray("deletePathArray");
                    for (int i = 0; paths != null && i < paths.length(); i++) {
                        for (TvFile file : state.files) {
                            if (file.path.equals(paths.optString(i))) {
                                state.files.remove(file);
                                result = 0;
                            }
                        }
                    }
                } else {
                    opened = file(req.optString("filePath"));
                    if (opened != null) {
                        result = 0;
                        open(opened);
                    }
                }
                r.put("operateResult", result);
                replies.add(new Object[]{73, r});
                if (opened != null && opened == state.playing) {
                    replies.add(new Object[]{79, mediaStatus(0)});
                }
                break;
            }
            case 79: { // play (1), pause (2), seek (3), last (4) / next (5) song, forward (6), rewind (7) -> state
                TvFile file = file(req.optString("filePath"));
                if (file != null && file.type != 2 && file.type != 3) {
                    file = null;
                }
                position();
                TvFile playing = state.playing;
                int op = req.optInt("operateType");
                if (playing == null && (file == null || op == 2 || op == 3)) {
                    replies.add(new Object[]{79, mediaStatus(1)});
                    break;
                }
                if (file != null && file != playing && op != 2 && op != 3) {
                    open(file);
                } else if (op == 1) {
                    state.paused = false;
                } else if (op == 2) {
                    state.paused = true;
                } else if (op == 3) {
                    state.progress = Math.max(0, Math.min(playing.duration, req.optInt("progress")));
                } else if (op == 6) {
                    state.progress = Math.min(playing.duration, state.progress + 15000);
                } else if (op == 7) {
                    state.progress = Math.max(0, state.progress - 15000);
                }
                replies.add(new Object[]{79, mediaStatus(0)});
                break;
            }
            case 47: // cast: the phone serves a picture, video or song at this address
                cast(req.optString("path"));
                break;
            case 48: { // cast playback: pause, resume, stop (a stopped video or song reports -10)
                String play = req.optString("play");
                if ("pause".equals(play) && "playing".equals(state.castState)) {
                    state.castState = "paused";
                } else if ("resume".equals(play) && "paused".equals(state.castState)) {
                    state.castState = "playing";
                } else if ("stop".equals(play) && state.castState != null && !"stopped".equals(state.castState)) {
                    state.castState = "stopped";
                    if (!castPicture(state.castUrl)) {
                        replies.add(new Object[]{50, new JSONObject().put("position", "-10")});
                    }
                }
                break;
            }
            case 49: // cast seek to ms (videos and songs)
                if (state.castState != null && !castPicture(state.castUrl)) {
                    try {
                        state.castPosition = Math.max(0, Integer.parseInt(req.optString("seek")));
                    } catch (NumberFormatException ignored) {
                        // not a position: the TV stays where it is
                    }
                }
                break;
            case 23: // start an app from the store (installs it first when it is missing)
            case 32: { // update (or install) an app from the store -> 15 downloaded, 11 installing, 11 installed
                String pkg = req.optString("packageName");
                App installed = state.app(pkg);
                if (ctrlType == 23 && installed != null) {
                    state.foregroundApp = pkg;
                    break;
                }
                Integer offered = state.storeVersions.get(pkg); // the store's version, when it has the app
                App app = new App(req.optString("appId"), pkg, req.optString("appName"),
                        offered != null ? offered : req.optInt("versionCode"),
                        req.optString("versionName"), req.optLong("appSize"));
                for (int status : new int[]{-1, 0, 1}) {
                    JSONObject step = new JSONObject();
                    step.put("appId", app.appId);
                    step.put("packageName", pkg);
                    step.put("appName", app.appName);
                    step.put("versionCode", app.versionCode);
                    step.put("versionName", app.versionName);
                    step.put("appSize", app.appSize);
                    step.put("type", ctrlType);
                    step.put("status", status < 0 ? 1 : status);
                    step.put("progress", 100);
                    replies.add(new Object[]{status < 0 ? 15 : 11, step});
                }
                if (installed != null) {
                    state.apps.remove(installed);
                }
                state.apps.add(app);
                break;
            }
            case 83: { // parent timer: operateType 1 set (time ms), 2 cancel, 3 query -> 83
                long now = System.currentTimeMillis();
                int operate = req.optInt("operateType");
                if (operate == 1) {
                    state.parentLockAt = now + req.optLong("time");
                } else if (operate == 2) {
                    state.parentLockAt = 0;
                }
                boolean running = state.parentLockAt > now;
                r.put("timeRuning", running ? 1 : 2);
                r.put("time", running ? state.parentLockAt - now : 0);
                r.put("operateType", operate);
                replies.add(new Object[]{83, r});
                break;
            }
            default:
                break;
        }
        return replies;
    }

    private Thread castClock;

    /**
     * The TV fetches the cast address (over loopback only, from its start, as a player does) to see
     * that it can play it; a video or song then plays from 0 and the TV reports where it is (50)
     * every 200 ms while it plays. One it cannot fetch stops at once (a video or song reports -10).
     */
    private void cast(final String url) {
        state.castUrl = url;
        state.castUrls.add(url);
        state.castBytes = 0;
        state.castPosition = 0;
        state.castState = "playing";
        Thread fetch = new Thread(new Runnable() {
            @Override
            public void run() {
                long bytes = fetch(url);
                if (!url.equals(state.castUrl)) {
                    return;
                }
                state.castBytes = bytes;
                if (bytes <= 0) {
                    state.castState = "stopped";
                    if (!castPicture(url)) {
                        try {
                            send(50, new JSONObject().put("position", "-10"));
                        } catch (IOException | JSONException ignored) {
                            // the phone went away
                        }
                    }
                }
            }
        }, "standin-tv-cast-fetch");
        fetch.setDaemon(true);
        fetch.start();
        synchronized (this) {
            if (castClock == null && !castPicture(url)) {
                castClock = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runCastClock();
                    }
                }, "standin-tv-cast-clock");
                castClock.setDaemon(true);
                castClock.start();
            }
        }
    }

    private void runCastClock() {
        long last = System.currentTimeMillis();
        while (running) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();
            if ("playing".equals(state.castState) && !castPicture(state.castUrl) && state.castBytes > 0) {
                state.castPosition += (int) (now - last);
                try {
                    send(50, new JSONObject().put("position", String.valueOf(state.castPosition)));
                } catch (IOException | JSONException ignored) {
                    // the phone went away
                }
            }
            last = now;
        }
    }

    /** A picture's address (the TV shows it; no position). */
    private static boolean castPicture(String url) {
        String path = url == null ? "" : url.toLowerCase(java.util.Locale.ROOT);
        int query = path.indexOf('?');
        path = query >= 0 ? path.substring(0, query) : path;
        return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png")
                || path.endsWith(".gif") || path.endsWith(".bmp") || path.endsWith(".webp");
    }

    /** The bytes a GET of this loopback address (Range: bytes=0-) gives; -1 when it gives none. */
    static long fetch(String url) {
        try {
            java.net.URL address = new java.net.URL(url);
            loopback(address.getHost());
            java.net.HttpURLConnection http = (java.net.HttpURLConnection) address.openConnection();
            http.setRequestProperty("Range", "bytes=0-");
            http.setConnectTimeout(5000);
            http.setReadTimeout(5000);
            int code = http.getResponseCode();
            if (code != 200 && code != 206) {
                return -1;
            }
            long total = 0;
            java.io.InputStream in = http.getInputStream();
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    total += n;
                }
            } finally {
                in.close();
            }
            return total > 0 ? total : -1;
        } catch (IOException | IllegalArgumentException e) {
            return -1;
        }
    }

    /** The file at this path, or null. */
    public TvFile file(String path) {
        for (TvFile file : state.files) {
            if (file.path.equals(path)) {
                return file;
            }
        }
        return null;
    }

    /** The TV opens a file: shows a picture, plays a video or song from its start, installs an apk. */
    private void open(TvFile file) {
        if (file.type == 1) {
            state.shownPicture = file.path;
        } else if (file.type == 2 || file.type == 3) {
            state.playing = file;
            state.paused = false;
            state.progress = 0;
            progressSince = System.currentTimeMillis();
        } else if (file.type == 4) {
            String name = file.path.substring(file.path.lastIndexOf('/') + 1).replace(".apk", "");
            if (state.app("apk." + name) == null) {
                state.apps.add(new App(String.valueOf(100 + state.apps.size()), "apk." + name, name, 1, "1.0", file.size));
            }
        }
    }

    private volatile long progressSince;

    /** Where the playing file is (ms): it moves on with time while it plays, up to its length, not while paused. */
    private int position() {
        long now = System.currentTimeMillis();
        TvFile playing = state.playing;
        if (playing != null && !state.paused) {
            state.progress = (int) Math.min(playing.duration, state.progress + now - progressSince);
        }
        progressSince = now;
        return state.progress;
    }

    /** The playback state (79): result 0 while something plays, else 1; playState 0 playing, 1 paused. */
    private JSONObject mediaStatus(int result) throws JSONException {
        TvFile playing = state.playing;
        JSONObject r = new JSONObject();
        r.put("operateResult", result);
        r.put("fileType", playing != null ? playing.type : 0);
        r.put("progress", playing != null ? position() : 0);
        r.put("totalProgress", playing != null ? playing.duration : 0);
        r.put("playState", state.paused ? 1 : 0);
        return r;
    }

    /**
     * The TV app's file list (HTTP /fileMedia/): catalogType 1 all files, 2 the first USB drive, 3 the
     * second, one folder level of dir (empty: the drive's root) with its sub-folders as type 6; 4
     * pictures, 5 videos, 6 songs, 7 apks, every one on the TV.
     */
    public JSONObject fileMedia(int catalogType, String dir) throws JSONException {
        JSONArray list = new JSONArray();
        if (catalogType >= 4) {
            for (TvFile file : state.files) {
                if (file.type == catalogType - 3) {
                    list.put(fileEntry(file.path, file.type, file.size, file.duration));
                }
            }
        } else {
            String root = catalogType == 2 ? "/mnt/usb1" : catalogType == 3 ? "/mnt/usb2" : "/sdcard";
            String folder = dir == null || dir.isEmpty() ? root : dir;
            List<String> folders = new ArrayList<>();
            for (TvFile file : state.files) {
                if (!file.path.startsWith(folder + "/")) {
                    continue;
                }
                String rest = file.path.substring(folder.length() + 1);
                if (rest.indexOf('/') < 0) {
                    list.put(fileEntry(file.path, file.type, file.size, file.duration));
                } else if (!folders.contains(rest.substring(0, rest.indexOf('/')))) {
                    folders.add(rest.substring(0, rest.indexOf('/')));
                    list.put(fileEntry(folder + "/" + folders.get(folders.size() - 1), 6, 0, 0));
                }
            }
        }
        return new JSONObject().put("fileData", list);
    }

    private static JSONObject fileEntry(String path, int type, long size, int duration) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("fileName", path.substring(path.lastIndexOf('/') + 1));
        item.put("filePath", path);
        item.put("fileType", type);
        item.put("fileSize", size);
        item.put("fileDuration", duration == 0 ? "" : String.format("%02d:%02d", duration / 60000, duration / 1000 % 60));
        return item;
    }

    /**
     * A picture on the TV as the TV app serves it (HTTP /fileManager/?fileType=1&filePath=): a small
     * PNG of one colour taken from its path; null when there is no such picture.
     */
    public byte[] picture(String path) {
        TvFile file = file(path);
        if (file == null || file.type != 1) {
            return null;
        }
        int rgb = path.hashCode() & 0xFFFFFF;
        int size = 8;
        java.io.ByteArrayOutputStream rows = new java.io.ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            rows.write(0);
            for (int x = 0; x < size; x++) {
                rows.write(rgb >> 16);
                rows.write(rgb >> 8);
                rows.write(rgb);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        png.write(0x89);
        png.write("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1), 0, 7);
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size);
        header.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        pngChunk(png, "IHDR", header.array());
        java.io.ByteArrayOutputStream packed = new java.io.ByteArrayOutputStream();
        java.util.zip.DeflaterOutputStream deflater = new java.util.zip.DeflaterOutputStream(packed);
        try {
            deflater.write(rows.toByteArray());
            deflater.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        pngChunk(png, "IDAT", packed.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(java.io.ByteArrayOutputStream png, String type, byte[] data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
        crc.update(name);
        crc.update(data);
        byte[] length = ByteBuffer.allocate(4).putInt(data.length).array();
        png.write(length, 0, 4);
        png.write(name, 0, 4);
        png.write(data, 0, data.length);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /** The TV's user quits the player: it stops and tells each linked phone (80). */
    public void quitPlayback() throws IOException {
        state.playing = null;
        try {
            send(80, new JSONObject().put("quitType", 1));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The Android key each of the phone's key codes names: 0 up, 1 down, 2 left, 3 right, 4 OK,
     * 5 home, 6 back, 7 volume up, 8 volume down, 9 power, 10 menu.
     */
    private static final int[] PHONE_KEYS = {19, 20, 21, 22, 23, 3, 4, 24, 25, 26, 82};

    /** A key in the phone's own code (43, 102), acted on as the Android key it names. */
    void phoneKey(int code) {
        state.keys.add(code);
        if (code >= 0 && code < PHONE_KEYS.length) {
            press(PHONE_KEYS[code]);
        }
    }

    /** An Android key code (ADB "input keyevent"). */
    void key(int keyCode) {
        state.keys.add(keyCode);
        press(keyCode);
    }

    private void press(int keyCode) {
        if (keyCode == 24) { // KEYCODE_VOLUME_UP
            state.volume = Math.min(state.maxVolume, state.volume + 1);
            state.mute = false;
        } else if (keyCode == 25) { // KEYCODE_VOLUME_DOWN
            state.volume = Math.max(0, state.volume - 1);
        } else if (keyCode == 164) { // KEYCODE_VOLUME_MUTE
            state.mute = !state.mute;
        } else if (keyCode == 3) { // KEYCODE_HOME
            state.foregroundApp = null;
        }
    }

    /** The TV's screen as a PNG at its screen size: the picture its mirror sends (TvMirror). */
    byte[] screenshot() {
        try {
            return TvMirror.screen(state, TvMirror.SCREEN_WIDTH, TvMirror.SCREEN_HEIGHT, "png");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A size as the app's screens write one: two decimals and its unit, B to GB ("15.65GB"). */
    private static String size(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        double value = bytes / 1024.0;
        String[] units = {"KB", "MB", "GB"};
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(java.util.Locale.US, "%.2f%s", value, units[i]);
    }

    private int count(int type) {
        int n = 0;
        for (TvFile file : state.files) {
            if (file.type == type) {
                n++;
            }
        }
        return n;
    }

    private long apkSize() {
        long size = 0;
        for (TvFile file : state.files) {
            if (file.type == 4) {
                size += file.size;
            }
        }
        return size;
    }

    private double ratio(int type, long total) {
        long size = 0;
        for (TvFile file : state.files) {
            if (file.type == type) {
                size += file.size;
            }
        }
        return (double) size / total;
    }
}
