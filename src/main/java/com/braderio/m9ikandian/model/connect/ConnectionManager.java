package com.braderio.m9ikandian.model.connect;

import android.os.Handler;
import android.os.Looper;

import com.braderio.m9ikandian.model.connect.channel.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.channel.TvConnection;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.LoginPacketReq;

/**
 * The app's one link to the TV app: connects, logs in, sends packets and hands the received ones
 * and the link's state changes to its listeners on the main thread. A packet sent while the link
 * is down is kept (the last one only) and goes out with sendPending once the TV has logged in.
 */
public class ConnectionManager {

    private static ConnectionManager instance;

    private TvConnection connection;

    private BasePacket pendingPacket;

    /**
     * Package name of the TV app the link was made to.
     */
    private String deviceName;

    private ConnectionManager() {
        connection = new TvConnection(new Handler(Looper.getMainLooper()));
    }

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public void connect(String ip, int port) {
        connection.connect(ip, port);
    }

    public void connectWithName(String ip, int port, String packageName) {
        deviceName = packageName;
        connect(ip, port);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void disconnect() {
        connection.disconnect();
    }

    /**
     * Forgets the TV app the link was made to and drops the link.
     */
    public void resetDevice() {
        deviceName = null;
        disconnect();
    }

    public boolean isConnected() {
        return connection.getState() == TvConnection.ConnectState.CONNECTED;
    }

    public void sendPacket(BasePacket packet) {
        if (isConnected()) {
            connection.send(packet.encode().array());
        } else {
            pendingPacket = packet;
        }
    }

    public void sendLogin() {
        connection.send(new LoginPacketReq().encode().array());
    }

    public BasePacket getPendingPacket() {
        return pendingPacket;
    }

    public void sendPending() {
        BasePacket packet = pendingPacket;
        if (packet != null && isConnected()) {
            pendingPacket = null;
            connection.send(packet.encode().array());
        }
    }

    public void addPacketListener(PacketListener listener) {
        connection.addPacketListener(listener);
    }

    public void removePacketListener(PacketListener listener) {
        connection.removePacketListener(listener);
    }

    public void addStatusListener(ConnectStateListener listener) {
        connection.addStateListener(listener);
    }

    public void removeStatusListener(ConnectStateListener listener) {
        connection.removeStateListener(listener);
    }
}
