// Stand-in for the TV and its TV app, on loopback addresses only. See the class comment.
package standin.tv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the TV's own HTTP install service on its port 7890, loopback only: POST /upload
 * with the TV app as a multipart file installs it and answers 200 with "200". The first
 * State.failUploads uploads are refused with 500 (the install failed), so a phone can retry.
 * Installing takes the TV a moment (INSTALL_MILLIS) before it answers, either way.
 */
public class TvInstallService {

    static final int INSTALL_MILLIS = 300;

    private final StandInTv tv;
    private final String ip;
    private final int port;
    private HttpServer server;

    TvInstallService(StandInTv tv, String ip, int port) {
        this.tv = tv;
        this.ip = StandInTv.loopback(ip).getHostAddress();
        this.port = port;
    }

    TvInstallService start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(ip, port), 0);
        server.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                upload(exchange);
            }
        });
        server.start();
        return this;
    }

    void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        try {
            Thread.sleep(INSTALL_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        StandInTv.State state = tv.state();
        int code;
        String answer;
        if (!"POST".equals(exchange.getRequestMethod()) || !containsFile(body)) {
            code = 400;
            answer = "no file";
        } else {
            synchronized (state) {
                state.uploads++;
                if (state.failUploads > 0) {
                    state.failUploads--;
                    code = 500;
                    answer = "install failed";
                } else {
                    tv.installTvApp();
                    code = 200;
                    answer = "200";
                }
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A multipart body with a part that carries a file. */
    private static boolean containsFile(byte[] body) {
        return new String(body, StandardCharsets.ISO_8859_1).contains("filename=");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
