// Stand-in for the TV and its TV app, on loopback addresses only. See the class comment.
package standin.tv;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the TV's ADB daemon (adbd) on the TV's port 5555, loopback only. Messages are a
 * 24-byte little-endian header (command, arg0, arg1, length, byte sum, command ^ 0xFFFFFFFF) and a
 * payload. It accepts the phone without AUTH (CNXN is answered with CNXN) and serves two kinds of
 * stream that OPEN asks for by name, the last byte of the name being its terminator as adbd takes
 * it: "shell:cmd" (OKAY, the output as one WRTE, CLSE) and "sync:" (SEND/DATA/DONE into the TV's
 * files, STAT, RECV, QUIT). The shell knows what the phone runs, answered from the TV's state:
 * pm list packages [| grep p], input keyevent N (an Android key code), screencap -p path (a PNG of
 * the TV's screen, StandInTv.screenshot), pm install [-r] path and
 * am startservice -n pkg/cls (which starts the TV app).
 */
public class TvAdb {

    static final int CNXN = 0x4e584e43;
    static final int OPEN = 0x4e45504f;
    static final int OKAY = 0x59414b4f;
    static final int WRTE = 0x45545257;
    static final int CLSE = 0x45534c43;

    private static final int MAX_DATA = 256 * 1024;

    private final StandInTv tv;
    private final String ip;
    private final int port;
    private ServerSocket server;
    private final CopyOnWriteArrayList<Socket> links = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);
    private volatile boolean running;

    TvAdb(StandInTv tv, String ip, int port) {
        this.tv = tv;
        this.ip = StandInTv.loopback(ip).getHostAddress();
        this.port = port;
    }

    TvAdb start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(ip, port));
        running = true;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        final Socket link = server.accept();
                        links.add(link);
                        Thread reader = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(link);
                            }
                        }, "standin-tv-adb-link");
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "standin-tv-adb");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Socket link : links) {
            try {
                link.close();
            } catch (IOException ignored) {
            }
        }
        links.clear();
    }

    private void serve(Socket link) {
        Map<Integer, SyncStream> syncs = new ConcurrentHashMap<>();
        try {
            DataInputStream in = new DataInputStream(link.getInputStream());
            OutputStream out = link.getOutputStream();
            byte[] header = new byte[24];
            while (running) {
                in.readFully(header);
                ByteBuffer head = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int command = head.getInt();
                int arg0 = head.getInt();
                int arg1 = head.getInt();
                int length = head.getInt();
                if (length < 0 || length > MAX_DATA) {
                    return;
                }
                byte[] payload = new byte[length];
                in.readFully(payload);
                switch (command) {
                    case CNXN:
                        send(out, CNXN, 0x01000000, MAX_DATA,
                                "device::ro.product.name=standin;ro.product.model=StandInTv;\0".getBytes(StandardCharsets.UTF_8));
                        break;
                    case OPEN:
                        open(out, arg0, serviceName(payload), syncs);
                        break;
                    case WRTE: {
                        // Like adbd, a WRTE to no open stream of this TV is dropped unanswered.
                        SyncStream sync = syncs.get(arg1);
                        if (sync == null) {
                            break;
                        }
                        send(out, OKAY, arg1, arg0, null);
                        if (!sync.feed(out, arg1, arg0, payload)) {
                            syncs.remove(arg1);
                            send(out, CLSE, arg1, arg0, null);
                        }
                        break;
                    }
                    case CLSE:
                        syncs.remove(arg1);
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            // the phone went away, or the TV did
        } finally {
            links.remove(link);
            try {
                link.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** adbd takes the last byte of an OPEN's payload as the name's terminator. */
    private static String serviceName(byte[] payload) {
        int end = Math.max(0, payload.length - 1);
        while (end > 0 && payload[end - 1] == 0) {
            end--;
        }
        return new String(payload, 0, end, StandardCharsets.UTF_8);
    }

    private void open(OutputStream out, int phoneId, String service, Map<Integer, SyncStream> syncs) throws IOException {
        int id = nextId.incrementAndGet();
        if (service.startsWith("shell:")) {
            String output = shell(service.substring("shell:".length()).trim());
            send(out, OKAY, id, phoneId, null);
            if (!output.isEmpty()) {
                send(out, WRTE, id, phoneId, output.getBytes(StandardCharsets.UTF_8));
            }
            send(out, CLSE, id, phoneId, null);
        } else if (service.equals("sync:")) {
            syncs.put(id, new SyncStream());
            send(out, OKAY, id, phoneId, null);
        } else {
            send(out, CLSE, 0, phoneId, null);
        }
    }

    /** One shell command, run against the TV's state; its output. */
    String shell(String command) {
        StandInTv.State state = tv.state();
        state.adbCommands.add(command);
        String[] pipe = command.split("\\|");
        String[] words = pipe[0].trim().split("\\s+");
        if (words.length >= 3 && words[0].equals("pm") && words[1].equals("list") && words[2].equals("packages")) {
            String filter = pipe.length > 1 ? pipe[1].trim().replaceFirst("^grep\\s+", "") : "";
            StringBuilder list = new StringBuilder();
            if (state.tvAppInstalled) {
                line(list, "package:" + state.packageName, filter);
            }
            for (StandInTv.App app : state.apps) {
                line(list, "package:" + app.packageName, filter);
            }
            return list.toString();
        }
        if (words.length >= 3 && words[0].equals("input") && words[1].equals("keyevent")) {
            try {
                tv.key(Integer.parseInt(words[2]));
                return "";
            } catch (NumberFormatException e) {
                return "Error: unknown key " + words[2] + "\n";
            }
        }
        if (words.length >= 3 && words[0].equals("screencap") && words[1].equals("-p")) {
            state.adbFiles.put(words[2], tv.screenshot());
            return "";
        }
        if (words.length >= 3 && words[0].equals("pm") && words[1].equals("install")) {
            byte[] apk = state.adbFiles.get(words[words.length - 1]);
            if (apk == null || apk.length == 0) {
                return "Failure [INSTALL_FAILED_INVALID_URI]\n";
            }
            tv.installTvApp();
            return "Success\n";
        }
        if (words.length >= 4 && words[0].equals("am") && words[1].equals("startservice") && words[2].equals("-n")) {
            String component = words[3];
            if (component.startsWith(state.packageName + "/") && tv.launchTvApp()) {
                return "Starting service: Intent { cmp=" + component + " }\n";
            }
            return "Error: Not found; no service started.\n";
        }
        return "/system/bin/sh: " + words[0] + ": not found\n";
    }

    private static void line(StringBuilder list, String line, String filter) {
        if (filter.isEmpty() || line.contains(filter)) {
            list.append(line).append('\n');
        }
    }

    static void send(OutputStream out, int command, int arg0, int arg1, byte[] data) throws IOException {
        int length = data == null ? 0 : data.length;
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += data[i] & 0xff;
        }
        ByteBuffer buffer = ByteBuffer.allocate(24 + length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(command).putInt(arg0).putInt(arg1).putInt(length).putInt(sum).putInt(command ^ 0xFFFFFFFF);
        if (data != null) {
            buffer.put(data);
        }
        synchronized (out) {
            out.write(buffer.array());
            out.flush();
        }
    }

    /**
     * A "sync:" stream: requests come as a byte stream cut into WRTEs anywhere. SEND path,mode then
     * DATA chunks and DONE (its mtime, if any, is the rest of that WRTE) store a file; STAT and RECV
     * read one; QUIT ends the stream.
     */
    private class SyncStream {
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        private final ByteArrayOutputStream file = new ByteArrayOutputStream();
        private String path;

        /** False once the phone has quit the stream. */
        boolean feed(OutputStream out, int id, int phoneId, byte[] data) throws IOException {
            pending.write(data, 0, data.length);
            ByteBuffer buf = ByteBuffer.wrap(pending.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
            boolean open = true;
            while (open && buf.remaining() >= 4) {
                int start = buf.position();
                String request = new String(buf.array(), start, 4, StandardCharsets.US_ASCII);
                if (request.equals("DONE")) {
                    if (path != null) {
                        tv.state().adbFiles.put(path, file.toByteArray());
                    }
                    path = null;
                    file.reset();
                    reply(out, id, phoneId, "OKAY", new byte[4]);
                    buf.position(buf.limit());
                    continue;
                }
                if (request.equals("QUIT")) {
                    open = false;
                    buf.position(buf.limit());
                    continue;
                }
                if (buf.remaining() < 8) {
                    break;
                }
                buf.position(start + 4);
                int length = buf.getInt();
                if (length < 0 || buf.remaining() < length) {
                    buf.position(start);
                    break;
                }
                byte[] body = new byte[length];
                buf.get(body);
                if (request.equals("SEND")) {
                    String spec = new String(body, StandardCharsets.UTF_8);
                    int comma = spec.lastIndexOf(',');
                    path = comma >= 0 ? spec.substring(0, comma) : spec;
                    file.reset();
                } else if (request.equals("DATA")) {
                    // Like adbd, the data is in the file as it arrives; DONE only closes it.
                    file.write(body, 0, body.length);
                    if (path != null) {
                        tv.state().adbFiles.put(path, file.toByteArray());
                    }
                } else if (request.equals("STAT")) {
                    byte[] stored = tv.state().adbFiles.get(new String(body, StandardCharsets.UTF_8));
                    ByteBuffer stat = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
                    stat.putInt(stored == null ? 0 : 0100644).putInt(stored == null ? 0 : stored.length)
                            .putInt((int) (System.currentTimeMillis() / 1000));
                    reply(out, id, phoneId, "STAT", stat.array());
                } else if (request.equals("RECV")) {
                    recv(out, id, phoneId, tv.state().adbFiles.get(new String(body, StandardCharsets.UTF_8)));
                } else {
                    fail(out, id, phoneId, "unknown request " + request);
                }
            }
            byte[] rest = new byte[buf.remaining()];
            buf.get(rest);
            pending.reset();
            pending.write(rest, 0, rest.length);
            return open;
        }

        private void recv(OutputStream out, int id, int phoneId, byte[] stored) throws IOException {
            if (stored == null) {
                fail(out, id, phoneId, "No such file or directory");
                return;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            for (int offset = 0; offset < stored.length; offset += 64 * 1024) {
                int n = Math.min(64 * 1024, stored.length - offset);
                ByteBuffer chunk = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
                chunk.put("DATA".getBytes(StandardCharsets.US_ASCII)).putInt(n);
                stream.write(chunk.array(), 0, 8);
                stream.write(stored, offset, n);
            }
            stream.write("DONE".getBytes(StandardCharsets.US_ASCII), 0, 4);
            stream.write(new byte[4], 0, 4);
            byte[] all = stream.toByteArray();
            for (int offset = 0; offset < all.length; offset += MAX_DATA) {
                int n = Math.min(MAX_DATA, all.length - offset);
                byte[] part = new byte[n];
                System.arraycopy(all, offset, part, 0, n);
                send(out, WRTE, id, phoneId, part);
            }
        }

        private void fail(OutputStream out, int id, int phoneId, String text) throws IOException {
            byte[] message = text.getBytes(StandardCharsets.UTF_8);
            ByteBuffer fail = ByteBuffer.allocate(8 + message.length).order(ByteOrder.LITTLE_ENDIAN);
            fail.put("FAIL".getBytes(StandardCharsets.US_ASCII)).putInt(message.length).put(message);
            send(out, WRTE, id, phoneId, fail.array());
        }

        private void reply(OutputStream out, int id, int phoneId, String response, byte[] body) throws IOException {
            ByteBuffer answer = ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            answer.put(response.getBytes(StandardCharsets.US_ASCII)).put(body);
            send(out, WRTE, id, phoneId, answer.array());
        }
    }
}
