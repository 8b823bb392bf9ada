/*
 * Drives a network speed test that runs on the connected TV and shows its progress as a rotating
 * gauge pointer and a value. A test starts in one of three ways: from initState when the
 * connection is already up, from the test button, or from onEvent for event types 1 or 4. Each
 * start sends a GetTvNetSpeedReq with status true. Replies reach onPacket only while the activity
 * is resumed: interim replies move the pointer and value, while a reply with status true shows the
 * final result, reveals the depth-test and clean entries, and sends a stop request. isTesting
 * routes back, title-bar and button presses to a confirm dialog during a test, and that dialog
 * sends its own stop request before closing.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.widget.titlebar.ConnectStatusCallback;
import com.braderio.m9ikandian.base.widget.titlebar.TitleBar;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvNetSpeedReq;
import com.braderio.m9ikandian.model.connect.packet.response.GetTvNetSpeedResp;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.math.BigDecimal;

/**
 * Description:电视测速页面
 */
public class TvNetSpeedActivity extends BaseActivity implements View.OnClickListener, ConnectStatusCallback, PacketListener, ConnectStateListener {
    private String LOG_TAG = "TvNetSpeedActivity";

    private ComDialog exitDialog;
    private TitleBar titleBar;
    private TextView speedTestButton;
    private TextView speedTopText;
    private TextView speedValueText;
    private TextView speedUnitText;
    private TextView speedBottomText;
    private ImageView speedPointerImage, noConnImage;

    /**
     * Start and end angles of the pointer animation. updateDegree copies the previous end into the
     * start, so each step continues from where the pointer stopped, and a new test resets both to
     * 0.
     */
    private int formDegree;
    private int toDegree;

    private RelativeLayout cleanLayout, depthLayout, speedTextLayout;

    /**
     * True from the moment a start request is sent until a final reply arrives. Back, title-bar
     * and test-button presses read it to choose between the exit dialog and their normal action.
     */
    private boolean isTesting;

    /**
     * Holds the speed from the latest reply, including -1 from an interim reply, and is handed to
     * the depth test page as the "speed" extra.
     */
    private int speed;//当前网速

    private TipPopup topTipPopup;

    @Override
    public int getLayoutResId() {
        return TvR.layout.activity_tv_speed_test;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        initViews();
        initState();
    }

    protected void initViews() {
        speedTestButton = (TextView) findView(TvR.id.tv_speed_test);
        speedTestButton.setOnClickListener(this);
        speedTopText = (TextView) findView(TvR.id.tv_speed_content_top);
        speedValueText = (TextView) findView(TvR.id.tv_speed_content_speed);
        speedUnitText = (TextView) findView(TvR.id.tv_speed_content_speed_right);
        speedBottomText = (TextView) findView(TvR.id.tv_speed_content_bottom);
        speedPointerImage = (ImageView) findView(TvR.id.iv_tv_speed_pointer);
        findView(TvR.id.tv_start_deptf_test_tv_speed_test_activity).setOnClickListener(this);//启动深度测速的
        findView(TvR.id.tv_start_net_clean_tv_speed_test_activity).setOnClickListener(this);//启动网络清理的
        cleanLayout = (RelativeLayout) findView(TvR.id.rl_speed_clean_tv_speed_ac);
        depthLayout = (RelativeLayout) findView(TvR.id.rl_depth_tv_speed_ac);
        // Both entry layouts stay hidden until a final reply reveals them.
        depthLayout.setVisibility(View.GONE);
        cleanLayout.setVisibility(View.GONE);
        topTipPopup = new TipPopup(this);
        noConnImage = (ImageView) findView(TvR.id.iv_tv_speed_no_conn);
        speedTextLayout = (RelativeLayout) findView(TvR.id.rl_tv_speed_text);
        noConnImage.setOnClickListener(this);
    }

    protected void initState() {
        // When already connected, the page starts a test at once without waiting for a button
        // press.
        if (ConnectionManager.getInstance().isConnected()) {
            noConnImage.setVisibility(View.GONE);
            speedTextLayout.setVisibility(View.VISIBLE);
            isTesting = true;
            speedTestButton.setText(TvR.string.text_tv_speed_cancel_test);
            sendSpeedRequest(false);
        } else {
            isTesting = false;
            noConnImage.setVisibility(View.VISIBLE);
            speedTextLayout.setVisibility(View.GONE);
            speedTestButton.setText(TvR.string.tv_speed_test);
        }

    }


    /**
     * 发送测网速请求
     *
     * @param showToast true 停止测速并提示，false 开始测速
     */
    private void sendSpeedRequest(boolean showToast) {
        GetTvNetSpeedReq getNetReq = new GetTvNetSpeedReq();
        // With true it builds a stop request (status false, showToast true). With false it builds
        // a start request and zeroes both angles, so the first pointer step of the new test
        // animates from 0.
        if (showToast) {
            getNetReq.status = false;
            getNetReq.showToast = true;
        } else {
            formDegree = toDegree = 0;
            getNetReq.status = true;
            getNetReq.showToast = false;
        }
        ConnectionManager.getInstance().sendPacket(getNetReq);
    }

    @Override
    protected void onDestroy() {
        if (topTipPopup != null) {
            topTipPopup.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Packet and connection-event listeners are attached only between onResume and onPause, so
        // replies and events are handled only while this page is in the foreground.
        ConnectionManager.getInstance().addPacketListener(this);
        ConnectEventManager.getInstance().addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectionManager.getInstance().removePacketListener(this);
        ConnectEventManager.getInstance().removeObserver(this);
    }

    @Override
    public void onBackPressed() {
        // During a test, back opens the confirm dialog instead of leaving. The dialog's confirm
        // action stops the test on the TV and finishes the page.
        if (isTesting) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    public void showTopTip() {
        // The popup is anchored to the top view, and the current Wi-Fi state from NetworkUtils is
        // passed to it.
        if (topTipPopup != null)
            topTipPopup.showPopup(findViewById(TvR.id.view_top_activity_tv_clean), 0, 0, NetworkUtils.isWifi(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == TvR.id.tv_speed_test) {
            if (isTesting) { // 取消测试
                showExitDialog();
            } else {
                if (!ConnectionManager.getInstance().isConnected()) {// 没连接

                    //未连接9i看点管理电视
                    showTopTip();
                } else {
                    // 开始测试
                    if (!AppGlobals.isMuted) {
                        ToastUtils.showToast(this, "请打开电视上9i看点后管理电视");
                    } else {
                        depthLayout.setVisibility(View.GONE);
                        cleanLayout.setVisibility(View.GONE);
                        sendSpeedRequest(false);
                        isTesting = true;
                        speedTestButton.setText(TvR.string.text_tv_speed_cancel_test);
                        // Resets the display to 0 KB/s and hides the top text and unit view until
                        // the final reply restores them.
                        speedValueText.setText("0");
                        speedUnitText.setVisibility(View.GONE);
                        speedBottomText.setText("KB/s");
                        speedTopText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else if (v.getId() == TvR.id.tv_start_deptf_test_tv_speed_test_activity) {
            //深度测速
            Intent intent = new Intent(this, DepthNetSpeedTestActivity.class);
            // Passes the last reported speed, so the depth page starts from the final result of
            // this test.
            intent.putExtra("speed", speed);
            startActivity(intent);
        } else if (v.getId() == TvR.id.tv_start_net_clean_tv_speed_test_activity) {
            //启动网络清理页面
            Intent intent = new Intent(this, TvSpeedCleanActivity.class);
            startActivity(intent);
        }
    }

    private void showExitDialog() {
        // The dialog and its listener are built on first use and reused on later calls.
        if (exitDialog == null) {
            exitDialog = new ComDialog.Builder(this)
                    .setMessage(getString(TvR.string.text_tv_speed_dialog_info))  // 退出对话框显示的文字
                    .setNegativeText(getString(TvR.string.text_dialog_cancal))  // 取消按钮文字
                    .setPositiveText(getString(TvR.string.text_dialog_confirm))
                    .build();
            exitDialog.setButtonListener(new ComDialog.ButtonListener() {
                @Override
                public void onNegativeClick() {
                }

                @Override
                public void onPositiveClick() {
                    // Sends a stop request with showToast false, then closes the page without
                    // waiting for a reply.
                    GetTvNetSpeedReq getNetReq = new GetTvNetSpeedReq();
                    getNetReq.status = false;
                    formDegree = toDegree = 0;
                    getNetReq.showToast = false;
                    ConnectionManager.getInstance().sendPacket(getNetReq);
                    finish();
                }
            });
        }
        exitDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onPacket(final BasePacket packet) {
        switch (packet.getCtrlType()) {
            case PacketFactory.REQUST_NETWORK_SPEED:
                GetTvNetSpeedResp getNetReq = (GetTvNetSpeedResp) packet;
                Log.d(LOG_TAG, "getNetReq.speed = " + getNetReq.speed + "getNetReq.status = " + getNetReq.status);
                // status true marks the final result of the test; any other reply is an interim
                // reading.
                if (getNetReq.status) {
                    //测速完毕

                    speed = getNetReq.speed;
                    isTesting = false;
                    speedTestButton.setText("重新检测");
                    speedUnitText.setVisibility(View.VISIBLE);
                    if (getPackageName().equals("com.vsoontech.lequjia.helper")) {
                        depthLayout.setVisibility(View.GONE);
                        cleanLayout.setVisibility(View.GONE);
                    } else {
                        depthLayout.setVisibility(View.VISIBLE);
                        cleanLayout.setVisibility(View.VISIBLE);
                    }
                    depthLayout.setVisibility(View.VISIBLE);
                    cleanLayout.setVisibility(View.VISIBLE);
                    // Values below 1024 show as kb/s. Larger ones are divided by 1024 and rounded
                    // half-up to two places, e.g. 1536 gives 1.5 and shows "1.50" mb/s. Going
                    // through Double.toString keeps BigDecimal from carrying the double's full
                    // binary expansion.
                    if (speed < 1024) {
                        speedValueText.setText("" + speed);
                        speedUnitText.setText("kb/s");
                    } else {
                        //mb
                        double speedMb = (double) speed / 1024.0;
                        BigDecimal bd = new BigDecimal(Double.toString(speedMb));
                        String plainEquals = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                        speedValueText.setText(plainEquals);
                        speedUnitText.setText("mb/s");
                    }
                    // The verdict comes from the raw value, e.g. 0 gives the "slower than a snail"
                    // hint, 300 gives HD, and 900 gives Blu-ray.
                    if (speed == 0) {
                        speedBottomText.setText("网速比蜗牛还要慢，建议重新测试看看");
                    } else if (speed < 250) {
                        speedBottomText.setText("可以观看标清视频");
                    } else if (speed < 850) {
                        speedBottomText.setText("可以观看高清视频");
                    } else {
                        speedBottomText.setText("可以观看蓝光视频");
                    }

                    updateDegree(speed);
                    rotatePointer(formDegree, toDegree);
                    //设置指针
                    sendSpeedRequest(true);
                    speedTopText.setVisibility(View.VISIBLE);
                } else {
                    // An interim speed of -1 leaves the display and pointer unchanged but still
                    // overwrites the speed field.
                    speed = getNetReq.speed;
                    if (speed != -1) {
                        // Here exactly 1024 stays "1024 KB/s", whereas the final branch shows it
                        // as "1.00 mb/s". Interim units go into speedBottomText, not the unit
                        // view.
                        if (speed > 1024) {
                            //超过1mb
                            double speedMb = (double) speed / 1024.0;
                            BigDecimal bd = new BigDecimal(Double.toString(speedMb));
                            String plainEquals = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                            speedValueText.setText(plainEquals);
                            speedBottomText.setText("MB/s");
                        } else {
                            speedValueText.setText("" + speed);
                            speedBottomText.setText("KB/s");
                        }
                        updateDegree(speed);
                        rotatePointer(formDegree, toDegree);
                    }

                }

                break;
        }
    }

    /**
     * Maps speed onto four 45-degree bands using integer division: 0–100 to 0–45, 100–500 to
     * 45–90, 500–1024 to 90–135, and from 1024 at 45 degrees per 9216, so 10240 reaches 180. For
     * example, 300 gives 200*45/400 = 22, plus 45, for 67.
     */
    private void updateDegree(int speed) {
        //计算扇形的大小
        formDegree = toDegree;//记录上次的结果

        if (speed < 100) {
            toDegree = speed * 45 / 100 + 0;
        } else if (speed < 500) {
            toDegree = (speed - 100) * 45 / 400 + 45;
        } else if (speed < 1024) {
            toDegree = (speed - 500) * 45 / 524 + 90;
        } else {
            toDegree = (speed - 1024) * 45 / 9216 + 135;
        }
        Log.d(LOG_TAG, "formDegree = " + formDegree + "  toDegree = " + toDegree);
    }

    /**
     * Rotates around the image centre with a linear interpolator for 900 ms.
     */
    private void rotatePointer(float formDegree, float toDegree) {
        RotateAnimation rotateAnimation = new RotateAnimation(formDegree, toDegree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        //保存动画结束画面
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(900);
        // Keeps the pointer at the end angle after the animation, so the next animation appears to
        // continue from it.
        rotateAnimation.setFillAfter(true);
        speedPointerImage.setAnimation(rotateAnimation);

    }

    @Override
    protected View createTitleBar() {
        return new TitleBar.TitleBarBuilder(this)
                .setTitle(title)
                .setListener(this)
                .build();
    }


    @Override
    public boolean onTitleBarClick(int keyCode) {
        // While a test runs, the dialog is shown and false is returned; otherwise true is
        // returned.
        if (isTesting) { // 取消测试
            showExitDialog();
            return false;
        }
        return true;
    }

    @Override
    public void onEvent(Object event) {
        // The event must be an Integer; any other object makes the cast throw.
        int eventType = (int) event;
        // Types 1 and 4 restart a test and switch the page back from the no-connection image to
        // the speed text.
        if (eventType == 1 || eventType == 4) {
            sendSpeedRequest(false);
            isTesting = true;
            noConnImage.setVisibility(View.GONE);
            speedTextLayout.setVisibility(View.VISIBLE);
            speedTestButton.setText(TvR.string.text_tv_speed_cancel_test);
        }
    }
}
