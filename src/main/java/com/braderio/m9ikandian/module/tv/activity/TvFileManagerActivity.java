/*
 * Shows storage usage of the connected TV and serves as the entry point to its file categories and
 * USB drives. While resumed it listens for packets and connection events and, when connected,
 * sends a TvFileReq; the reply fills in free and total memory, per-category percentages, the
 * MemoryIndicator, item counts and USB sizes. Media-play and play-quit packets relabel the video
 * and music rows as playing or idle, reusing the counts stored from the last file reply. Clicks
 * open TvFileListActivity with a title and one of the TYPE_ constants, or one of the per-category
 * activities.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.TvFileReq;
import com.braderio.m9ikandian.model.connect.packet.requst.TvMediaReq;
import com.braderio.m9ikandian.model.connect.packet.response.TvFilePlayQuitResp;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.manager.RemoteControlPanel;
import com.braderio.m9ikandian.module.tv.view.MemoryIndicator;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.math.BigDecimal;

public class TvFileManagerActivity extends BaseActivity implements View.OnClickListener, PacketListener, ConnectStateListener {
    //文件列表类型
    public static int TYPE_ALL = 1;
    /**
     * These values are passed as TvFileListActivity's KEY_TYPE extra and from there to
     * getTvFileList; TYPE_ALL is also that activity's default when the extra is missing.
     */
    public static int TYPE_USB_1 = 2;
    public static int TYPE_USB_2 = 3;
    public static int TYPE_IMAGE = 4;
    public static int TYPE_VIDEO = 5;
    public static int TYPE_MUSIC = 6;
    public static int TYPE_APK = 7;

    private RemoteControlPanel dialogManager;

    //清理视图
    private TipPopup cleanPopup;
    private TextView availableText;//可用文本
    private TextView sizeText;//大小文本
    private TextView usb1SizeText;
    private TextView usb2SizeText;
    private TextView usb1NameText;
    private TextView usedText;
    private TextView imageSizeText;
    private TextView videoSizeText;
    private TextView apkSizeText;
    private TextView musicSizeText;
    private TextView musicPercentText;
    private TextView videoPercentText;
    private TextView imagePercentText;
    private TextView apkPercentText;
    private TextView otherPercentText;
    private RelativeLayout usb2Layout;
    private MemoryIndicator memoryIndicator;
    private TextView calculatingText;
    /**
     * Counts kept from the last file-info reply so the play-state packets can rebuild the video
     * and music labels without a new request.
     */
    private long musicNum;
    private long videoNum;
    /**
     * Drive count from the last reply; it stays 0 until one arrives, which titles the first USB
     * entry plain "USB".
     */
    private int usbNumber = 0;


    @Override
    public int getLayoutResId() {
        return TvR.LayoutRes.fragment_tv_file;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        initViews();

        loadData();
    }

    private void initViews() {
        dialogManager = new RemoteControlPanel();
        dialogManager.setUp(this);
        memoryIndicator = (MemoryIndicator) findView(TvR.IdRes.mi_tv_file_fragment);
        calculatingText = (TextView) findView(TvR.IdRes.tv_file_calculating);
        // The calculating text also opens the clean popup when tapped, and stays visible until the
        // first file-info reply hides it.
        calculatingText.setVisibility(View.VISIBLE);
        calculatingText.setOnClickListener(this);
        availableText = (TextView) findView(TvR.IdRes.tv_file_available);
        // Hidden until onPacket fills them from a reply.
        availableText.setVisibility(View.GONE);
        usedText = (TextView) findView(TvR.IdRes.tv_file_used);
        usedText.setVisibility(View.GONE);
        musicPercentText = (TextView) findView(TvR.IdRes.tv_file_percent_music);
        videoPercentText = (TextView) findView(TvR.IdRes.tv_file_percent_video);
        imagePercentText = (TextView) findView(TvR.IdRes.tv_file_percent_image);
        apkPercentText = (TextView) findView(TvR.IdRes.tv_file_percent_apk);
        otherPercentText = (TextView) findView(TvR.IdRes.tv_file_percent_other);
        imageSizeText = (TextView) findView(TvR.IdRes.tv_image_size);
        videoSizeText = (TextView) findView(TvR.IdRes.tv_video_size);
        apkSizeText = (TextView) findView(TvR.IdRes.tv_apk_size);
        musicSizeText = (TextView) findView(TvR.IdRes.tv_music_size);
        usb2Layout = (RelativeLayout) findView(TvR.IdRes.rl_usb_2);
        usb1SizeText = (TextView) findView(TvR.IdRes.tv_usb_1_size);
        usb2SizeText = (TextView) findView(TvR.IdRes.tv_usb_2_size);
        usb1NameText = (TextView) findView(TvR.IdRes.tv_usb_1_name);
        findView(TvR.IdRes.rl_all_file).setOnClickListener(this);
        findView(TvR.IdRes.rl_usb_1).setOnClickListener(this);
        usb2Layout.setOnClickListener(this);
        findView(TvR.IdRes.rl_file_image).setOnClickListener(this);
        findView(TvR.IdRes.rl_file_apk).setOnClickListener(this);
        findView(TvR.IdRes.rl_file_video).setOnClickListener(this);
        findView(TvR.IdRes.rl_file_music).setOnClickListener(this);
        cleanPopup = new TipPopup(this);
    }

    private void loadData() {
        // Only sets the waiting message; the request itself is sent from onResume, which runs
        // after initPage.
        if (ConnectionManager.getInstance().isConnected())
            calculatingText.setText(TvR.StringRes.text_calculating);
        else
            calculatingText.setText(TvR.StringRes.manager_tv_after_conn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialogManager.dismiss();
        if (cleanPopup != null) cleanPopup.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // File info is requested on every resume, so counts refresh after returning from a list or
        // category screen; when not connected, onEvent sends the request later.
        if (ConnectionManager.getInstance().isConnected()) {
            ConnectionManager.getInstance().sendPacket(new TvFileReq());
        }
        // Listeners are registered only while resumed and removed in onPause, so replies arriving
        // in the background are not handled and the next resume asks again.
        ConnectionManager.getInstance().addPacketListener(this);
        ConnectEventManager.getInstance().addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dialogManager.hidePanel();
        ConnectionManager.getInstance().removePacketListener(this);
        ConnectEventManager.getInstance().removeObserver(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == TvR.IdRes.rl_all_file) {//所有文件
            Intent intent = new Intent(this, TvFileListActivity.class);
            intent.putExtra(TvFileListActivity.KEY_TITLE, "全部文件");
            intent.putExtra(TvFileListActivity.KEY_TYPE, TYPE_ALL);
            startActivity(intent);
        } else if (id == TvR.IdRes.rl_file_apk) {//安装包
            startActivity(new Intent(this, TvApkActivity.class));
        } else if (id == TvR.IdRes.rl_file_image) {//图片
            startActivity(new Intent(this, TvImageActivity.class));
        } else if (id == TvR.IdRes.rl_file_video) {//视频
            startActivity(new Intent(this, TvVideoActivity.class));
        } else if (id == TvR.IdRes.rl_file_music) {//音乐
            startActivity(new Intent(this, TvMusicActivity.class));
        } else if (id == TvR.IdRes.rl_usb_1) {//usb1
            Intent intent = new Intent(this, TvFileListActivity.class);
            // With two drives reported the first is titled USB1 to match the second; otherwise,
            // including before any reply, it is plain USB.
            if (usbNumber == 2)
                intent.putExtra(TvFileListActivity.KEY_TITLE, "USB1");
            else
                intent.putExtra(TvFileListActivity.KEY_TITLE, "USB");
            intent.putExtra(TvFileListActivity.KEY_TYPE, TYPE_USB_1);
            startActivity(intent);
        } else if (id == TvR.IdRes.rl_usb_2) {//usb2
            Intent intent = new Intent(this, TvFileListActivity.class);
            intent.putExtra(TvFileListActivity.KEY_TITLE, "USB2");
            intent.putExtra(TvFileListActivity.KEY_TYPE, TYPE_USB_2);
            startActivity(intent);
        } else if (id == TvR.IdRes.tv_file_calculating) {
            // Tapping the calculating text is the only path to the clean popup.
            showCleanPopup();
        }
    }

    /**
     * 显示清理弹窗
     */
    public void showCleanPopup() {
        // Anchors the popup to the top view with no offset and passes whether the phone is on
        // Wi-Fi.
        if (cleanPopup != null)
            cleanPopup.showPopup(findViewById(TvR.IdRes.view_top_activity_tv_clean), 0, 0, NetworkUtils.isWifi(this));
    }

    @Override
    public void onPacket(BasePacket packet) {
        if (packet.getCtrlType() == PacketFactory.REQUST_TV_FILE_MANAGER) {//文件信息
            TvFileReq response = (TvFileReq) packet;
            // The first reply swaps the calculating message for the memory texts, which show the
            // memory strings exactly as sent.
            calculatingText.setVisibility(View.GONE);
            availableText.setVisibility(View.VISIBLE);
            usedText.setVisibility(View.VISIBLE);

            availableText.setText("可用: " + response.availableMemory);
            usedText.setText("总计: " + response.totalMemory);

            // Ratios arrive as fractions, so 0.25 becomes 25.0 and is shown as "25.0%".
            String musicRatio = formatPercent(response.musicRatio * 100.0);
            String videoRatio = formatPercent(response.videoRatio * 100.0);
            String imageRatio = formatPercent(response.pictureRatio * 100.0);
            String apkRatio = formatPercent(response.apkRatio * 100.0);
            // The other share is what the four categories leave: with ratios 0.1, 0.2, 0.3 and 0.1
            // it is 0.3, shown as "30.0%" once rounding to one place hides any floating-point
            // residue.
            String otherRatio = formatPercent((1.0 - response.musicRatio - response.videoRatio - response.pictureRatio - response.apkRatio) * 100.0);

            musicPercentText.setText(musicRatio);
            videoPercentText.setText(videoRatio);
            imagePercentText.setText(imageRatio);
            apkPercentText.setText(apkRatio);
            otherPercentText.setText(otherRatio);

            // The indicator gets the raw fractions, not the rounded strings.
            memoryIndicator.setRatios(response.musicRatio, response.videoRatio, response.pictureRatio, response.apkRatio);

            videoNum = response.videoNum;
            musicNum = response.musicNum;

            imageSizeText.setText(String.format("图片(%s)", "" + response.pictureNum));
            videoSizeText.setText(String.format("视频(%s)", "" + response.videoNum));
            apkSizeText.setText(String.format("安装包(%s)", "" + response.apkNum));
            musicSizeText.setText(String.format("音乐(%s)", "" + response.musicNum));
            // A new reply resets both rows to the idle label and colour, clearing any playing
            // marker left by an earlier media packet.
            videoSizeText.setTextColor(Color.parseColor("#303030"));
            musicSizeText.setTextColor(Color.parseColor("#303030"));

            usbNumber = response.usbNumber;
            // The second drive row is made visible only for two drives; a null size keeps the
            // previous text.
            if (usbNumber == 2) {
                usb2Layout.setVisibility(View.VISIBLE);
                if (response.usb2Memory != null) usb2SizeText.setText(response.usb2Memory);
                if (response.usb1Memory != null) usb1SizeText.setText(response.usb1Memory);
                usb1NameText.setText("USB1");
            } else {
                if (response.usb1Memory != null) usb1SizeText.setText(response.usb1Memory);
            }
        } else if (packet.getCtrlType() == PacketFactory.REQUST_TV_MEDIA_PLAY) {//媒体播放状态
            TvMediaReq req = (TvMediaReq) packet;
            // Only successful results change the labels: fileType 2 marks the video row as playing
            // in green, 3 the music row, and any other value resets both to idle.
            if (req.operateResult == 0) {
                int fileType = req.fileType;
                if (fileType == 2) {
                    videoSizeText.setText(String.format("视频-正在播放(%s)", "" + videoNum));
                    videoSizeText.setTextColor(Color.parseColor("#13b636"));
                } else if (fileType == 3) {
                    musicSizeText.setText(String.format("音乐-正在播放(%s)", "" + musicNum));
                    musicSizeText.setTextColor(Color.parseColor("#13b636"));
                } else {
                    videoSizeText.setText(String.format("视频(%s)", "" + videoNum));
                    musicSizeText.setText(String.format("音乐(%s)", "" + musicNum));
                    videoSizeText.setTextColor(Color.parseColor("#303030"));
                    musicSizeText.setTextColor(Color.parseColor("#303030"));
                }
            }
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_TV_PLAY_QUET) {//退出播放
            // The cast result is not read; any quit packet resets both rows to idle using the
            // stored counts.
            TvFilePlayQuitResp resp = (TvFilePlayQuitResp) packet;
            videoSizeText.setText(String.format("视频(%s)", "" + videoNum));
            musicSizeText.setText(String.format("音乐(%s)", "" + musicNum));
            videoSizeText.setTextColor(Color.parseColor("#303030"));
            musicSizeText.setTextColor(Color.parseColor("#303030"));
        }
    }

    private String formatPercent(double number) {
        // Building from Double.toString rounds the printed decimal rather than the exact binary
        // value, so a number printed as 33.35 becomes "33.4%" under HALF_UP.
        BigDecimal bigDecimal = new BigDecimal(Double.toString(number));
        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toPlainString() + "%";
    }

    @Override
    public void onEvent(Object object) {
        // The event object is unboxed to int; events 1 and 4 restore the calculating message and
        // request file info again, and other values are ignored.
        int event = (int) object;
        if (event == 1 || event == 4) {//链接
            calculatingText.setText(TvR.StringRes.text_calculating);
            ConnectionManager.getInstance().sendPacket(new TvFileReq());
        }
    }
}
