// Stand-in for the TV app's mirror frame server (the TV's screen sent to the phone), on loopback only.
package standin.tv;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the TV app's mirror frame server on port 43781, loopback only. The phone asks on
 * the control channel (53: order 1 start, 2 refresh grade, 3 quality grade, 0 stop); to a start
 * the TV answers 53 with what it can do (canRecord, isIdle, the record size that fits its
 * 1920x1080 screen into the phone's width and height, its maxima and the grades it uses) and opens
 * this server. To every phone that connects it sends pictures of its screen, refreshGrade * 2 a
 * second, each framed as [int totalLen][int infoLen][infoLen bytes of JPEG] (big-endian,
 * totalLen = 8 + infoLen); it never reads from the link. Stop closes the streams. The picture is
 * the record size, one colour for the home screen and another for each foreground app; the TV's
 * screenshots are the same picture at its screen size (screen, StandInTv.screenshot).
 */
public class TvMirror {

    public static final int PORT = 43781;
    public static final int SCREEN_WIDTH = 1920;
    public static final int SCREEN_HEIGHT = 1080;
    public static final int MAX_REFRESH = 5;
    public static final int MAX_QUALITY = 9;

    private final StandInTv tv;
    private final String ip;
    private ServerSocket server;
    private final List<Socket> links = new CopyOnWriteArrayList<>();
    private volatile boolean running;
    private volatile int width = SCREEN_WIDTH;
    private volatile int height = SCREEN_HEIGHT;
    private volatile int refreshGrade = 3;
    private volatile int qualityGrade = 5;

    TvMirror(StandInTv tv, String ip) {
        this.tv = tv;
        this.ip = StandInTv.loopback(ip).getHostAddress();
    }

    /** A 53 request; the reply to a start, null for the other orders. */
    synchronized JSONObject request(JSONObject req) throws JSONException {
        int order = req.optInt("order");
        if (req.optInt("recordRefresh") > 0) {
            refreshGrade = Math.min(MAX_REFRESH, req.optInt("recordRefresh"));
        }
        if (req.optInt("recordQuality") > 0) {
            qualityGrade = Math.min(MAX_QUALITY, req.optInt("recordQuality"));
        }
        if (order == 0) {
            stop();
            return null;
        }
        if (order != 1) {
            return null;
        }
        StandInTv.State state = tv.state();
        boolean serving = state.canRecord && state.mirrorIdle;
        if (serving && req.optInt("width") > 0 && req.optInt("height") > 0) {
            float scale = Math.min((float) req.optInt("width") / SCREEN_WIDTH, (float) req.optInt("height") / SCREEN_HEIGHT);
            width = Math.max(16, Math.round(SCREEN_WIDTH * scale));
            height = Math.max(16, Math.round(SCREEN_HEIGHT * scale));
        }
        boolean recording = state.canRecord;
        if (serving && server == null) {
            try {
                open();
            } catch (IOException e) {
                recording = false;
            }
        }
        JSONObject r = new JSONObject();
        r.put("canRecord", recording);
        r.put("isIdle", state.mirrorIdle);
        r.put("width", width);
        r.put("height", height);
        r.put("screenWidth", SCREEN_WIDTH);
        r.put("screenHeight", SCREEN_HEIGHT);
        r.put("maxRecordRefresh", MAX_REFRESH);
        r.put("maxRecordQuality", MAX_QUALITY);
        r.put("refreshGrade", refreshGrade);
        r.put("qualityGrade", qualityGrade);
        return r;
    }

    private void open() throws IOException {
        final ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(ip, PORT));
        server = socket;
        running = true;
        tv.state().mirroring = true;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        final Socket link = socket.accept();
                        links.add(link);
                        Thread stream = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                stream(link);
                            }
                        }, "standin-tv-mirror-link");
                        stream.setDaemon(true);
                        stream.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "standin-tv-mirror");
        accept.setDaemon(true);
        accept.start();
    }

    /** Closes the server and every stream. */
    synchronized void stop() {
        running = false;
        tv.state().mirroring = false;
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        server = null;
        for (Socket link : links) {
            try {
                link.close();
            } catch (IOException ignored) {
            }
        }
        links.clear();
    }

    private void stream(Socket link) {
        try {
            DataOutputStream out = new DataOutputStream(link.getOutputStream());
            while (running && !link.isClosed()) {
                byte[] picture = picture();
                out.writeInt(8 + picture.length);
                out.writeInt(picture.length);
                out.write(picture);
                out.flush();
                tv.state().mirrorFrames++;
                Thread.sleep(1000 / (refreshGrade * 2));
            }
        } catch (IOException | InterruptedException e) {
            // the phone went away, or the mirror stopped
        } finally {
            links.remove(link);
            try {
                link.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The TV's screen at the record size, as a JPEG. */
    private byte[] picture() throws IOException {
        return screen(tv.state(), width, height, "jpg");
    }

    /** The TV's screen at this size in this image format: the frames' picture, and screenshots' (png). */
    static byte[] screen(StandInTv.State state, int width, int height, String format) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        String app = state.foregroundApp;
        g.setColor(app == null ? new Color(0x1565C0) : new Color(0x404040 | (app.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        ImageIO.write(image, format, picture);
        return picture.toByteArray();
    }
}
