/*
 * Shows a bottom dialog listing play sources for a film and counts down about two seconds on the
 * top row before closing itself. show() stores the source list and installed package names, moves
 * the source matching the play result's package to the front, and records the result. initViews
 * and initData then build the title and rows through refreshItems. The first row counts down. Each
 * other row shows a play or install button, depending on the installed package list or the
 * source's own flag. Tapping a button tells the listener, cancels pending handler work, and calls
 * startPlay, which restyles the existing rows around the tapped one; a request sequence number
 * lets only the latest countdown close the dialog. dismiss stops any countdown and, for some app
 * ids, also opens a control screen with a hint toast.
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
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.packet.response.PlayResultResp;
import com.braderio.m9ikandian.module.film.R;

import java.util.List;

public class WillPlayListDialog extends BaseBottomDialog {

    private LayoutInflater layoutInflater;
    private RelativeLayout cancelButton;
    private TextView titleText;
    private LinearLayout itemContainer;
    /**
     * Bound to the main looper so the countdown runnables run on the UI thread and may update the
     * views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Ticks left in the current countdown; reset to maxCountdown each time a row starts counting
     * and decremented every 10 ms.
     */
    private int countdown;
    /**
     * 200 ticks of 10 ms is about two seconds; also used as the progress bar maximum, so the bar
     * fills as the countdown falls.
     */
    private final int maxCountdown = 200;
    /**
     * Cleared by dismiss so that a countdown runnable still queued takes its else branch instead
     * of reposting.
     */
    private boolean countingDown;
    /**
     * Read only by the countdown started in refreshItems; a tap on any first-built row clears it,
     * so that countdown ends without closing the dialog.
     */
    private boolean autoDismissOnPlay = true;
    private boolean autoDismissOnInstall = true;
    private int selectedAppId;
    private PlayResultResp playResult;
    /**
     * Set once the views exist; show() checks it before writing the title directly.
     */
    private boolean viewsReady;
    private ConnectController.PushAppInfo targetAppInfo;
    private WillPlayListDialog.PlayActionListener actionListener;
    /**
     * Bumped by every startPlay call; each countdown it starts captures the value so older
     * countdowns can tell they were superseded.
     */
    private int requestSeq = 0;

    private List<MoviePlaySourceInfo> playSources; // 播放列表
    private List<String> installedPackNames;  //已安装app列表

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        // refreshItems inflates every row with this inflater, so rows can only be built after
        // onCreate.
        layoutInflater = LayoutInflater.from(getContext());
        setStyle(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_will_play_list;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findView(R.id.tv_title_will_play_dialog);
        itemContainer = (LinearLayout) findView(R.id.ll_wrapper);

        cancelButton = (RelativeLayout) findView(R.id.rl_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        viewsReady = true;
    }

    @Override
    protected void initData() {
        // Fallback when no result was passed in, so the title and dismiss() can read playResult
        // without a null check.
        if (playResult == null) {
            playResult = new PlayResultResp();
            playResult.setAppName("播放器");
            playResult.setAppId("123");
        }

        titleText.setText(String.format("正在安排%s为您服务", playResult.getAppName()));
        // Rows are built here as well because the refreshItems call in show() returns early while
        // itemContainer is still null.
        refreshItems();
    }

    /**
     * Keeps references to both lists rather than copies, so the reordering below changes the
     * caller's source list in place.
     */
    public void show(FragmentManager manager, String tag, PlayResultResp playResult, List<MoviePlaySourceInfo> list, List<String> installedList) {
        this.playSources = list;
        this.installedPackNames = installedList;
        if (playSources != null && playSources.size() > 0) {
            // move the source matching the target package to the top
            for (int i = 0; i < playSources.size(); i++) {
                MoviePlaySourceInfo info = playSources.get(i);
                if (info == null)
                    continue;

                if (info.getPackName().equals(playResult.getPackageName())) {
                    // Removing at i and inserting at 0 shifts the entries before i down by one, so
                    // [A, B, C] with C matching becomes [C, A, B].
                    playSources.remove(i);
                    playSources.add(0, info);
                }
            }
            // Only rebuilds rows if the views already exist; otherwise initData does it later.
            refreshItems();
        }


        // May be null, in which case the title keeps the text set by initData.
        targetAppInfo = ConnectController.getInstance().getApp(playResult.getPackageName());
        this.playResult = playResult;
        if (viewsReady) {
            if (targetAppInfo != null) {
                titleText.setText(String.format("正在安排%s为您服务", targetAppInfo.getAppName()));
            }
        }

        // Hands off to the two-argument show once the lists and result are in place.
        show(manager, tag);
    }

    /**
     * Rebuilds all rows from playSources. Row 0 is auto-selected and starts a countdown, and the
     * others get a play or install button.
     */
    private void refreshItems() {
        if (itemContainer == null)
            return;

        // Cleared first so repeated calls from show() and initData do not stack duplicate rows.
        itemContainer.removeAllViews();

        if (playSources == null || playSources.size() < 0) {
            return;
        }

        for (int i = 0; i < playSources.size(); i++) {
            final MoviePlaySourceInfo playSource = playSources.get(i);

            // Inflated with no parent; the row is attached to the container at the end of each
            // pass.
            View itemView = layoutInflater.inflate(R.layout.dialog_will_play_item, null, false);
            final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pb_miss_will_play_dialog);
            ImageView logoView = (ImageView) itemView.findViewById(R.id.iv_logo_will_play_dialog);
            TextView nameView = (TextView) itemView.findViewById(R.id.tv_app_name_will_play_dialog);
            RelativeLayout playButton = (RelativeLayout) itemView.findViewById(R.id.rl_play_btn);
            RelativeLayout installButton = (RelativeLayout) itemView.findViewById(R.id.rl_install_btn);
            final TextView timeText = (TextView) itemView.findViewById(R.id.tv_time_will_play_dialog);
            TextView secondText = (TextView) itemView.findViewById(R.id.tv_second_text);


            progressBar.setMax(maxCountdown);
            nameView.setText(playSource.getAppName());
            // Loads the source's logo while skipping Glide's memory cache and caching all variants
            // on disk.
            Glide
                    .with(getActivity())
                    .load(playSource.getImgbig())
                    .asBitmap()
                    .skipMemoryCache(true)
                    .centerCrop()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(logoView);

            if (i == 0) {
                timeText.setVisibility(View.VISIBLE);
                secondText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                installButton.setVisibility(View.GONE);

                selectedAppId = playSource.getAppId();

                // The text starts at 200 / 100 = 2 seconds.
                countdown = maxCountdown;
                timeText.setText((countdown / 100) + "");

                countingDown = true;
                // Reposts itself every 10 ms until the countdown passes zero or is stopped.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        countdown--;
                        if (countdown > -1 && countingDown) {
                            // Rewrites the digit only on whole hundreds: at 100 it shows "1", at 0
                            // it shows "0".
                            if (countdown % 100 == 0) {
                                timeText.setText("" + (countdown / 100));
                            }

                            // Progress is the elapsed ticks; at countdown 150 the bar shows 50 of
                            // 200.
                            progressBar.setProgress(maxCountdown - countdown);
                            mHandler.postDelayed(this, 10);
                        } else {
                            // Reached when countdown drops to -1, about 201 ticks after the start,
                            // or when dismiss has cleared countingDown.
                            if (autoDismissOnPlay) {
                                dismiss();
                            }
                        }
                    }
                }, 10);

            } else {
                boolean installed = false;
                // installedPackNames must be non-null whenever the list has more than one source,
                // since every row after the first scans it.
                for (int m = 0; m < installedPackNames.size(); m++) {
                    if (installedPackNames.get(m).equals(playSource.getPackName())) {
                        installed = true;
                    }
                }
                if (installed) {
                    playButton.setVisibility(View.VISIBLE);
                    installButton.setVisibility(View.GONE);
                } else {
                    // A package missing from the installed list still gets a play button if the
                    // source itself reports it as installed.
                    if (playSource.isHasInstall()) {
                        playButton.setVisibility(View.VISIBLE);
                        installButton.setVisibility(View.GONE);
                    }else{
                        playButton.setVisibility(View.GONE);
                        installButton.setVisibility(View.VISIBLE);
                    }
                }
                timeText.setVisibility(View.GONE);
                secondText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            // Copied to a final local so the click listeners can pass this row's position to
            // startPlay.
            final int index = i;
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onPlay(playSource.getAppId());
                    }
                    mHandler.removeMessages(0);
                    // Removes the running countdown runnable before startPlay queues a new one, so
                    // two countdowns never drive the same fields.
                    mHandler.removeCallbacksAndMessages(null);
                    // Keeps the original countdown path from closing the dialog; from here on,
                    // startPlay's sequence check decides.
                    autoDismissOnPlay = false;
                    startPlay(index, false);
                }
            });
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onPlay(playSource.getAppId());
                    }
                    mHandler.removeMessages(0);
                    mHandler.removeCallbacksAndMessages(null);
                    autoDismissOnPlay = false;
                    startPlay(index, true);
                    // An install request closes the dialog at once instead of waiting for a
                    // countdown.
                    dismiss();
                }
            });

            itemContainer.addView(itemView);
        }
    }

    /**
     * Restyles the existing rows in place instead of reinflating them. The row at fromIndex gets a
     * fresh countdown unless install is true, in which case no row counts down.
     */
    private void startPlay(final int fromIndex, boolean install) {
        // The sequence is bumped before the null check, so even an early return invalidates any
        // countdown still running.
        requestSeq++;
        final int seq = requestSeq;

        if (itemContainer == null)
            return;

        // Pairs container children with playSources by index, which relies on refreshItems having
        // built exactly one row per source in the same order.
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            final MoviePlaySourceInfo playSource = playSources.get(i);

            View itemView = itemContainer.getChildAt(i);
            final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pb_miss_will_play_dialog);
            ImageView logoView = (ImageView) itemView.findViewById(R.id.iv_logo_will_play_dialog);
            TextView nameView = (TextView) itemView.findViewById(R.id.tv_app_name_will_play_dialog);
            RelativeLayout playButton = (RelativeLayout) itemView.findViewById(R.id.rl_play_btn);
            RelativeLayout installButton = (RelativeLayout) itemView.findViewById(R.id.rl_install_btn);
            final TextView timeText = (TextView) itemView.findViewById(R.id.tv_time_will_play_dialog);
            TextView secondText = (TextView) itemView.findViewById(R.id.tv_second_text);


            progressBar.setMax(maxCountdown);
            nameView.setText(playSource.getAppName());
            Glide
                    .with(getActivity())
                    .load(playSource.getImgbig())
                    .asBitmap()
                    .skipMemoryCache(true)
                    .centerCrop()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(logoView);

            // Rows other than the chosen one, and the chosen one on install, go back to showing
            // their play or install button.
            if (i == fromIndex && !install) {
                timeText.setVisibility(View.VISIBLE);
                secondText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                installButton.setVisibility(View.GONE);

                selectedAppId = playSource.getAppId();

                countdown = maxCountdown;
                timeText.setText((countdown / 100) + "");

                countingDown = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        countdown--;
                        if (countdown > -1 && countingDown) {
                            if (countdown % 100 == 0) {
                                timeText.setText("" + (countdown / 100));
                            }

                            progressBar.setProgress(maxCountdown - countdown);
                            mHandler.postDelayed(this, 10);
                        } else {
                            // only the most recent request may dismiss the dialog
                            if (seq == requestSeq) {
                                dismiss();
                            }
                        }
                    }
                }, 10);

            } else {
                boolean installed = false;
                for (int m = 0; m < installedPackNames.size(); m++) {
                    if (installedPackNames.get(m).equals(playSource.getPackName())) {
                        installed = true;
                    }
                }
                if (installed) {
                    playButton.setVisibility(View.VISIBLE);
                    installButton.setVisibility(View.GONE);
                } else {
                    if (playSource.isHasInstall()) {
                        playButton.setVisibility(View.VISIBLE);
                        installButton.setVisibility(View.GONE);
                    }else{
                        playButton.setVisibility(View.GONE);
                        installButton.setVisibility(View.VISIBLE);
                    }
                }
                timeText.setVisibility(View.GONE);
                secondText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            final int index = i;
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tapped source's id before notifying the listener and restarting
                    // the countdown on that row.
                    selectedAppId = playSource.getAppId();
                    if (actionListener != null) {
                        actionListener.onPlay(playSource.getAppId());
                    }
                    mHandler.removeMessages(0);
                    mHandler.removeCallbacksAndMessages(null);
                    // Rows restyled here rely on the sequence check rather than this flag to
                    // decide whether a countdown may close the dialog.
                    autoDismissOnInstall = false;
                    startPlay(index, false);
                }
            });
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAppId = playSource.getAppId();
                    if (actionListener != null) {
                        actionListener.onPlay(playSource.getAppId());
                    }
                    mHandler.removeMessages(0);
                    mHandler.removeCallbacksAndMessages(null);
                    autoDismissOnInstall = false;
                    startPlay(index, true);
                    dismiss();
                }
            });
        }
    }

    /**
     * Stops counting first so that a runnable already running cannot repost, then clears the
     * handler, then queues any follow-up before the dialog itself closes.
     */
    @Override
    public void dismiss() {
        countingDown = false;
        mHandler.removeCallbacksAndMessages(null);
        // playResult must be non-null here; initData guarantees that once it has run.
        if (MyAppInfo.isLowPlayer(playResult.getAppId())){
            // Posted after the handler was cleared, so this runnable survives and runs on the main
            // thread after super.dismiss returns.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // For the one listed package, the dialog closes without opening the control
                    // screen or showing the toast.
                    if (!TextUtils.equals(playResult.getPackageName(),"com.starcor.mango"))
                    {
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/module_control/control").navigation();
                        ToastUtils.showToast(AppContext.mContext,"请点击OK全屏播放");
                    }
                }
            });

        }
        super.dismiss();
    }

    public void setActionListener(WillPlayListDialog.PlayActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Both the play and install buttons call onPlay with the tapped source's app id; onAction is
     * never called from this class.
     */
    public interface PlayActionListener {

        void onPlay(int appId);

        void onAction(int appId, String cmd);
    }
}
