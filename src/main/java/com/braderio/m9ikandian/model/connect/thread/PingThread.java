package com.braderio.m9ikandian.model.connect.thread;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs the system ping command against one host, waits for it to finish and reads its output. It
 * calls the listener only when ping exits with status 1 and the output reports 100% packet loss.
 * Other exit codes, exceptions and interruptions end the thread without a callback.
 */
public class PingThread extends Thread {
    private final String LOG_TAG = "CheckConnThread";
    private String host;
    private int retryCount;
    private PingListener listener;

    public PingThread(String host, PingListener listener) {
        this.host = host;
        this.listener = listener;
    }

    public void setListener(PingListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Without a listener the thread does nothing at all.
        if(listener != null) {
            Runtime runtime = Runtime.getRuntime();
            // host is passed as a single argument so it cannot add options to the command
            String[] command = {"ping", "-c", "2", "-w", "5", host};
            try {
                Process process = runtime.exec(command);
                // Blocks until ping exits, and the output is read only after that.
                int status = process.waitFor();
                Log.d("ping status", "ping: " + status);
                InputStream input = process.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        input));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = in.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                Log.d("ping data", "data: " + buffer.toString());

                // Both conditions must hold. For example, an exit of 1 with 50% loss, or an exit
                // of 2, does not call onError.
                if (status == 1 && buffer.toString().contains("100% packet loss")) {
                    // Called on this background thread, not on the UI thread.
                    listener.onError();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Interrupting stops a wait in waitFor. It has no effect once ping has already exited and the
     * output is being read.
     */
    public void stopPing() {
        this.interrupt();
    }

    public interface PingListener {
        void onError();
    }
}
