/*
 * Finds TV sets and set-top boxes on the local Wi-Fi network and keeps one shared, de-duplicated
 * list of what was found. startSearch clears the static list and map, then a SearchTask thread
 * reads the ARP table into macTable, sends UDP broadcast, multicast and SSDP probes, and queues
 * one HTTP, TCP or protocol probe per address and box definition on the app executor. UDP replies
 * come back through onPacket to dispatchReceived and its handlers, and protocol hits come back
 * through protocolReceive. Every hit becomes a DevInfo passed to registerDevice, which merges
 * entries by IP under the class lock, keeps the lower priority number, may replace connectedDev,
 * and posts onDevicesChanged to listeners on the main thread.
 */
package com.braderio.m9ikandian.model.connect.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.db.DevDbManager;
import com.braderio.m9ikandian.base.observer.SyncManager;
import com.braderio.m9ikandian.base.entity.BoxInfo;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.base.entity.DeviceRes;
import com.braderio.m9ikandian.base.entity.ITvProtocol;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.api.TvInfoApi;
import com.braderio.m9ikandian.base.report.ReportSender;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.StringResources;
import com.braderio.m9ikandian.model.connect.channel.UdpClient;
import com.braderio.m9ikandian.model.connect.resource.ResCache;
import com.braderio.m9ikandian.model.connect.adb2.HttpTvProtocol;
import com.braderio.m9ikandian.model.connect.adb2.SetTopProtocol;
import com.braderio.m9ikandian.model.connect.parser.SynoDevParser;
import com.braderio.m9ikandian.model.connect.packet.ShiJiaPacket;
import com.braderio.m9ikandian.model.connect.search.StringCodec;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the shared receiver for the UDP clients started with startReceiving(this) and for both
 * protocol probes, so their replies all reach the same handlers.
 */
public class DeviceSearchManager implements
        ITvProtocol.OnProtocolReceiver, UdpClient.UdpReceiver {
    private static final String TAG = "SearchDeviceManagerAll";
    /**
     * Same 7000 ms value as the 7 * 1000 receive timeout each UdpClient below is given.
     */
    public static final int TIMEOUT_MS = 7000;

    /**
     * Created on the first getInstance call; newInstance objects are separate but share every
     * static collection below.
     */
    private static DeviceSearchManager instance;

    /**
     * Only read here: registerDevice takes the image and name from the first entry whose box id
     * string equals the device's numeric box id.
     */
    public static List<DeviceRes> deviceResList = new ArrayList<>();

    /**
     * One entry per IP address; static, so every instance sees the same map, and resetDevices
     * clears it.
     */
    private static Map<String, DevInfo> devInfoMap =
            Collections.synchronizedMap(new HashMap<String, DevInfo>());
    /**
     * Display order of found devices; new entries for a known IP are not added here, because
     * registerDevice updates the saved object in place.
     */
    private static final List<DevInfo> devInfoList =
            Collections.synchronizedList(new ArrayList<DevInfo>());
    /**
     * Replaced as a whole object by registerDevice when a matching MAC is found; volatile so other
     * threads see the new reference.
     */
    public static volatile DevInfo connectedDev = new DevInfo();

    private DevDbManager deviceDb;
    private Context mContext;
    /**
     * Devices stored in the database, read again on every startSearch; applyChangeName takes
     * user-set names from it by MAC.
     */
    private List<DevInfo> cachedDevices;
    /**
     * Bound to the main looper, so every listener callback and SyncManager notification posted
     * here runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<DeviceListener> listeners = new ArrayList<>();
    /**
     * Guards listeners both when they are changed and while posted runnables iterate over them.
     */
    private final Object lock = new Object();

    private BoxInfo boxInfo;
    private ReportSender statsReporter;
    private final String logFileName = "processKonkaDev.txt";
    /**
     * IP-to-MAC table from the ARP scan, set by SearchTask before any probe starts; every handler
     * looks up the MAC of the replying IP here.
     */
    private IpMacList macTable;

    /**
     * onDevicesChanged follows each registerDevice call that gets past the MAC check;
     * notifyListener is called once, 15 s after startSearch, with the listener itself as argument.
     */
    public interface DeviceListener {
        void onDevicesChanged();
        void notifyListener(DeviceListener listener);
    }

    private DeviceSearchManager(Context context) {
        init(context);
    }

    /**
     * The first context passed in is kept; contexts given on later calls are ignored.
     */
    public static DeviceSearchManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSearchManager(context);
        }
        return instance;
    }

    /**
     * Gives a fresh object with its own listeners and handler, but the device list, map and
     * connectedDev stay shared through the static fields.
     */
    public static DeviceSearchManager newInstance(Context context) {
        return new DeviceSearchManager(context);
    }

    /**
     * Listener changes take the same lock that the posted notification loops hold, so a change
     * can't race an iteration in progress.
     */
    public void addListener(DeviceListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeviceListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        synchronized (lock) {
            listeners.clear();
        }
    }

    /**
     * Every UDP client started with startReceiving(this) lands here, and each packet goes through
     * all handlers in dispatchReceived.
     */
    @Override
    public void onPacket(String ip, int port, byte[] data) {
        dispatchReceived(ip, port, data);
    }

    private void init(Context context) {
        // The ReportSender made here sends one event per newly appended device in appendDevice.
        deviceDb = DevDbManager.getInstance(context);
        this.mContext = context;
        statsReporter = new ReportSender();
    }

    public void stopSearch() {
    }

    /** Starts network scanning and broadcast discovery for supported devices. */
    public void startSearch() {
        // Off Wi-Fi nothing is reset, so the previous results stay in place.
        if (!NetworkUtils.isWifi(mContext)) {
            return;
        }
        // The list is cleared before the box-count check, so it ends up holding only connectedDev
        // even when the search is abandoned because there are no box definitions.
        resetDevices();
        if (BoxInfoManager.getInstance().getBoxCount() == 0) {
            Log.e(TAG, "boxInfo == null");
            return;
        }
        // Reloaded so names the user has changed since the last search are applied by
        // applyChangeName.
        cachedDevices = deviceDb.getDevInfoList();
        // A connected box-101 device that already has protocols is passed through addDevice; if
        // resetDevices already mapped it by IP, registerDevice finds that same object and only
        // notifies listeners.
        if (connectedDev.getBoxId() == 101 && connectedDev.getProtocolTypes().size() > 0) {
            addDevice(connectedDev);
        }

        // ARP scan, UDP probes and per-address probe scheduling all start from this thread, so
        // this method returns at once.
        new Thread(new SearchTask()).start();

        // After 15 s each listener gets notifyListener; nothing here stops probes or receivers
        // that are still running.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    for (DeviceListener listener : listeners) {
                        listener.notifyListener(listener);
                    }
                }
            }
        }, 15 * 1000);
    }

    /** Scans ARP table and then executes all discovery methods. */
    private void loadMacTable() {
        // Same first two steps as SearchTask.run, but without the per-address probes queued there.
        macTable = new ArpScanner().scanArpTable(mContext);
        runAllDiscovery();
    }

    /** Runs all UDP discovery probes on a background thread. */
    private void runAllDiscovery() {
        // The calls run one after another on this single thread; each registers its receiver and
        // sends its probe, and replies are handled by that receiver.
        new Thread(new Runnable() {
            @Override
            public void run() {
                discoverHisense();
                searchSkyworth();
                discoverBroadcastSearch();
                discoverAnymote16789();
                discoverAmlogic7001();
                discoverUpnpRenderer();
                searchYsten();
                discoverFindDevice16748();
                discoverAnymote9101();
            }
        }).start();
    }

    /** Discovers devices answering the _anymote._tcp query on port 9101. */
    private void discoverAnymote9101() {
        // Bound to port 9101, so it both broadcasts the query to 9101 and receives replies
        // arriving on that port.
        final UdpClient udpClient = new UdpClient(9101);
        udpClient.enableBroadcast();
        udpClient.setTimeout(7 * 1000);
        udpClient.startReceiving(new UdpClient.UdpReceiver() {
            @Override
            public void onPacket(String ip, int port, byte[] data) {
                String talk = new String(data);
                // A reply must split on the space string resource into exactly three fields with
                // the fixed marker, matched case-insensitively, in the middle one; "a JMGO b"
                // passes, while a two-field reply is ignored.
                String[] content = talk.split(mContext.getString(StringResources.Strings.space));
                if (content.length == 3 && content[1] != null
                        && content[1].toLowerCase().contains("jmgo")) {
                    BoxInfo boxInfo =
                            BoxInfoManager.getInstance().getBoxInfoById(18);
                    String mac = macTable.getMacByIp(ip);
                    reportDevice(boxInfo, ip, mac, "");
                }
            }
        });

        String sends = "discover _anymote._tcp 9101";
        udpClient.broadcast(sends.getBytes(), 9101);
    }

    /** Probes device HTTP endpoint port 20000 with a HEAD request. */
    private void probeCmdEndpoint(BoxInfo boxInfo, String ip, String mac) {
        // The empty cmd query only tests reachability; probeHttpHead reports the device only on
        // status 200.
        String url = String.format("http://%s:20000/?cmd=", ip);
        probeHttpHead(url, boxInfo, ip, mac);
    }

    /** Issues a HEAD request to a URL and reports success if HTTP 200 is returned. */
    private void probeHttpHead(String url, BoxInfo boxInfo, String ip, String mac) {
        // Sends HEAD with a 2 s connect timeout; refused connections and timeouts surface as
        // IOException and just log, so no device is reported.
        HttpURLConnection con = null;
        try {
            URL u = new URL(url);
            con = (HttpURLConnection) u.openConnection();
            con.setRequestMethod("HEAD");
            con.setConnectTimeout(2 * 1000);
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            int code = con.getResponseCode();
            if (code == 200) {
                reportDevice(boxInfo, ip, mac, "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /** Probes the HTTP service on port 8080 with a HEAD request. */
    private void probeHttp8080(BoxInfo boxInfo, String ip, String mac) {
        HttpURLConnection con = null;
        try {
            // The current time goes in as the _ parameter, so each request URL differs.
            long xxxx = System.currentTimeMillis();
            final String msg = String.format("http://%s:8080/connect?callback=wechat&_=%s", ip, xxxx);
            URL u = new URL(msg);
            con = (HttpURLConnection) u.openConnection();
            con.setRequestMethod("HEAD");
            con.setConnectTimeout(2 * 1000);
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            int code = con.getResponseCode();
            // Any status from 200 to 399 counts here, so a 302 redirect reports the device, while
            // probeHttpHead accepts only 200.
            if (code >= 200 && code < 400) {
                reportDevice(boxInfo, ip, mac, "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /** Performs a generic TCP connect for a device and marks it as found on success. */
    private void probeTcpPort(final BoxInfo boxInfo, final String ip, final String mac) {

        // Boxes with port 0 and empty addresses return before any connection is tried.
        Socket socket = new Socket();
        int port = boxInfo.getPort();
        if (port == 0 || TextUtils.isEmpty(ip)) {
            return;
        }
        try {
            socket.connect(new InetSocketAddress(ip, port));
            // The read timeout is set after connect, so it only applies to reads, and none are
            // done on this socket.
            socket.setSoTimeout(3000);
            socket.setKeepAlive(false);

            // For port 8899 an open port alone is not enough: an asynchronous GET to /get must
            // also get an HTTP response, and Retrofit calls onResponse for any status, error codes
            // included.
            if (port == 8899) {
                String yyy = String.format("http://%s:8899/get", ip);
                NetworkClient.createService(TvInfoApi.class)
                        .getTvDeviceInfo(yyy)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call,
                                                   Response<String> response) {
                                reportDevice(boxInfo, ip, mac, "");
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Log.d("haimeidi", "fail ip: " + ip);
                            }
                        });
                socket.close();
                return;
            }
            // On every other port a completed TCP connect is itself the evidence, and the device
            // is reported at once.
            String msg = "Socket搜索到设备";
            reportDevice(boxInfo, ip, mac, "");
            Log.i(TAG, msg + " onReceive() called with: ip = [" + ip + "], port = ["
                    + port + "], data = [conn]");
            socket.close();
            // The one-second pause keeps this executor thread busy after the socket closes;
            // IOException and interruption both end the probe without a report.
            Thread.sleep(1000);
        } catch (IOException e) {
        } catch (java.lang.InterruptedException e) {}
    }

    /** Creates device metadata object from box configuration and observed address details. */
    private DevInfo buildDevInfo(BoxInfo boxInfo, String ip, String mac, String args) {
        // Copies the five box fields plus address details; a null args leaves the DevInfo default
        // in place, while the empty string used by most callers is set.
        String boxName = boxInfo.getBoxName();
        int boxId = boxInfo.getBoxId();
        int port = boxInfo.getPort();
        int canPush = boxInfo.getCanPush();
        int priority = boxInfo.getPriority();
        DevInfo devInfo = new DevInfo();
        devInfo.setBoxName(boxName);
        devInfo.setBoxId(boxId);
        devInfo.setPort(port);
        devInfo.setCanPush(canPush);
        devInfo.setPriority(priority);
        devInfo.setMac(mac);
        devInfo.setIp(ip);
        if (args != null) {
            devInfo.setArgs(args);
        }

        return devInfo;
    }

    /** Registers a discovered device based on a basic box configuration. */
    public void reportDevice(BoxInfo boxInfo, String ip, String mac, String args) {
        // Builds the record and registers it with protocol key 0 and no protocol, through
        // addDevice.
        DevInfo devInfo = buildDevInfo(boxInfo, ip, mac, args);
        addDevice(devInfo);
    }

    /** Adds a device to the in-memory list and notifies listeners. */
    public void addDevice(DevInfo devInfo) {
        // Passes no protocol, so a box-101 device reported this way gets no protocol entry
        // attached.
        registerDevice(devInfo, 0, null);
    }

    /** Adds a device into the in-memory list, handling de-duplication priority rules.
     * @param devInfo  检索到的设备信息
     * @param protocolKey 只用于 boxId 为 101 的设备
     * @param tvProtocol  只用于 boxId 为 101 的设备
     */
    public void registerDevice(DevInfo devInfo, int protocolKey, ITvProtocol tvProtocol) {

        // The MAC is only checked, because entries are keyed by IP; a device whose address is
        // missing from the ARP table is dropped here.
        String key = devInfo.getMac();
        String ip = devInfo.getIp();
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "addDevInfo: this mac is null or \"\"");
            return;
        }
        // Naming order: the per-IP resource cache wins; devices that already carry tags keep their
        // fields; otherwise the first deviceResList entry whose box id string matches, e.g. box 7
        // matching "7", supplies image and name, and box -100 gets the generic other-device name.
        if (ResCache.resByIp.get(ip) != null) {
            devInfo.setImgUrl(ResCache.resByIp.get(ip).getImg());
            devInfo.setBoxName(ResCache.resByIp.get(ip).getName());
            devInfo.setResId(ResCache.resByIp.get(ip).getId());
        } else if (devInfo.getTags() != null) {
        } else {
            int boxId = devInfo.getBoxId();
            if (boxId != -100) {
                for (DeviceRes deviceRes : deviceResList) {
                    String currentBoxId = boxId + "";
                    if (currentBoxId.equals(deviceRes.getBoxId())) {
                        devInfo.setImgUrl(deviceRes.getImg());
                        devInfo.setBoxName(deviceRes.getName());
                        break;
                    }
                }
            } else {
                devInfo.setBoxName(AppContext.mContext
                        .getString(StringResources.Strings.other_tv_or_box));
            }
        }
        // A name the user saved for this MAC replaces whichever name was chosen above.
        applyChangeName(devInfo);

        // Same class lock as resetDevices, so a reset can't interleave with a lookup and insert in
        // the map.
        synchronized (DeviceSearchManager.class) {
        DevInfo saved = devInfoMap.get(ip);
        // First report for this IP: the record is stored as given and appended to the display
        // list.
        if (saved == null) {
            devInfoMap.put(ip, devInfo);
            Log.d(TAG, "搜索到设备1 called with: " + "boxId = [" + devInfo.getBoxId() + "], ip = [" + ip
                            + "], " + "boxName = [" + devInfo.getBoxName()
                            + "]port = [" + devInfo.getPort() + "], mac = [\'"
                            + devInfo.getMac() + "\'], data = [conn]");
            if (devInfo.getBoxId() == 101) {
                if (tvProtocol != null) {
                    devInfo.getProtocolTypes().put(protocolKey, tvProtocol);
                }
            }
            appendDevice(devInfo);
            // A found device with the connected MAC replaces connectedDev only while that one is
            // still the -100 placeholder and the new box id is positive, then BoxManager connects
            // to it.
            if (devInfo.getMac().equals(connectedDev.getMac())
                    && connectedDev.getBoxId() == -100 && devInfo.getBoxId() > 0) {
                connectedDev = devInfo;
                BoxManager.getInstance().connect(devInfo.getIp(), devInfo.getBoxId());
            }
        } else {
            // Repeat reports for box 101 only add their protocol under its key (0 or 1), so both
            // protocol probes add up on the one saved entry and its other fields stay the same.
            if (devInfo.getBoxId() == 101) {
                if (tvProtocol != null) {
                    saved.getProtocolTypes().put(protocolKey, tvProtocol);
                }
            } else if (hasHigherPriority(devInfo, saved)) {
                saved.setBoxId(devInfo.getBoxId());

                saved.setBoxName(devInfo.getBoxName());
                saved.setPort(devInfo.getPort());
                saved.setCanPush(devInfo.getCanPush());
                saved.setPriority(devInfo.getPriority());
                saved.setMac(devInfo.getMac());
                saved.setIp(devInfo.getIp());
                saved.setArgs(devInfo.getArgs());
                saved.setChangeName(devInfo.getChangeName());
                saved.setProtocolTypes(devInfo.getProtocolTypes());
                saved.setImgUrl(devInfo.getImgUrl());
                // The connected device is pointed at the updated entry and reconnected, since its
                // box id may just have changed.
                if (saved.getMac().equals(connectedDev.getMac())) {
                    connectedDev = saved;
                    BoxManager.getInstance().connect(saved.getIp(), saved.getBoxId());
                }
                Log.d(TAG, "搜索到设备2 called with: " + "ip = [" + ip + "], port = ["
                        + devInfo.getPort() + "], mac = [\'" + devInfo.getMac()
                        + "\'], data = [conn]");
            } else if (connectedDev.getIp().equals(devInfo.getIp())) {
                if (connectedDev.getImgUrl() == null && devInfo.getImgUrl() != null) {
                    saved.setImgUrl(devInfo.getImgUrl());

                    connectedDev.setTags(devInfo.getTags());
                    connectedDev.setImgUrl(devInfo.getImgUrl());
                    connectedDev.setBoxName(devInfo.getBoxName());
                    Log.d(TAG, "搜索到设备3 called with: " + "ip = [" + ip + "], port = ["
                            + devInfo.getPort() + "], mac = [\'" + devInfo.getMac()
                            + "\'], data = [换名字图片]");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SyncManager.getInstance().notifyObservers(1);
                        }
                    });
                }
            }
        }
        }
        // Listeners are told after every call that passes the MAC check, even when the map was
        // left unchanged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    for (DeviceListener listener : listeners) {
                        listener.onDevicesChanged();
                    }
                }
            }
        });
    }

    /**
     * A -100 placeholder is always replaced; otherwise the smaller number wins, e.g. new 3 against
     * saved 4 returns true, and equal priorities keep the saved entry.
     */
    private boolean hasHigherPriority(DevInfo dev, DevInfo saved) {
        if (saved.getBoxId() == -100) {
            return true;
        }
        return dev.getPriority() < saved.getPriority();
    }

    private void appendDevice(DevInfo devInfo) {
        // Runs once per newly mapped IP, since registerDevice calls appendDevice only on a first
        // report.
        statsReporter.reportEvent(ClientConfig.deviceId, devInfo.getBoxName(),
                ClientConfig.deviceEventType);
        // The connected box, or the last connected MAC when no box is connected, is inserted at
        // index 0 so it heads the list; everything else is appended in discovery order.
        if (hasConnectedBox()) {
            if (connectedDev.getMac().equals(devInfo.getMac())) {
                devInfoList.add(0, devInfo);
            } else {
                devInfoList.add(devInfo);
            }
        }
        else if (AppUtils.getLastMac(mContext).equals(devInfo.getMac())) {
            devInfoList.add(0, devInfo);
        } else {
            devInfoList.add(devInfo);
        }
    }

    private void applyChangeName(final DevInfo devInfo) {
        // Loads the database list lazily if startSearch has not; with no stored list no renaming
        // happens.
        if (cachedDevices == null) {
            cachedDevices = deviceDb.getDevInfoList();
            if (cachedDevices == null) {
                return;
            }
        }
        // Stops at the first stored entry with the same MAC and a non-empty changed name.
        for (DevInfo temp : cachedDevices) {
            String realName = temp.getChangeName();
            if (temp.getMac().equals(devInfo.getMac())
                    && !TextUtils.isEmpty(realName)) {
                devInfo.setBoxName(realName);
                break;
            }
        }
    }

    /** Sends FINDDEVICE to port 16745 and listens for replies on port 16748. */
    private void discoverFindDevice16748() {
        // Replies are awaited on 16748 while the query goes to 16745; any packet on 16748 reports
        // box 16, with no check of its content.
        final UdpClient udpClient = new UdpClient(16748);
        udpClient.enableBroadcast();
        udpClient.setTimeout(7 * 1000);
        udpClient.startReceiving(new UdpClient.UdpReceiver() {
            @Override
            public void onPacket(String ip, int port, byte[] data) {
                final BoxInfo boxInfo = BoxInfoManager.getInstance().getBoxInfoById(16);
                String mac = macTable.getMacByIp(ip);
                reportDevice(boxInfo, ip, mac, "");
            }
        });

        String sends = "FINDDEVICE";
        udpClient.sendTo(sends.getBytes(), "255.255.255.255", 16745);
    }

    /** Broadcasts Konka search packets to UDP ports 8000 and 8066. */
    private void discoverBroadcastSearch() {
        String cmd = "Search";
        // 12-byte header followed by the command text
        ByteBuffer bb = ByteBuffer.allocate(cmd.length() + 12);
        bb.putShort((short) 13);
        bb.putShort((short) 112);

        bb.putInt(0);
        bb.putShort((short) 5);
        bb.putShort((short) 256);
        bb.put(cmd.getBytes());
        UdpClient udpClient = new UdpClient();
        udpClient.enableBroadcast();
        udpClient.setTimeout(7 * 1000);
        udpClient.startReceiving(this);
        // The same packet goes to two ports; replies reach dispatchReceived through this.
        udpClient.sendTo(bb.array(), "255.255.255.255", 8000);
        udpClient.sendTo(bb.array(), "255.255.255.255", 8066);
    }

    /** Discovers Skyworth devices via UDP multicast and broadcast on ports 1980 and 1979. */
    private void searchSkyworth() {
        Log.i(TAG, "searchSkyworth: start");
        JSONObject data = new JSONObject();
        try {
            // Putting string values can't make JSONObject throw, so the catch never runs for these
            // three keys.
            data.put("cmd", "FINDSP");
            data.put("param", "");
            data.put("type", "search");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UdpClient udpClient = new UdpClient();
        udpClient.enableBroadcast();
        udpClient.setTimeout(7 * 1000);
        udpClient.startReceiving(this);
        // The JSON query goes to multicast and broadcast on 1980, then the text query goes to both
        // 1980 targets and to the multicast group on 1979; replies are parsed by
        // handleSkyworthJson.
        udpClient.sendTo(data.toString().getBytes(), "239.253.0.1", 1980);
        udpClient.broadcast(data.toString().getBytes(), 1980);
        String b = "@str:command=SQ;services=AliveService/CommandService/InfoService"
                + "/SkyInput/SkySensor/;";
        udpClient.sendTo(b.getBytes(), "239.253.0.1", 1980);
        udpClient.broadcast(b.getBytes(), 1980);
        udpClient.sendTo(b.getBytes(), "239.253.0.1", 1979);
        Log.i(TAG, "searchSkyworth: end");
    }

    /** Discovers YSTEN devices by broadcasting to port 5000 and listening on port 5001. */
    private void searchYsten() {
        String clientName = "com.ysten.istouch.client.screenmoving.application.MainApplication";
        String serviceName = "com.ysten.istouch.server.service.NetworkService";
        // Four-byte payload holding the int 1, placed last in the packet.
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.putInt(1);
        UdpClient udpClient = new UdpClient(5001);
        udpClient.enableBroadcast();
        udpClient.setTimeout(7 * 1000);
        udpClient.startReceiving(this);

        // Eight ints: header, 1, 0, marker, three length prefixes, and the closing marker, plus
        // the raw UTF bytes of both names and the 4-byte payload.
        ByteBuffer bb = ByteBuffer.allocate(
                4 * 8 + clientName.getBytes().length + serviceName.getBytes().length +
                        buf.array().length);
        int header = -1412567041;
        bb.putInt(header);
        bb.putInt(1);
        bb.putInt(0);
        bb.putInt(-74560 + -6);
        bb.putInt(clientName.getBytes().length);
        bb.put(clientName.getBytes());
        bb.putInt(serviceName.getBytes().length);
        bb.put(serviceName.getBytes());
        bb.putInt(buf.array().length);
        bb.put(buf.array());
        bb.putInt(-74560 + -6);
        // Bound to 5001 to catch replies, while the query is broadcast to 5000.
        udpClient.broadcast(bb.array(), 5000);
    }

    /** Probes protocol handlers for a device via primary and secondary search. */
    private void searchProtocol(BoxInfo boxInfo, String ip, String mac) {
        // Both probes run one after the other on the calling executor thread; hits come back
        // through protocolReceive.
        probeProtocolPrimary(boxInfo, ip, mac);
        probeProtocolSecondary(boxInfo, ip, mac);
    }

    /** Runs the protocol search with HttpTvProtocol for the given box and device. */
    private void probeProtocolPrimary(BoxInfo boxInfo, String ip, String mac) {
        HttpTvProtocol protocol = new HttpTvProtocol(ip);
        protocol.setOnProtocolReceiver(this);
        protocol.searchProtocol(boxInfo, ip, mac);
    }

    /** Runs the protocol search with SetTopProtocol for the given box and device. */
    public void probeProtocolSecondary(BoxInfo boxInfo, String ip, String mac) {
        SetTopProtocol protocol = new SetTopProtocol(ip);
        protocol.setOnProtocolReceiver(this);
        protocol.searchProtocol(boxInfo, ip, mac);
    }

    /**
     * Script 1 registers with priority 3 under protocol key 0, script 2 with priority 4 under key
     * 1; any other script value is ignored.
     */
    @Override
    public void protocolReceive(int script, BoxInfo boxInfo, String ip,
                                String mac, ITvProtocol tvProtocol) {
        String boxName = boxInfo.getBoxName();
        int boxId = boxInfo.getBoxId();
        int port = boxInfo.getPort();
        int canPush = boxInfo.getCanPush();

        DevInfo devInfo = new DevInfo();
        devInfo.setBoxName(boxName);

        devInfo.setBoxId(boxId);
        devInfo.setPort(port);
        devInfo.setCanPush(canPush);
        devInfo.setMac(mac);
        devInfo.setIp(ip);
        switch (script) {
            case 1:
                devInfo.setPriority(3);
                registerDevice(devInfo, 0, tvProtocol);
                break;
            case 2:
                devInfo.setPriority(4);
                registerDevice(devInfo, 1, tvProtocol);
                break;
        }
    }

    /** Sends an SSDP M-SEARCH to discover UPnP MediaRenderer devices. */
    private void discoverUpnpRenderer() {
        // Standard SSDP search for media renderers with MX 5; replies reach handleSonyLocation
        // through dispatchReceived.
        String kk = "M-SEARCH * HTTP/1.1\r\n" +
                "HOST: 239.255.255.250:1900\r\n" +
                "MAN: \"ssdp:discover\"\r\n" +
                "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n" +
                "MX: 5\r\n\r\n";

        UdpClient udpClient = new UdpClient();
        udpClient.enableBroadcast();
        udpClient.setTimeout(7 * 1000);
        udpClient.startReceiving(this);
        udpClient.sendTo(kk.getBytes(), "239.255.255.250", 1900);

    }

    /** Sends M-SEARCH and fetches LOCATION XML to detect Hisense device manufacturer. */
    private void discoverHisense() {
        // Same query as discoverUpnpRenderer but with its own receiver that matches a different
        // manufacturer string.
        String cmd = "M-SEARCH * HTTP/1.1\r\n" +
                "HOST: 239.255.255.250:1900\r\n" +
                "MAN: \"ssdp:discover\"\r\n" +
                "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n" +
                "MX: 5\r\n\r\n";

        UdpClient udpClient = new UdpClient();
        udpClient.enableBroadcast();
        udpClient.setTimeout(7 * 1000);
        udpClient.startReceiving(new UdpClient.UdpReceiver() {
            @Override
            public void onPacket(final String ip, int port, byte[] data) {
                String talk = new String(data).trim();
                if (TextUtils.isEmpty(talk) || !talk.toLowerCase().contains("location:")) {
                    return;
                }
                String[] lines = talk.split("\\r\\n");
                String url = null;
                for (String line : lines) {
                    if (line != null && line.toLowerCase().contains("location:")) {
                        url = line.substring(line.indexOf(":") + 1).trim();
                        break;
                    }
                }
                if (url == null || !url.contains("http")) {
                    return;
                }
                // The device description is fetched asynchronously; only an exact lowercase
                // manufacturer match reports box 9, and a missing box definition skips the report.
                NetworkClient.createService(TvInfoApi.class)
                        .getTvConfig(url)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call,
                                                   Response<String> response) {
                                String data = response.body();
                                if (data == null) {
                                    return;
                                }
                                ByteArrayInputStream inputStream =
                                        new ByteArrayInputStream(data.getBytes());
                                SynoDevParser parser = new SynoDevParser();
                                try {
                                    String result = parser.parseManufacturer(inputStream);
                                    Log.d(TAG, "manufacturer: " + result);
                                    if (result != null && "hisense".equals(result)) {
                                        int boxId = 9;
                                        BoxInfo boxInfo =
                                                BoxInfoManager.getInstance()
                                                        .getBoxInfoById(boxId);
                                        if (boxInfo == null) {
                                            return;
                                        }
                                        String mac = macTable.getMacByIp(ip);
                                        reportDevice(boxInfo, ip, mac, "");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {}
                        });
            }
        });
        udpClient.sendTo(cmd.getBytes(), "239.255.255.250", 1900);
    }

    /** Discovers Amlogic boxes by broadcasting a client-connect string to port 7001. */
    private void discoverAmlogic7001() {
        // Replies are matched by handleAmlogicReply against this string with "-yes?" appended.
        String a = "amlogic-client-request-connect";
        UdpClient udpClient = new UdpClient();
        udpClient.enableBroadcast();
        udpClient.setTimeout(7 * 1000);
        udpClient.startReceiving(this);

        udpClient.broadcast(a.getBytes(),
                7001);

    }

    /** Broadcasts an _anymote._tcp discovery query to port 9101. */
    private void discoverAnymote16789() {
        // Unlike discoverAnymote9101, this socket is not bound to 9101, so replies go to
        // dispatchReceived instead of the marker check there.
        String sends = "discover _anymote._tcp 16789\n";
        UdpClient udpClient = new UdpClient();
        udpClient.enableBroadcast();
        udpClient.setTimeout(7 * 1000);
        udpClient.startReceiving(this);

        udpClient.broadcast(sends.getBytes(), 9101);
    }

    /** Receives a UDP packet and forwards processing to specialized handlers. */
    private void dispatchReceived(String ip, int port, byte[] data) {
        // Each handler checks for its own format and ignores the rest, so one packet can be tried
        // by all six.
        handleKonkaPacket(ip, port, data);
        handleSkyworthJson(ip, port, data);
        handleShijiaPacket(ip, port, data);
        handlePortMessage(ip, port, data);
        handleAmlogicReply(ip, port, data);
        handleSonyLocation(ip, port, data);
    }

    /** Parses UPnP SSDP M-SEARCH reply for a LOCATION header and checks Sony manufacturer. */
    private void handleSonyLocation(final String ip, final int port, final byte[] data) {
        // Same location parsing as discoverHisense, but the manufacturer must equal a different
        // exact string, and the device is still reported as box 9.
        String talk = new String(data).trim();
        if (TextUtils.isEmpty(talk) || !talk.toLowerCase().contains("location:")) {
            return;
        }
        final String[] lines = talk.split("\\r\\n");
        String url = null;
        for (String line : lines) {
            if (line != null && line.toLowerCase().contains("location:")) {
                url = line.substring(line.indexOf(":") + 1).trim();
                break;
            }
        }
        if (url == null || !url.contains("http")) {
            return;
        }
        NetworkClient.createService(TvInfoApi.class)
                .getTvConfig(url)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String data = response.body();
                        if (data == null) {
                            return;
                        }
                        ByteArrayInputStream inputStream =
                                new ByteArrayInputStream(data.getBytes());
                        SynoDevParser parser = new SynoDevParser();
                        try {
                            String result = parser.parseManufacturer(inputStream);
                            Log.d(TAG, "manufacturer: " + result);
                            if ("Sony Corporation".equals(result)) {
                                int boxId = 9;
                                BoxInfo boxInfo =
                                        BoxInfoManager.getInstance()
                                                .getBoxInfoById(boxId);
                                if (boxInfo == null) {
                                    return;
                                }
                                String mac = macTable.getMacByIp(ip);
                                reportDevice(boxInfo, ip, mac, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    /** Confirms Amlogic device via exact match string response. */
    private void handleAmlogicReply(String ip, int port, byte[] data) {
        String talk = new String(data).trim();
        // Trimmed first, so trailing whitespace or a newline in the reply doesn't break the exact
        // match.
        if ("amlogic-client-request-connect-yes?".equals(talk)) {
            BoxInfo boxInfo = BoxInfoManager.getInstance().getBoxInfoById(12);
            String mac = macTable.getMacByIp(ip);
            reportDevice(boxInfo, ip, mac, "");
        }
    }

    /** Parses port announcement message and reports related device info. */
    private void handlePortMessage(String ip, int port, byte[] data) {
        String talk = new String(data).trim();
        // The separator needs spaces on both sides; "x | y | 1234" gives three fields, and args
        // becomes {"port":1234} with the port as a number.
        String[] content = talk.split(" \\| ");
        if (content.length > 2) {
            String value = content[1];
            String port_s = content[2];
            final int port_i;
            try {
                // A third field that is not an integer drops the whole packet.
                port_i = Integer.parseInt(port_s.trim());
            } catch (NumberFormatException e) {
                return;
            }
            BoxInfo boxInfo =
                    BoxInfoManager.getInstance().getBoxInfoById(8);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("port", port_s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String a = jsonObject.toString();

            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put("port", port_i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String b = jsonObject1.toString();
            String mac = macTable.getMacByIp(ip);
            reportDevice(boxInfo, ip, mac, b);
        }
    }

    /** Parses Shijia binary packet and triggers device report for a matching body value. */
    private void handleShijiaPacket(String ip, int port, byte[] data) {
        ShiJiaPacket temp = new ShiJiaPacket();
        // ShiJiaPacket decides whether the packet has the right frame; only a body of at least 4
        // bytes whose first big-endian int equals the constant reports box 11.
        if (!temp.check(data)) {
            return;
        }
        byte[] bodyBytes = temp.getBody();
        if (bodyBytes == null || bodyBytes.length < 4) {
            return;
        }
        ByteBuffer body = ByteBuffer.wrap(bodyBytes);
        if (body.getInt() == 268435457) {
            BoxInfo boxInfo =
                    BoxInfoManager.getInstance().getBoxInfoById(11);
            String mac = macTable.getMacByIp(ip);
            reportDevice(boxInfo, ip, mac, "");
            Log.i(TAG, "onReceive() called with: ip = [" + ip + "], port = [" + port
                    + "], data = [" + "Shijia]");
            Log.i(TAG, "onReceive: " + new String(data).trim());
        }
    }

    /** Processes Skyworth JSON discovery responses with multiple payload variants. */
    private void handleSkyworthJson(String ip, int port, byte[] data) {
        String talk = new String(data).trim();
        Log.d(TAG, "processSkyworthDev: " + talk);
        try {
            // A packet that is not JSON throws here and is silently ignored, which is the normal
            // path for the other protocols' replies.
            JSONObject jsonTalk = new JSONObject(talk);
            if (!TextUtils.isEmpty(jsonTalk.optString("cmd")) &&
                    jsonTalk.optString("cmd").equals("FINDSP")) {
                BoxInfo boxInfo =
                        BoxInfoManager.getInstance().getBoxInfoById(5);
                // The FINDSP variant carries its details as a nested JSON string under param, so
                // it is parsed a second time.
                String param = jsonTalk.optString("param");
                JSONObject jsonParam = new JSONObject(param);
                JSONObject json = new JSONObject();
                json.put("servicesName", jsonParam.opt("servicesName"));
                json.put("version", jsonParam.opt("version"));
                String mac = macTable.getMacByIp(ip);
                reportDevice(boxInfo, ip, mac, json.toString());
                Log.i(TAG, "onReceive() called with: ip = [" + ip + "], port = [" + port
                        + "], data = [" + "Skyworth]");
                Log.i(TAG, "onReceive: " + new String(data).trim());
            } else if (!TextUtils.isEmpty(jsonTalk.optString("command")) &&
                    jsonTalk.optString("command").equals("BROADCAST")) {
                BoxInfo boxInfo =
                        BoxInfoManager.getInstance().getBoxInfoById(5);
                JSONObject json = new JSONObject();
                json.put("servicesName", jsonTalk.opt("spname"));
                json.put("version", jsonTalk.opt("spversion"));
                String mac = macTable.getMacByIp(ip);
                reportDevice(boxInfo, ip, mac, json.toString());
                Log.i(TAG, "onReceive() called with: ip = [" + ip + "], port = [" + port
                        + "], data = [" + "Skyworth]");
                Log.i(TAG, "onReceive: " + new String(data).trim());

            } else if (!TextUtils.isEmpty(jsonTalk.optString("command")) &&
                    jsonTalk.optString("command").equals("SF")) {
                BoxInfo boxInfo =
                        BoxInfoManager.getInstance().getBoxInfoById(5);
                JSONObject json = new JSONObject();
                json.put("servicesName", jsonTalk.opt("name"));
                json.put("version", jsonTalk.opt("version"));
                Object nameObj = jsonTalk.opt("name");
                String name = nameObj instanceof String ? (String) nameObj : null;
                if (name != null) {
                    String[] arg = name.split("\\|");
                    if (name.contains("Android") || arg.length != 3) {
                        json.put("servicesName", new StringBuffer().append("default").append("|")
                                .append("default").append("|").append(ip).toString());
                    }
                }
                String mac = macTable.getMacByIp(ip);
                reportDevice(boxInfo, ip, mac, json.toString());
                Log.i(TAG, "onReceive() called with: ip = [" + ip + "], port = [" + port
                        + "], data = [" + "Skyworth]");
                Log.i(TAG, "onReceive: " + new String(data).trim());

            }

        } catch (JSONException e) {
        }
    }

    /** Parses Konka binary-response protocol and reports box 7 for type 767. */
    private void handleKonkaPacket(String ip, int port, byte[] data) {
        // Shorter than the 12-byte header means not this protocol.
        if (data == null || data.length < 12) {
            return;
        }
        String talk = new String(data).trim();
        // Reads the same big-endian header layout that discoverBroadcastSearch writes; only the
        // final short decides the match, and the rest of the packet is read as text for the log.
        ByteBuffer bb = ByteBuffer.wrap(data);
        short mtype = bb.getShort();
        short sversion = bb.getShort();
        int ipaddr = bb.getInt();
        short macType = bb.getShort();
        short type = bb.getShort();
        String gg = ", type = [" + type + "]\n";
        String info = StringCodec.readString(bb, data.length - 12).trim();
        // Type 767 reports box 7; any other type only logs.
        if (type == 767) {
            BoxInfo boxInfo =
                    BoxInfoManager.getInstance().getBoxInfoById(7);
            String mac = macTable.getMacByIp(ip);
            reportDevice(boxInfo, ip, mac, "");
            Log.i(TAG, "onReceive() called with: ip = [" + ip + "], port = [" + port
                    + "], data = [" + "Konka]");
        } else {
            String me = new String(data) + gg;
            me.getBytes();
            Log.d(TAG, "processKonkaDev : not konka tv, type = " + type + " info = " + info);
        }
        String e = talk + gg;
        e.getBytes();
    }

    /**
     * Returns the live synchronized list itself, so callers that iterate it must synchronize on
     * it, as Collections.synchronizedList requires.
     */
    public static List<DevInfo> getDevices() {
        return devInfoList;
    }

    /**
     * Both collections are emptied, then a connected device with an IP is put back first, so it
     * stays at index 0.
     */
    public void resetDevices() {
        synchronized (DeviceSearchManager.class) {
            devInfoList.clear();
            devInfoMap.clear();
            if (!TextUtils.isEmpty(connectedDev.getIp())) {
                devInfoList.add(connectedDev);
                devInfoMap.put(connectedDev.getIp(), connectedDev);
            }
        }
    }

    public int getDeviceCount() {
        return devInfoList.size();
    }

    public DevInfo getDeviceByIp(String ip) {
        return devInfoMap.get(ip);
    }

    public DevInfo getDeviceByMac(@NonNull String mac) {
        DevInfo tmpDev;
        // Iterating over a toArray snapshot avoids holding the list lock and avoids
        // ConcurrentModificationException while probe threads add devices.
        for (Object o : devInfoList.toArray()) {
            if (mac.equals((tmpDev = (DevInfo) o).getMac())) {
                return tmpDev;
            }
        }
        return null;
    }

    public DevInfo getDeviceAt(int index) {
        // Returns null when index is at or past the end of the list.
        return devInfoList.size() > index ? devInfoList.get(index) : null;
    }

    public DevInfo getFirstDevice() {
        return devInfoList.size() > 0 ? devInfoList.get(0) : null;
    }

    public boolean hasMac(@NonNull String mac) {
        // Same snapshot iteration as getDeviceByMac, returning true on the first MAC match.
        for (Object o : devInfoList.toArray()) {
            if (mac.equals(((DevInfo) o).getMac())) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasIp(String ip) {
        if (ip == null) {
            return false;
        }
        for (Object o : devInfoList.toArray()) {
            if (ip.equals(((DevInfo) o).getIp())) {
                return true;
            }
        }
        return false;
    }

    public boolean containsDevice(DevInfo devInfo) {
        return devInfoList.contains(devInfo);
    }

    public static boolean hasConnectedBox() {
        // Compares against -1, not the -100 placeholder that registerDevice checks.
        return connectedDev.getBoxId() != -1;
    }

    /** Worker that performs ARP scan and launches discovery probes on device addresses. */
    private class SearchTask implements Runnable {
        @Override
        public void run() {
            // The ARP scan must come first: every handler and per-address probe gets its MAC from
            // macTable.
            macTable = new ArpScanner().scanArpTable(mContext);
            runAllDiscovery();
            if (macTable.size() != 0) {
                // One executor task per address and box definition, e.g. 10 addresses and 20 boxes
                // give 200 tasks; an empty ARP table leaves only the UDP probes.
                for (int i = 0; i < macTable.size(); i++) {
                    final String ip = macTable.getIpAt(i);
                    final String mac = macTable.getMacByIp(ip);
                    for (int b = 0; b < BoxInfoManager.getInstance().getBoxCount(); b++) {
                        // The loop index is copied to a final variable for the inner class; the
                        // box definition itself is looked up inside the task.
                        final int boxIndex = b;
                        AppContext.getExecutor().execute(
                                new Runnable() {
                            @Override
                            public void run() {
                                BoxInfo boxInfo =
                                        BoxInfoManager.getInstance().getBoxInfoByIndex(boxIndex);
                                // Box 101 gets both protocol probes, 15 the port-8080 HEAD, 17 the
                                // port-20000 HEAD, 6 a HEAD on port 7778, and every other box a
                                // TCP connect to its configured port.
                                if (boxInfo.getBoxId() == 101) {
                                    searchProtocol(boxInfo, ip, mac);
                                } else if (boxInfo.getBoxId() == 15) {
                                    probeHttp8080(boxInfo, ip, mac);
                                } else if (boxInfo.getBoxId() == 17) {
                                    probeCmdEndpoint(boxInfo, ip, mac);
                                } else if (boxInfo.getBoxId() == 6) {
                                    String url = String.format(
                                            "http://%s:7778/..controller", ip);
                                    probeHttpHead(url, boxInfo, ip, mac);
                                } else {
                                    probeTcpPort(boxInfo, ip, mac);
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
