/*
 * Drives a screen that asks a connected TV to scan and clean its junk, and plays a staged progress
 * display while it does. A scan starts from initScanState, a click on the clean button or a
 * connection event, and each sends a GetTvTrashReq through ConnectionManager. The reply arrives in
 * onPacket, which stores the six category sizes and starts showScanResults; when the total is
 * non-zero it also sends a CleanTvTrashReq. The TV's clean acknowledgement starts postCleanPoll,
 * which waits for the scan reveal to finish before calling startCleaningAnimation, whose last step
 * calls onCleanFinished. Every delayed step runs on one Handler, and the scanning, scanFinished
 * and activityPaused flags and two pending flags keep those steps in step with pause and resume.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.report.ReportSender;
import com.braderio.m9ikandian.base.widget.titlebar.ConnectStatusCallback;
import com.braderio.m9ikandian.base.widget.titlebar.TitleBar;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.CleanTvTrashReq;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvTrashReq;
import com.braderio.m9ikandian.model.connect.packet.response.GetTvTrashResp;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.util.net.FormatUtil;
import com.braderio.m9ikandian.util.net.NetworkUtils;

/**
 * Tv 缓存
 */
@Route(path = "/module_tv/trash_clean")
public class TvCleanTrashActivity extends BaseActivity implements View.OnClickListener, ConnectStatusCallback, PacketListener, ConnectStateListener {

    /**
     * Spins while a scan runs; onCleanFinished hides it when a run closes.
     */
    private ImageView trashCircle;
    /**
     * The start graphic that onCleanFinished spins and shrinks away to reveal bigEndBg; a new scan
     * from onClick shows it again and hides the end graphic.
     */
    private ImageView bigStartBg;
    private ImageView bigEndBg;
    private ImageView noConnView;
    private RelativeLayout scanTextLayout;
    private TextView cleanButton;
    private TextView sizeText;
    private TextView sizeUnitText;
    private TextView cacheContentText;

    /**
     * Rows one to six show system trash, app cache, ad files, memory trash, leftover software and
     * install packages. showScanResults fills them in that order, and startCleaningAnimation marks
     * them cleaned in the same order.
     */
    private TextView itemOne;
    private TextView itemTwo;
    private TextView itemThree;
    private TextView itemFour;
    private TextView itemFive;
    private TextView itemSix;

    /**
     * Sizes from the last GetTvTrashResp. The staged display shows their running sum, and
     * onCleanFinished reports their full sum.
     */
    private long systemTrash;  //m9裂变系统垃圾
    private long appTrash;     //m9裂变软件缓存
    private long softTrash;    //m9裂变软件残留
    private long adTrash;      //m9裂变广告文件
    private long memoryTrash;  //m9裂变内存堆栈垃圾
    private long cleanApkSize; //m9裂变清理安装包

    private Animation mAnimation;

    /**
     * Taken as the response sends it, not summed from the category fields; only zero versus
     * non-zero is tested, which chooses between sending a clean request and the already-clean
     * close.
     */
    private long totalSize;
    /**
     * True from each scan request until onCleanFinished; while true, both back paths ask for
     * confirmation before leaving.
     */
    private boolean scanning;   //正在扫描
    /**
     * Becomes true only in the last reveal step of showScanResults. onCleanFinished clears it so
     * that the next response passes the guard there.
     */
    private boolean scanFinished;  //扫描完成
    /**
     * Read by the delayed steps so they stop or defer instead of updating the screen while it is
     * not in the foreground.
     */
    private boolean activityPaused = false;  //activity处于暂停状态
    private boolean cleanPollPending = false;  // clean poll stopped by a pause, resumed in onResume
    private boolean emptyResultPending = false;  // "already clean" close held back by a pause
    /**
     * Created in initViews and shared by every delayed step, so they all run on the thread that
     * created it.
     */
    private Handler mHandler;
    /**
     * Built on first use in showExitDialog and reused after that.
     */
    private ComDialog cleanDialog;
    private TipPopup connPopup;

    protected void initViews() {
        trashCircle = (ImageView) findView(R.id.iv_tv_trash_circle);
        bigStartBg = (ImageView) findView(R.id.iv_tv_trash_big_start_bg);
        bigEndBg = (ImageView) findView(R.id.iv_tv_trash_big_end_bg);
        cleanButton = (TextView) findView(R.id.tv_trash_clean);
        sizeText = (TextView) findView(R.id.tv_trash_size);
        sizeUnitText = (TextView) findView(R.id.tv_trash_size_right);
        cacheContentText = (TextView) findView(R.id.tv_tv_cache_content);
        cleanButton.setOnClickListener(this);
        cleanButton.setClickable(true);

        itemOne = (TextView) findView(R.id.tv_one);
        itemTwo = (TextView) findView(R.id.tv_two);
        itemThree = (TextView) findView(R.id.tv_three);
        itemFour = (TextView) findView(R.id.tv_four);
        itemFive = (TextView) findView(R.id.tv_five);
        itemSix = (TextView) findView(R.id.tv_six);

        mHandler = new Handler();
        connPopup = new TipPopup(this);

        noConnView = (ImageView) findView(R.id.iv_tv_clean_no_conn);
        scanTextLayout = (RelativeLayout) findView(R.id.rl_clean_text);
    }

    /**
     * Loads the spin animation again on each scan; the last reveal step in showScanResults stops
     * it with clearAnimation.
     */
    private void startCircleAnimation() {
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_image_circle);
        trashCircle.startAnimation(mAnimation);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tv_clean_trash;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        initViews();
        initScanState();
    }

    /**
     * A scan starts on open only when the connection already exists. Otherwise the no-connection
     * image shows and the button stays clickable, so a click reaches showConnectPopup.
     */
    protected void initScanState() {
        if (ConnectionManager.getInstance().isConnected()) {
            scanning = true;
            requestTrashScan();
            startCircleAnimation();
            noConnView.setVisibility(View.GONE);
            scanTextLayout.setVisibility(View.VISIBLE);
            cleanButton.setText(R.string.text_tv_trash_cleanzhen_scanning);
        } else {
            noConnView.setVisibility(View.VISIBLE);
            scanTextLayout.setVisibility(View.GONE);
            cleanButton.setText(R.string.clean_tv_garbage);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving during a scan needs confirmation; at any other time back works as usual.
        if (scanning) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        if (cleanDialog == null) {
            cleanDialog = new ComDialog.Builder(this).setMessage(getString(R.string.text_tv_trash_dialog_info)).setNegativeText(getString(R.string.text_dialog_cancal)).setPositiveText(getString(R.string.text_dialog_confirm)).build();
            cleanDialog.setButtonListener(new ComDialog.ButtonListener() {
                @Override
                public void onNegativeClick() {
                }

                // Cancel only dismisses the dialog, while confirm sends a clean request with a
                // toast and closes the screen.
                @Override
                public void onPositiveClick() {
                    // Marking the activity paused before finishing means a queued poll step sets
                    // cleanPollPending instead of starting the cleaning animation, and a queued
                    // empty-result step defers instead of closing the run.
                    activityPaused = true;
                    CleanTvTrashReq cleanReq = new CleanTvTrashReq();
                    cleanReq.status = true;
                    cleanReq.showToast = true;
                    ConnectionManager.getInstance().sendPacket(cleanReq);
                    finish();
                }
            });
        }
        cleanDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * The reply comes back through onPacket as REQUST_TRASH_SIZE, but only while the listener
     * added in onResume is attached.
     */
    private void requestTrashScan() {
        GetTvTrashReq cleanCacheReq = new GetTvTrashReq();
        ConnectionManager.getInstance().sendPacket(cleanCacheReq);
        trashCircle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first because the pending close and the restarted poll both check it. A deferred
        // already-clean close runs before a stalled clean poll is restarted.
        activityPaused = false;
        if (emptyResultPending) {
            emptyResultPending = false;
            onCleanFinished(false);
        }
        if (cleanPollPending) {
            cleanPollPending = false;
            postCleanPoll();
        }
        // Listeners are added on every resume and removed on every pause, so packets and
        // connection events that arrive while paused never reach this activity.
        ConnectionManager.getInstance().addPacketListener(this);
        ConnectEventManager.getInstance().addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityPaused = true;
        ConnectionManager.getInstance().removePacketListener(this);
        ConnectEventManager.getInstance().removeObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null)
            mHandler = null;
        if(connPopup !=null)
            connPopup.release();
    }

    /**
     * 显示连接电视的气泡!
     */
    public void showConnectPopup() {
        if(connPopup !=null){
            connPopup.showPopup(findViewById(R.id.view_top_activity_tv_clean),0,0, NetworkUtils.isWifi(this));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_trash_clean) {
            // Without a connection the click only offers the connect popup and sends nothing.
            if (!ConnectionManager.getInstance().isConnected()) {
                showConnectPopup();
            } else {
                // A scan starts only when AppGlobals.isMuted is true; otherwise a toast is shown
                // and nothing is sent.
                if (AppGlobals.isMuted) {
                    scanning = true;
                    // The button stays unclickable until onCleanFinished, so a second run cannot
                    // start on top of this one.
                    cleanButton.setClickable(false);
                    requestTrashScan();
                    startCircleAnimation();
                    bigStartBg.setVisibility(View.VISIBLE);
                    bigEndBg.setVisibility(View.GONE);
                    cleanButton.setText(R.string.text_tv_trash_cleanzhen_scanning);
                    cleanButton.setBackgroundResource(R.drawable.shape_tv_trash_clean_bg);
                    // A finished run leaves the rows coloured and labelled as cleaned, the total
                    // filled in and the end graphic showing. Every row is reset to pending and the
                    // total to 0 kb before the new reply arrives.
                    itemOne.setTextColor(Color.parseColor("#808080"));
                    itemTwo.setTextColor(Color.parseColor("#808080"));
                    itemThree.setTextColor(Color.parseColor("#808080"));
                    itemFour.setTextColor(Color.parseColor("#808080"));
                    itemFive.setTextColor(Color.parseColor("#808080"));
                    itemSix.setTextColor(Color.parseColor("#808080"));
                    itemOne.setText(R.string.text_tv_trash_scaning);
                    itemTwo.setText(R.string.text_tv_trash_waiting);
                    itemThree.setText(R.string.text_tv_trash_waiting);
                    itemFour.setText(R.string.text_tv_trash_waiting);
                    itemFive.setText(R.string.text_tv_trash_waiting);
                    itemSix.setText(R.string.text_tv_trash_waiting);
                    cacheContentText.setText("");
                    sizeText.setText("0");
                    sizeUnitText.setText("kb");
                } else {
                    ToastUtils.showToast(TvCleanTrashActivity.this, "请打开电视上9i看点后管理电视");
                }

            }
        }
    }

    @Override
    public void onPacket(BasePacket packet) {
        switch (packet.getCtrlType()) {
            case PacketFactory.REQUST_TRASH_SIZE:
                // The sizes are stored in fields first because the delayed steps of
                // showScanResults read them later.
                GetTvTrashResp mResp = (GetTvTrashResp) packet;
                totalSize = mResp.TotalSize;
                systemTrash = mResp.systemTrash;
                appTrash = mResp.appTrash;
                softTrash = mResp.softTrash;
                adTrash = mResp.adTrash;
                memoryTrash = mResp.memoryTrash;
                cleanApkSize = mResp.cleanApkSize;
                cleanButton.setText(R.string.text_tv_trash_cleanzhen_cleaning);
                showScanResults();
                // When the total is zero no clean request is sent, and the last reveal step closes
                // the run as already clean.
                if (totalSize != 0) {
                    //有垃圾的时候通知tv开始清理  没有垃圾的话直接不开始清理
                    CleanTvTrashReq cleanReq = new CleanTvTrashReq();
                    cleanReq.status = true;
                    cleanReq.showToast = false;
                    ConnectionManager.getInstance().sendPacket(cleanReq);
                }
                break;
            // Cleaning started on the TV. The runnable reposts itself every 500 ms until the
            // staged scan display has finished (scanFinished), so the cleaning animation never
            // overlaps the scan reveal. Once activityPaused is true it stops reposting, and the
            // chain restarts on resume.
            case PacketFactory.REQUST_CLEAN_TRASH:
                postCleanPoll();

                break;
            default:
                break;
        }
    }

    /**
     * Each check runs 500 ms after the one before it. If the acknowledgement comes right after the
     * response, the reveal ends at 2400 ms; the checks at 500, 1000, 1500 and 2000 ms repost, and
     * the one at 2500 ms starts the cleaning animation.
     */
    private void postCleanPoll() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activityPaused) {
                    if (scanFinished)
                        startCleaningAnimation();
                    else
                        mHandler.postDelayed(this, 500);
                } else {
                    // A paused check does not repost. onResume sees cleanPollPending and starts a
                    // fresh chain.
                    cleanPollPending = true;
                }
            }
        }, 500);
    }

    /**
     * 开始清理动画
     */
    private void startCleaningAnimation() {
        // The pause check covers only this entry; steps already posted still run if the activity
        // pauses afterward.
        if (!activityPaused) {
            itemOne.setText(R.string.text_tv_trash_cleaning);
            // All six steps are posted at once, timed from this call. They mark rows cleaned at
            // 1000, 1800, 2000, 2300, 2800 and 3000 ms, each also labelling the next row as
            // cleaning, and the 3000 ms step closes the run.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemOne.setTextColor(getResources().getColor(R.color.main));
                    itemOne.setText(R.string.text_tv_trash_cleaned);
                    itemTwo.setText(R.string.text_tv_trash_cleaning);
                }
            }, 1000);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemTwo.setTextColor(getResources().getColor(R.color.main));
                    itemTwo.setText(R.string.text_tv_trash_cleaned);
                    itemThree.setText(R.string.text_tv_trash_cleaning);
                }
            }, 1000 + 800);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemThree.setTextColor(getResources().getColor(R.color.main));
                    itemThree.setText(R.string.text_tv_trash_cleaned);
                    itemFour.setText(R.string.text_tv_trash_cleaning);
                }
            }, 2000);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemFour.setTextColor(getResources().getColor(R.color.main));
                    itemFour.setText(R.string.text_tv_trash_cleaned);
                    itemFive.setText(R.string.text_tv_trash_cleaning);
                }
            }, 2300);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemFive.setTextColor(getResources().getColor(R.color.main));
                    itemFive.setText(R.string.text_tv_trash_cleaned);
                    itemSix.setText(R.string.text_tv_trash_cleaning);
                }
            }, 2800);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemSix.setTextColor(getResources().getColor(R.color.main));
                    itemSix.setText(R.string.text_tv_trash_cleaned);
                    onCleanFinished(true);
                }
            }, 3000);
        }
    }

    /**
     * Closes a run either after cleaning (true) or when the scan found nothing (false). Both send
     * a CleanTvTrashReq with status false and differ only in showToast and the message shown.
     */
    private void onCleanFinished(boolean cleanFinished) {
        if (cleanFinished) {
            cacheContentText.setText("垃圾已经清理");
            CleanTvTrashReq cleanReq = new CleanTvTrashReq();
            cleanReq.status = false;
            cleanReq.showToast = true;
            ConnectionManager.getInstance().sendPacket(cleanReq);
        } else {
            cacheContentText.setText("电视已经很干净哦");
            CleanTvTrashReq cleanReq = new CleanTvTrashReq();
            cleanReq.status = false;
            cleanReq.showToast = false;
            ConnectionManager.getInstance().sendPacket(cleanReq);
        }

        // The start graphic fades in from 0.1 alpha while it shrinks to nothing and turns a full
        // circle about its centre. All three run together over the 1000 ms set on the
        // AnimationSet.
        trashCircle.setVisibility(View.GONE);
        bigEndBg.setVisibility(View.VISIBLE);
        AlphaAnimation angle = new AlphaAnimation(0.1f, 1.0f);
        ScaleAnimation scale = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation rotate = new RotateAnimation(0f, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The button changes to its finished background and text, and the start graphic is hidden,
        // only once the scale part ends, not at the moment this method returns.
        scale.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cleanButton.setBackgroundResource(R.drawable.shape_tv_cache_on_key_bg);
                cleanButton.setText(R.string.text_tv_trash_cleanzhen_cleaned);
                bigStartBg.setVisibility(View.GONE);
            }
        });
        AnimationSet scaleRotate = new AnimationSet(true);
        scaleRotate.addAnimation(angle);
        scaleRotate.addAnimation(scale);
        scaleRotate.addAnimation(rotate);
        scaleRotate.setDuration(1000);
        bigStartBg.startAnimation(scaleRotate);
        // Resetting these lets the button start a new run and lets the next response pass the
        // guard in showScanResults.
        cleanButton.setClickable(true);
        scanFinished = false; //清理完了 就代表还没有扫描完成
        scanning = false;

        ReportSender reportSender = new ReportSender();
        // Reports the sum of the six category sizes, not totalSize.
        reportSender.reportDuration("", "tvTool", 4006, appTrash + systemTrash + adTrash + memoryTrash + softTrash + cleanApkSize);
    }

    /**
     * 显示扫描结果
     */
    private void showScanResults() {
        // Reveals the six sizes one at a time after a response: row one at once, then rows two to
        // six at 1000, 1300, 1600, 2000 and 2400 ms. Each step updates the running total and marks
        // the next row as scanning. A response that arrives while scanFinished is true is ignored.
        if (!scanFinished) {
            scanFinished = false;
            itemOne.setTextColor(Color.parseColor("#808080"));
            itemTwo.setTextColor(Color.parseColor("#808080"));
            itemThree.setTextColor(Color.parseColor("#808080"));
            itemFour.setTextColor(Color.parseColor("#808080"));
            itemFive.setTextColor(Color.parseColor("#808080"));
            itemSix.setTextColor(Color.parseColor("#808080"));
            String systemTrashStr = FormatUtil.formatSize(systemTrash);
            itemOne.setText(systemTrashStr);
            setTotalSize(systemTrashStr);
            itemTwo.setText(R.string.text_tv_trash_scaning);
            itemThree.setText(R.string.text_tv_trash_waiting);
            itemFour.setText(R.string.text_tv_trash_waiting);
            itemFive.setText(R.string.text_tv_trash_waiting);
            itemSix.setText(R.string.text_tv_trash_waiting);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each step recomputes the running total from the stored fields. After this
                    // step the display shows the formatted sum of system trash and app cache.
                    String item2 = FormatUtil.formatSize(appTrash);
                    itemTwo.setText(item2);
                    setTotalSize(FormatUtil.formatSize(appTrash + systemTrash));
                    itemThree.setText(R.string.text_tv_trash_scaning);
                }
            }, 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String item3 = FormatUtil.formatSize(adTrash);
                    itemThree.setText(item3);
                    setTotalSize(FormatUtil.formatSize(appTrash + systemTrash + adTrash));
                    itemFour.setText(R.string.text_tv_trash_scaning);
                }
            }, 1000 + 300);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String item4 = FormatUtil.formatSize(memoryTrash);
                    itemFour.setText(item4);
                    setTotalSize(FormatUtil.formatSize(appTrash + systemTrash + adTrash + memoryTrash));
                    itemFive.setText(R.string.text_tv_trash_scaning);
                }
            }, 1000 + 300 * 2);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String item5 = FormatUtil.formatSize(softTrash);
                    itemFive.setText(item5);
                    setTotalSize(FormatUtil.formatSize(appTrash + systemTrash + adTrash + memoryTrash + softTrash));
                    itemSix.setText(R.string.text_tv_trash_scaning);
                }
            }, 2000);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String item6 = FormatUtil.formatSize(cleanApkSize);
                    itemSix.setText(item6);
                    setTotalSize(FormatUtil.formatSize(appTrash + systemTrash + adTrash + memoryTrash + softTrash + cleanApkSize));
                    // This is the value postCleanPoll waits for before it starts the cleaning
                    // animation.
                    scanFinished = true;
                    trashCircle.clearAnimation();
                    // Nothing to clean, so no clean request went out in case 56. The run is closed
                    // here with the "already clean" result, or on resume if the activity is paused.
                    if (totalSize == 0) {
                        if (!activityPaused) {
                            onCleanFinished(false);
                        } else {
                            emptyResultPending = true;
                        }
                    }
                }
            }, 2400);
        }
    }

    /**
     * 设置扫描的总大小
     */
    private void setTotalSize(String totalSize) {
        // Treats the last two characters as the unit and everything before them as the number, so
        // the string must be at least two characters long. For example "12.5MB" shows "12.5" with
        // the unit "MB".
        sizeText.setText(totalSize.substring(0, totalSize.length() - 2));
        sizeUnitText.setText(totalSize.substring(totalSize.length() - 2));
    }

    @Override
    protected View createTitleBar() {
        return new TitleBar.TitleBarBuilder(this)
                .setTitle(title)
                .setListener(this)
                .build();
    }

    /**
     * back按钮
     */
    @Override
    public boolean onTitleBarClick(int id) {
        // The title-bar back follows the same rule as onBackPressed and shows the exit dialog
        // during a scan.
        if (scanning){
            showExitDialog();
            return false;
        }
        return true;
    }

    @Override
    public void onEvent(Object event) {
        // The event is cast to an int, and codes 1 and 4 start a fresh scan as on open. Unlike
        // initScanState, this path also makes the button unclickable until the run closes.
        int data = (int) event;
        if (data == 1 || data == 4) {
            scanning = true;
            //刷新 以及 显示连接成功了
            cleanButton.setClickable(false);
            requestTrashScan();
            startCircleAnimation();
            noConnView.setVisibility(View.GONE);
            scanTextLayout.setVisibility(View.VISIBLE);
            cleanButton.setText(R.string.text_tv_trash_cleanzhen_scanning);

        }
    }


}
