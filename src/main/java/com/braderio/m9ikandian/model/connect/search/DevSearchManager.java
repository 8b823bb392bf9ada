/*
 * Discovers set-top boxes and TVs on the local network and keeps a list of found devices keyed by
 * MAC address. startSearch or restartSearch runs a SearchTask on a new thread. The task snapshots
 * the ARP table, then either sends one UDP discovery (broadcast, multicast or SSDP) or probes
 * every ARP host over TCP or HTTP, depending on the box id. Every positive answer becomes a
 * DevInfo through reportBox or protocolReceive and is merged by addDevInfo under lock, which may
 * also redirect the static currentDev and trigger a connect. Listeners are told about additions,
 * and about the restart timeout, on the main thread.
 */
package com.braderio.m9ikandian.model.connect.search;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.db.DevDbManager;
import com.braderio.m9ikandian.base.entity.BoxInfo;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.base.entity.ITvProtocol;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.api.TvInfoApi;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.R;
import com.braderio.m9ikandian.model.connect.device.ArpScanner;
import com.braderio.m9ikandian.model.connect.device.BoxInfoManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.device.IpMacList;
import com.braderio.m9ikandian.model.connect.adb2.SetTopProtocol;
import com.braderio.m9ikandian.model.connect.adb2.HttpTvProtocol;
import com.braderio.m9ikandian.model.connect.packet.ShiJiaPacket;
import com.braderio.m9ikandian.model.connect.parser.SynoDevParser;
import com.braderio.m9ikandian.model.connect.channel.UdpClient;

import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.Call;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单类型设备搜索管理类
 */

public class DevSearchManager implements ITvProtocol.OnProtocolReceiver {

    private static final String TAG = "SingleSearchDevManager";

    /**
     * Callbacks added through addListener; adding, clearing and iterating all hold lock, and
     * iteration always happens inside a Runnable posted to the main looper.
     */
    private final List<SearchListener> listeners = new ArrayList<>();

    /**
     * Set on the first getInstance call; create never touches it, so managers from create keep
     * their own device lists while sharing the static currentDev.
     */
    private static DevSearchManager instance;

    /**
     * 当前连接的设备,默认未连接
     */
    public static DevInfo currentDev = new DevInfo();
    private Context mContext;
    /**
     * Devices stored in DevDbManager, loaded on the first applyChangeName call and reused for the
     * rest of this manager's life, so later database edits are not seen here.
     */
    private List<DevInfo> savedDevs;
    /**
     * Guards devMap, devList and listeners; addDevInfo, notifyListeners, both listener dispatches,
     * addListener and clearListeners synchronize on it.
     */
    private final Object lock = new Object();
    /**
     * IP/MAC snapshot taken at the start of each SearchTask; every reply handler turns the
     * responding IP into a MAC through it, so it must be filled before any search method runs.
     */
    private IpMacList arpTable;
    /**
     * 搜索到设备列表
     */
    private List<DevInfo> devList;
    /**
     * mac 与设备的对应表
     */
    private Map<String, DevInfo> devMap;

    /**
     * 当前期望搜索的盒子类型
     */
    private BoxInfo boxInfo;
    /**
     * Box id of the search in progress; notifyListeners keeps only listed devices with this id.
     */
    private int boxId;
    private String boxName;
    private int boxPort;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Passed to setTimeout of every UdpClient this class creates.
     */
    public static final int TIMEOUT = 7000;
    private DevDbManager deviceDb;

    /**
     * Both collections start empty; only the database manager and context are taken from the
     * caller.
     */
    private DevSearchManager(Context context) {
        devMap = new HashMap<>();
        devList = new ArrayList<>();
        init(context);
    }

    /**
     * Returns the shared manager, built on first use with the first caller's context; later
     * context arguments are ignored.
     */
    public static DevSearchManager getInstance(Context context) {
        if (instance == null) {
            instance = new DevSearchManager(context);
        }
        return instance;
    }

    public static DevSearchManager create(Context context) {
        return new DevSearchManager(context);
    }

    private void init(Context context) {
        deviceDb = DevDbManager.getInstance(context);
        mContext = context;
    }


    /**
     * JmGO
     */
    private void searchAnymote() {
        // Binds local port 9101 and broadcasts to the same port, so replies arrive on this socket.
        UdpClient client = new UdpClient(9101);
        client.enableBroadcast();
        client.setTimeout(TIMEOUT);
        client.startReceiving(new UdpClient.UdpReceiver() {
            @Override
            public void onPacket(String address, int port, byte[] data) {
                String str = new String(data);
                String[] data_array = str.split(mContext.getString(R.string.space));
                // Keeps only replies that split into exactly three parts on the space string
                // resource and carry a fixed marker in the second part; anything else is dropped
                // without a report.
                if (data_array.length == 3 && data_array[1].contains("JmGO")) {
                    // Box id 18 is the template for every accepted reply here; the MAC comes from
                    // the ARP snapshot, not the packet.
                    BoxInfo box = BoxInfoManager.getInstance().getBoxInfoById(18);
                    reportBox(box, address, arpTable.getMacByIp(address), "");
                }
            }
        });
        client.broadcast("discover _anymote._tcp 9101".getBytes(), 9101);
    }

    public void probeBox(final BoxInfo box, final String ip, final String mac) {
        String url = String.format("http://%s:20000/?cmd=", ip, System.currentTimeMillis());
        // Runs synchronously on the calling pool thread, so each host probe blocks until the HEAD
        // request finishes or fails.
        sendHeadRequest(url, box, ip, mac);
    }

    /**
     * 通过 HEAD 请求探测盒子
     */
    private void sendHeadRequest(final String urlStr, final BoxInfo box, final String ip, final String mac) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(2000);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            // getResponseCode sends the request; only HTTP 200 reports the box, while other codes
            // or an IOException (refused, or over the 2-second connect limit) just skip this host.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                reportBox(box, ip, mac, "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnect in finally releases the connection whether the probe succeeded, got
            // another code or threw.
            if (conn != null)
                conn.disconnect();
        }

    }

    /**
     * 通过 control_op 接口探测盒子
     */
    public void probeControlOp(final BoxInfo box, final String ip, final String mac) {
        HttpURLConnection conn = null;
        try {
            // The current time in the query makes every request URL differ; only the status code
            // is checked, the body is never read.
            URL url = new URL(String.format("http://%s:8080/control_op?callback=wechat&op=&_=%s", ip, System.currentTimeMillis()));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(2000);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                reportBox(box, ip, mac, "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * 根据端口探测机顶盒
     */
    public void probeTcpPort(final BoxInfo box, final String ip, final String mac) {
        Socket socket = new Socket();
        int port = box.getPort();
        // A box without a port, or a missing IP, cannot be probed, so nothing is reported.
        if (port == 0 || TextUtils.isEmpty(ip)) return;
        SocketAddress socketAddress = new InetSocketAddress(ip, port);
        try {
            // A successful connect is the probe itself: the box's port is open. Any IOException
            // lands in the empty catch below, so closed or unreachable hosts produce no report and
            // no log.
            socket.connect(socketAddress);
            socket.setSoTimeout(5000);
            socket.setKeepAlive(false);
            // Port 8899 needs a second check: an asynchronous GET to /get whose onResponse reports
            // the box. Retrofit calls onResponse for any HTTP reply, error statuses included, and
            // onFailure only when no reply arrives.
            if (port == 8899) {
                TvInfoApi api = NetworkClient.createService(TvInfoApi.class);
                api.getTvDeviceInfo(String.format("http://%s:8899/get", ip))
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                reportBox(box, ip, mac, "");
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Log.d("haimeidi", "fail ip: " + ip);

                            }
                        });
                // Closed right after enqueueing; the Retrofit call makes its own connection.
                socket.close();
            } else {
                reportBox(box, ip, mac, "");
                socket.close();
                // Keeps this pool thread busy for one second after each report.
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {

        }
    }

    /**
     * 封装DevInfo对象并上报
     *
     * @param box  BoxInfo
     * @param ip   ip地址
     * @param mac  mac地址
     * @param args 数据
     */
    public void reportBox(BoxInfo box, String ip, String mac, String args) {
        // Copies the BoxInfo template onto a fresh DevInfo. A null args leaves the DevInfo's own
        // args untouched, while the empty string most callers pass is stored as is.
        String boxName = box.getBoxName();
        int boxId = box.getBoxId();
        int port = box.getPort();
        int canPush = box.getCanPush();
        int priority = box.getPriority();
        DevInfo info = new DevInfo();
        info.setBoxName(boxName);
        info.setBoxId(boxId);
        info.setPort(port);
        info.setCanPush(canPush);
        info.setPriority(priority);
        info.setMac(mac);
        info.setIp(ip);
        if (args != null) {
            info.setArgs(args);
        }
        addDev(info);
    }

    /**
     * @param dev 将设备放入devList
     */
    public void addDev(DevInfo dev) {
        // Protocol type 0 with a null protocol means nothing is put into the device's protocol
        // map, even for box id 101.
        addDevInfo(dev, 0, null);
    }


    /**
     * Merges one found device into devMap and devList. A new MAC is stored and placed in devList;
     * a known MAC is either extended with another protocol (box id 101) or overwritten when the
     * newcomer has higher priority. Afterwards the list is rebuilt and one onDevAdded is posted,
     * even if nothing changed.
     */
    public void addDevInfo(final DevInfo dev, int protocolType, ITvProtocol protocol) {
        String mac = dev.getMac();
        String ip = dev.getIp();
        // The MAC is the map key, so a device whose IP is missing from the ARP snapshot cannot be
        // stored.
        if (TextUtils.isEmpty(mac)) {
            Log.e(TAG, "addDevInfo: this mac is null or \"\"");
            return;
        }
        synchronized (lock) {
        // Rename happens before the lookup, so both new devices and overwrites of known ones carry
        // the user's saved name.
        applyChangeName(dev);
        DevInfo info = devMap.get(mac);
        if (info == null) {
            devMap.put(mac, dev);
            Log.d(TAG, "搜索到设备1 called with: ip = [" + ip + "], boxName = [" + dev.getBoxName() + "]"
                    + "port = [" + dev.getPort() + "], mac = " + "['" + dev.getMac() + "']"
                    + ", data = [" + "conn" + "]");
            // For box id 101 the protocol map is keyed by protocolType (0 or 1 from
            // protocolReceive), so one device can keep both protocols.
            if (dev.getBoxId() == 101 && protocol != null) {
                dev.getProtocolTypes().put(protocolType, protocol);
            }
            // insertDev runs only for new MACs; existing entries keep their list position and
            // object identity.
            insertDev(dev);
            //当期望连接的盒子和驱动搜索到的盒子是同一个的时候
            if (dev.getMac().equals(currentDev.getMac()) && currentDev.getBoxId() == -100
                    && dev.getBoxId() > 0) {
                // When currentDev has the same MAC and box id -100, and the found device has a
                // positive id, the found object replaces currentDev and BoxManager connects to its
                // IP and id.
                currentDev = dev;
                BoxManager.getInstance().connect(dev.getIp(), dev.getBoxId());
            }
        } else {
            // A known MAC answering again for box id 101 only gains the extra protocol; priority
            // is not compared on this path.
            if (dev.getBoxId() == 101) {
                if (protocol != null) {
                    info.getProtocolTypes().put(protocolType, protocol);
                }
            } else {
                // Every field, including the protocol map, is copied into the existing object
                // rather than swapping the map entry, so references held elsewhere (devList,
                // currentDev) see the update.
                if (hasHigherPriority(dev, info)) {
                    info.setBoxId(dev.getBoxId());
                    info.setBoxName(dev.getBoxName());
                    info.setPort(dev.getPort());
                    info.setCanPush(dev.getCanPush());
                    info.setPriority(dev.getPriority());
                    info.setMac(dev.getMac());
                    info.setIp(dev.getIp());
                    info.setArgs(dev.getArgs());
                    info.setChangeName(dev.getChangeName());
                    info.setProtocolTypes(dev.getProtocolTypes());
                    //更新正在连接的设备
                    DevInfo connectedDev = currentDev;
                    // If the updated device is the one currently held in currentDev, connect is
                    // reissued with the new IP and box id.
                    if (info.getMac().equals(connectedDev.getMac())) {
                        currentDev = info;
                        BoxManager.getInstance().connect(info.getIp(), info.getBoxId());
                    }
                    Log.d(TAG, "搜索到设备2 called with: ip = [" + ip + "], port = [" + dev.getPort() + "], mac = " + "['" + dev.getMac() + "']"
                            + ", data = [" + "conn" + "]");
                }
            }
        }
        }
        // Called after the synchronized block but takes lock itself, so the list rebuild never
        // overlaps another addDevInfo.
        notifyListeners();
        // Listeners run on the main thread while holding lock, so a listener that blocks also
        // delays background threads entering addDevInfo.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (DevSearchManager.this.lock) {
                    for (SearchListener listener : DevSearchManager.this.listeners)
                        listener.onDevAdded();
                }
            }
        });
    }

    /**
     * Despite its name, notifies nobody: it rebuilds devList so it holds only devices of the
     * current boxId, one per MAC, plus the connected device from DeviceSearchManager. Only the
     * entry whose MAC matches DeviceSearchManager.connectedDev goes to the front.
     */
    private void notifyListeners() {
        Map<String, DevInfo> devInfoTemp = new HashMap<>();
        synchronized (lock) {
            for (int i = 0; i < devList.size(); i++) {
                DevInfo dev = devList.get(i);
                if (dev != null && dev.getBoxId() == boxId) {
                    devInfoTemp.put(dev.getMac(), dev);
                }
            }
            // devList is cleared only when at least one matching device was found.
            if (devInfoTemp.size() > 0) {
                devList.clear();
            }
            if (DeviceSearchManager.hasConnectedBox()) {
                DevInfo connectedDev = DeviceSearchManager.connectedDev;
                if (connectedDev != null)
                    devInfoTemp.put(connectedDev.getMac(), connectedDev);
            }
            // HashMap iteration order is unspecified, so apart from the front entry the rebuilt
            // order need not match discovery order.
            for (Map.Entry<String, DevInfo> tempEntry : devInfoTemp.entrySet()) {
                if (DeviceSearchManager.connectedDev.getMac().equals(tempEntry.getKey())) {
                    devList.add(0, tempEntry.getValue());
                } else {
                    devList.add(tempEntry.getValue());
                }
            }
        }


    }


    /**
     * A lower number wins: a device at priority 3 (protocol one) overwrites one stored at 4
     * (protocol two), but not the other way round, and equal priorities keep the stored entry.
     */
    private boolean hasHigherPriority(DevInfo dev1, DevInfo dev2) {
        return dev1.getPriority() < dev2.getPriority() ? true : false;
    }

    /**
     * Called under lock. Puts the device first when its MAC matches currentDev's (if set) or,
     * otherwise, the last MAC from AppUtils; every other device is appended.
     */
    private void insertDev(DevInfo info) {
        String macAddress;
        if (isCurrentDevSet()) {
            macAddress = currentDev.getMac();
            if (macAddress.equals(info.getMac())) {
                devList.add(0, info);
            } else {
                devList.add(info);
            }
        } else {
            macAddress = AppUtils.getLastMac(mContext);
            if (macAddress.equals(info.getMac())) {
                devList.add(0, info);
            } else {
                devList.add(info);
            }
        }
    }

    /**
     * The first saved entry with the same MAC and a non-empty changeName replaces boxName; without
     * such an entry the name from the BoxInfo stays.
     */
    private void applyChangeName(DevInfo dev) {
        if (savedDevs == null) {
            savedDevs = deviceDb.getDevInfoList();
        }
        if (savedDevs != null) {
            for (DevInfo dev2 : savedDevs) {
                String changeName = dev2.getChangeName();
                if (dev2.getMac().equals(dev.getMac()) && !TextUtils.isEmpty(changeName)) {
                    dev.setBoxName(changeName);
                    break;
                }
            }
        }
    }


    /**
     * FINDDEVICE 广播搜索
     */
    public void searchFindDevice() {
        // Listens on 16748 but sends to 16745, so replies must come back to 16748 to be seen.
        UdpClient client = new UdpClient(16748);
        client.enableBroadcast();
        client.setTimeout(TIMEOUT);
        client.startReceiving(new UdpClient.UdpReceiver() {
            @Override
            public void onPacket(String address, int port, byte[] data) {
                // No content check: any packet reaching this socket is reported as box id 16.
                BoxInfo box = BoxInfoManager.getInstance().getBoxInfoById(16);
                reportBox(box, address, arpTable.getMacByIp(address), "");
            }
        });
        client.sendTo("FINDDEVICE".getBytes(), "255.255.255.255", 16745);
    }

    /**
     * 康佳 局域网搜索
     */
    public void searchByModel() {
        // Builds a 12-byte header (short 13, short 0x70, int 0, short 0x05, short 0x100,
        // big-endian by ByteBuffer default) followed by the device model bytes.
        final ByteBuffer buf = ByteBuffer.allocate(12 + Build.MODEL.length());
        buf.putShort((short) 13);
        buf.putShort((short) 0x70);
        buf.putInt(0);
        buf.putShort((short) 0x05);
        buf.putShort((short) 0x100);
        buf.put(Build.MODEL.getBytes());
        UdpClient client = new UdpClient();
        client.enableBroadcast();
        client.setTimeout(TIMEOUT);
        client.startReceiving(new UdpClient.UdpReceiver() {
            @Override
            public void onPacket(String address, int port, byte[] data) {
                handleKonkaReply(address, port, data);
            }
        });
        // The same packet goes to two ports; replies from either are parsed by handleKonkaReply.
        client.sendTo(buf.array(), "255.255.255.255", 8000);
        client.sendTo(buf.array(), "255.255.255.255", 8066);
    }


    /**
     * 创维
     */
    public void searchSkyworth() {
        Log.i(TAG, "searchSkyworth: start");
        // JSON probe: {"cmd":"FINDSP","param":"","type":"search"}; a JSONException is only printed
        // and the partial object is still sent.
        JSONObject root = new JSONObject();
        try {
            root.put("cmd", "FINDSP");
            root.put("param", "");
            root.put("type", "search");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UdpClient client = new UdpClient();
        client.enableBroadcast();
        client.setTimeout(TIMEOUT);
        client.startReceiving(new UdpClient.UdpReceiver() {
            @Override
            public void onPacket(String address, int port, byte[] data) {
                handleSkyworthReply(address, port, data);
            }
        });
        // The JSON probe goes to multicast and broadcast on 1980, and a text query goes to 1980 by
        // both routes and to 1979 by multicast; only JSON replies carrying FINDSP are accepted.
        client.sendTo(root.toString().getBytes(), "239.253.0.1", 1980);
        client.broadcast(root.toString().getBytes(), 1980);
        client.sendTo("@str:command=SQ;services=AliveService/CommandService/InfoService/SkyInput/SkySensor/;".getBytes(), "239.253.0.1", 1980);
        client.broadcast("@str:command=SQ;services=AliveService/CommandService/InfoService/SkyInput/SkySensor/;".getBytes(), 1980);
        client.sendTo("@str:command=SQ;services=AliveService/CommandService/InfoService/SkyInput/SkySensor/;".getBytes(), "239.253.0.1", 1979);
        Log.i(TAG, "searchSkyworth: end");
    }

    /**
     * 时佳
     */
    public void searchShijia() {
        // Four-byte body holding the int 1, wrapped by the frame built below.
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.putInt(0x00000001);
        UdpClient client = new UdpClient(5001);
        client.enableBroadcast();
        client.setTimeout(TIMEOUT);
        client.startReceiving(new UdpClient.UdpReceiver() {
            @Override
            public void onPacket(String address, int port, byte[] data) {
                handleShijiaReply(address, port, data);
            }
        });
        String from = "com.ysten.istouch.client.screenmoving.application.MainApplication";
        String to = "com.ysten.istouch.server.service.NetworkService";
        // 32 is the eight int fields: magic, 1, 0, the marker, the three length prefixes and the
        // closing marker. Strings and body add their byte lengths.
        ByteBuffer b = ByteBuffer.allocate(32 + from.getBytes().length + to.getBytes().length + buf.array().length);
        int headMagic = -1412567041;
        b.putInt(headMagic);
        b.putInt(1);
        b.putInt(0);
        int fffedcba = -74566;
        b.putInt(fffedcba);
        int from_length = from.getBytes().length;
        b.putInt(from_length);
        b.put(from.getBytes());
        int to_length = to.getBytes().length;
        b.putInt(to_length);
        b.put(to.getBytes());
        int buf_length = buf.array().length;
        b.putInt(buf_length);
        b.put(buf.array());
        b.putInt(fffedcba);
        // Broadcast to port 5000 while the socket listens on 5001.
        client.broadcast(b.array(), 5000);
    }


    /**
     * 索尼
     */
    public void searchUpnp() {
        // SSDP search for UPnP MediaRenderer devices, with MX 5 letting devices wait up to five
        // seconds before replying.
        byte[] SSDP_GENERIC_MSEARCH = (
                "M-SEARCH * HTTP/1.1\r\n"
                        + "HOST: 239.255.255.250:1900\r\n"
                        + "MAN: \"ssdp:discover\"\r\n"
                        + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n"
                        + "MX: 5\r\n"
                        + "\r\n"
        ).getBytes();
        UdpClient client = new UdpClient();
        client.enableBroadcast();
        client.setTimeout(TIMEOUT);
        client.startReceiving(new UdpClient.UdpReceiver() {
            @Override
            public void onPacket(String address, int port, byte[] data) {
                handleUpnpReply(address, port, data);
            }
        });
        // Sent to the SSDP multicast group; each reply is handled by handleUpnpReply.
        client.sendTo(SSDP_GENERIC_MSEARCH, "239.255.255.250", 1900);
    }

    /**
     * 晶晨
     */
    public void searchAmlogic() {
        UdpClient client = new UdpClient();
        client.enableBroadcast();
        client.setTimeout(TIMEOUT);
        client.startReceiving(new UdpClient.UdpReceiver() {
            @Override
            public void onPacket(String address, int port, byte[] data) {
                handleAmlogicReply(address, port, data);
            }
        });
        // Only the exact reply checked in handleAmlogicReply counts.
        client.broadcast("amlogic-client-request-connect".getBytes(), 7001);
    }


    /**
     * 通过 anymote 发现请求搜索，回复中带有监听端口
     */
    public void searchAnymoteAlt() {
        UdpClient client = new UdpClient();
        client.enableBroadcast();
        client.setTimeout(TIMEOUT);
        client.startReceiving(new UdpClient.UdpReceiver() {
            @Override
            public void onPacket(String address, int port, byte[] data) {
                handlePortReply(address, port, data);
            }
        });
        // Sent to port 9101; the reply's third " | " field carries the port the box listens on.
        client.broadcast("discover _anymote._tcp 16789\n".getBytes(), 9101);
    }


    private void handleUpnpReply(String address, int port, byte[] data) {
        // Replies without a location header are dropped before any parsing.
        String headers = new String(data).trim();
        if (TextUtils.isEmpty(headers) || !headers.toLowerCase().contains("location:")) {
            return;
        }
        String[] lines = headers.split("\\r\\n");
        String location = null;
        for (String l : lines) {
            if (l != null && l.toLowerCase().contains("location:".toLowerCase())) {
                int index = l.indexOf(":") + 1;
                location = l.substring(index).trim();
                break;
            }
        }

        // The description is fetched only when the location is http or https on the same host that
        // answered, so a reply cannot point the fetch at another machine.
        if (location == null || !isLocationOnHost(location, address)) {
            return;
        }
        TvInfoApi api = NetworkClient.createService(TvInfoApi.class);
        api.getTvConfig(location)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String res = response.body();
                        if (res != null) {
                            ByteArrayInputStream in = new ByteArrayInputStream(
                                    res.getBytes());
                            try {
                                // The parsed manufacturer must equal a fixed string exactly; a
                                // match reports box id 9, and any other value or parse failure
                                // reports nothing.
                                String manufacturer = new SynoDevParser().parseManufacturer(in);
                                Log.d(TAG, "manufacturer: " + manufacturer);
                                if ("Sony Corporation".equals(manufacturer)) {
                                    BoxInfo box = BoxInfoManager.getInstance().getBoxInfoById(9);
                                    if (box != null) {
                                        reportBox(box, address, arpTable.getMacByIp(address), "");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }

    /**
     * A malformed URL returns false; the host is compared case-insensitively to the responding
     * address, so a hostname instead of an IP never matches.
     */
    private boolean isLocationOnHost(String location, String address) {
        try {
            URL url = new URL(location);
            String protocol = url.getProtocol();
            return ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))
                    && url.getHost().equalsIgnoreCase(address);
        } catch (MalformedURLException e) {
            return false;
        }
    }

    private void handleAmlogicReply(String address, int port, byte[] data) {
        String reply = new String(data).trim();
        // Trimmed reply must match exactly; extra text makes the packet ignored.
        if ("amlogic-client-request-connect-yes?".equals(reply)) {
            BoxInfo box = BoxInfoManager.getInstance().getBoxInfoById(12);
            reportBox(box, address, arpTable.getMacByIp(address), "");
        }
    }

    private void handlePortReply(String address, int port, byte[] data) {
        String message = new String(data).trim();
        // Splits on " | ", e.g. "dev | aa:bb:cc | 16789" gives three parts with the port in the
        // third; fewer than three parts are ignored.
        String[] resultStr = message.split(" \\| ");
        String macAddress;
        String listenPort;
        if (resultStr.length > 2) {
            macAddress = resultStr[1];
            listenPort = resultStr[2];
            int intPort = Integer.parseInt(listenPort);
            BoxInfo box = BoxInfoManager.getInstance().getBoxInfoById(8);
            JSONObject deviceInfo = new JSONObject();
            try {
                deviceInfo.put("port", listenPort);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String info = deviceInfo.toString();
            deviceInfo = new JSONObject();
            try {
                deviceInfo.put("port", intPort);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Args carry the port as a JSON number, e.g. {"port":16789}; the MAC still comes from
            // the ARP snapshot.
            String uInfo = deviceInfo.toString();
            reportBox(box, address, arpTable.getMacByIp(address), uInfo);
        }
    }

    private void handleShijiaReply(String address, int port, byte[] data) {
        ShiJiaPacket packet = new ShiJiaPacket();
        // ShiJiaPacket.check decides whether the frame is valid; only then is the first body int
        // compared with a fixed id.
        if (packet.check(data)) {
            ByteBuffer bodyBuf = ByteBuffer.wrap(packet.getBody());
            int UUID = bodyBuf.getInt();
            int b = 0x10000001;
            if (UUID == b) {
                BoxInfo box = BoxInfoManager.getInstance().getBoxInfoById(11);
                reportBox(box, address, arpTable.getMacByIp(address), "");
                Log.i(TAG, "onReceive() called with: ip = [" + address + "], port = [" + port + "], data = [Shijia]");
                Log.i(TAG, "onReceive: " + new String(data).trim());
            }
        }
    }

    private void handleSkyworthReply(String address, int port, byte[] data) {
        String reply = new String(data).trim();
        Log.d(TAG, "processSkyworthDev: " + reply);
        JSONObject root = null;
        BoxInfo box = null;
        try {
            // Non-JSON replies, such as answers to the text query, throw and are swallowed by the
            // empty catch.
            root = new JSONObject(reply);
            if (!TextUtils.isEmpty(root.optString("cmd")) && root.optString("cmd").equals("FINDSP")) {
                box = BoxInfoManager.getInstance().getBoxInfoById(5);
                String param = root.optString("param");
                // param must itself be a JSON object string; servicesName and version are copied
                // into args, becoming JSON nulls if missing.
                JSONObject temp = new JSONObject(param);
                root = new JSONObject();
                root.put("servicesName", temp.opt("servicesName"));
                root.put("version", temp.opt("version"));
                reportBox(box, address, arpTable.getMacByIp(address), root.toString());
                Log.i(TAG, "onReceive() called with: ip = [" + address + "], port = [" + port + "], data = [Skyworth]");
                Log.i(TAG, "onReceive: " + new String(data).trim());
            }
        } catch (JSONException e) {
        }
    }

    private void handleKonkaReply(String address, int port, byte[] data) {
        // The header alone is 12 bytes; shorter packets cannot hold the type field.
        if (data.length < 12) {
            return;
        }
        String reply = new String(data).trim();
        ByteBuffer buf = ByteBuffer.wrap(data);
        buf.getShort();
        buf.getShort();
        buf.getInt();
        buf.getShort();
        // Skips 10 header bytes and reads the type short at offset 10; the remaining bytes after
        // offset 12 are read as text for the log.
        short type = buf.getShort();
        String typeInfo = ", type = [" + type + "]\n";
        String info = StringCodec.readString(buf, data.length - 12).trim();
        // Only type 0x2ff reports box id 7; other types are logged and dropped.
        if (type == 0x2ff) {
            BoxInfo box = BoxInfoManager.getInstance().getBoxInfoById(7);
            reportBox(box, address, arpTable.getMacByIp(address), "");
            Log.i(TAG, "onReceive() called with: ip = [" + address + "], port = [" + port + "], data = [Konka]");
        } else {
            data = (new String(data) + typeInfo).getBytes();
            Log.d(TAG, "processKonkaDev : not konka tv, type = " + type + " info = " + info);
        }
        data = (reply + typeInfo).getBytes();
    }


    /**
     * 其他类型的盒子通过协议搜索
     */
    public void searchProtocol(final BoxInfo box, final String ip, final String mac) {
        // Runs both protocol searches one after another on the calling pool thread; each reports
        // back through protocolReceive.
        searchProtocolOne(box, ip, mac);
        searchProtocolTwo(box, ip, mac);
    }

    /**
     * 通过握手拿到响应之后添加进设备列表
     */
    private void searchProtocolOne(BoxInfo box, String ip, String mac) {
        HttpTvProtocol protocolOne = new HttpTvProtocol(ip);
        protocolOne.setOnProtocolReceiver(this);
        protocolOne.searchProtocol(box, ip, mac);
    }

    private void searchProtocolTwo(BoxInfo box, String ip, String mac) {
        SetTopProtocol protocolTwo = new SetTopProtocol(ip);
        protocolTwo.setOnProtocolReceiver(this);
        protocolTwo.searchProtocol(box, ip, mac);
    }

    /**
     * 提取公共的字段封装protocol
     */
    @Override
    public void protocolReceive(int whichProtocol, BoxInfo box, String ip, String mac, ITvProtocol protocol) {
        // Protocol one gets priority 3 and protocol-map key 0, protocol two priority 4 and key 1,
        // so when both answer, one holds the entry's fields and both stay in the protocol map.
        // Other values of whichProtocol are dropped.
        String boxName = box.getBoxName();
        int boxId = box.getBoxId();
        int port = box.getPort();
        int canPush = box.getCanPush();
        DevInfo info = new DevInfo();
        info.setBoxName(boxName);
        info.setBoxId(boxId);
        info.setPort(port);
        info.setCanPush(canPush);
        info.setMac(mac);
        info.setIp(ip);
        switch (whichProtocol) {
            case 1:
                info.setPriority(3);
                addDevInfo(info, 0, protocol);
                break;
            case 2:
                info.setPriority(4);
                addDevInfo(info, 1, protocol);
                break;
        }
    }

    /**
     * One search run: snapshot the ARP table, then send one discovery broadcast or fan out
     * per-host probes.
     */
    private class SearchTask implements Runnable {

        BoxInfo box;

        public SearchTask(BoxInfo box) {
            this.box = box;
        }

        @Override
        public void run() {
            if (box != null) {
                // Must run before any search: every reply handler and probe reads arpTable.
                arpTable = new ArpScanner().scanArpTable(mContext);
                // Dispatch reads the manager's boxInfo field, which startSearch sets to this
                // task's box just before starting it.
                final int id = DevSearchManager.this.boxInfo.getBoxId();
                if (id == 5) {
                    searchSkyworth();
                } else if (id == 7) {
                    searchByModel();
                } else if (id == 8) {
                    searchAnymoteAlt();
                } else if (id == 9) {
                    searchUpnp();
                } else if (id == 18) {
                    searchAnymote();
                } else if (id == 11) {
                    searchShijia();
                } else if (id == 12) {
                    searchAmlogic();
                } else if (id == 16) {
                    searchFindDevice();
                } else if (id == 1 || id == 2 || id == 4
                        || id == 6 || id == 10 || id == 13
                        || id == 14 || id == 100 || id == 15
                        || id == 17 || id == 101) {
                    // Queues one probe per ARP host on a pool of up to 300 threads; the probe
                    // chosen depends on the task's box id.
                    ExecutorService threadPool = Executors.newFixedThreadPool(300);
                    if (arpTable.size() != 0) {
                        for (int i = 0; i < arpTable.size(); i++) {
                            final String ip = arpTable.getIpAt(i);
                            final String mac = arpTable.getMacByIp(ip);
                            Runnable runnable = new Runnable() {
                                public void run() {
                                    if (box.getBoxId() == 101) {
                                        searchProtocol(box, ip, mac);
                                    } else if (box.getBoxId() == 15) {
                                        probeControlOp(box, ip, mac);
                                    } else if (box.getBoxId() == 17) {
                                        probeBox(box, ip, mac);
                                    } else {
                                        probeTcpPort(box, ip, mac);
                                    }
                                }
                            };
                            threadPool.execute(runnable);
                        }
                    }
                    // shutdown stops new submissions but lets queued probes finish; this task does
                    // not wait for them.
                    threadPool.shutdown();
                }
            }

        }
    }

    /**
     * 开始搜索
     */
    public void startSearch(BoxInfo boxinfo) {
        // Leaves earlier results in place and posts no timeout; a null BoxInfo starts nothing.
        if (boxinfo != null) {
            this.boxInfo = boxinfo;
            boxId = this.boxInfo.getBoxId();
            boxName = this.boxInfo.getBoxName();
            boxPort = this.boxInfo.getPort();
            Thread searchThread = new Thread(new SearchTask(this.boxInfo));
            searchThread.start();
        }
    }

    public void restartSearch(BoxInfo boxinfo) {
        if (boxinfo != null) {
            this.boxInfo = boxinfo;
            boxId = this.boxInfo.getBoxId();
            boxName = this.boxInfo.getBoxName();
            boxPort = this.boxInfo.getPort();
            // Clears previous results before the new search so devices of another box id do not
            // linger.
            devList.clear();
            devMap.clear();
            Thread searchThread = new Thread(new SearchTask(this.boxInfo));
            searchThread.start();
            // 15s 后通知搜索超时
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Runs 15 seconds after this restart whatever was found; each restart posts
                    // its own timeout, so overlapping restarts each produce one onSearchTimeout.
                    synchronized (DevSearchManager.this.lock) {
                        for (SearchListener listener : DevSearchManager.this.listeners)
                            listener.onSearchTimeout();
                    }
                }
            }, 15 * 1000);
        }
    }

    /**
     * Returns the live list that search threads modify, not a copy.
     */
    public List<DevInfo> getDevList() {
        return devList;
    }

    public void clearDevs() {
        devList.clear();
        devMap.clear();
    }

    public int getDevCount() {
        return devList.size();
    }

    public DevInfo getDevByMac(String mac) {
        return devMap.get(mac);
    }

    /**
     * Returns null when the index is past the end instead of throwing.
     */
    public DevInfo getDevAt(int index) {
        return devList.size() > index ? devList.get(index) : null;
    }

    public DevInfo getFirstDev() {
        return devList.size() > 0 ? devList.get(0) : null;
    }

    /**
     * Iterates over a toArray copy, so a search thread adding devices meanwhile does not disturb
     * the loop.
     */
    public boolean hasMac(String mac) {
        if (mac != null) {
            for (Object dev : devList.toArray()) {
                if (mac.equals(((DevInfo) dev).getMac()))
                    return true;
            }
        }
        return false;
    }

    public boolean hasIp(String ip) {
        if (ip != null) {
            for (Object dev : devList.toArray()) {
                if (ip.equals(((DevInfo) dev).getIp()))
                    return true;
            }
        }
        return false;
    }

    public boolean containsDev(DevInfo dev) {
        return devList.contains(dev);
    }

    /**
     * A box id of -1 on currentDev means no device is selected; insertDev then falls back to the
     * last saved MAC.
     */
    public static boolean isCurrentDevSet() {
        return currentDev.getBoxId() != -1;
    }

    public void addListener(SearchListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public void clearListeners() {
        synchronized (lock) {
            listeners.clear();
        }
    }

    /**
     * Both callbacks are posted to the main thread; onDevAdded fires once per addDevInfo call,
     * onSearchTimeout only after restartSearch.
     */
    public interface SearchListener {
        void onDevAdded();

        void onSearchTimeout();
    }


}
