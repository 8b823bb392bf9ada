/*
 * Background thread that opens a socket to the connected device on LoginSession.port and writes a
 * ComPacket with control type 21 every two seconds. The loop ends only when connecting or writing
 * throws an IOException. At that point running is set to false and the thread interrupts itself.
 */
package com.braderio.m9ikandian.model.connect.thread;

import android.os.SystemClock;
import android.util.Log;

import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.search.LoginSession;
import com.braderio.m9ikandian.model.connect.packet.ComPacket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class HeartbeatThread extends Thread{
    private final String TAG = "HearbeatThread";
    private boolean running;

    @Override
    public void run() {
        running = true;
        try {
            // Needs DeviceSearchManager.connectedDev to be set, and connects once for the whole
            // life of the thread.
            Socket socket = new Socket(DeviceSearchManager.connectedDev.getIp(), LoginSession.port);
            OutputStream out = socket.getOutputStream();
            // The same packet object is reused, and encode builds fresh bytes on each pass.
            final ComPacket packet = new ComPacket(21);
            while(true) {
                // The sleep comes before each write, so the first heartbeat goes out two seconds
                // after connecting.
                SystemClock.sleep(2000);
                out.write(packet.encode().array());
                Log.d(TAG, "1");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "-1");
            running = false;
        }
        interrupt();
    }
}
