/*
 * Shows a bottom dialog that lists play sources, with a play button on each row when its package
 * is known to be installed and an install button otherwise. show() moves the source matching the
 * service app id to the front of the list and displays the dialog. populateList() then inflates
 * one row per source once the container exists. A play tap notifies the listener and calls
 * selectSource(), which turns that row into a two-second progress countdown that closes the
 * dialog, while the other rows return to their buttons. An install tap notifies the listener and
 * closes the dialog at once; dismiss() stops any countdown and may open the remote-control route.
 */
package com.braderio.m9ikandian.module.film.component.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.dialog.BaseBottomDialog;
import com.braderio.m9ikandian.base.entity.MoviePlaySourceInfo;
import com.braderio.m9ikandian.base.entity.MyAppInfo;
import com.braderio.m9ikandian.model.connect.packet.response.PlayResultResp;
import com.braderio.m9ikandian.module.film.FilmResources;

import java.util.List;

public class SelectPlayLinkDialog extends BaseBottomDialog {

    //动画处理
    private Handler mHandler = new Handler(Looper.getMainLooper());

    //数据
    private int countdownTicks;
    /**
     * Upper bound of each row's progress bar. It equals the starting tick count of 200, so
     * maxProgress - countdownTicks climbs from 0 to 200 as the ticks run down.
     */
    private final int maxProgress = 200;
    /**
     * Play sources in display order. show() reorders the caller's list in place, and
     * selectSource() looks up row i as element i, so the order must not change after
     * populateList() has built the rows.
     */
    private List<MoviePlaySourceInfo> playSourceList;
    /**
     * Package names counted as installed. A source whose pack name equals any entry gets a play
     * button; entries are compared with equals, so none may be null.
     */
    private List<String> installedPackages;
    /**
     * True while a countdown runs; dismiss() clears it so a tick that still fires stops instead of
     * reposting itself.
     */
    private boolean counting;
    /**
     * Each countdown captures the value current when it started, so only the countdown from the
     * most recent selectSource() call may dismiss the dialog.
     */
    private int selectionSerial = 0; //每次用户选择更换
    /**
     * App id of the last tapped source, written by the re-bound click listeners and when a
     * countdown starts.
     */
    private int selectedAppId;

    //界面
    private TextView titleView;
    /**
     * Holds one inflated row per source. It stays null until initViews(), so a populateList() call
     * made before then does nothing.
     */
    private LinearLayout listContainer;
    private LayoutInflater inflater;
    private RelativeLayout cancelButton;
    private boolean viewReady;

    //投播结果
    private PlayResultResp playResult;

    //回调
    private PlaySourceSelectListener selectListener;

    /**
     * Lets the user cancel the dialog, and keeps an inflater for populateList() to build rows
     * with.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        inflater = LayoutInflater.from(getContext());
        setStyle(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return FilmResources.LayoutRes.dialog_will_play_list;
    }

    @Override
    protected void initViews() {
        titleView = findView(FilmResources.IdRes.tv_title_will_play_dialog);
        listContainer = findView(FilmResources.IdRes.ll_wrapper);
        cancelButton = findView(FilmResources.IdRes.rl_cancel_btn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        viewReady = true;
    }

    @Override
    protected void initData() {

        // Default that dismiss() reads until selectSource() sets the chosen source's app id.
        if (playResult == null) {
            playResult = new PlayResultResp();
            playResult.setAppName("播放器");
            playResult.setAppId("123");
        }

        String title = String.format("如果发现节目失效，请用其他播放源", playResult.getAppName());
        titleView.setText(title);

        // Builds the rows now that the container exists; the earlier call from show() has no
        // effect if the views were not ready yet.
        populateList();
    }

    /**
     * 展示
     *
     * @param fragmentManager
     * @param tag
     * @param serviceAppId
     * @param list
     */
    public void show(
            FragmentManager fragmentManager,
            String tag,
            String serviceAppId,
            List<MoviePlaySourceInfo> list,
            List<String> installedList
    ) {
        playSourceList = list;
        installedPackages = installedList;

        // Moves any source whose int app id, as text, equals serviceAppId to index 0. Removing at
        // i and reinserting at 0 shifts the earlier items down by one, so i+1 is still the next
        // unvisited item. Example: [A,B,C] with C matching becomes [C,A,B]; if several match, the
        // last one found ends up first. Null entries are skipped, and serviceAppId must not be
        // null.
        for (int i = 0; i < playSourceList.size(); i++) {
            MoviePlaySourceInfo appInfo = playSourceList.get(i);
            if (appInfo == null) {
                continue;
            }

            if (serviceAppId.equals(appInfo.getAppId() + "")) {
                playSourceList.remove(i);
                playSourceList.add(0, appInfo);
            }
        }

        // Only builds rows when the views already exist; otherwise initData() builds them.
        populateList();

        show(fragmentManager, tag);
    }

    /**
     * 构建列表
     */
    private void populateList() {

        if (listContainer != null) {
            listContainer.removeAllViews();

            //添加列表项
            for (int i = 0; i < playSourceList.size(); i++) {

                final int position = i;
                final MoviePlaySourceInfo playSource = playSourceList.get(position);
                // Inflated without a parent, so the row root's XML layout params are not applied
                // and addView() gives it the container's default params.
                final View rowView = inflater.inflate(FilmResources.LayoutRes.dialog_will_play_item, null, false);
                final ProgressBar progress = rowView.findViewById(FilmResources.IdRes.pb_miss_will_play_dialog);
                final ImageView logoView = rowView.findViewById(FilmResources.IdRes.iv_logo_will_play_dialog);
                final TextView appNameView = rowView.findViewById(FilmResources.IdRes.tv_app_name_will_play_dialog);
                final RelativeLayout playBtn = rowView.findViewById(FilmResources.IdRes.rl_play_btn);
                final RelativeLayout installBtn = rowView.findViewById(FilmResources.IdRes.rl_install_btn);
                final TextView timeTX = rowView.findViewById(FilmResources.IdRes.tv_time_will_play_dialog);
                final TextView tvSecond = rowView.findViewById(FilmResources.IdRes.tv_second_text);

                //进度条配置
                progress.setMax(maxProgress);

                //展示
                appNameView.setText(playSource.getAppName());

                // Logo loads skip the memory cache but cache every variant on disk.
                Glide.with(getHostContext())
                        .load(playSource.getImgbig())
                        .asBitmap()
                        .skipMemoryCache(true)
                        .centerCrop()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(logoView);

                //如果是待安装，就要变成安装按钮
                boolean handled = false;
                // Checks every entry without breaking out early; handled ends true if any entry
                // equals the source's package name.
                for (int k = 0; k < installedPackages.size(); k++) {
                    String pack = installedPackages.get(k);

                    if (pack.equals(playSource.getPackName())) {
                        handled = true;
                    }
                }

                // Play shows when the package is in installedPackages or the source reports itself
                // installed; install shows only when neither holds.
                if (handled) {
                    playBtn.setVisibility(View.VISIBLE);
                    installBtn.setVisibility(View.GONE);
                } else if (playSource.isHasInstall()) {
                    //设备已安装，可以直接播放
                    playBtn.setVisibility(View.VISIBLE);
                    installBtn.setVisibility(View.GONE);
                } else {
                    //需要安装
                    playBtn.setVisibility(View.GONE);
                    installBtn.setVisibility(View.VISIBLE);
                }

                //默认的没有进度条、没有时间信息的
                timeTX.setVisibility(View.GONE);
                tvSecond.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);

                // The listener hears the app id first. All pending handler work is then removed so
                // an earlier countdown stops ticking, and selectSource() starts a countdown on
                // this row.
                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectListener != null) {
                            selectListener.onPlaySourceSelected(playSource.getAppId());
                        }

                        //清除可能的事件
                        mHandler.removeMessages(0); //if have
                        mHandler.removeCallbacksAndMessages(null);

                        selectSource(position, false);
                    }
                });

                // An install tap selects the row without a countdown and closes the dialog right
                // away.
                installBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectListener != null) {
                            selectListener.onPlaySourceSelected(playSource.getAppId());
                        }

                        //清除可能的事件
                        mHandler.removeMessages(0); //if have
                        mHandler.removeCallbacksAndMessages(null);

                        selectSource(position, true);
                        dismiss();
                    }
                });

                listContainer.addView(rowView);
            }
        }
    }

    /**
     * 选择指定的源，执行倒计时，
     *
     * @param selest 选择的索引
     */
    private void selectSource(int selest, boolean installSelect) {

        //计算事件
        selectionSerial++;
        // Every call takes a new serial. The countdown closure keeps its own copy, so an older
        // countdown that still fires cannot dismiss the dialog after a newer selection.
        final int serial = selectionSerial;

        //构建UI列表，
        if (listContainer != null) {
            // Updates the existing rows in place instead of inflating new ones, pairing child i
            // with playSourceList.get(i).
            for (int i = 0; i < listContainer.getChildCount(); i++) {
                final int position = i;
                final MoviePlaySourceInfo playSource = playSourceList.get(i);
                View rowView = listContainer.getChildAt(i);
                final ProgressBar progress = rowView.findViewById(FilmResources.IdRes.pb_miss_will_play_dialog);
                final ImageView logoView = rowView.findViewById(FilmResources.IdRes.iv_logo_will_play_dialog);
                final TextView appNameView = rowView.findViewById(FilmResources.IdRes.tv_app_name_will_play_dialog);
                final RelativeLayout playBtn = rowView.findViewById(FilmResources.IdRes.rl_play_btn);
                final RelativeLayout installBtn = rowView.findViewById(FilmResources.IdRes.rl_install_btn);
                final TextView timeTX = rowView.findViewById(FilmResources.IdRes.tv_time_will_play_dialog);
                final TextView tvSecond = rowView.findViewById(FilmResources.IdRes.tv_second_text);

                //进度条配置
                progress.setMax(maxProgress);

                //展示
                appNameView.setText(playSource.getAppName());

                Glide.with(getHostContext())
                        .load(playSource.getImgbig())
                        .asBitmap()
                        .skipMemoryCache(true)
                        .centerCrop()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(logoView);

                //选择的那一个是播放就要变成进度条，其他的保持按钮状态
                if (position == selest && !installSelect) {
                    //是刚才选择的，需要开始播放
                    timeTX.setVisibility(View.VISIBLE);
                    tvSecond.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.VISIBLE);
                    playBtn.setVisibility(View.GONE);
                    installBtn.setVisibility(View.GONE);

                    //倒计时，结束后关闭对话框
                    selectedAppId = playSource.getAppId();
                    // Records the chosen app id in playResult so dismiss() checks this source.
                    playResult.setAppId(String.valueOf(selectedAppId));
                    // 200 ticks of 10 ms give about two seconds. The label starts at 2, shows 1 at
                    // tick 100 and shows 0 at tick 0.
                    countdownTicks = 200;
                    timeTX.setText((countdownTicks / 100) + "");
                    counting = true;
                    // Each run decrements the tick; while the tick is 0 or more and counting
                    // holds, it advances the progress and reposts itself. Trace: 200 becomes 199
                    // and progress 1; tick 0 sets progress 200 and reposts once more; tick -1 ends
                    // the loop and may dismiss.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            countdownTicks--;
                            if (countdownTicks > -1 && counting) {
                                if (countdownTicks % 100 == 0) {
                                    timeTX.setText((countdownTicks / 100) + "");
                                }

                                progress.setProgress(maxProgress - countdownTicks);

                                mHandler.postDelayed(this, 10);  //10ms后再次执行
                            } else {
                                if (serial == selectionSerial) { //只有最近一次选择的倒计时才关闭对话框
                                    dismiss();
                                }
                            }
                        }
                    }, 10);
                } else {
                    /**
                     * 这个保持不动，跟list中的初始状态完全一样
                     */

                    //如果是待安装，就要变成安装按钮
                    boolean handled = false;
                    for (int k = 0; k < installedPackages.size(); k++) {
                        String pack = installedPackages.get(k);

                        if (pack.equals(playSource.getPackName())) {
                            handled = true;
                        }
                    }

                    // Non-chosen rows follow the same button rule as populateList(), so a row that
                    // was counting down before returns to its play or install button.
                    if (handled) {
                        playBtn.setVisibility(View.VISIBLE);
                        installBtn.setVisibility(View.GONE);
                    } else if (playSource.isHasInstall()) {
                        //设备已安装，可以直接播放
                        playBtn.setVisibility(View.VISIBLE);
                        installBtn.setVisibility(View.GONE);
                    } else {
                        //需要安装
                        playBtn.setVisibility(View.GONE);
                        installBtn.setVisibility(View.VISIBLE);
                    }

                    //默认的没有进度条、没有时间信息的
                    timeTX.setVisibility(View.GONE);
                    tvSecond.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                }

                // Listeners are bound again on every row, and these versions also store
                // selectedAppId before notifying.
                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedAppId = playSource.getAppId();

                        if (selectListener != null) {
                            selectListener.onPlaySourceSelected(playSource.getAppId());
                        }

                        //清除可能的事件
                        mHandler.removeMessages(0); //if have
                        mHandler.removeCallbacksAndMessages(null);

                        selectSource(position, false);
                    }
                });

                installBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedAppId = playSource.getAppId();

                        if (selectListener != null) {
                            selectListener.onPlaySourceSelected(playSource.getAppId());
                        }

                        //清除可能的事件
                        mHandler.removeMessages(0); //if have
                        mHandler.removeCallbacksAndMessages(null);

                        // An install selection leaves playResult's app id unchanged, so the
                        // following dismiss() checks whatever id was set last.
                        selectSource(position, true);
                        dismiss();
                    }
                });
            }
        }


    }

    @Override
    public void dismiss() {
        // Clearing counting and removing all callbacks ends any countdown; the route runnable is
        // posted after that removal, so it survives it.
        counting = false;
        mHandler.removeCallbacksAndMessages(null);

        // When isLowPlayer accepts the recorded app id, a posted runnable opens the remote-control
        // route, unless the result's package name equals the excluded one. It also shows a toast
        // asking the user to press OK for full-screen play.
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

    /**
     * 设置选择回调
     *
     * @param selestListener
     */
    public void setSelectListener(PlaySourceSelectListener selestListener) {
        this.selectListener = selestListener;
    }

    /**
     * Receives the tapped source's app id on both play and install taps, before any countdown
     * starts or the dialog closes.
     */
    public interface PlaySourceSelectListener {
        void onPlaySourceSelected(int appId);
    }
}
