package com.braderio.m9ikandian.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The phone's media server (UpnpServer on HttpServer) hands the TV the part of the cast file its
 * Range header asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class UpnpServerTest {

    @Test
    public void servesTheRangeOfTheCastFile() throws Exception {
        File file = File.createTempFile("cast", ".mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write("0123456789".getBytes("UTF-8"));
        out.close();
        UpnpServer server = new UpnpServer(53254);
        try {
            server.setPath(file.getAbsolutePath());
            assertRange("bytes=2-5", "bytes 2-5/10", "2345");
            // A suffix range asks for the last N bytes.
            assertRange("bytes=-3", "bytes 7-9/10", "789");
        } finally {
            server.stop();
            file.delete();
        }
    }

    private static void assertRange(String range, String contentRange, String expected) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL("http://127.0.0.1:53254/cast.mp4").openConnection();
        get.setRequestProperty("Range", range);
        assertEquals(206, get.getResponseCode());
        assertEquals(contentRange, get.getHeaderField("Content-Range"));
        assertEquals("video/mp4", get.getContentType());
        InputStream in = get.getInputStream();
        byte[] body = new byte[16];
        int n = 0;
        int read;
        while ((read = in.read(body, n, body.length - n)) > 0) {
            n += read;
        }
        assertEquals(expected, new String(body, 0, n, "UTF-8"));
    }

    @Test
    public void aRequestWithAMalformedEscapeIsAnsweredAsBad() throws Exception {
        UpnpServer server = new UpnpServer(53254);
        try {
            assertEquals(400, ((HttpURLConnection) new URL("http://127.0.0.1:53254/a%zz").openConnection()).getResponseCode());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRestartedServerListensAgain() throws Exception {
        InputStream console = System.in;
        System.setIn(new ByteArrayInputStream(new byte[0])); // a phone has no console
        UpnpServer server = UpnpServer.startServer(53254);
        try {
            server.restart();
            assertTrue(UpnpServer.startServer(53254).isRunning());
            // no file is cast yet, so the server answers 404
            assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:53254/").openConnection()).getResponseCode());
        } finally {
            UpnpServer.startServer(53254).stopServer();
            System.setIn(console);
        }
    }
}
