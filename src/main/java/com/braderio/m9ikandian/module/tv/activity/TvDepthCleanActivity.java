/*
 * Runs a staged scan of a connected TV's junk data and lets the user pick items to delete.
 * initData fires the first scan request and, when connected, starts a Handler loop that asks again
 * every five seconds until handleScanResult has walked scanStep from 1 through 6 back to 0. Each
 * accepted response adds a category group to the DepthCleanGroupManager list and adds its size to
 * totalSize. Selection callbacks keep selectedSize in step with the button label. Cleaning is
 * allowed only after the last stage, and a successful clean closes the screen.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.FormatUtil;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.entity.DepthCleanAdModel;
import com.braderio.m9ikandian.base.entity.DepthCleanApkModel;
import com.braderio.m9ikandian.base.entity.DepthCleanBigFileModel;
import com.braderio.m9ikandian.base.entity.DepthCleanItemBean;
import com.braderio.m9ikandian.base.entity.DepthCleanMemoryModel;
import com.braderio.m9ikandian.base.entity.DepthCleanRequestModel;
import com.braderio.m9ikandian.base.entity.DepthCleanSystemModel;
import com.braderio.m9ikandian.base.entity.DepthCleanUninstallModel;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.requst.TvDepthCleanReq;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.appupdate.CleanItemListener;
import com.braderio.m9ikandian.module.tv.manager.DepthCleanGroupManager;
import com.braderio.m9ikandian.module.tv.update.ExpandableNode;

import java.util.ArrayList;
import java.util.List;

/**
 * clean depth trash on the tv
 */
public class TvDepthCleanActivity extends BaseActivity implements View.OnClickListener,
        PacketListener, ConnectStateListener, CleanItemListener {

    private static String TAG = "TvDepthCleanActivity";
    private ImageView circleImage;
    private ImageView bigStartBg, bigEndBg;
    private TextView cleanButton;
    private TextView trashSizeText, trashSizeUnitText;
    private TextView cacheContentText;
    private RecyclerView recyclerView;

    private Animation mAnimation;

    //每五秒发送一波扫描请求
    private Handler handler;
    /**
     * Repeats the request for the current scanStep every five seconds and stops rescheduling
     * itself once scanStep reaches 0.
     */
    private Runnable scanRunnable;

    /**
     * Each stage code equals the scanStep value that handleScanResult switches on. Each accepted
     * stage increments scanStep to the next code, and SCAN_BIG_FILE sets it to 0 instead.
     */
    public static final int SCAN_SYSTEM_CACHE = 0x01;
    public static final int SCAN_AD = 0x02;
    public static final int SCAN_UNINSTALL_REST = 0x03;
    public static final int SCAN_UNUSED_APK = 0x04;
    public static final int SCAN_MEMORY = 0x05;
    public static final int SCAN_BIG_FILE = 0x06;

    private DepthCleanGroupManager cleanAdapter;
    /**
     * Running sum of the sizes added by each accepted stage, shown through showTotalSize. It is
     * never reduced.
     */
    private long totalSize = 0;
    /**
     * Sum of the sizes of the currently checked items and groups. It is raised on select and
     * lowered on deselect, and it drives the clean button label.
     */
    private long selectedSize;
    /**
     * Set true only when scanning has finished (scanStep 0). onClick ignores the clean button
     * until then.
     */
    private boolean canClean;
    //扫描步骤指示器
    private int scanStep;

    private TipPopup tipPopup;
    private RelativeLayout cleanTextLayout;
    private ImageView noConnImage;
    /**
     * Created lazily on the first scan request and reused for every later poll.
     */
    private TvApiProxy httpRequest;

    @Override
    public int getLayoutResId() {
        return TvR.LayoutRes.activity_tv_depth_clean_trash;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        setTitle(getString(TvR.StringRes.text_tv_dept_clean));
        findViews();
        initData();

    }

    private void findViews() {
        // All of these views are looked up here before initData runs, because initData and the
        // scan callbacks write to them right away.
        circleImage = (ImageView) findView(TvR.IdRes.iv_tv_trash_circle);
        bigStartBg = (ImageView) findView(TvR.IdRes.iv_tv_trash_big_start_bg);
        bigEndBg = (ImageView) findView(TvR.IdRes.iv_tv_trash_big_end_bg);
        cleanButton = (TextView) findView(TvR.IdRes.tv_depth_clean_clean);
        trashSizeText = (TextView) findView(TvR.IdRes.tv_trash_size);
        trashSizeUnitText = (TextView) findView(TvR.IdRes.tv_trash_size_right);
        cacheContentText = (TextView) findView(TvR.IdRes.tv_tv_cache_content);
        recyclerView = (RecyclerView) findView(TvR.IdRes.rcv_depth_clean);

        cleanButton.setOnClickListener(this);
        tipPopup = new TipPopup(this);
        cleanTextLayout = (RelativeLayout) findView(TvR.IdRes.rl_clean_text);
        noConnImage = (ImageView) findView(TvR.IdRes.iv_tv_deep_clean_no_conn);
    }

    private void initData() {
        selectedSize = 0;
        // The final argument of 1 is passed through unchanged. Its meaning is defined by
        // DepthCleanGroupManager.
        cleanAdapter = new DepthCleanGroupManager(this, recyclerView, this, 1);
        scanStep = 0x01;
        // The first request is sent with way 0 whether or not a connection exists. The polling
        // runnable sends later requests with way 1.
        requestScanData(scanStep, 0);
        handler = new Handler();
        scanRunnable = new Runnable() {
            @Override
            public void run() {
                // A scanStep of 0 is set only by the big-file branch of handleScanResult, so this
                // branch ends the polling loop.
                if (scanStep == 0) {    //扫描结束
                    //切扫描结束后方可清理
                    canClean = true;
                } else {
                    // The request is for whatever stage scanStep holds now. If the previous
                    // response was rejected, the same stage is asked for again.
                    requestScanData(scanStep, 1);
                    canClean = false;
                    handler.postDelayed(this, 5 * 1000);
                }
            }
        };

        // 循环发送扫描指令
        if (ConnectionManager.getInstance().isConnected()) {
            cleanButton.setText(TvR.StringRes.scanning_tv);
            // The loop is only started when already connected. Without a connection, onEvent
            // starts it later on a state of 1 or 4.
            handler.postDelayed(scanRunnable, 5 * 1000);
            startCircleAnimation();
            cleanTextLayout.setVisibility(View.VISIBLE);
            noConnImage.setVisibility(View.GONE);
            ConnectionManager.getInstance().sendPacket(new TvDepthCleanReq());
        } else {
            cleanButton.setText(TvR.StringRes.clean_tv_garbage);
            cleanTextLayout.setVisibility(View.GONE);
            noConnImage.setVisibility(View.VISIBLE);
        }
        // Registers six named groups with empty child lists, one per scan stage and in stage
        // order, before any scan result has arrived.
        ExpandableNode node = new ExpandableNode();
        ArrayList<DepthCleanItemBean> childArr = new ArrayList<>();
        node.setName("系统缓存");
        cleanAdapter.addGroup(node, childArr);

        ExpandableNode node1 = new ExpandableNode();
        ArrayList<DepthCleanItemBean> childArr1 = new ArrayList<>();
        node1.setName("广告缓存");
        cleanAdapter.addGroup(node1, childArr1);

        ExpandableNode node2 = new ExpandableNode();
        ArrayList<DepthCleanItemBean> childArr2 = new ArrayList<>();
        node2.setName("卸载残留");
        cleanAdapter.addGroup(node2, childArr2);

        ExpandableNode node3 = new ExpandableNode();
        ArrayList<DepthCleanItemBean> childArr3 = new ArrayList<>();
        node3.setName("无用安装包");
        cleanAdapter.addGroup(node3, childArr3);

        ExpandableNode node4 = new ExpandableNode();
        ArrayList<DepthCleanItemBean> childArr4 = new ArrayList<>();
        node4.setName("内存加速");
        cleanAdapter.addGroup(node4, childArr4);

        ExpandableNode node5 = new ExpandableNode();
        ArrayList<DepthCleanItemBean> childArr5 = new ArrayList<>();
        node5.setName("大文件");
        cleanAdapter.addGroup(node5, childArr5);

        cleanAdapter.notifyDataSetChanged();

    }

    private void requestScanData(int scanWay, int way) {
        if (httpRequest == null) {
            httpRequest = new TvApiProxy(TvInfoRemoteSource.getInstance());
        }
        // onError does nothing, so scanStep stays unchanged and the next five-second tick retries
        // the same stage.
        httpRequest.getTvFlowCount(scanWay, way, new ResultCallback<String>() {
            @Override
            public void onSuccess(String o) {
                handleResult(o);
            }

            @Override
            public void onError(int code, String message) {
            }

            public void handleResult(String response) {
                // A null body is dropped without advancing the scan.
                if (response != null) {
                    handleScanResult(response);
                }
            }
        });
    }

    /**
     * The response is parsed according to scanStep at the moment it arrives, not the stage that
     * was requested. A stage is accepted only if its model parses and reports a nonzero scan
     * state. Otherwise nothing changes and polling asks for that stage again.
     */
    private void handleScanResult(String response) {
        ExpandableNode groupItem = new ExpandableNode();
        // Every group built here is marked finished before the stage-specific branch fills it.
        groupItem.finished = true;
        switch (scanStep) {
            case SCAN_SYSTEM_CACHE:
                DepthCleanSystemModel sysCacheModel = JsonUtils.fromJsonOrNull(response, DepthCleanSystemModel.class);
                if (sysCacheModel != null && sysCacheModel.getScanState() != 0) {
                    ++scanStep;
                    Log.d(TAG, " has get CACHE_GARBAGE");

                    ArrayList<DepthCleanItemBean> childItems = new ArrayList<>();

                    // Two fixed entries come first, with types 1 and 13, carrying the
                    // system-garbage and app-cache sizes. They are followed by the app garbage
                    // items as type 1 and the empty folders as type 2.
                    DepthCleanItemBean defaultCenterItem = new DepthCleanItemBean();
                    defaultCenterItem.setDeepObjName("系统应用缓存");
                    defaultCenterItem.setDeepObjPath("1/系统应用缓存");
                    defaultCenterItem.setFileType(1);
                    defaultCenterItem.setDeepObjSize(sysCacheModel.getSysGarbageSize());
                    childItems.add(defaultCenterItem);

                    DepthCleanItemBean defaultCenterItem1 = new DepthCleanItemBean();
                    defaultCenterItem1.setDeepObjName("(第三方应用)的缓存");
                    defaultCenterItem1.setDeepObjPath("1/(第三方应用)的缓存");
                    defaultCenterItem1.setFileType(13);
                    defaultCenterItem1.setDeepObjSize(sysCacheModel.getAppCacheSize());
                    childItems.add(defaultCenterItem1);

                    List<DepthCleanItemBean> appGarbageList = sysCacheModel.getAppGarbageList();
                    if (appGarbageList != null) {
                        for (int i = 0; i < appGarbageList.size(); i++) {
                            DepthCleanItemBean itemBean = appGarbageList.get(i);
                            itemBean.setFileType(1);
                            childItems.add(itemBean);
                        }
                    }

                    List<DepthCleanItemBean> emptyFolderList = sysCacheModel.getEmptyFolderList();
                    if (emptyFolderList != null) {
                        for (int i = 0; i < emptyFolderList.size(); i++) {
                            DepthCleanItemBean itemBean = emptyFolderList.get(i);
                            itemBean.setFileType(2);
                            childItems.add(itemBean);
                        }
                    }

                    groupItem.setName("系统缓存");
                    // The group size stored in the timestamp is only the system-garbage size,
                    // while totalSize below also adds the app-cache size. For example, sizes of
                    // 100 and 50 give a group value of 100 and raise the total by 150.
                    groupItem.setTimestamp(sysCacheModel.getSysGarbageSize());
                    cleanAdapter.addGroup(groupItem, childItems);
                    cleanAdapter.notifyDataSetChanged();
                    totalSize = totalSize + sysCacheModel.getSysGarbageSize();
                    totalSize = totalSize + sysCacheModel.getAppCacheSize();
                    showTotalSize(totalSize);
                }
                break;
            case SCAN_AD:
                DepthCleanAdModel adModel = JsonUtils.fromJsonOrNull(response, DepthCleanAdModel.class);
                if (adModel != null && adModel.getScanState() != 0) {
                    ++scanStep;
                    Log.d(TAG, " has get VIDEO_AD");
                    // The cast requires the model's list to really be an ArrayList. A null list is
                    // passed to addGroup as is.
                    ArrayList<DepthCleanItemBean> videoAdvList = (ArrayList<DepthCleanItemBean>) adModel.getVideoAdvList();

                    if (videoAdvList != null) {
                        for (int i = 0; i < videoAdvList.size(); i++) {
                            videoAdvList.get(i).setFileType(9);
                        }
                    }

                    groupItem.setName("广告缓存");
                    groupItem.setTimestamp(adModel.getVideoAdScanSize());
                    cleanAdapter.addGroup(groupItem, videoAdvList);
                    cleanAdapter.notifyDataSetChanged();
                    totalSize = totalSize + adModel.getVideoAdScanSize();
                    showTotalSize(totalSize);
                }
                break;
            case SCAN_UNINSTALL_REST:
                DepthCleanUninstallModel uninstallModel = JsonUtils.fromJsonOrNull(response, DepthCleanUninstallModel.class);
                if (uninstallModel != null && uninstallModel.getScanState() != 0) {
                    Log.d(TAG, " has get UNINSTALL_REST");
                    ++scanStep;
                    // This stage builds its group from a new empty list with size 0, so totalSize
                    // is left unchanged.
                    ArrayList<DepthCleanItemBean> uninstallRest = new ArrayList<>();

                    if (uninstallRest != null) {
                        for (int i = 0; i < uninstallRest.size(); i++) {
                            uninstallRest.get(i).setFileType(3);
                        }
                    }

                    groupItem.setName("卸载残留");
                    groupItem.setTimestamp(0);
                    cleanAdapter.addGroup(groupItem, uninstallRest);
                    cleanAdapter.notifyDataSetChanged();
                }
                break;
            case SCAN_UNUSED_APK:
                DepthCleanApkModel apkModel = JsonUtils.fromJsonOrNull(response, DepthCleanApkModel.class);
                if (apkModel != null && apkModel.getScanState() != 0) {
                    ++scanStep;
                    Log.d(TAG, " has get UNUSED_APK");
                    // The server's APK entries are tagged as type 11 in place, and the group size
                    // comes from getApkScanSize.
                    ArrayList<DepthCleanItemBean> apkList = (ArrayList<DepthCleanItemBean>) apkModel.getApkList();
                    if (apkList != null) {
                        for (int i = 0; i < apkList.size(); i++) {
                            apkList.get(i).setFileType(11);
                        }
                    }

                    groupItem.setName("无用安装包");
                    groupItem.setTimestamp(apkModel.getApkScanSize());
                    cleanAdapter.addGroup(groupItem, apkList);
                    cleanAdapter.notifyDataSetChanged();
                    totalSize = totalSize + apkModel.getApkScanSize();
                    showTotalSize(totalSize);
                }
                break;
            case SCAN_MEMORY:
                DepthCleanMemoryModel memoryModel = JsonUtils.fromJsonOrNull(response, DepthCleanMemoryModel.class);
                if (memoryModel != null && memoryModel.getScanState() != 0) {
                    ++scanStep;
                    Log.d(TAG, " has get MEMORY_GARBAGE");
                    // Memory entries are tagged as type 4. cleanSelectedItems later sends each
                    // entry's package name rather than its path for this type.
                    ArrayList<DepthCleanItemBean> memoryList = (ArrayList<DepthCleanItemBean>) memoryModel.getAppMemoryList();
                    if (memoryList != null) {
                        for (int i = 0; i < memoryList.size(); i++) {
                            memoryList.get(i).setFileType(4);
                        }
                    }

                    groupItem.setName("内存加速");
                    groupItem.setTimestamp(memoryModel.getSysMemorySize());
                    cleanAdapter.addGroup(groupItem, memoryList);
                    cleanAdapter.notifyDataSetChanged();
                    totalSize = totalSize + memoryModel.getSysMemorySize();
                    showTotalSize(totalSize);
                }
                break;
            case SCAN_BIG_FILE:
                DepthCleanBigFileModel bigFileModel = JsonUtils.fromJsonOrNull(response, DepthCleanBigFileModel.class);
                if (bigFileModel != null && bigFileModel.getScanState() != 0) {
                    // Setting scanStep to 0 marks the final stage, so the polling runnable stops
                    // on its next tick.
                    scanStep = 0;
                    Log.d(TAG, " has get BIG_FILE");
                    // Builds one flat list in a fixed order: images (type 5), music (type 7),
                    // videos (type 6), then others (type 10). A size-0 entry of type 12 is
                    // appended last, and selecting it opens TvFileManagerActivity.
                    ArrayList<DepthCleanItemBean> bigFileList = new ArrayList<>();
                    if (bigFileModel.getImageList() != null) {
                        List<DepthCleanItemBean> images = bigFileModel.getImageList();
                        for (int i = 0; i < images.size(); i++) {
                            images.get(i).setFileType(5);
                        }
                        bigFileList.addAll(images);
                    }
                    if (bigFileModel.getMusicList() != null) {
                        List<DepthCleanItemBean> musics = bigFileModel.getMusicList();
                        for (int i = 0; i < musics.size(); i++) {
                            musics.get(i).setFileType(7);
                        }
                        bigFileList.addAll(musics);
                    }
                    if (bigFileModel.getVideoList() != null) {
                        List<DepthCleanItemBean> videos = bigFileModel.getVideoList();
                        for (int i = 0; i < videos.size(); i++) {
                            videos.get(i).setFileType(6);
                        }
                        bigFileList.addAll(videos);
                    }
                    if (bigFileModel.getOtherList() != null) {
                        List<DepthCleanItemBean> others = bigFileModel.getOtherList();
                        for (int i = 0; i < others.size(); i++) {
                            others.get(i).setFileType(10);
                        }
                        bigFileList.addAll(others);
                    }
                    DepthCleanItemBean defaultItemBean = new DepthCleanItemBean();
                    defaultItemBean.setDeepObjName("管理所有电视文件");
                    defaultItemBean.setDeepObjPath("1/管理所有电视文件");
                    defaultItemBean.setFileType(12);
                    defaultItemBean.setDeepObjSize(0);
                    bigFileList.add(defaultItemBean);

                    // Adds up the four category sizes. For example, 10 + 20 + 30 for images, music
                    // and other files, plus 40 for video, gives 100, which becomes both the group
                    // value and the increase in totalSize.
                    long tempTotalSize = bigFileModel.getImageScanSize() + bigFileModel.getMusicScanSize()
                            + bigFileModel.getOtherScanSize();
                    tempTotalSize = tempTotalSize + bigFileModel.getVideoScanSize();
                    groupItem.setName("大文件");
                    groupItem.setTimestamp(tempTotalSize);
                    cleanAdapter.addGroup(groupItem, bigFileList);
                    cleanAdapter.notifyDataSetChanged();
                    totalSize = totalSize + tempTotalSize;
                    showTotalSize(totalSize);

                    // Ends the spinner that was started while scanning and enables cleaning. This
                    // is the only scan branch that sets canClean.
                    circleImage.clearAnimation();
                    circleImage.setVisibility(View.GONE);
                    cleanButton.setText("深度清理");
                    canClean = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Splits the formatted size so that its last two characters go to the unit view and the rest
     * to the number view. For example, "12.5MB" shows as "12.5" and "MB". A formatted string
     * shorter than two characters would make substring throw.
     */
    private void showTotalSize(long totalSize) {
        String formatSize = FormatUtil.formatSize(totalSize);
        String leftSizeT = formatSize.substring(0, formatSize.length() - 2);
        trashSizeText.setText(leftSizeT);
        String rightSizeT = formatSize.substring(formatSize.length() - 2);
        trashSizeUnitText.setText(rightSizeT);
    }

    @Override
    protected void onResume() {
        // Packet and connection-state listeners are registered only between onResume and onPause,
        // so no events reach this screen while it is paused.
        ConnectionManager.getInstance().addPacketListener(this);
        ConnectEventManager.getInstance().addObserver(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        ConnectionManager.getInstance().removePacketListener(this);
        ConnectEventManager.getInstance().removeObserver(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops polling after destroy, so no later tick requests
        // data or touches views.
        if (handler != null) {
            if (scanRunnable != null) {
                handler.removeCallbacks(scanRunnable);
            }
            handler = null;
        }
        if (tipPopup != null) {
            tipPopup.release();
        }
        super.onDestroy();

    }

    private void startCircleAnimation() {
        mAnimation = AnimationUtils.loadAnimation(this, TvR.AnimRes.anim_image_circle);
        circleImage.startAnimation(mAnimation);
    }

    @Override
    public void onPacket(BasePacket packet) {
    }


    private void playFinishAnimation(final boolean aniEnd) {
        circleImage.clearAnimation();
        circleImage.setVisibility(View.GONE);
        bigEndBg.setVisibility(View.VISIBLE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                .RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cleanButton.setText("深度清理");
                bigStartBg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setDuration(1000);
        bigStartBg.startAnimation(animationSet);
        cleanButton.setClickable(true);
    }

    @Override
    public void onCleanItemSelected(DepthCleanItemBean bean) {
        // The type-12 entry is the trailing big-file entry. It opens the file manager and is never
        // counted in selectedSize.
        if (bean.getFileType() == 12) {
            Intent intent = new Intent();
            intent.setClass(this, TvFileManagerActivity.class);
            intent.putExtra("extra_title", "电视文件管理");
            startActivity(intent);
        } else {
            // The bean's selected flag has already been toggled when this is called, so the flag
            // shows the new state. For example, checking a 300-byte item and then unchecking it
            // returns selectedSize to 0 and restores the plain label.
            if (bean.isSelected) {
                selectedSize += bean.getDeepObjSize();
            } else {
                selectedSize -= bean.getDeepObjSize();
            }
            if (selectedSize > 0) {
                cleanButton.setText("深度清理" + FormatUtil.formatSize(selectedSize));
            } else {
                cleanButton.setText("深度清理");
            }
        }
    }

    @Override
    public void onNodeSelected(ExpandableNode node) {
        // The group's timestamp field holds the byte size that handleScanResult stored for that
        // group, so it is what gets added or subtracted here.
        cleanAdapter.refreshGroup(node);
        if (node.selectedFlag) {
            selectedSize += node.getTimestamp();
        } else {
            selectedSize -= node.getTimestamp();
        }
        if (selectedSize > 0) {
            cleanButton.setText("深度清理" + FormatUtil.formatSize(selectedSize));
        } else {
            cleanButton.setText("深度清理");
        }
    }

    public void showConnectTip() {
        if (tipPopup != null) {
            int y = 0;
            int x = 0;
            View container = findViewById(TvR.IdRes.view_top_activity_tv_clean);
            // Shows the connect tip at offset (0, 0) anchored to the top view, and passes whether
            // the phone is on Wi-Fi.
            tipPopup.showPopup(container, x, y, NetworkUtils.isWifi(this));

        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: with no connection the connect tip is shown; when
        // AppGlobals.isMuted is false a toast is shown; and cleaning starts only when canClean is
        // true. Otherwise the click does nothing.
        if (v.getId() == TvR.IdRes.tv_depth_clean_clean) {    //清理垃圾
            if (!ConnectionManager.getInstance().isConnected()) {
                showConnectTip();
            } else if (!AppGlobals.isMuted) {
                ToastUtils.showToast(this, "请打开电视上9i看点后管理电视");
            } else if (canClean) {
                cleanSelectedItems();
            }
        }
    }

    private void cleanSelectedItems() {
        ToastUtils.showToast(this, "正在清理");
        // Only DepthCleanItemBean entries whose isSelected is true are collected. Any other object
        // types in the list are skipped.
        ArrayList<Object> selectedItems = cleanAdapter.getSelectedItems();
        if (selectedItems != null) {
            ArrayList<String> packageNamelist = new ArrayList<>();
            ArrayList<String> filePathList = new ArrayList<>();
            for (int i = 0; i < selectedItems.size(); i++) {
                if (selectedItems.get(i) instanceof DepthCleanItemBean) {
                    DepthCleanItemBean item = (DepthCleanItemBean) selectedItems.get(i);
                    if (item.isSelected) {
                        // Types 1 and 4 (app garbage and memory entries) are identified by package
                        // name. Every other type is identified by its path. Both kinds go into
                        // filePathList.
                        if (item.getFileType() == 1 || item.getFileType() == 4) {
                            filePathList.add(item.getDeepPackName());
                        } else {
                            filePathList.add(item.getDeepObjPath());
                        }
                    }
                }
            }
            // The three leading zeros and both lists are serialized to JSON and sent as one TV
            // command.
            DepthCleanRequestModel model = new DepthCleanRequestModel(0, 0, 0, packageNamelist, filePathList);
            String toJson = JsonUtils.toJson(model);
            new TvApiProxy(TvInfoRemoteSource.getInstance()).sendTvCommand(toJson, new ResultCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    onCleanSuccess(baseResponse);
                }

                @Override
                public void onError(int errorCode, String msg) {
                    Log.d(TAG, " clean depth trash failed");
                }

                public void onCleanSuccess(BaseResponse baseResponse) {
                    Log.d(TAG, " clean depth trash success");
                    // On success the activity closes instead of refreshing the list. On error it
                    // only logs, so the screen stays as it is.
                    finish();
                }
            });
        }
    }

    @Override
    public void onEvent(Object event) {
        // The cast requires the event to be an Integer. Only states 1 and 4 restart scanning.
        int state = (int) event;
        if (state == 1 || state == 4) {
            if (handler != null || scanRunnable != null) {
                // Removing the callbacks before posting again leaves only one pending runnable,
                // even if this event arrives while the loop is already running.
                handler.removeCallbacks(scanRunnable);
                handler.postDelayed(scanRunnable, 5 * 1000);
            }
            ConnectionManager.getInstance().sendPacket(new TvDepthCleanReq());
            // runOnUiThread makes these view updates run on the UI thread, whichever thread
            // delivered the event.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cleanButton.setText(TvR.StringRes.scanning_tv);
                    startCircleAnimation();
                    cleanTextLayout.setVisibility(View.VISIBLE);
                    noConnImage.setVisibility(View.GONE);
                }
            });
        }
    }

}
