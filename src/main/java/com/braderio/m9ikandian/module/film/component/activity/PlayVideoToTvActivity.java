/*
 * Phone-side remote screen for a video playing on the connected TV. initPage registers for
 * packets, binds the views and fills them from PlayManager's current video. It then starts a
 * thread that listens on a UDP port for the TV's position in seconds and hands each value to a
 * main-thread handler that moves the seek bar. Taps and seek bar releases become
 * PlayShortVideoActionReq packets sent through ConnectionManager, and state packets from the TV
 * set the play flag and redraw the screen. finish and onDestroy both call release, which stops the
 * thread and closes the socket.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.util.GlideUtils;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlHelper;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.ui.window.display.DisplayManager;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.requst.PlayShortVideoActionReq;
import com.braderio.m9ikandian.model.connect.packet.response.GetTvPlayVideoInfoResp;
import com.braderio.m9ikandian.model.connect.packet.response.TaoVideoExistResp;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.view.PlayManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Formatter;
import java.util.Locale;

public class PlayVideoToTvActivity extends BaseActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PacketListener {
    private static final String TAG = "PlayVideoToTvActivity";


    private ImageView playButton, nextButton, prevButton,backButton;
    private TextView currentTimeText, totalTimeText;// 当前时间  总时间
    private SeekBar seekBar;

    /**
     * Starts true, so the first refresh shows the stop icon. togglePlay flips it and TV state
     * packets set it.
     */
    private boolean playing = true;
    /**
     * Latest seek bar value in seconds, whether it came from a drag or from a TV report. It is
     * sent as progressTime with ACTION_SEEK.
     */
    private int progress;
    private DisplayManager displayManager;


    private RelativeLayout videoInfoLayout;
    private TextView nameText, infoText, actorText, titleText, tipText, existText, relationTipText;
    private ImageView coverImage;
    private GetTvPlayVideoInfoResp videoInfo;


    /**
     * Loop flag for ReceiveThread. release clears it so the loop ends once the socket is closed.
     */
    private boolean running = true;
    /**
     * ReceiveThread creates this on first use and release closes it. Closing it makes a blocked
     * receive throw, which ends the wait.
     */
    DatagramSocket socket = null;
    ReceiveThread receiveThread;
    //接收电视端传回的播放进度（秒）
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the seconds: 65 moves the bar to 65 and shows 00:01:05. When the
            // value changes, setProgress also triggers onProgressChanged, which stores it in
            // progress.
            seekBar.setProgress(msg.what);
            currentTimeText.setText((formatTime(msg.what)));
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_play_video_to_tv;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        ConnectionManager.getInstance().addPacketListener(this);
        WindowManager windowManager = getWindowManager();
        displayManager = DisplayManager.getInstance();
        displayManager.attach(this, windowManager);
        bindViews();
        refreshVideoInfo();
        // Started last, after the views that the handler writes to have been bound.
        receiveThread = new ReceiveThread();
        receiveThread.start();
    }

    private void bindViews() {
        nextButton = (ImageView) findView(R.id.iv_upnp_music_next);
        playButton = (ImageView) findViewById(R.id.iv_upnp_music_play);
        prevButton = (ImageView) findViewById(R.id.iv_upnp_music_last);
        currentTimeText = (TextView) findView(R.id.tv_curent_time);
        totalTimeText = (TextView) findView(R.id.tv_total_time);
        seekBar = (SeekBar) findView(R.id.sb_video);
        videoInfoLayout = (RelativeLayout) findView(R.id.rl_video_info);
        nameText = (TextView) findView(R.id.tv_title);
        infoText = (TextView) findView(R.id.tv_tips);
        actorText = (TextView) findView(R.id.tv_author);
        coverImage = (ImageView) findView(R.id.iv_cover);
        titleText = (TextView) findView(R.id.tv_video_title);
        tipText = (TextView) findView(R.id.tv_video_tips);
        existText = (TextView) findView(R.id.tv_exist);
        backButton = (ImageView) findView(R.id.iv_back);

        relationTipText = (TextView) findView(R.id.tv_relation_tip);

        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        seekBar.setEnabled(true);
        seekBar.setOnSeekBarChangeListener(this);
        videoInfoLayout.setOnClickListener(this);
        existText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void refreshVideoInfo() {
        videoInfo = PlayManager.of(this).getCurrentPlayVideoInfo();
        // With no current video, the views keep their layout defaults, including the play button
        // icon.
        if (videoInfo == null) {
            return;
        }
        playButton.setImageResource(playing ? R.mipmap.icon_upnp_stop : R.mipmap.icon_upnp_play);
        videoInfo = PlayManager.of(this).getCurrentPlayVideoInfo();
        // Only a relevanceState of "1" shows the relation tip and the info panel; any other value
        // hides both.
        relationTipText.setVisibility(videoInfo.getRelevanceState().equals("1") ? View.VISIBLE : View.GONE);
        videoInfoLayout.setVisibility(videoInfo.getRelevanceState().equals("1") ? View.VISIBLE : View.GONE);
        nameText.setText(videoInfo.getVideoName() + "");
        infoText.setText(videoInfo.getVideoYear() + " | " + videoInfo.getVideoType() + " | " + videoInfo.getVideoArea());
        actorText.setText(TextUtils.isEmpty(videoInfo.getVideoActor()) ? "主演 不详" : "主演 " + videoInfo.getVideoActor());
        titleText.setText(videoInfo.getTitle());

        //设置标题长度超过一行，跑马灯滚动显示
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        //设置单行显示
        titleText.setSingleLine(true);
        //设置选中状态，这样才会自动滚动
        titleText.setSelected(true);
        //设置可获得焦点与可触状态
        titleText.setFocusable(true);
        titleText.setFocusableInTouchMode(true);
        //设置跑马灯滚动次数
        titleText.setMarqueeRepeatLimit(-1);


        tipText.setText("正在电视上播放");
        GlideUtils.loadImageWithPlaceholder(AppContext.mContext, videoInfo.getVideoImg(), coverImage, R.mipmap.image_load_error);

        try {
            // "12:34" is shown as it is and sets the maximum to 12*60+34 = 754. A part that is not
            // a number throws NumberFormatException, caught below, which keeps the old maximum and
            // shows 00:00. An empty length gives 00:00 and a maximum of 0.
            totalTimeText.setText(TextUtils.isEmpty(videoInfo.getVideoLength()) ? "00:00" : videoInfo.getVideoLength());
            seekBar.setMax(!TextUtils.isEmpty(videoInfo.getVideoLength()) ?
                    parseDuration(videoInfo.getVideoLength())
                    : 0);
        } catch (Exception e) {
            totalTimeText.setText("00:00");
        }

    }

    /**
     * Reads only the first two colon-separated parts as minutes and seconds; text without a colon
     * gives 0.
     */
    private int parseDuration(String text) {
        String[] strs = text.split(":");
        if (strs != null && strs.length > 1) {
            int minute = Integer.valueOf(strs[0]);
            int second = Integer.valueOf(strs[1]);
            return minute * 60 + second;
        }
        return 0;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectionManager.getInstance().removePacketListener(this);
        displayManager.detach();
        release();

    }

    /**
     * Clears the flag before closing the socket, so the thread's failing receive finds running
     * false and the thread exits. Both finish and onDestroy call this, and closing an already
     * closed DatagramSocket does nothing.
     */
    private void release() {
        running = false;
        if (socket != null) {
            socket.close();
        }
        if (receiveThread != null) {
            receiveThread.interrupt();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_upnp_music_next) {
            sendControl(PlayShortVideoActionReq.ACTION_NEXT);
        } else if (id == R.id.iv_upnp_music_play) {
            togglePlay();
        } else if (id == R.id.iv_upnp_music_last) {
            sendControl(PlayShortVideoActionReq.ACTION_PREVIOUS);
        } else if (id == R.id.rl_video_info) {
            openMovieDetail();
        } else if (id == R.id.tv_exist) {
            // Tells the TV to go back and calls exit on PlayManager before leaving. The iv_back
            // branch below leaves without sending anything to the TV.
            sendControl(PlayShortVideoActionReq.ACTION_BACK);
            PlayManager.of(this).exit();
            finish();
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 跳转影片详情
     */
    public void openMovieDetail() {
        videoInfo = PlayManager.of(this).getCurrentPlayVideoInfo();
        // The detail address is the local links plus &fastPlay=1, built once with buildUrl's flag
        // false (passed as noTokenUrl) and once with true (passed as extra_navigate_url).
        String str = videoInfo.getLocalLinks() + "&fastPlay=1";
        String noTokenUrl = UrlHelper.buildUrl(str, false);
        String navigateUrl = UrlHelper.buildUrl(str, true);
        ARouter.getInstance().build("/module_film/movie_detail")
                .withString("extra_navigate_url", navigateUrl)
                .withString("noTokenUrl", noTokenUrl)
                .navigation();
    }

    private void togglePlay() {
        // The flag is flipped first so the icon and the command match the new state: now playing
        // sends ACTION_START, and now paused sends ACTION_PAUSE.
        playing = !playing;
        playButton.setImageResource(playing ? R.mipmap.icon_upnp_stop : R.mipmap.icon_upnp_play);
        sendControl(playing ? PlayShortVideoActionReq.ACTION_START : PlayShortVideoActionReq.ACTION_PAUSE);
    }

    @Override
    public void onPacket(BasePacket pkt) {
        Log.d(TAG, "onReceive: " + pkt.getCtrlType());
        switch (pkt.getCtrlType()) {
            // Type 89 only marks playback as running and redraws from PlayManager; the packet's
            // contents are not read.
            case 89:
                playing = true;
                refreshVideoInfo();
                break;
            case 91:
                // Type 91 packets are cast to TaoVideoExistResp. Their status chooses one of four
                // outcomes: calling exit on PlayManager, a toast saying there is no previous
                // episode, or a redraw as paused or as playing.
                TaoVideoExistResp taoVideoExistResp = (TaoVideoExistResp) pkt;
                if (taoVideoExistResp.status == TaoVideoExistResp.STATE_DESTROY_ACTIVITY) {
                    PlayManager.of(this).exit();
                } else if (taoVideoExistResp.status == TaoVideoExistResp.STATE_NOT_PREVIOUS) {
                    ToastUtils.showToast(this, "没有上一集了");
                } else if (taoVideoExistResp.status == TaoVideoExistResp.STATE_PAUSE) {
                    playing = false;
                    refreshVideoInfo();
                } else if (taoVideoExistResp.status == TaoVideoExistResp.STATE_PLAYING){
                    playing = true;
                    refreshVideoInfo();
                }
                break;
            default:
                break;
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentTimeText.setText(formatTime(progress));
        this.progress = progress;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The seek is sent only when the finger lifts, using the value that onProgressChanged left in
     * progress.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        sendControl(PlayShortVideoActionReq.ACTION_SEEK);
    }

    public void sendControl(int action) {
        PlayShortVideoActionReq playShortVideoActionReq = new PlayShortVideoActionReq();
        playShortVideoActionReq.action = action;
        // Only a seek carries a position; every other action leaves progressTime at 0.
        if (action == PlayShortVideoActionReq.ACTION_SEEK) {
            playShortVideoActionReq.progressTime = progress;
        }
        ConnectionManager.getInstance().sendPacket(playShortVideoActionReq);
    }

    private String formatTime(int totalSeconds) {
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        // 3725 seconds gives 3725 % 60 = 5 seconds, 62 % 60 = 2 minutes and 1 hour, formatted as
        // 01:02:05.
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        stringBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // release runs here after super.finish. By the time onDestroy calls release again, running
        // is already false.
        release();
        overridePendingTransition(R.anim.push_static_out, R.anim.push_control_out);
    }

    class ReceiveThread extends Thread {
        public void run() {
            super.run();
            while (running) {
                try {
                    // The socket is opened on the thread's first pass and then reused. If binding
                    // fails, the exception is caught and the next pass tries again.
                    if (socket == null)
                        socket = new DatagramSocket(33218);//监听端口
                    byte[] buffer = new byte[1024];
                    DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length);
                    //DatagramSocket接收发送过来的信息并存储在packet变量中
                    socket.receive(datagramPacket);
                    InetAddress address = datagramPacket.getAddress();
                    System.out.println("接收的ip地址" + address.getHostAddress() + "|" + DeviceSearchManager.connectedDev.getIp());
                    System.out.println("接收的端口::" + datagramPacket.getPort());
                    // Only datagrams from the connected device's address are used. The payload
                    // must be decimal text such as "65"; otherwise parseInt throws and the
                    // datagram is skipped.
                    if(address.getHostAddress().equals(DeviceSearchManager.connectedDev.getIp())){
                        int p = Integer.parseInt(new String(buffer, 0, datagramPacket.getLength()));
                        handler.sendEmptyMessage(p);
                    }
                } catch (Exception e) {
                    // Any failure returns to the loop test, including the one from receive after
                    // release closes the socket. The loop ends once running is false.
                    continue;
                }
            }

        }
    }
}
