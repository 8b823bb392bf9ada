/*
 * Listens for UDP announcements from TVs on a daemon thread and turns each one into device records
 * and, for the connected device, a connection. Each datagram is parsed as JSON into TvReceiveInfo,
 * or as Base64-encoded JSON when plain parsing fails. Packets without an ip or mac are skipped. A
 * device is matched to a DeviceRes by tag and cached by ip. It is added to DeviceSearchManager
 * when its ip is new, and if it is the connected device, its announced port is used to connect
 * through ConnectionManager. The static lists and map are shared by all instances.
 */
package com.braderio.m9ikandian.model.connect.discovery;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.entity.BoxInfo;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.base.entity.DeviceRes;
import com.braderio.m9ikandian.base.entity.TvReceiveInfo;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.device.BoxInfoManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UdpReceiver extends Thread {

    public static final int DEFAULT_PORT = 21087;
    private final String LOG_TAG = "UDPReceiveThread";

    public final static int NO_BOX_ID = -100;
    /**
     * Holds every upper-cased mac seen, each stored once.
     */
    public static List<String> seenMacs = new ArrayList<>();
    public static final List<Integer> ports = new ArrayList<>();
    /**
     * Caches the DeviceRes matched for an ip. An ip with no match is searched again on every
     * packet.
     */
    public static Map<String, DeviceRes> deviceByIp = new HashMap<>();
    private DatagramSocket socket;
    private String lastMessage = "";
    /**
     * Datagrams longer than 16 KB are truncated to this buffer.
     */
    private byte[] buffer = new byte[16 * 1024];
    private DatagramPacket packet;
    private Gson gson;
    private boolean running = false;
    private boolean receiving = false;
    private int len = 0;

    public UdpReceiver(int port) {
        // The candidate list is rebuilt on each construction, with the default port first.
        ports.clear();
        ports.add(DEFAULT_PORT);
        // fallback port, tried when the default one cannot be bound
        ports.add(42762);
        bindSocket(ports.get(0));
    }

    private void bindSocket(int port) {
        try {
            if (socket == null)
                socket = new DatagramSocket(port);
            packet = new DatagramPacket(buffer, buffer.length);
            gson = new Gson();
        } catch (SocketException e) {
            // A port that fails is removed and the next candidate is tried. If every port fails,
            // socket and packet stay null and run() exits without receiving.
            ports.remove(Integer.valueOf(port));
            if (ports.size() > 0)
                bindSocket(ports.get(0));
            e.printStackTrace();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void stopReceiving() {
        // Closing the socket makes a blocked receive throw, which ends run() through the
        // IOException handler and clears running.
        receiving = false;
        if (socket != null) {
            socket.disconnect();
            socket.close();
        }
        socket = null;
    }

    @Override
    public void run() {
        try {
            running = true;
            receiving = true;
            // receive blocks until a datagram arrives and reuses one buffer and one packet.
            while (receiving && socket != null && packet != null) {
                socket.receive(packet);
                len = packet.getLength();
                if (len > 0) {
                    lastMessage = new String(buffer, 0, len);
                    try {
                        TvReceiveInfo info;
                        try {
                            // If parsing the raw text throws JsonSyntaxException, the text is Base64-decoded and
                            // parsed again; a second one is caught below and the packet dropped.
                            info = gson.fromJson(lastMessage, TvReceiveInfo.class);
                        } catch (JsonSyntaxException e) {
                            // Base64.decode throws IllegalArgumentException on bad input, and that
                            // is caught together with a second parse failure.
                            info = gson.fromJson(new String(Base64.decode(lastMessage, Base64.NO_WRAP)), TvReceiveInfo.class);
                        }
                        if (info != null) {
                            String packageName = info.getPackageName();
                            String ip = info.getIp();
                            // Packets without a usable ip or mac are skipped, and continue returns
                            // to the receive loop.
                            if (ip == null || "0.0.0.0".equals(ip) || info.getMac() == null) {
                                continue;
                            }
                            String appsGroup = info.getServerPort();
                            String mac = info.getMac().toUpperCase();
                            int boxId = info.getBoxId();
                            if (!seenMacs.contains(mac)) {
                                seenMacs.add(mac);
                            }
                            DeviceRes device = deviceByIp.get(ip);
                            if (device == null) {
                                // Stops at the first DeviceRes with a relevance id whose
                                // lower-cased form appears in any announced tag. For example, tag
                                // "box-abc" matches id "ABC".
                                searchDevices:
                                for (DeviceRes res : DeviceSearchManager.deviceResList) {
                                    List<String> relevanceId = res.getRelevanceId();
                                    if (relevanceId != null && relevanceId.size() > 0 && info.getTags() != null) {
                                        for (String tag : info.getTags()) {
                                            for (String id : relevanceId) {
                                                if (tag != null && id != null && tag.contains(id.toLowerCase())) {
                                                    deviceByIp.put(ip, res);
                                                    break searchDevices;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // A new DevInfo is built only for an ip that DeviceSearchManager does
                            // not know yet, so later packets from the same ip do not update its
                            // name or box data.
                            if (!DeviceSearchManager.hasIp(ip)) {
                                DevInfo devInfo = new DevInfo();
                                devInfo.setMac(mac);
                                devInfo.setIp(ip);
                                // A boxId of 0 skips the catalogue lookup, and an unknown or
                                // missing box is marked NO_BOX_ID and keeps the TV's own name.
                                BoxInfo boxInfo = boxId == 0 ? null : BoxInfoManager.getInstance().getBoxInfoById(boxId);
                                if (boxInfo == null) {
                                    devInfo.setBoxName(info.getTvName());
                                    devInfo.setBoxId(UdpReceiver.NO_BOX_ID);
                                } else {
                                    String boxName = boxInfo.getBoxName();
                                    int port = boxInfo.getPort();
                                    int canPush = boxInfo.getCanPush();
                                    int priority = boxInfo.getPriority();
                                    // The TV's reported name is used unless it equals this generic
                                    // literal, in which case the catalogue's box name is used.
                                    if (!"智能设备".equals(info.getTvName())) {
                                        devInfo.setBoxName(info.getTvName());
                                    } else {
                                        devInfo.setBoxName(boxName);
                                    }
                                    devInfo.setBoxId(boxId);
                                    devInfo.setPort(port);
                                    devInfo.setCanPush(canPush);
                                    devInfo.setPriority(priority);
                                    devInfo.setTags(info.getTags());
                                }
                                Log.d(LOG_TAG, "onReceive() called with: ip = [" + ip + "], port = [" + "xxx" + "], data = [" + "UDP" + "]");
                                DeviceSearchManager.getInstance(AppContext.getInstance()).addDevice(devInfo);
                            }
                            String connectedIp = DeviceSearchManager.connectedDev.getIp();
                            // Connection handling runs only for the currently connected device,
                            // matched by exact ip.
                            if (ip.equals(connectedIp)) {
                                int appsPort;
                                try {
                                    // The server port arrives as text. "8080" connects on 8080,
                                    // while "abc", "0" or "70000" skip the packet.
                                    appsPort = Integer.parseInt(appsGroup);
                                } catch (NumberFormatException nfe) {
                                    continue;
                                }
                                if (appsPort <= 0 || appsPort > 65535) {
                                    continue;
                                }
                                // The checked port is stored globally before any connect attempt.
                                BoxManager.port = appsPort;
                                if (!AppGlobals.isMuted) {
                                    ConnectionManager.getInstance().connectWithName(DeviceSearchManager.connectedDev.getIp(), appsPort, packageName);
                                } else {
                                    // When muted, a reconnect happens only if the current
                                    // connection is not to the main package and this packet
                                    // announces the main package. In that case the old connection
                                    // is dropped before the new one is made.
                                    if (!TextUtils.equals(ConnectionManager.getInstance().getDeviceName(), ClientConfig.mainPackageName)) {
                                        if (TextUtils.equals(ClientConfig.mainPackageName, packageName)) {
                                            ConnectionManager.getInstance().disconnect();
                                            ConnectionManager.getInstance().connectWithName(DeviceSearchManager.connectedDev.getIp(), appsPort, packageName);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JsonSyntaxException | IllegalArgumentException e) {
                        // neither plain nor Base64 JSON: skip this packet
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            receiving = false;
            running = false;
        }
    }
}
