/*
 * Shows how much of the connected TV's memory is in use and runs a one-key speed-up on it. A
 * memory request goes out, and the TV's reply, handled in onPacket, fills the percent text and the
 * appNames list. startOneKeySpeed then sends a clean-up packet, fills the RecyclerView with those
 * names and plays a timed chain of animations posted on mHandler. When the last animation ends, it
 * sends a second clean-up packet and shows cleanedPercent, which a separate REQUST_CLEAN_RAM reply
 * stores meanwhile. The speeding flag covers the whole run and turns back and title-bar presses
 * into a confirm dialog. Packet and connect-state listeners are registered only between onResume
 * and onPause.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.DialogScreenShot;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.widget.titlebar.ConnectStatusCallback;
import com.braderio.m9ikandian.base.widget.titlebar.TitleBar;
import com.braderio.m9ikandian.util.net.DensityUtil;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.CleanUpRAMPacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvRAMReq;
import com.braderio.m9ikandian.model.connect.packet.requst.ScrenShotReq;
import com.braderio.m9ikandian.model.connect.packet.response.GetTvCacheResp;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.CleanCacheAdapter;
import com.braderio.m9ikandian.module.tv.manager.ScrollSpeedLinearLayoutManger;
import com.braderio.m9ikandian.module.tv.view.MeteorView;

import java.util.ArrayList;

public class TvCleanCacheActivity extends BaseActivity implements View.OnClickListener, ConnectStatusCallback, PacketListener, ConnectStateListener {

    private static String LOG_TAG = TvCleanCacheActivity.class.getSimpleName();

    /**
     * 电视上获取的缓存占用百分比
     */
    private int usedPercent;

    /**
     * 已清理出的百分比
     */
    private int cleanedPercent;

    /**
     * 电视上已安装应用列表
     */
    private ArrayList<String> appNames;

    /**
     * onekey speed
     */
    private RelativeLayout oneKeySpeedLayout;

    /**
     * Label inside the button layout: size 14 with the connect prompt while offline, size 20 once
     * connected, then the speeding and speed-again texts during and after a run.
     */
    private TextView oneKeySpeedText;

    /**
     * 左侧百分比
     */
    private TextView percentText;

    /**
     * 右侧百分比
     */
    private TextView rightPercentText;

    /**
     * 加速完成文案描述
     */
    private TextView cacheContentText;

    /**
     * 提示文本
     */
    private TextView tipsText;

    /**
     * 加速完成打勾图标
     */
    private ImageView speedFinishedView;

    /**
     * Views driven only by the speed animation, except rocketNoConnView, the still rocket that
     * initData shows when offline and that onEvent and startSpeedAnimation hide.
     */
    private ImageView bgAnimateView;
    private ImageView rocketView;
    private ImageView gasView;
    private ImageView oneKeyAnimateView;
    private MeteorView meteorView;
    private ImageView rocketNoConnView;

    /**
     * 底部提示背景
     */
    private RelativeLayout textBgLayout;

    /**
     * Built on the first call to showExitDialog and reused, with the same button listener, for
     * every later show.
     */
    private ComDialog exitDialog;

    /**
     * Created in initViews and nulled in onDestroy after removing every pending runnable, so the
     * delayed animation steps and the screenshot dismissal posted on it are dropped with the
     * activity.
     */
    private Handler mHandler;

    /**
     * Replaced with a new adapter on each speed run that has app names.
     */
    private CleanCacheAdapter cacheAdapter;

    private RecyclerView cacheList;

    /**
     * True until the first RAM request is sent or a speed run starts; stops onEvent
     * from sending the request again on every reconnect.
     */
    private boolean needsCacheRequest;

    /**
     * True from startOneKeySpeed until the gas fade-out ends; while set, back and title-bar
     * presses open the exit dialog, and onPacket leaves the percent text and button untouched.
     */
    private boolean speeding;

    /**
     * Shown when the button is tapped without a connection, and dismissed in onDestroy.
     */
    private TipPopup tipPopup;

    /**
     * Hidden as soon as a screenshot reply arrives, whatever its outcome.
     */
    private TextView loadingText;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_tv_clean;
    }

    @Override
    public void initPage(@Nullable Bundle state) {
        initViews();
        initData();
    }


    protected void initViews() {

        loadingText = (TextView) findView(R.id.tv_screen_loding);
        oneKeySpeedLayout = (RelativeLayout) findView(R.id.rlt_one_key_speed);
        oneKeySpeedLayout.setOnClickListener(this);

        percentText = (TextView) findView(R.id.tv_cache_precent);
        cacheContentText = (TextView) findView(R.id.tv_tv_cache_content);
        rightPercentText = (TextView) findView(R.id.tv_tv_cache_percent_right);
        rocketNoConnView = (ImageView) findView(R.id.iv_tv_cache_rocket_no_conn);
        tipsText = (TextView) findView(R.id.tv_tv_cache_tips);
        speedFinishedView = (ImageView) findView(R.id.iv_tv_cache_speed_finished);
        bgAnimateView = (ImageView) findView(R.id.iv_tv_cache_bg_animate_bg);
        rocketView = (ImageView) findView(R.id.iv_tv_cache_rocket_animate);
        gasView = (ImageView) findView(R.id.iv_tv_cache_gas_animate);
        oneKeyAnimateView = (ImageView) findView(R.id.iv_tv_cache_onekey_animate);
        meteorView = (MeteorView) findView(R.id.iv_tv_cache_meteor_animate);
        textBgLayout = (RelativeLayout) findView(R.id.rlt_text_bg);
        cacheList = (RecyclerView) findView(R.id.rlv_tv_cache_clean);
        oneKeySpeedText = (TextView) findView(R.id.tv_one_key_speed);

        // The list is later smooth-scrolled to its last item during the run, so its scroll pace
        // comes from this custom manager.
        ScrollSpeedLinearLayoutManger scrollSpeedLinearLayoutManger = new ScrollSpeedLinearLayoutManger(this);

        cacheList.setLayoutManager(scrollSpeedLinearLayoutManger);

        mHandler = new Handler();
        needsCacheRequest = true;
        speeding = false;

        tipPopup = new TipPopup(this);

    }

    /**
     * When not connected, the cache figures are hidden and the button asks the user to connect;
     * onEvent swaps the views back once the TV connects.
     */
    protected void initData() {
        if (ConnectionManager.getInstance().isConnected()) {
            // 判断电视是否在线，然后去获取TV里的占用空间
            requestTvRam();
        } else {
            cacheContentText.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            rightPercentText.setVisibility(View.GONE);
            rocketNoConnView.setVisibility(View.VISIBLE);
            gasView.setVisibility(View.VISIBLE);
            meteorView.setVisibility(View.VISIBLE);
            // Smaller text for the longer connect prompt; onEvent sets size 20 back once the TV
            // connects.
            oneKeySpeedText.setTextSize(14);
            oneKeySpeedText.setText(getString(R.string.connnect_tv_and_start_speed));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added here and removed in onPause, so packets and connect events that arrive while the
        // screen is paused never reach it.
        ConnectionManager.getInstance().addPacketListener(this);
        ConnectEventManager.getInstance().addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectionManager.getInstance().removePacketListener(this);
        ConnectEventManager.getInstance().removeObserver(this);
    }

    /**
     * The reply arrives in onPacket under REQUST_GET_MEMORY and is cast to this same GetTvRAMReq
     * type, carrying usedPercent and the comma-separated app names.
     */
    private void requestTvRam() {
        GetTvRAMReq req = new GetTvRAMReq();
        ConnectionManager.getInstance().sendPacket(req);
    }

    @Override
    public void onBackPressed() {
        // During a run, back opens the confirm dialog instead of leaving; otherwise the default
        // back handling runs.
        if (speeding) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        if (exitDialog == null) {
            // Built once; later calls skip straight to show.
            exitDialog = new ComDialog.Builder(this)
                    .setMessage(getString(R.string.text_tv_cache_dialog_info))
                    .setNegativeText(getString(R.string.text_dialog_cancal))
                    .setPositiveText(getString(R.string.text_dialog_confirm))
                    .build();

            exitDialog.setButtonListener(new ComDialog.ButtonListener() {
                @Override
                public void onNegativeClick() {
                }

                @Override
                public void onPositiveClick() {
                    // Sends the same status false packet that ends a normal run, but with
                    // showToast off, then closes the screen without waiting for the animations.
                    CleanUpRAMPacket cleanUpRAMPacket = new CleanUpRAMPacket();
                    cleanUpRAMPacket.status = false;
                    cleanUpRAMPacket.showToast = false;
                    ConnectionManager.getInstance().sendPacket(cleanUpRAMPacket);
                    finish();
                }
            });
        }
        exitDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Speeding needs both a live connection and AppGlobals.isMuted; otherwise the user gets a
     * toast or the connect tip instead.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlt_one_key_speed) {
            if (ConnectionManager.getInstance().isConnected()) {
                if (AppGlobals.isMuted) {
                    startOneKeySpeed();
                } else {
                    ToastUtils.showToast(this, "请打开电视上9i看点后管理电视");
                }
            } else {
                showConnectTip();
            }
        }
    }

    public void showConnectTip() {
        if (tipPopup != null) {
            // Anchored at the top placeholder view with zero offsets; the current Wi-Fi state is
            // passed on to the popup.
            tipPopup.showPopup(findViewById(R.id.view_top_activity_tv_clean), 0, 0, NetworkUtils.isWifi(this));
        }
    }

    /**
     * 开始一键加速
     */
    private void startOneKeySpeed() {

        // Cleared so that a later connect event in onEvent cannot send another memory request
        // during or after the run.
        needsCacheRequest = false;
        speeding = true;

        // Start packet: status true with no toast; the matching status false packet is sent when
        // the gas fade-out ends.
        sendCleanUpPacket(false);

        oneKeySpeedText.setText(R.string.text_tv_clean_tv_speeding);
        // The button stays disabled until onAnimationEnd re-enables it, so a second run cannot
        // overlap the first one's posted steps.
        oneKeySpeedLayout.setClickable(false);
        // If appNames is null or empty, no new adapter is set and the list keeps whatever it had.
        setupCacheAdapter();
        startSpeedAnimation();
    }

    /**
     * Runs on a fixed timeline measured from the call: at 0 ms the background and gas fade in and
     * the rocket makes its first lift; at 300 ms the result views hide; at 500 ms the gas drops 20
     * dp; at 1000 ms the meteors start and the list scrolls to its end; at 14100 ms the rocket
     * flies off and the gas fades. The end of that fade finishes the run.
     */
    private void startSpeedAnimation() {

        rocketNoConnView.setVisibility(View.GONE);
        rocketView.setVisibility(View.VISIBLE);
        gasView.setVisibility(View.VISIBLE);
        bgAnimateView.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        speedFinishedView.setVisibility(View.GONE);
        cacheList.setVisibility(View.VISIBLE);

        AlphaAnimation bgAA = new AlphaAnimation(0.1f, 1.0f);
        bgAA.setDuration(1000);
        bgAnimateView.startAnimation(bgAA);

        AlphaAnimation gasAA = new AlphaAnimation(0.1f, 1.0f);
        gasAA.setDuration(500);
        gasView.startAnimation(gasAA);

        // Posted through mHandler, so onDestroy drops it with the other steps.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 第二次进发动画
                ObjectAnimator transAnimator = ObjectAnimator.ofFloat(gasView, "translationY", 0, DensityUtil.dpToPx(TvCleanCacheActivity.this, 20));
                transAnimator.setDuration(1500);
                transAnimator.start();
            }
        }, 500);

        // Lift distance from measured sizes: with a 400 px text background, a 100 px rocket and 51
        // dp = 153 px at 3x density, STOP_Y is 400 - 100 - 153 = 147, so the rocket rises 147 px.
        int STOP_Y = textBgLayout.getMeasuredHeight() - rocketView.getMeasuredHeight() - DensityUtil.dpToPx(this, 51);

        // 第一次向上移动
        ObjectAnimator translationY = ObjectAnimator.ofFloat(rocketView, "translationY", 0, -STOP_Y);
        translationY.setDuration(300);
        translationY.start();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResultVisible(false);
            }
        }, 300);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts from wherever the first lift left the rocket and rises a further 51 dp
                // plus the rocket's height; with the numbers above it goes from -147 px to -147 -
                // (153 + 100) = -400 px.
                float yOri = rocketView.getTranslationY();
                Log.e("getTranslationY", "getTranslationY = " + yOri);
                // 第二次移动
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rocketView, "translationY", rocketView.getTranslationY(), rocketView.getTranslationY() - (DensityUtil.dpToPx(TvCleanCacheActivity.this, 51) + rocketView.getMeasuredHeight()));
                objectAnimator.setDuration(500);
                objectAnimator.start();

                AlphaAnimation gasDismiss = new AlphaAnimation(1.0f, 0.0f);
                gasDismiss.setDuration(500);
                gasDismiss.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Status false with a toast; the percent shown is whatever the last
                        // REQUST_CLEAN_RAM reply stored, or 0 if none has arrived.
                        sendCleanUpPacket(true);
                        cacheContentText.setText(String.format("已完成加速,为您提速了%s", cleanedPercent + "%"));
                        oneKeySpeedText.setText(R.string.text_tv_cache_speed_again);
                        oneKeySpeedLayout.setClickable(true);
                        rocketView.setVisibility(View.GONE);
                        gasView.setVisibility(View.GONE);
                        bgAnimateView.setVisibility(View.GONE);
                        meteorView.setVisibility(View.GONE);
                        cacheList.setVisibility(View.GONE);
                        tipsText.setVisibility(View.INVISIBLE);
                        setResultVisible(true);
                        // Cleared last, after the views are reset, so back and title-bar presses
                        // behave normally again.
                        speeding = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                gasView.startAnimation(gasDismiss);
                meteorView.setRunning(false);
            }
        }, 14100);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                meteorView.setVisibility(View.VISIBLE);
                meteorView.setRunning(true);
                // appNames stays null until a memory reply with names arrives; scrolling to size -
                // 1 carries the list to its last app name over the run.
                if (appNames != null) {
                    cacheList.smoothScrollToPosition(appNames.size() - 1);
                }
            }
        }, 1000);
    }

    /**
     * 设置结果相关视图的显示与不显示
     *
     * @param visible 是否显示加速结果
     */
    private void setResultVisible(boolean visible) {
        if (visible) {
            cacheContentText.setVisibility(View.VISIBLE);
            cacheContentText.setTextColor(Color.parseColor("#2BB288"));
            speedFinishedView.setVisibility(View.VISIBLE);
        } else {
            cacheContentText.setVisibility(View.INVISIBLE);
            percentText.setVisibility(View.INVISIBLE);
            // Hiding makes the right percent GONE but the others INVISIBLE, and showing restores
            // only cacheContentText and the check icon, so both percent texts stay hidden after a
            // run.
            rightPercentText.setVisibility(View.GONE);
        }
    }

    /**
     * 发送清理占用包给电视
     */
    private void sendCleanUpPacket(boolean toast) {
        CleanUpRAMPacket cleanUpRAMPacket = new CleanUpRAMPacket();
        // The two flags are always opposite: toast true gives status false with a toast, and toast
        // false gives status true without one.
        if (toast) {
            cleanUpRAMPacket.status = false;
            cleanUpRAMPacket.showToast = true;
        } else {
            cleanUpRAMPacket.status = true;
            cleanUpRAMPacket.showToast = false;
        }

        ConnectionManager.getInstance().sendPacket(cleanUpRAMPacket);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (tipPopup != null) {
            // Closes the connect popup so it does not outlive the activity window.
            tipPopup.dismiss();
        }
    }

    @Override
    public void onPacket(BasePacket packet) {
        // Only the three control types below are handled; any other packet is ignored.
        switch (packet.getCtrlType()) {
            case PacketFactory.REQUST_GET_MEMORY:
                // get used percent
                GetTvRAMReq tvRAMReq = (GetTvRAMReq) packet;
                // appInfo stays empty when the reply has no names; then usedPercent is not updated
                // and the case does nothing more.
                String appInfo = "";
                if (tvRAMReq.appNames != null) {
                    usedPercent = tvRAMReq.usedPercent;
                    appInfo = tvRAMReq.appNames;
                    Log.d(LOG_TAG, "mUsedPercent = " + usedPercent + "appNames = " + appInfo.toString());
                }

                if (!TextUtils.isEmpty(appInfo)) {
                    // Comma-separated names, e.g. "a,b,c", become three entries in a new list that
                    // replaces any earlier one.
                    String[] appSplits = appInfo.split(",");
                    appNames = new ArrayList<>();
                    for (int i = 0; i < appSplits.length; i++) {
                        appNames.add(appSplits[i]);
                    }

                    // Only an idle screen shows the percent and re-enables the button; during a
                    // run these views are left as the animation set them.
                    if (!speeding) {
                        percentText.setText(usedPercent + "");
                        oneKeySpeedText.setText(R.string.text_tv_cache_one_key_speed);
                        oneKeySpeedLayout.setClickable(true);
                    }
                    // Called on every reply that carries names, whether or not a run is already
                    // going, so a run begins as soon as the names arrive.
                    startOneKeySpeed();
                }
                break;
            case PacketFactory.REQUST_CLEAN_RAM:
                // get cleaned percent
                GetTvCacheResp tvCacheResp = (GetTvCacheResp) packet;
                // Only stored here; it is shown when the run's last animation ends.
                cleanedPercent = tvCacheResp.cleanedPercent;
                Log.d(LOG_TAG, "cleanedPercent = " + cleanedPercent);
                break;

            case PacketFactory.REQUST_SCRENN_SHOT:
                ScrenShotReq screnShotReq = (ScrenShotReq) packet;
                loadingText.setVisibility(View.GONE);
                // A screenshot shows only when the TV reports it can take one and the URL is not
                // empty; anything else shows the retry toast.
                if (screnShotReq.canScreenShot && !TextUtils.isEmpty(screnShotReq.screenUrl)) {
                    showScreenShot(screnShotReq.screenUrl);
                } else {
                    ToastUtils.showToast(this, getString(R.string.screenshot_file_try_again));
                }
                break;
        }
    }

    private void showScreenShot(String url) {
        loadingText.setVisibility(View.GONE);
        // The screenshot dialog is dismissed 3 seconds later through mHandler.
        final DialogScreenShot cDc = DialogScreenShot.newInstance(url, this);
        cDc.show(getSupportFragmentManager(), null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cDc.dismissAllowingStateLoss();
            }
        }, 3000);
    }

    /**
     * 设置缓存的adapter，为后续的一键加速做准备
     */
    private void setupCacheAdapter() {
        // Missing or empty names leave the list without a new adapter, so the run animates with no
        // fresh list contents.
        if (appNames == null || appNames.size() == 0) {
            return;
        }

        cacheAdapter = new CleanCacheAdapter(this, appNames);
        cacheList.setAdapter(cacheAdapter);
    }


    @Override
    protected View createTitleBar() {
        return new TitleBar.TitleBarBuilder(this)
                .setTitle(title)
                .setListener(this)
                .build();
    }

    @Override
    public boolean onTitleBarClick(int code) {
        // Reports false only while a run is going, after opening the exit dialog; otherwise it
        // reports true.
        boolean result = true;
        if (speeding) {
            showExitDialog();
            result = false;
        }
        return result;
    }

    @Override
    public void onEvent(Object obj) {

        // The event object is unboxed to an int, so it must be an Integer; only states 1 and 4 are
        // acted on.
        int state = (int) obj;

        // Acts at most once per needsCacheRequest, since the flag is cleared first; it sends the
        // memory request and undoes the offline layout that initData set up.
        if ((state == 1
                || state == 4)
                && needsCacheRequest){
            Log.d(LOG_TAG,"has connect tv send tvcache used request");
            needsCacheRequest = false;
            requestTvRam();
            cacheContentText.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            rightPercentText.setVisibility(View.VISIBLE);
            rocketNoConnView.setVisibility(View.GONE);
            gasView.setVisibility(View.GONE);
            meteorView.setVisibility(View.GONE);
            oneKeySpeedText.setTextSize(20);
            oneKeySpeedText.setText(getString(R.string.text_tv_cache_one_key_speed));
        }
    }
}
