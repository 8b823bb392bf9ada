/*
 * Shows a bottom dialog that the user cannot cancel; it names the app that will play a cast
 * result, runs about two seconds of countdown on a progress bar, then closes itself. show() looks
 * up the target app through ConnectController by the result's package name and, if the views
 * exist, fills in that app's name and logo. initData() takes the title from the result and uses
 * the launcher icon when no app was found. It then starts the countdown, and dismiss() may open
 * the remote-control route.
 */
package com.braderio.m9ikandian.module.film.component.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.dialog.BaseBottomDialog;
import com.braderio.m9ikandian.base.entity.MyAppInfo;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.packet.response.PlayResultResp;
import com.braderio.m9ikandian.module.film.FilmResources;

public class WillPlayDialog extends BaseBottomDialog {

    //动画处理
    private Handler mHandler = new Handler(Looper.getMainLooper());

    //数据
    private int countdownTicks;
    /**
     * Matches the 200 starting ticks, so progress reaches its maximum when the count hits 0.
     */
    private final int maxProgress = 200;
    /**
     * App found by package name in show(). When the lookup returns null, initData() shows the
     * launcher icon instead.
     */
    private ConnectController.PushAppInfo playSourceInfo;
    /**
     * Cleared by dismiss(), so a tick that still fires takes the closing branch instead of
     * reposting itself.
     */
    private boolean counting;

    //界面
    private TextView titleView;
    private TextView appNameView;
    private ImageView logoView;
    private TextView countdownView;
    private ProgressBar progressBar;
    /**
     * Set by initViews(); show() only writes to views when it is true.
     */
    private boolean viewReady;

    //投播结果
    private PlayResultResp playResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user cannot cancel the dialog, so it closes through the countdown's call to
        // dismiss().
        setCancelable(false);
        setStyle(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return FilmResources.LayoutRes.dialog_will_play;
    }

    @Override
    protected void initViews() {
        titleView = findView(FilmResources.IdRes.tv_title_will_play_dialog);
        appNameView = findView(FilmResources.IdRes.tv_app_name_will_play_dialog);
        logoView = findView(FilmResources.IdRes.iv_logo_will_play_dialog);
        countdownView = findView(FilmResources.IdRes.tv_time_will_play_dialog);
        progressBar = findView(FilmResources.IdRes.pb_miss_will_play_dialog);
        progressBar.setMax(maxProgress);

        viewReady = true;
    }

    @Override
    protected void initData() {

        // Fallback values used when no result was passed in through show().
        if (playResult == null) {
            playResult = new PlayResultResp();
            playResult.setAppName("播放器");
            playResult.setAppId("123");
        }

        //正在安排应用为您服务
        String title = String.format("正在安排%s为您服务", playResult.getAppName());
        titleView.setText(title);
        appNameView.setText(playResult.getAppName());

        //投播目标应用的UI
        if (playSourceInfo != null) {
            Glide.with(getHostContext())
                    .load(playSourceInfo.getImageUrl())
                    .asBitmap()
                    .skipMemoryCache(true)
                    .centerCrop()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(logoView);
        } else {
            logoView.setImageResource(FilmResources.DrawableRes.ic_launcher);
        }

        // 200 ticks every 10 ms give about two seconds: the label starts at 2, shows 1 at tick 100
        // and 0 at tick 0, and tick -1 closes the dialog.
        countdownTicks = 200;
        countdownView.setText((countdownTicks / 100) + "");
        counting = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownTicks--;
                if (countdownTicks > -1 && counting) {

                    if (countdownTicks % 100 == 0) {
                        countdownView.setText((countdownTicks / 100) + "");
                    }

                    progressBar.setProgress(maxProgress - countdownTicks);

                    mHandler.postDelayed(this, 10);  //10ms后再次执行
                } else {
                    dismiss();
                }
            }
        }, 10);
    }

    public void show(FragmentManager fragmentManager, String tag, PlayResultResp playResult) {

        //用于计算目标应用的UI
        playSourceInfo = ConnectController.getInstance().getApp(playResult.getPackageName());

        this.playResult = playResult;

        // Before initViews() has run, only the fields are stored, and initData() later takes the
        // title from playResult's app name.
        if (viewReady && playSourceInfo != null) {
            //正在安排应用为您服务
            String title = String.format("正在安排%s为您服务", playSourceInfo.getAppName());
            titleView.setText(title);
            appNameView.setText(playSourceInfo.getAppName());

            Glide.with(getHostContext())
                    .load(playSourceInfo.getImageUrl())
                    .asBitmap()
                    .skipMemoryCache(true)
                    .centerCrop()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(logoView);
        }

        show(fragmentManager, tag);
    }

    @Override
    public void dismiss() {
        // Clearing counting makes any tick still queued skip reposting and go to its closing
        // branch.
        counting = false;

        // When isLowPlayer accepts the result's app id, a posted runnable opens the remote-control
        // route and shows the full-screen hint, unless the package name equals the excluded one.
        if (MyAppInfo.isLowPlayer(playResult.getAppId())) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.equals(playResult.getPackageName(), "com.starcor.mango")) {
                        //弹出遥控器
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/module_control/control").navigation();

                        ToastUtils.showToast(AppContext.mContext, "请点击OK全屏播放");
                    }
                }
            });
        }

        super.dismiss();
    }
}
