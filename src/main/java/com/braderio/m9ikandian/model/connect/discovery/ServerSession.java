/*
 * Sends a one-byte multicast heartbeat to a group address at a fixed period, and starts or stops
 * the UdpReceiver thread that listens for device announcements. The scheduler and socket are
 * created lazily and torn down by stopBroadcast. The receiver is kept until stopListening drops
 * it, and stop() does both. A single shared instance comes from getInstance.
 */
package com.braderio.m9ikandian.model.connect.discovery;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ServerSession {

    private ScheduledExecutorService scheduler;
    private MulticastSocket multicastSocket;
    private DatagramPacket heartbeatPacket;
    private UdpReceiver receiver;
    private String groupAddress;
    private int port;
    /**
     * Heartbeat period in milliseconds, passed to scheduleAtFixedRate.
     */
    private int interval = 1000000;
    private static ServerSession instance;

    public static ServerSession getInstance() {
        if (instance == null) {
            instance = new ServerSession();
        }
        return instance;
    }

    public void startBroadcast(String address, int port) {
        this.groupAddress = address;
        this.port = port;
        byte[] data = "1".getBytes();
        try {
            // If the address cannot be resolved, no packet is built and nothing is scheduled; the
            // error is only printed.
            heartbeatPacket = new DatagramPacket(data, data.length,
                    InetAddress.getByName(this.groupAddress),
                    this.port);
            scheduleHeartbeat(address, port);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

    }

    private void scheduleHeartbeat(String address, int port) {
        try {
            if (multicastSocket == null) {
                multicastSocket = new MulticastSocket();
            }
            if (scheduler == null)
                scheduler = Executors.newScheduledThreadPool(2);
            // Each call adds another repeating task to the shared scheduler, so two startBroadcast
            // calls without stopBroadcast send two heartbeats per period. The first send happens
            // immediately.
            scheduler.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    try {
                        // The null checks cover the socket being closed and cleared by
                        // stopBroadcast while a run is pending.
                        if (multicastSocket != null && heartbeatPacket != null)
                            multicastSocket.send(heartbeatPacket);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, interval, TimeUnit.MILLISECONDS);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startListening(int command) {
        try {
            if (receiver == null) {
                receiver = new UdpReceiver(command);
                receiver.setDaemon(true);
            }
            // A Thread can be started only once, and stopListening clears the receiver so the next
            // call builds a new one.
            if (!receiver.isRunning()) {
                receiver.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopListening() {
        try {
            if (receiver != null) receiver.stopReceiving();
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiver = null;
    }

    public void stopBroadcast() {

        if (scheduler != null) {
            // shutdown cancels the periodic task before the socket it sends on is closed.
            scheduler.shutdown();
            scheduler = null;
        }
        if (multicastSocket != null) {
            if (!multicastSocket.isClosed())
                multicastSocket.close();
            multicastSocket = null;
        }
    }

    public void stop() {
        stopBroadcast();
        stopListening();
    }

    public String replacePort(String src, int port) {
        return src.replaceAll("^(.*)\\..*$", "$1." + String.valueOf(port));
    }
}
