/*
 * A touch-slide control page whose hint text depends on what the TV is playing. While the fragment
 * is started, it listens for connection packets. A playing-state response updates
 * AppGlobals.isCached and AppGlobals.lastErrorCode, then refreshes the hint. onPause stops any
 * repeat the slide view is running.
 */
package com.braderio.m9ikandian.module.controller.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.response.IsPlayingResp;
import com.braderio.m9ikandian.module.controller.ControllerResources;
import com.braderio.m9ikandian.module.controller.receiver.ScreenReceiver;
import com.braderio.m9ikandian.module.controller.view.ControlSlide;

/**
 * description: 滑动屏幕Fragment
 *
 */
public class CtrlSlideFragment extends BaseFragment implements PacketListener {

    private FragmentActivity fragmentManager;
    private static CtrlSlideFragment instance;

    private ControlSlide slideView;

    // 提示语
    private TextView infoText;

    /**
     * Type codes stored in AppGlobals.lastErrorCode and read by updateInfoText to pick a hint.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_CHANNEL = 1;
    public static final int TYPE_PROGRESS = 2;

    public static CtrlSlideFragment newInstance() {
        instance = new CtrlSlideFragment();
        return instance;
    }

    @Override
    public int getLayoutResId() {
        return ControllerResources.LayoutRes.fragment_ctrl_slide;
    }

    @Override
    public void setupView(View container, @Nullable Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        fragmentManager = getActivity();
        infoText = (TextView) findView(ControllerResources.IdRes.tv_info_ctrl_slide_fr);
        // Setting up this page records the channel type as the control type.
        AppUtils.setControlType(fragmentManager, TYPE_CHANNEL);
        slideView = (ControlSlide) findView(ControllerResources.IdRes.iv_ctrl_ctrl_slide_fr);
    }

    @Override
    public void onStart() {
        updateInfoText();
        // The hint is refreshed from the cached state first. The listener is added here and
        // removed in onStop, so packets update the hint only while the fragment is started.
        ConnectionManager.getInstance().addPacketListener(this);
        super.onStart();
    }

    /**
     * 根据不同的播放器 设置不同的提示语
     */
    private void updateInfoText() {
        String info = "上下左右滑动选择，点击确定";
        // The default hint stays unless isCached is true and the type is channel or progress;
        // TYPE_NONE also keeps the default.
        if (AppGlobals.isCached) {
            if (TYPE_CHANNEL == AppGlobals.lastErrorCode) {
                info = "上下滑动切换频道，点击查看菜单";
            } else if (TYPE_PROGRESS == AppGlobals.lastErrorCode) {
                info = "左右滑动控制快退/快进，点击暂停";
            }
        }
        infoText.setText(info);
    }

    @Override
    public void onStop() {
        ConnectionManager.getInstance().removePacketListener(this);
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        slideView.stopRepeat();
    }

    @Override
    public void onPacket(BasePacket packet) {
        // Only playing-state responses are handled; all other packets are ignored.
        if (packet.getCtrlType() == PacketFactory.RESPONSE_PLAYING) {
            IsPlayingResp resp = (IsPlayingResp) packet;
            AppGlobals.isCached = resp.isPlaying();
            // A not-playing response turns the lock-screen flag off, but a playing response never
            // turns it back on.
            if (!resp.isPlaying()) {
                ScreenReceiver.lockScreenEnabled = false;
            }
            String appId = resp.getAppId();
            if (!TextUtils.isEmpty(appId)) {
                // An appId of "4" means channel. Any other non-empty id means progress; for
                // example, "7" gives TYPE_PROGRESS and the fast-back/forward hint while isCached
                // is true. An empty or null id gives TYPE_NONE.
                if (appId.equals("4")) {
                    AppGlobals.lastErrorCode = TYPE_CHANNEL; // 数字代表类型 eg.频道/电视剧等
                } else {
                    AppGlobals.lastErrorCode = TYPE_PROGRESS;
                }
            } else {
                AppGlobals.lastErrorCode = TYPE_NONE;
            }
            updateInfoText();
        }
    }
}
