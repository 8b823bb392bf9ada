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
 * The control channel is the TV app's: it is open only while the TV app is installed and running.
 * The TV itself also answers ADB on its port 5555 (TvAdb: shell commands and sync push, from its
 * state), takes an uploaded TV app on its HTTP install service, port 7890 (TvInstallService), and
 * downloads one from an address sent to its app market, port 52222 (TvAppMarket); the TV app
 * mirrors the TV's screen to a phone that asks, on port 43781 (TvMirror); a TV app
 * installed over ADB and started ("am startservice") opens the control channel and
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

        public TvFile(String path, int type, long size) {
            this.path = path;
            this.type = type;
            this.size = size;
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
        public volatile long lastCleanTime;
        public volatile long lastCleanSize;
        public volatile long totalCleanSize;
        public final List<TvFile> files = new CopyOnWriteArrayList<>();
        /** Key codes received (43 and 102), in order. */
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
            files.add(new TvFile("/sdcard/Movies/clip.mp4", 2, 300L * 1024 * 1024));
            files.add(new TvFile("/sdcard/Music/song.mp3", 3, 4L * 1024 * 1024));
            files.add(new TvFile("/sdcard/Download/game.apk", 4, 50L * 1024 * 1024));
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
                r.put("canScreenShot", false);
                r.put("canScreenRecording", false);
                r.put("useToMuch", false);
                r.put("rootPath", "/sdcard");
                r.put("screenshotsPath", "/sdcard/Pictures/Screenshots");
                r.put("canScreenProjection", false);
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
            case 22: { // clean RAM -> share of memory freed
                long used = state.totalMemory - state.availMemory;
                long freed = used / 3;
                state.availMemory += freed;
                r.put("cleanedPercent", (int) (freed * 100 / state.totalMemory));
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
            case 43: // remote key
            case 102:
                key(req.optInt("keyCode"));
                break;
            case 45: // volume set by the phone
                state.volume = Math.max(0, Math.min(state.maxVolume, req.optInt("curVolume")));
                break;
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
                r.put("memoryTrash", state.totalMemory - state.availMemory);
                r.put("cleanApkSize", apk);
                r.put("cleanApkNumber", count(4));
                r.put("TotalSize", state.systemTrash + state.appTrash + state.adTrash + apk);
                replies.add(new Object[]{56, r});
                break;
            }
            case 57: { // clean trash
                long cleaned = state.systemTrash + state.appTrash + state.adTrash;
                state.systemTrash = 0;
                state.appTrash = 0;
                state.adTrash = 0;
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
                r.put("lastCleanMemoryPercent", 0);
                replies.add(new Object[]{65, r});
                break;
            }
            case 70: { // storage by kind
                long total = 16L * 1024 * 1024 * 1024;
                long used = 0;
                for (TvFile file : state.files) {
                    used += file.size;
                }
                r.put("pictureNum", count(1));
                r.put("videoNum", count(2));
                r.put("musicNum", count(3));
                r.put("apkNum", count(4));
                r.put("availableMemory", String.valueOf(total - used));
                r.put("totalMemory", String.valueOf(total));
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
            case 73: { // open (1) or delete (2) files
                int result = 0;
                if (req.optInt("operateType") == 2) {
                    JSONArray paths = req.optJSONArray("deletePathArray");
                    for (int i = 0; paths != null && i < paths.length(); i++) {
                        for (TvFile file : state.files) {
                            if (file.path.equals(paths.optString(i))) {
                                state.files.remove(file);
                                result = 1;
                            }
                        }
                    }
                } else {
                    for (TvFile file : state.files) {
                        if (file.path.equals(req.optString("filePath"))) {
                            result = 1;
                        }
                    }
                }
                r.put("operateResult", result);
                replies.add(new Object[]{73, r});
                break;
            }
            default:
                break;
        }
        return replies;
    }

    void key(int keyCode) {
        state.keys.add(keyCode);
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
