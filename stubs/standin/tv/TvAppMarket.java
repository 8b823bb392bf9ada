// Stand-in for the TV and its TV app, on loopback addresses only. See the class comment.
package standin.tv;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the TV's app market service on its port 52222, loopback only: a phone sends one
 * JSON line naming an app and its download address ({"pkname":"'pkg'","url":...}); the market
 * downloads it (the address must be on 127.0.0.0/8, like the backend stand-in's), installs it and
 * closes the link. Each address it was sent is kept in State.downloads.
 */
public class TvAppMarket {

    private final StandInTv tv;
    private final String ip;
    private final int port;
    private ServerSocket server;
    private volatile boolean running;

    TvAppMarket(StandInTv tv, String ip, int port) {
        this.tv = tv;
        this.ip = StandInTv.loopback(ip).getHostAddress();
        this.port = port;
    }

    TvAppMarket start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(ip, port));
        running = true;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        serve(server.accept());
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "standin-tv-market");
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
    }

    private void serve(Socket link) {
        try {
            link.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            if (line != null) {
                JSONObject request = new JSONObject(line);
                String url = request.optString("url");
                String pkg = request.optString("pkname").replace("'", "");
                tv.state().downloads.add(url);
                byte[] apk = download(url);
                if (apk.length > 0 && pkg.equals(tv.state().packageName)) {
                    tv.installTvApp();
                }
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            // a link that sent nothing usable
        } finally {
            try {
                link.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] download(String address) throws IOException {
        URL url = new URL(address);
        StandInTv.loopback(url.getHost());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            if (conn.getResponseCode() != 200) {
                return new byte[0];
            }
            InputStream body = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = body.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
