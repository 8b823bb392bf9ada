package com.braderio.m9ikandian.model.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.model.connect.channel.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.channel.TvConnection;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.discovery.ServerSession;
import com.braderio.m9ikandian.model.connect.discovery.UdpReceiver;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.LoginPacketReq;
import com.braderio.m9ikandian.model.connect.packet.OpenAppResp;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvRAMReq;
import com.braderio.m9ikandian.model.connect.packet.requst.OpenAppReq;
import com.braderio.m9ikandian.model.connect.packet.requst.UnInstallAppReq;
import com.braderio.m9ikandian.model.connect.packet.response.UnInstallResp;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.tv.StandInTv;

/**
 * The TV link through the app's own classes against the stand-in TV on 127.0.0.2: the TV's
 * announcement lists it (UdpReceiver -> DeviceSearchManager), the announcement of the picked TV
 * connects and the link logs in (ConnectionManager, TvConnection, ConnectionStateHandler), requests
 * get their replies through a packet listener, and the TV going away is reported as a disconnect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectTestApp.class)
public class TvLinkTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();
    private StandInTv tv;
    private FragmentActivity screen;

    @Before
    public void setUp() throws Exception {
        // The phone's Wi-Fi address is on loopback, so anything that looks at its subnet stays there.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        DeviceSearchManager.connectedDev = new DevInfo();
        DeviceSearchManager.getInstance(app).resetDevices();
        // A screen is in front, as once the app has started: the app-wide packet handler
        // (PacketRecvListener) opens the next screen from it.
        screen = Robolectric.buildActivity(FragmentActivity.class).create().get();
        AppContext.getInstance().setCurrentActivity(screen);
        tv = StandInTv.start();
        // What ActivityLifecycleTracker does when the app comes to the foreground.
        ServerSession.getInstance().startListening(UdpReceiver.DEFAULT_PORT);
        ConnectionManager.getInstance().addPacketListener(recorder);
        ConnectionManager.getInstance().addStatusListener(recorder);
    }

    @After
    public void tearDown() throws Exception {
        tv.stop();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ConnectionManager.getInstance().isConnected();
            }
        });
        ConnectionManager.getInstance().removePacketListener(recorder);
        ConnectionManager.getInstance().removeStatusListener(recorder);
        ConnectTestApp.reset();
    }

    @Test
    public void announcementListsTheTv() throws Exception {
        DevInfo dev = announceAndFind();
        assertEquals("客厅电视", dev.getBoxName());
        assertEquals(tv.state().mac, dev.getMac());
        assertEquals(101, dev.getBoxId());
        assertFalse(ConnectionManager.getInstance().isConnected());
    }

    @Test
    public void aStrayTextPacketOnTheAnnouncementPortLeavesTheListingWorking() throws Exception {
        // Another app's plain text on the port is neither JSON nor Base64; the TV's announcement
        // after it is still heard.
        byte[] text = "hello!".getBytes("UTF-8");
        DatagramSocket socket = new DatagramSocket();
        socket.send(new DatagramPacket(text, text.length, InetAddress.getByName(StandInTv.PHONE_IP),
                StandInTv.PHONE_PORT));
        socket.close();
        assertEquals(tv.state().mac, announceAndFind().getMac());
    }

    @Test
    public void pickedTvConnectsAndLogsInThenAnswersRequests() throws Exception {
        // The user picks the listed TV; its next announcement connects the phone to its control port.
        // A packet sent while no TV is linked is kept.
        GetTvRAMReq queued = new GetTvRAMReq();
        ConnectionManager.getInstance().sendPacket(queued);
        assertSame(queued, ConnectionManager.getInstance().getPendingPacket());
        DeviceSearchManager.connectedDev = announceAndFind();
        tv.announce();

        LoginPacketReq login = (LoginPacketReq) recorder.await(100);
        assertTrue(ConnectionManager.getInstance().isConnected());
        assertEquals(tv.state().tvDeviceId, login.tvDeviceId);
        assertEquals(tv.state().packageName, ConnectionManager.getInstance().getDeviceName());
        assertEquals(tv.port(), BoxManager.port);
        assertTrue(tv.state().logins >= 1);
        // The app-wide handler keeps the TV's HTTP base for the TV screens, and the figures of the
        // care log it asks the TV for at login (65).
        assertEquals("http://" + tv.ip() + ":" + tv.state().httpPort, ApiUrls.baseTvUrl);
        recorder.await(65);
        assertEquals(tv.state().availMemory, AppUtils.getAvailMemory(app));
        assertEquals(tv.state().systemTrash + tv.state().appTrash + tv.state().adTrash, AppUtils.getGarbageSize(app));

        // After the login the packet kept while the link was down goes out.
        ConnectionManager.getInstance().sendPending();
        assertNull(ConnectionManager.getInstance().getPendingPacket());
        GetTvRAMReq ram = (GetTvRAMReq) recorder.await(30);
        assertEquals(tv.state().totalMemory, ram.totalMemory);

        OpenAppReq open = new OpenAppReq();
        open.packageName = "com.tv.video";
        open.appName = "电视视频";
        ConnectionManager.getInstance().sendPacket(open);
        OpenAppResp opened = (OpenAppResp) recorder.await(26);
        assertEquals("com.tv.video", opened.packageName);
        assertEquals("1", opened.appId);
        assertEquals("com.tv.video", tv.state().foregroundApp);
        // The app-wide handler follows a started TV app with the remote.
        assertEquals(NewControlActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        UnInstallAppReq uninstall = new UnInstallAppReq();
        uninstall.packageName = "com.tv.live";
        ConnectionManager.getInstance().sendPacket(uninstall);
        UnInstallResp gone = (UnInstallResp) recorder.await(27);
        assertEquals("直播", gone.getAppName());
        assertNull(tv.state().app("com.tv.live"));
    }

    @Test
    public void tvGoingAwayIsReportedAsDisconnect() throws Exception {
        DeviceSearchManager.connectedDev = announceAndFind();
        ConnectionManager.getInstance().connect(tv.ip(), tv.port());
        recorder.await(100);
        recorder.states.clear();

        tv.stop();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.states.contains(TvConnection.ConnectState.DISCONNECT);
            }
        });
        assertFalse(ConnectionManager.getInstance().isConnected());
    }

    @Test
    public void tvAppStartedAgainAfterTheLinkDroppedIsLinkedAgain() throws Exception {
        ClientConfig.init(app);
        final TextView title = (TextView) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.tv_conn_name_home_title_bar);
        DeviceSearchManager.connectedDev = announceAndFind();
        tv.announce();
        recorder.await(100);
        assertEquals("客厅电视", title.getText().toString());

        // The TV app stops: the main screen's title bar says "not connected".
        tv.stop();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getString(R.string.no_conn_dev).equals(title.getText().toString());
            }
        });
        // It starts again: its announcement links the phone again, which logs in.
        recorder.packets.clear();
        tv = StandInTv.start();
        tv.announce();
        recorder.await(100);
        assertEquals("客厅电视", title.getText().toString());
    }

    private DevInfo announceAndFind() throws Exception {
        tv.announce();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DeviceSearchManager.hasIp(tv.ip());
            }
        });
        DevInfo dev = DeviceSearchManager.getInstance(app).getDeviceByIp(tv.ip());
        assertNotNull(dev);
        return dev;
    }

    /** Waits for a condition while running what the link posts to the main thread. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static class Recorder implements PacketListener, ConnectStateListener {
        final List<BasePacket> packets = new CopyOnWriteArrayList<>();
        final List<TvConnection.ConnectState> states = new CopyOnWriteArrayList<>();

        @Override
        public void onPacket(BasePacket packet) {
            packets.add(packet);
        }

        @Override
        public void onStateChanged(TvConnection.ConnectState state) {
            states.add(state);
        }

        BasePacket await(final int ctrlType) throws Exception {
            final BasePacket[] found = new BasePacket[1];
            TvLinkTest.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (BasePacket packet : packets) {
                        if (packet.getCtrlType() == ctrlType) {
                            found[0] = packet;
                            return true;
                        }
                    }
                    return false;
                }
            });
            return found[0];
        }
    }
}
