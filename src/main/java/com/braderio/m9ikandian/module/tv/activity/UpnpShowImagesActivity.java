/*
 * Shows the images from the "list" extra in a swipeable pager with a matching horizontal thumbnail
 * strip, and keeps that selection in step with the UpnpPlayer singleton for casting. With the
 * "native" extra set it only previews locally, and the auto-play button opens a connection menu
 * instead. An onEvent call with status 1 or 4, while AppGlobals.isUpdating is true, switches it to
 * casting. The shown index lives in currentPosition and is changed by swipes, thumbnail taps, the
 * player's index callbacks and the list screen's result. Play mode and slide interval are kept
 * both here and as player flags, and back() stops and clears the player before finishing.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.dialog.SingerComfirmDialog;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.adapter.ImagePagerAdapter;
import com.braderio.m9ikandian.module.tv.adapter.PictureListAdapter;
import com.braderio.m9ikandian.module.tv.manager2.UpnpHelper;
import com.braderio.m9ikandian.module.tv.manager2.UpnpPlayer;
import com.braderio.m9ikandian.module.tv.dialog.DialogUpnpConnect;
import com.braderio.m9ikandian.module.tv.view.UpnpImageSettingPopup;
import com.braderio.m9ikandian.module.tv.view.UpnpSeekBar;
import com.braderio.m9ikandian.uikit.UpnpRecyclerView;
import com.braderio.m9ikandian.util.ActivityStack;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.net.PrefsUtils;

import java.util.ArrayList;

/**
 * 投屏图片展示界面
 */
public class UpnpShowImagesActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, ConnectStateListener, PictureListAdapter.PictureClickListener, UpnpPlayer.PlayerListener, DialogUpnpConnect.OnDialogClickListener, UpnpImageSettingPopup.OnImageSettingListener, UpnpRecyclerView.OnItemScrollChangeListener {

    public static final int REQUEST_CODE_LIST = 0x35;

    /**
     * Backs both adapters and the player's playlist; it is replaced in onActivityResult.
     */
    private ArrayList<IconifiedText> imageList;
    private TextView autoPlayText;
    private TextView countText;
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Index shown in pager, thumbnail strip and counter; starts from the "currentPosition" extra,
     * default 0.
     */
    private int currentPosition;
    /**
     * Request code passed to startActivityForResult for the list screen and matched again in
     * onActivityResult.
     */
    private int requestCodeList = 3030;
    private PictureListAdapter thumbAdapter;
    private TextView positionText;
    private UpnpSeekBar seekBar;
    private ImageView toListView;
    private ImageView backView;
    private LinearLayout controlsLayout;
    private UpnpRecyclerView thumbRecycler;
    private TipPopup connectMenu;
    /**
     * True for the local preview mode; onEvent sets it to false once casting starts, after which
     * the auto-play button toggles the slideshow instead of opening the connect menu.
     */
    private boolean isNativePlay;
    /**
     * Set while a player-reported index is applied, so onPageSelected does not send that same
     * index back through playFromList.
     */
    private boolean isScrollingFromRemote = false;
    /**
     * Set by onActivityResult and consumed once by onStart, which rebinds both adapters to the new
     * list.
     */
    private boolean needRefresh = false;
    /**
     * Last interval chosen in the settings popup; sent to the player in onTimeSelected and
     * preselected when the popup reopens.
     */
    private int slideInterval = 5;
    private int playMode = 1;//0：停止自动播放  1：顺播 2：随机播放
    /**
     * Preference key for the one-time tip flag read and written by showMusicTips.
     */
    private String firstShowKey = "UPNPIMAGEFIRST";
    /**
     * Created on first use and reused for every later opening.
     */
    private UpnpImageSettingPopup settingPopup;
    private RelativeLayout topLayout;
    private ImageView musicTipsView;

    private PopupWindow unusedPopup;



    @Override
    public int getLayoutResId() {
        return TvR.LayoutRes.activity_upnp_show_images;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        imageList = intent.getParcelableArrayListExtra("list");
        currentPosition = intent.getIntExtra("currentPosition", 0);
        isNativePlay = intent.getBooleanExtra("native", false);
        // In casting mode a toast appears only while AppGlobals.isUpdating is true; in native mode
        // any running UPnP playback is stopped first.
        if (!isNativePlay) {
            if (AppGlobals.isUpdating) {
                ToastUtils.showToast(UpnpShowImagesActivity.this, getString(TvR.StringRes.start_play_please_watch_tv));
            }
        } else {
            UpnpHelper.stopUpnpPlayback();
        }
        // Views must exist before initData, which binds adapters to viewPager and thumbRecycler.
        initViews();
        initData();
        // When the connection manager reports a connection, showNotSupportedDialog runs, and that
        // does nothing unless AppGlobals.isUpdating is false.
        if (ConnectionManager.getInstance().isConnected()) {
            showNotSupportedDialog();
        }
    }

    /**
     * Shown only when AppGlobals.isUpdating is false; playback stops as soon as the dialog
     * appears, and confirming it finishes the activity.
     */
    private void showNotSupportedDialog() {
        if (!AppGlobals.isUpdating) {
            SingerComfirmDialog dialog = new SingerComfirmDialog.Builder(UpnpShowImagesActivity.this).setPositiveText("\u786e\u5b9a").setMessage("\u8be5\u7535\u89c6\u4e0d\u652f\u6301\u6295\u5c4f\u529f\u80fd").build();
            dialog.setCallback(new SingerComfirmDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
            dialog.show(getSupportFragmentManager(), "");
            UpnpHelper.stopUpnpPlayback();
        }
    }

    /**
     * The activity itself handles clicks on the list, auto-play, back and settings views, and
     * touches on the root layout, which dismiss the tip image.
     */
    protected void initViews() {
        viewPager = (ViewPager) findViewById(TvR.IdRes.vp_showing_images);
        viewPager.addOnPageChangeListener(this);
        thumbRecycler = (UpnpRecyclerView) findViewById(TvR.IdRes.rv_npnp_show_image);
        thumbRecycler.setLayoutManager(new LinearLayoutManager(UpnpShowImagesActivity.this, LinearLayoutManager.HORIZONTAL, false));
        toListView = (ImageView) findViewById(TvR.IdRes.iv_upnp_to_list);
        autoPlayText = (TextView) findViewById(TvR.IdRes.tv_upnp_play_auto);
        toListView.setOnClickListener(this);
        autoPlayText.setOnClickListener(this);
        seekBar = (UpnpSeekBar) findViewById(TvR.IdRes.upnp_seekbar);
        backView = (ImageView) findViewById(TvR.IdRes.iv_back);
        backView.setOnClickListener(this);
        positionText = (TextView) findViewById(TvR.IdRes.tv_current_position);
        countText = (TextView) findViewById(TvR.IdRes.tv_upnp_count);
        controlsLayout = (LinearLayout) findViewById(TvR.IdRes.llt_upnp_playControrl);
        topLayout = (RelativeLayout) findViewById(TvR.IdRes.lt_upnp_show_image_top);
        findViewById(TvR.IdRes.iv_upnp_show_image_top_setting).setOnClickListener(this);
        findViewById(TvR.IdRes.llt_upnp_show_image_boss).setOnTouchListener(this);
    }

    protected void initData() {
        pagerAdapter = new ImagePagerAdapter(this, imageList, viewPager.getMeasuredWidth(), viewPager.getMeasuredHeight());
        viewPager.setAdapter(pagerAdapter);
        thumbAdapter = new PictureListAdapter(this, imageList);
        thumbRecycler.setAdapter(thumbAdapter);
        // The strip's highlight is set before the pager moves; setCurrentItem fires onPageSelected
        // only when currentPosition differs from the pager's item 0, and in casting mode that
        // callback also calls playFromList.
        thumbAdapter.setSelectedPosition(currentPosition);
        thumbAdapter.setOnPictureClickListener(this);
        thumbRecycler.setOnItemScrollChangeListener(this);
        viewPager.setCurrentItem(currentPosition);
        thumbRecycler.scrollToPosition(currentPosition);
        // Native mode relabels the auto-play button and may show the one-time tip; casting mode
        // hands the list to the player at the current index with slideshow off and sequential
        // order, matching playMode 1 below.
        if (isNativePlay) {
            autoPlayText.setText("\u5f00\u59cb\u6295\u5c4f");
            showMusicTips(firstShowKey);
            PrefsUtils.put(UpnpShowImagesActivity.this, firstShowKey, false);
        } else {
            UpnpPlayer.getInstance().markSelectionChanged();
            UpnpPlayer.getInstance().setPlaylist(imageList, currentPosition);
            UpnpPlayer.getInstance().interruptWait();
            UpnpPlayer.getInstance().slideshowEnabled = false;
            UpnpPlayer.getInstance().sequentialPlay = true;
            UpnpPlayer.getInstance().shufflePlay = false;
            autoPlayText.setText(TvR.StringRes.play_auto);
            UpnpHelper.reportProjection("", getString(TvR.StringRes.upnp_image));
        }
        // Registered here and removed in onDestroy.
        ConnectEventManager.getInstance().addObserver(this);
        playMode = 1;
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers as the singleton player's listener on every resume, so progress and index
        // callbacks reach this instance.
        UpnpPlayer.getInstance().setListener(this);
        refreshPosition(currentPosition);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Replacement list from the list screen: drops the pager's existing page views, then
        // rebinds pager and thumbnail adapters.
        if (needRefresh) {
            needRefresh = false;
            viewPager.removeAllViews();
            pagerAdapter.setData(this.imageList);
            pagerAdapter.notifyDataSetChanged();
            thumbAdapter.setData(imageList);
            thumbAdapter.notifyDataSetChanged();
            // Moves the pager (and, through onPageSelected, the thumbnails) to currentPosition,
            // where onActivityResult set the player.
            viewPager.setCurrentItem(currentPosition);
        }
        // In casting mode the UPnP side is checked on every start, not just the first.
        if (!isNativePlay) UpnpHelper.ensureUpnpRunning(this);
    }

    /**
     * One-shot tip: the preference defaults to true and is written false before showing, so it
     * appears at most once. It hides after 3000 ms unless a tap or touch already hid it; those
     * paths null the field, which the null check in the runnable relies on.
     */
    private void showMusicTips(final String tipKey) {
        Boolean showFlag = (Boolean) PrefsUtils.get(this, tipKey, true);
        if (showFlag) {
            // 先设置不显示
            PrefsUtils.put(this, tipKey, false);
            musicTipsView = (ImageView) findViewById(TvR.IdRes.iv_upnp_show_muisc_tips);
            musicTipsView.setVisibility(View.VISIBLE);
            musicTipsView.setOnClickListener(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (musicTipsView != null) {
                        musicTipsView.setVisibility(View.GONE);
                        musicTipsView = null;
                    }
                }
            }, 3000L);
        }
    }

    @Override
    public void onClick(View v) {
        // The list button sends the current list and index and expects the result in
        // onActivityResult; the tip image, when tapped, is hidden and then opens the settings
        // popup.
        int id = v.getId();
        if (id == TvR.IdRes.iv_upnp_to_list) {
            Intent intent = new Intent(UpnpShowImagesActivity.this, UpnpImageListActivity.class);
            intent.putExtra("list", imageList);
            intent.putExtra("currentPosition", currentPosition);
            intent.putExtra("extra_title", getString(TvR.StringRes.upnp_list));
            startActivityForResult(intent, requestCodeList);
        } else if (id == TvR.IdRes.tv_upnp_play_auto) {
            // Auto-play opens the connect menu while previewing locally, and toggles the slideshow
            // while casting.
            if (isNativePlay) {
                showConnectMenu(topLayout);
            } else {
                toggleAutoPlay();
            }
        } else if (id == TvR.IdRes.iv_back) {
            back();
        } else if (id == TvR.IdRes.iv_upnp_show_muisc_tips) {
            if (musicTipsView != null) {
                musicTipsView.setVisibility(View.GONE);
                musicTipsView = null;
            }
            showSettingPopup(topLayout);
        } else if (id == TvR.IdRes.iv_upnp_show_image_top_setting) {
            showSettingPopup(topLayout);
        }
    }

    /**
     * The popup's listener is attached only once, but its interval and mode are refreshed on every
     * opening.
     */
    private void showSettingPopup(View anchor) {
        if (settingPopup == null) {
            settingPopup = new UpnpImageSettingPopup(UpnpShowImagesActivity.this);
            settingPopup.setSettingListener(this);
        }
        settingPopup.setCurrentSettings(slideInterval, playMode);
        settingPopup.showAsDropDown(anchor);
    }

    protected void showConnectMenu(View anchor) {
        if (connectMenu == null) {
            connectMenu = new TipPopup(UpnpShowImagesActivity.this);
        }
        // The menu is told whether the device is currently on Wi-Fi.
        connectMenu.showPopup(anchor, 0, 0, NetworkUtils.isWifi(this));
    }

    @Override
    protected void onDestroy() {
        // Releases the connect menu and unregisters from connection events before the base class
        // tears down.
        if (connectMenu != null) connectMenu.release();
        ConnectEventManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Decides from the player's slideshowEnabled flag, not from playMode. Turning the slideshow on
     * lifts a stored mode 0 to 1, so it always starts in a moving order; for example playMode 2
     * leaves sequentialPlay false and shufflePlay true.
     */
    private void toggleAutoPlay() {
        if (UpnpPlayer.getInstance().slideshowEnabled) {
            UpnpPlayer.getInstance().resetPlayMode();
            autoPlayText.setText(TvR.StringRes.play_auto);
        } else {
            UpnpPlayer.getInstance().enableSlideshow();
            if (playMode == 0) {
                playMode = 1;
            }
            if (playMode == 0) {
                UpnpPlayer.getInstance().sequentialPlay = false;
                UpnpPlayer.getInstance().shufflePlay = false;
            } else if (playMode == 1) {
                UpnpPlayer.getInstance().sequentialPlay = true;
                UpnpPlayer.getInstance().shufflePlay = false;
            } else if (playMode == 2) {
                UpnpPlayer.getInstance().sequentialPlay = false;
                UpnpPlayer.getInstance().shufflePlay = true;
            }
            autoPlayText.setText(TvR.StringRes.play_pause);
        }
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Changes coming from onIndexChanged skip this block, so only local swipes update the
        // strip and send a play command.
        if (!isScrollingFromRemote) {
            thumbAdapter.setSelectedPosition(position);
            // The old index is redrawn before currentPosition moves and the new one after, so both
            // thumbnails update their highlight.
            thumbAdapter.notifyItemChanged(this.currentPosition);
            this.currentPosition = position;
            thumbAdapter.notifyItemChanged(this.currentPosition);
            thumbRecycler.scrollToPosition(this.currentPosition);
            UpnpHelper.playFromList(imageList, position);
        }
        // Runs for every selection, local or remote, to update the counter and video controls.
        refreshPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 设置轮播模式
     *
     * @param mode 0: 停止自动播放
     *             1: 顺播
     *             2: 随机播放
     */
    private void applyPlayMode(int mode) {
        // Mode is stored even for values other than 0, 1 or 2, which then leave the player
        // untouched. A running slideshow is told the selection changed and has its wait
        // interrupted before the new order is applied.
        this.playMode = mode;
        // reset 之前
        if (UpnpPlayer.getInstance().slideshowEnabled) {
            UpnpPlayer.getInstance().markSelectionChanged();
            UpnpPlayer.getInstance().interruptWait();
        }

        if (mode == 1) {// 顺序播放
            UpnpPlayer.getInstance().enableSlideshow();
            UpnpPlayer.getInstance().sequentialPlay = true;
            UpnpPlayer.getInstance().shufflePlay = false;
            autoPlayText.setText(TvR.StringRes.play_pause);
        } else if (mode == 2) {// 随机播放
            UpnpPlayer.getInstance().enableSlideshow();
            UpnpPlayer.getInstance().sequentialPlay = false;
            UpnpPlayer.getInstance().shufflePlay = true;
            autoPlayText.setText(TvR.StringRes.play_pause);
        } else if (mode == 0) {// 停止自动播放
            UpnpPlayer.getInstance().resetPlayMode();
            autoPlayText.setText(TvR.StringRes.play_auto);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onPictureClick(View v, int position) {
        // Same steps as a swipe, then the pager is moved; if the pager was on another page, that
        // move also triggers onPageSelected.
        thumbAdapter.setSelectedPosition(position);
        thumbAdapter.notifyItemChanged(this.currentPosition);
        this.currentPosition = position;
        UpnpHelper.playFromList(imageList, position);
        thumbAdapter.notifyItemChanged(this.currentPosition);
        viewPager.setCurrentItem(position);
        refreshPosition(position);
    }

    /**
     * Out-of-range positions are ignored. An entry with mime type "video/mp4" shows the seek bar;
     * the counter uses currentPosition rather than the argument.
     */
    private void refreshPosition(int position) {
        if (position < 0 || position >= imageList.size()) {
            return;
        }
        boolean isVideo = TextUtils.equals(imageList.get(position).getMimeType(), "video/mp4");
        updateCountText(this.currentPosition);
        setVideoControlsVisible(isVideo);
    }

    @Override
    public void onItemScrolled(View v, int position) {

    }

    @Override
    public void onProgress(final int progress, final int duration) {
        // Player callbacks are posted to the UI thread because the seek bar is a view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seekBar != null) seekBar.updateProgress(progress, duration);
            }
        });
    }

    @Override
    public void onIndexChanged(final int position) {
        // The flag is raised before posting so the onPageSelected caused by setCurrentItem inside
        // the runnable skips playFromList, and is lowered at the runnable's end.
        isScrollingFromRemote = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbAdapter.setSelectedPosition(position);
                thumbAdapter.notifyItemChanged(currentPosition);
                currentPosition = position;
                thumbAdapter.notifyItemChanged(currentPosition);
                viewPager.setCurrentItem(currentPosition);
                thumbRecycler.scrollToPosition(currentPosition);
                updateCountText(currentPosition);
                isScrollingFromRemote = false;
            }
        });
    }

    @Override
    public void onTitle(String title) {
    }

    private void updateCountText(int position) {
        // For example 10 images with currentPosition 2 show "3" and "/10".
        countText.setText("/" + imageList.size());
        positionText.setText("" + (position + 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when both the request code and the list screen's result code match, and then
        // reads the list from data.
        if (requestCode == requestCodeList && resultCode == UpnpImageListActivity.resultCode) {
            imageList = data.getParcelableArrayListExtra("list");
            // The refresh is requested even when the returned list is null or empty.
            needRefresh = true;
            // A null or empty list leaves the player untouched; otherwise playback, and the screen
            // with it, restarts from index 0 of the new list.
            if (imageList != null && imageList.size() > 0) {
                currentPosition = 0;
                UpnpPlayer.getInstance().setPlaylist(imageList, 0);
                UpnpPlayer.getInstance().interruptWait();
            }
        }
    }

    //设置是否显示视频播放进度
    public void setVideoControlsVisible(boolean visible) {
        // Video entries get a visible seek bar over a black bar; others hide it and use the
        // gradient drawable.
        if (visible) {
            seekBar.setVisibility(View.VISIBLE);
            controlsLayout.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            seekBar.setVisibility(View.GONE);
            controlsLayout.setBackgroundResource(TvR.DrawableRes.shape_upnp_gradient);
        }
    }

    @Override
    public void onDialogClick(View v) {
        back();
    }

    private void back() {
        // Player is stopped and cleared and its slideshow and sequential flags are switched off
        // before the activity closes.
        UpnpPlayer.getInstance().stopAndClear();
        UpnpPlayer.getInstance().slideshowEnabled = false;
        UpnpPlayer.getInstance().sequentialPlay = false;

        finish();
    }

    @Override
    public void onTimeSelected(int time) {
        // Keeps the value for the next popup opening, sends it to the player and restarts the
        // player's tick count.
        this.slideInterval = time;
        UpnpPlayer.getInstance().setSlideInterval(this.slideInterval);
        UpnpPlayer.getInstance().resetTickCount();
    }

    @Override
    public void onPlayModeSelected(int mode) {
        applyPlayMode(mode);
    }

    @Override
    public void onEvent(Object object) {
        // The event payload is cast straight to int, so observers must receive an Integer here.
        // Only statuses 1 and 4 while previewing locally are acted on.
        int status = (int) object;
        if (isNativePlay && (status == 1 || status == 4)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With AppGlobals.isUpdating true, casting starts from currentPosition and
                    // isNativePlay is cleared, so later events are ignored; otherwise the
                    // unsupported dialog is shown.
                    if (AppGlobals.isUpdating) {
                        UpnpHelper.reportProjection("", getString(TvR.StringRes.upnp_image));
                        // 恢复投屏
                        UpnpPlayer.getInstance().interruptWait();
                        UpnpPlayer.getInstance().setPlaylist(imageList, currentPosition);
                        UpnpPlayer.getInstance().start(UpnpShowImagesActivity.this);
                        autoPlayText.setText(TvR.StringRes.play_auto);
                        isNativePlay = false;
                    } else {
                        showNotSupportedDialog();
                    }
                }
            });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the root layout hides the tip; both branches return false, so the touch is
        // never consumed and still reaches other handlers.
        if (musicTipsView != null) {
            musicTipsView.setVisibility(View.GONE);
            musicTipsView = null;
            return false;
        }
        return false;
    }
}
