package com.braderio.m9ikandian.model.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.braderio.m9ikandian.base.entity.TvReceiveInfo;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.CtrlTvPacket;
import com.braderio.m9ikandian.model.connect.packet.OpenAppResp;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvRAMReq;
import com.braderio.m9ikandian.model.connect.packet.requst.OpenAppReq;
import com.braderio.m9ikandian.model.connect.packet.requst.TvVoiceReq;
import com.braderio.m9ikandian.model.connect.packet.requst.UnInstallAppReq;
import com.braderio.m9ikandian.model.connect.packet.response.TvVoiceResp;
import com.braderio.m9ikandian.model.connect.packet.response.UnInstallResp;
import com.google.gson.Gson;
import com.rendara.tvhelper.TvHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

import standin.tv.StandInTv;

/**
 * The TV's stand-ins. The stand-in TV speaks the wire protocol the app's packet classes write and
 * read: its UDP announcement parses into TvReceiveInfo, and request packets get replies computed
 * from its state. The native libtvhelper stand-in answers as a TV box that cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class TvStandInsTest {

    private StandInTv tv;
    private Socket link;

    @Before
    public void startTv() throws Exception {
        tv = new StandInTv(StandInTv.DEFAULT_IP, 0).startServing();
    }

    @After
    public void stopTv() throws Exception {
        if (link != null) {
            link.close();
        }
        tv.stop();
    }

    @Test
    public void announcementNamesTheTvAndItsControlPort() throws Exception {
        DatagramSocket phone = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        try {
            phone.setSoTimeout(5000);
            tv.announce("127.0.0.1", phone.getLocalPort());
            DatagramPacket packet = new DatagramPacket(new byte[16 * 1024], 16 * 1024);
            phone.receive(packet);
            TvReceiveInfo info = new Gson().fromJson(new String(packet.getData(), 0, packet.getLength(), "UTF-8"),
                    TvReceiveInfo.class);
            assertEquals("127.0.0.2", info.getIp());
            assertEquals(String.valueOf(tv.port()), info.getServerPort());
            assertEquals(tv.state().mac, info.getMac());
            assertEquals(101, info.getBoxId());
            assertEquals("客厅电视", info.getTvName());
            assertEquals("com.braderio.t9ikandian", info.getPackageName());
        } finally {
            phone.close();
        }
    }

    @Test
    public void repliesComeFromTheTvState() throws Exception {
        link = new Socket(tv.ip(), tv.port());
        link.setSoTimeout(5000);

        OpenAppReq open = new OpenAppReq();
        open.packageName = "com.tv.music";
        OpenAppResp opened = (OpenAppResp) exchange(open, 26, new OpenAppResp());
        assertEquals("电视音乐", opened.appName);
        assertEquals(1, opened.resultCode);
        assertEquals("com.tv.music", tv.state().foregroundApp);

        UnInstallAppReq uninstall = new UnInstallAppReq();
        uninstall.packageName = "com.tv.music";
        UnInstallResp gone = (UnInstallResp) exchange(uninstall, 27, new UnInstallResp());
        assertEquals("com.tv.music", gone.getPackageName());
        assertNull(tv.state().app("com.tv.music"));
        assertNull(tv.state().foregroundApp);

        GetTvRAMReq ram = (GetTvRAMReq) exchange(new GetTvRAMReq(), 30, new GetTvRAMReq());
        assertEquals(tv.state().totalMemory, ram.totalMemory);
        assertEquals(tv.state().availMemory, ram.availMemory);
        assertFalse(ram.appNames.contains("电视音乐"));

        int volume = tv.state().volume;
        send(new CtrlTvPacket(24, 1)); // volume up, no reply
        TvVoiceResp voice = (TvVoiceResp) exchange(new TvVoiceReq(), 401, new TvVoiceResp());
        assertEquals(volume + 1, voice.getCurVolume());
        assertEquals(tv.state().maxVolume, voice.getMaxVolume());
        assertTrue(tv.state().keys.contains(24));
    }

    @Test
    public void nativeTvHelperAnswersAsAnUnreachableTv() {
        assertEquals(-1, TvHelper.connect(1, "127.0.0.2", "{}"));
        assertEquals(-1, TvHelper.sendInitData());
        assertEquals(-1, TvHelper.sendKeyEvent(24));
        assertEquals(-1, TvHelper.headtBeat());
        assertEquals(-1, TvHelper.open9itvServer(7, "com.braderio.t9ikandian"));
        assertFalse(TvHelper.auth(RuntimeEnvironment.getApplication()));
    }

    private void send(BasePacket packet) throws Exception {
        OutputStream out = link.getOutputStream();
        out.write(packet.encode().array());
        out.flush();
    }

    /** Sends a request and decodes the next frame, which must carry the expected code. */
    private BasePacket exchange(BasePacket request, int replyCode, BasePacket reply) throws Exception {
        send(request);
        DataInputStream in = new DataInputStream(link.getInputStream());
        byte[] header = new byte[28];
        in.readFully(header);
        ByteBuffer head = ByteBuffer.wrap(header);
        head.getInt();
        int ctrlType = head.getInt();
        int totalLength = head.getInt();
        int dataLength = head.getInt();
        assertEquals(replyCode, ctrlType);
        assertEquals(28 + dataLength, totalLength);
        byte[] body = new byte[dataLength];
        in.readFully(body);
        reply.setCtrlType(ctrlType);
        reply.paramDecode(new String(Base64.decode(body, Base64.NO_WRAP), "UTF-8"));
        return reply;
    }
}
