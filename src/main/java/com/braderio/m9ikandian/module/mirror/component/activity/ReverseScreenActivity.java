/*
 * Displays a stream of frames received from a connected TV box and sends the phone user's input
 * back to that box. ReScreenClient delivers frame bytes through onData into the preview view and
 * reports stream state through onStreamReady, disconnect, error and onViewSize. Taps, drags, the
 * back/home/menu buttons, typed text, app launches and volume changes each become a packet passed
 * to ConnectionManager; taps, drags and text are queued on one background executor. initPage must
 * run first: it reads screen metrics, binds views, registers callbacks, asks for the stream after
 * 500 ms and starts a retry timer that ends the screen with a three-second countdown if the stream
 * never becomes ready. A vertical pager switches between the control buttons and a settings/app
 * row, and onDestroy undoes the registrations and sends a final order-0 packet.
 */
package com.braderio.m9ikandian.module.mirror.component.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.OrientationSwitcher;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.network.ApiCallback;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.entity.TvVolume;
import com.braderio.m9ikandian.base.entity.VibratorManager;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.packet.CtrlTvVolumePacket;
import com.braderio.m9ikandian.model.connect.packet.requst.OpenAppReq;
import com.braderio.m9ikandian.model.connect.packet.requst.ReScreenClickReq;
import com.braderio.m9ikandian.model.connect.packet.requst.ReScreenPacketReq;
import com.braderio.m9ikandian.model.connect.packet.requst.RsInputTextReq;
import com.braderio.m9ikandian.module.mirror.R;
import com.braderio.m9ikandian.module.mirror.cache.RescreenPrefs;
import com.braderio.m9ikandian.module.mirror.callback.DataCallback;
import com.braderio.m9ikandian.base.entity.AppFromTvModel;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.module.mirror.socket.ReScreenClient;
import com.braderio.m9ikandian.module.mirror.view.AppListView;
import com.braderio.m9ikandian.module.mirror.view.ReverseScreenView;
import com.braderio.m9ikandian.module.mirror.view.SpeedControlPopup;
import com.braderio.m9ikandian.module.mirror.view.VolumeControlView;
import com.braderio.m9ikandian.module.mirror.view.gesture.ScreenTouchListener;
import com.braderio.m9ikandian.uikit.verticalview.VerticalPagerAdapter;
import com.braderio.m9ikandian.uikit.verticalview.child.VerticalViewPager;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.DensityUtil;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Route(path = "/module_mirror/mirror")
public class ReverseScreenActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener,
        OrientationSwitcher.OrientationCallback, ConnectStateListener, ReScreenClient.ReScreenCallback, DataCallback, ScreenTouchListener.TouchCallback {
    /**
     * TAG
     */
    public static final String LOG_TAG = "ReverseScreen";

    /**
     * 记录刷新帧率
     */
    private int maxRecordRefresh = 0;

    /**
     * 记录画质帧率
     */
    private int maxRecordQuality = 0;

    /**
     * Time in ms of the last back press that did not exit; onBackPressed finishes only when the
     * next press comes within 2000 ms of it. It starts at 0, so the first press never exits.
     */
    private long lastBackPressTime;

    /**
     * 刷新帧率等级
     */
    private int refreshGrade = 0;

    /**
     * 画质等级
     */
    private int qualityGrade = 0;


    /**
     * Display density read in initScreenMetrics and sent as the dpi of each screen packet.
     */
    private int densityDpi;

    /**
     * 控制按钮的垂直翻页视图
     */
    private VerticalViewPager verticalPager;
    private InputMethodManager inputMethodManager;
    private ImageView switchButton;
    private ImageView quitButton;

    /**
     * 逆向投屏预览view
     */
    private ReverseScreenView previewView;


    private EditText inputEditText;
    private Button enterInputButton;
    private RelativeLayout editWrap;
    private RelativeLayout appListLayout;
    private ExecutorService executor;
    /**
     * Raw display size in px, given to ScreenTouchListener together with the preview size so it
     * can map touches.
     */
    private int screenWidth;
    private int screenHeight;
    private int previewHeight;
    /**
     * Display width minus the 57 dp side control bar; used as the stream width, the preview width
     * and the reference for placing the quality popup.
     */
    private int controlWidth;
    private RelativeLayout rootLayout;
    private RelativeLayout tipContainer;
    private RelativeLayout controlModeLayout;
    private ImageView controlButton;
    private ImageView backActionButton;
    private ImageView homeActionButton;
    private ImageView menuActionButton;

    /**
     * 弹出窗口管理
     */
    private PopupWindow actionTipPopup;
    private int popupWidth;
    private View actionTipView;
    private ImageView actionTipIcon;
    private TextView actionTipText;
    /**
     * Horizontal shift in px (103 dp) that places the action tip popup to the left of the pressed
     * button.
     */
    private int actionTipOffset;
    /**
     * Never added to a layout here; it only holds the click handler that shows or hides the text
     * input bar, triggered through performClick from onInputAction and closeTransientPanels.
     */
    private ImageView toggleEditImage;


    private SpeedControlPopup qualityPopup;

    private View loadingView;
    private View stopConnectView;
    private LayoutInflater layoutInflater;


    private List<View> pageViews;
    private VerticalPagerAdapter pagerAdapter;
    private View settingButtonView;
    private ImageView triangleIcon;
    private LinearLayout bottomWrapView;
    private AppListView appListView;
    /**
     * Becomes true once requestAppList has received a non-empty list; until then showAppList asks
     * the TV again instead of rebuilding the row.
     */
    private boolean appListLoaded = false;
    /**
     * Set when the add button is pressed before the list has loaded, so the list popup opens as
     * soon as the request succeeds.
     */
    private boolean pendingShowAppList = false;
    /**
     * True while the pager shows page 0 (the control buttons); switching pages and onPageSelected
     * keep it current.
     */
    private boolean isMainPage = true;
    /**
     * Whether the app list popup is open; the add button toggles on it, and paging or
     * closeTransientPanels clears it.
     */
    private boolean appListShown = false;

    /**
     * 断开连接
     */
    private static final int TIP_STOP_CONNECT = 1;
    /**
     * 等待连接
     */
    private static final int TIP_LOADING = 0;

    private WindowManager windowManager;

    /**
     * 屏幕方向监听
     */
    private OrientationSwitcher orientationMonitor;

    /**
     * 连接不上重试
     */
    private int retryCount = 0;

    /**
     * 竖屏弹窗
     */
    private boolean portraitTipEnabled = true;

    private View portraitTipView;

    /**
     * 连接成功
     */
    private boolean connected = false;

    /**
     * 发生错误上报
     */
    private boolean errorReported = false;

    /**
     * 振动
     */
    private boolean vibrateEnabled;

    /**
     * One packet object created in initDataAndListeners and reused for every volume change, with
     * only its current volume updated.
     */
    private CtrlTvVolumePacket volumePacket;
    private VolumeControlView volumeView;
    /**
     * Holds 100 until requestVolume returns the TV's real maximum.
     */
    private int maxVolume = 100;

    /**
     * 控制界面是否显示
     */
    private boolean controlPanelShown = false;


    /**
     * Set by ACTION_MOVE on a back/home/menu button; an ACTION_CANCEL after a move then sends no
     * key code.
     */
    private boolean actionMoved = false;

    /**
     * 避免拖动导致多次执行the same motion事件
     */
    private boolean touchBusy;

    /**
     * 负责系统级别的消息处理，包括Message，Runnable等。
     */
    private Handler handler = new Handler();

    /**
     * Trace: initPage posts this 5000 ms after start. If the stream is still not ready it resends
     * order 1 at 5 s, 10 s and 15 s (retryCount 1, 2, 3) and reschedules each time; the run at 20
     * s finds retryCount 3, shows the disconnect tip and stops rescheduling. Once connected
     * becomes true, a run does nothing and posts nothing more.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (!connected) {
                if (retryCount < 3) {
                    retryCount = retryCount + 1;
                    Log.i(LOG_TAG, "重新连接中...");
                    sendScreenPacket(1, refreshGrade, qualityGrade);
                    // onDestroy sets both fields to null, so a run already in progress must not
                    // post again after that.
                    if (handler != null && retryRunnable != null) {
                        handler.postDelayed(retryRunnable, 5000);
                    }
                } else {
                    showTip(TIP_STOP_CONNECT);
                }
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_reverse_screen;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // System services are fetched first because initScreenMetrics, bindViews and the inflating
        // helpers use them.
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        orientationMonitor = OrientationSwitcher.getInstance(getApplicationContext());

        orientationMonitor.setCallback(this);
        // Metrics must be known before bindViews and initDataAndListeners, which size the preview
        // and the touch listener from them.
        initScreenMetrics();

        ReScreenClient.getInstance().setEnabled(false);

        // bindViews has to run before initDataAndListeners, which uses previewView and volumeView.
        bindViews();

        initDataAndListeners();

        showTip(TIP_LOADING);


        // After a 500 ms delay, asks for the stream (order 1) and then sends the quality setting
        // (order 3), both with the grades just read from preferences.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendScreenPacket(1, refreshGrade, qualityGrade); //请求投屏
                sendScreenPacket(3, refreshGrade, qualityGrade); //投屏画质设置
            }
        }, 500);


        // Starts the retry cycle; it stops as soon as onStreamReady sets connected.
        handler.postDelayed(retryRunnable, 5000);
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    /**
     * 初始化屏幕分辨率
     */
    private void initScreenMetrics() {
        // Whatever width the display reports when the screen opens; it is not recalculated on
        // rotation.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        //取得屏幕密度值DisplayMetrics.densityDpi属性
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        densityDpi = displayMetrics.densityDpi;

        // 这里要减去控制栏的宽度
        controlWidth = screenWidth - DensityUtil.dpToPx(this, 57.0F);
        // The preview keeps the full display height; only the width is reduced.
        previewHeight = screenHeight;

        popupWidth = DensityUtil.dpToPx(this, 387.0F);     //画质帧率设置界面宽度
        actionTipOffset = DensityUtil.dpToPx(this, 103.0F);

        // The client receives the same width and height that sendScreenPacket puts into each
        // request.
        ReScreenClient.getInstance().setRecordSize(controlWidth, previewHeight);
    }

    /**
     * 初始化监听器和数据
     */
    private void initDataAndListeners() {
        // 注册观察者
        ConnectEventManager.getInstance().addObserver(this);

        // If a stored grade is 0, onViewSize later replaces it with the grade the stream reports
        // as current.
        qualityGrade = RescreenPrefs.getQuality(this);
        refreshGrade = RescreenPrefs.getSpeed(this);

        AppUtils.setRsAnimStatus(this, 1);
        AppUtils.setCtrStatus(this, "1");

        //获取本地是否开启震动
        vibrateEnabled = NotificationSettings.isVibrator();
        // volumeView already exists at this point because bindViews called initVolumeView.
        if (volumeView != null) {
            volumeView.setShock(vibrateEnabled);
        }

        // The listener maps touches on the preview using both the full display size and the
        // preview size, and reports them back through onTap, onTouch2 and onFifthTap.
        ScreenTouchListener touchListener = new ScreenTouchListener(previewView, screenWidth, screenHeight, controlWidth, previewHeight, ReverseScreenActivity.this);
        touchListener.setListener(this);
        previewView.setOnTouchListener(touchListener);

        // 注册逆向投屏回调
        ReScreenClient.getInstance().setDataCallback((DataCallback) this);
        ReScreenClient.getInstance().setReScreenCallback((ReScreenClient.ReScreenCallback) this);

        previewView.setScreenSize(controlWidth, previewHeight);

        // Created before requestVolume and before any user input, so the volume callback can
        // safely set a value on it.
        volumePacket = new CtrlTvVolumePacket();
        requestVolume();
    }

    /**
     * 发送逆向投屏指令
     *
     * @param order          是否投屏
     * @param recordRefresh  刷新帧率
     * @param recordQuality: 画质设置
     */
    private void sendScreenPacket(int order, int recordRefresh, int recordQuality) {
        // Every packet carries the current size and dpi, so a speed or quality change sends the
        // dimensions again as well.
        ReScreenPacketReq screenPacket = new ReScreenPacketReq();
        screenPacket.width = controlWidth;
        screenPacket.height = previewHeight;
        screenPacket.dpi = densityDpi;
        screenPacket.order = order;
        screenPacket.recordRefresh = recordRefresh;
        screenPacket.recordQuality = recordQuality;
        //发送数据包
        ConnectionManager.getInstance().sendPacket(screenPacket);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered again on each start, so whichever screen started last is the one AppContext
        // holds.
        AppContext.getInstance().setFragmentManager(this);
        if (orientationMonitor != null) {
            //绑定Activity方向传感器监听
            orientationMonitor.bindActivity(this);
        }
    }

    @Override
    protected void onStop() {
        // Pairs with bindActivity in onStart, so orientation callbacks only arrive while the
        // activity is visible.
        if (orientationMonitor != null) {
            orientationMonitor.stop();
        }

        // Rendering is stopped in onPause as well; doing it again here covers the case where the
        // view is still set.
        if (previewView != null) {
            previewView.stopRendering();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        if (previewView != null) {
            previewView.stopRendering();
        }
        super.onPause();
    }

    /**
     * Only finds views and wires listeners; the grades and callbacks are set up later by
     * initDataAndListeners.
     */
    private void bindViews() {
        previewView = (ReverseScreenView) findView(R.id.sv_preview_view);
        controlModeLayout = (RelativeLayout) findView(R.id.rl_control_mode);
        verticalPager = (VerticalViewPager) findView(R.id.vertical_viewPager);
        rootLayout = (RelativeLayout) findView(R.id.rl_root);
        tipContainer = (RelativeLayout) findView(R.id.rl_view_tip_stub);
        switchButton = (ImageView) findView(R.id.iv_switch_btn);
        quitButton = (ImageView) findView(R.id.iv_quit_reverse_screen);
        inputEditText = (EditText) findView(R.id.edit_text);
        editWrap = (RelativeLayout) findView(R.id.rl_edit_wrap);
        appListLayout = (RelativeLayout) findView(R.id.rl_applist_popwindow);
        enterInputButton = (Button) findView(R.id.btn_enter_input);
        triangleIcon = (ImageView) findView(R.id.iv_triangle);
        controlModeLayout.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        inputEditText.addTextChangedListener(this);
        enterInputButton.setOnClickListener(this);
        inputEditText.setOnEditorActionListener(this);

        // Order matters: initPagerViews creates bottomWrapView before the two add calls fill it,
        // and initVolumeView needs controlModeLayout. appListView is still null during this first
        // addAddButton, which therefore skips updateTipText.
        initPagerViews();
        addSettingButton();
        addAddButton();
        initVolumeView();   //设置音量控制界面
        initAppListView();

        toggleEditImage = new ImageView(this);
        toggleEditImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the bar also focuses the field and opens the keyboard; hiding closes the
                // keyboard using the clicked view's window token.
                if (editWrap.getVisibility() == View.VISIBLE) {
                    editWrap.setVisibility(View.GONE);//隐藏文字输入栏
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    editWrap.setVisibility(View.VISIBLE);
                    inputEditText.requestFocus();

                    inputMethodManager.showSoftInput(inputEditText, 0);
                }
            }
        });
    }

    private void initPagerViews() {
        pageViews = new ArrayList<>();

        // Page 0 holds the control, back, home and menu buttons; page 1 holds the row that
        // receives the settings button, the selected apps and the add button.
        View controlView = layoutInflater.inflate(R.layout.view_rs_control_btn_list, null);
        View scrollView = layoutInflater.inflate(R.layout.view_rs_scroll_wrap, null);

        controlButton = (ImageView) controlView.findViewById(R.id.iv_control);
        backActionButton = (ImageView) controlView.findViewById(R.id.iv_back_action);
        homeActionButton = (ImageView) controlView.findViewById(R.id.iv_home_action);
        menuActionButton = (ImageView) controlView.findViewById(R.id.iv_menu_action);
        bottomWrapView = (LinearLayout) scrollView.findViewById(R.id.ll_wrap_selected_view);

        controlButton.setOnClickListener(this);
        // These three buttons use onTouch rather than onClick, so the key code is sent on release
        // or cancel and a tip can be shown while the finger is down.
        backActionButton.setOnTouchListener(this);
        homeActionButton.setOnTouchListener(this);
        menuActionButton.setOnTouchListener(this);

        pageViews.add(controlView);
        pageViews.add(scrollView);

        pagerAdapter = new VerticalPagerAdapter(pageViews);

        // The adapter and page listener are attached 100 ms later, so onPageSelected cannot fire
        // before then and switchButton has no effect on the pager until that point.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                verticalPager.setAdapter(pagerAdapter);
                verticalPager.setOnPageChangeListener(new ReverseScreenActivity.PageChangeListener());
            }
        }, 100);
    }

    @Override
    public void onEvent(Object message) {
        // The message is unboxed to an int, so anything other than an Integer fails here; only the
        // value 3 changes the screen, by showing the disconnect tip.
        final int msg = (int) message;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg == 3) {
                    Log.i("ReverseScreen", "TV_disconnect()");

                    showTip(TIP_STOP_CONNECT);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // When the control panel is open, the first press only closes it; otherwise it flips
        // between the two pages and vibrates.
        if (id == R.id.iv_switch_btn) {
            if (!hideControlPanelIfShown()) {
                if (isMainPage) {
                    isMainPage = false;
                    if (verticalPager != null) {
                        verticalPager.setCurrentItem(1, true);
                    }
                } else {
                    isMainPage = true;
                    // Returning to page 0 also clears the app list flag, as onPageSelected does.
                    appListShown = false;
                    if (verticalPager != null) {
                        verticalPager.setCurrentItem(0, true);
                    }
                }
                vibrate2();  //震动
            }
        } else if (id == R.id.iv_control) {
            // Flips the panel state and lets toggleControlPanel animate it in or out.
            if (!controlPanelShown) {
                controlPanelShown = true;
            } else {
                controlPanelShown = false;
            }
            toggleControlPanel(controlPanelShown);
        } else if (id == R.id.iv_quit_reverse_screen) {
            //退出逆向投屏界面
            if (!hideControlPanelIfShown()) {
                // Goes through onBackPressed, so one press shows the quit hint and a second press
                // within 2 s closes the screen.
                onBackPressed();
                vibrate2();
            }
        } else if (id == R.id.btn_enter_input) {
            // Empty text is not sent; a toast asks for input and the bar stays open.
            if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                sendInputText(inputEditText.getText().toString());

                editWrap.setVisibility(View.GONE); //隐藏文字输入栏
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } else {
                ToastUtils.showToast(AppContext.getInstance(), "请输入文字");
            }
        }
    }

    /**
     * 控制界面收起
     */
    private boolean hideControlPanelIfShown() {
        // Returns true when it actually closed the panel, so the caller treats the click as used
        // up and does nothing else.
        if (controlPanelShown) {
            controlPanelShown = false;
            toggleControlPanel(controlPanelShown);

            return true;
        }
        return false;
    }

    /**
     * 点击设置按钮，出现设置界面
     */
    private void showQualityPopup(View v) {
        // Created once; the listener attached here stays in use for every later time the popup is
        // shown.
        if (qualityPopup == null) {
            qualityPopup = new SpeedControlPopup(this);
            qualityPopup.setListener(new SpeedControlPopup.SpeedControlListener() {
                @Override
                public void onSpeedChanged(int value) {
                    // Speed changes use order 2, and the new grade is saved so the next session
                    // starts with it.
                    refreshGrade = value;
                    sendScreenPacket(2, refreshGrade, qualityGrade);
                    RescreenPrefs.setSpeed(ReverseScreenActivity.this, refreshGrade);
                }

                @Override
                public void onQualityChanged(int value) {
                    qualityGrade = value;
                    sendScreenPacket(3, refreshGrade, qualityGrade);
                    RescreenPrefs.setQuality(ReverseScreenActivity.this, qualityGrade);
                }

                @Override
                public void onLevelChanged(int value) {
                    // Levels 0, 1 and 2 map to quality grades 3, 5 and 7; any other value leaves
                    // the grade unchanged but still resends and saves it.
                    if (value == 0) {
                        qualityGrade = 3;
                    } else if (value == 1) {
                        qualityGrade = 5;
                    } else if (value == 2) {
                        qualityGrade = 7;
                    }
                    sendScreenPacket(3, refreshGrade, qualityGrade);
                    RescreenPrefs.setQuality(ReverseScreenActivity.this, qualityGrade);

                    // Refreshes the popup so its controls show the grade that the level just
                    // selected.
                    qualityPopup.setValue(maxRecordRefresh, maxRecordQuality, refreshGrade, qualityGrade);
                }

                @Override
                public void onValueChanged(int refreshFps, int recordQuality) {
                }

                @Override
                public void onDismiss() {
                }
            });
        }

        int[] onScreenPosition = new int[2];
        v.getLocationOnScreen(onScreenPosition);

        qualityPopup.setFocusable(true);
        qualityPopup.setOutsideTouchable(true);
        qualityPopup.setBackgroundDrawable(new BitmapDrawable());
        qualityPopup.setValue(maxRecordRefresh, maxRecordQuality, refreshGrade, qualityGrade);
        qualityPopup.resetMode();

        // Trace: with controlWidth 1749 and popupWidth 1161 px, x = 1749 - 1161 - 34 = 554, so the
        // popup's right edge lands 34 px left of the control bar; y matches the top of the pressed
        // settings button.
        qualityPopup.showAtLocation(settingButtonView, Gravity.NO_GRAVITY, controlWidth - popupWidth - 34, onScreenPosition[1]);
    }

    /**
     * 显示提示(Control)
     */
    private void showActionTip(View view, int actionType) {
        int[] onScreenPosition = new int[2];
        view.getLocationOnScreen(onScreenPosition);

        // The popup and its icon and text views are built on first use with the content for the
        // pressed button; later calls only swap the icon and text.
        if (actionTipPopup == null) {
            actionTipView = layoutInflater.inflate(R.layout.popwindow_action_back, null);
            actionTipIcon = (ImageView) actionTipView.findViewById(R.id.img_tip_icon);
            actionTipText = (TextView) actionTipView.findViewById(R.id.tv_tip_text);
            // Types 1, 2 and 3 are back, home and menu; any other type leaves the content
            // unchanged.
            if (actionType == 1) {
                actionTipIcon.setBackgroundResource(R.mipmap.icon_rs_back);
                actionTipText.setText(getString(R.string.rs_action_tip_back));
            } else if (actionType == 2) {
                actionTipIcon.setBackgroundResource(R.mipmap.icon_rs_home);
                actionTipText.setText(getString(R.string.rs_action_tip_home));
            } else if (actionType == 3) {
                actionTipIcon.setBackgroundResource(R.mipmap.icon_rs_menu);
                actionTipText.setText(getString(R.string.rs_action_tip_menu));
            }
            actionTipPopup = new PopupWindow(actionTipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            actionTipPopup.setFocusable(true);
            actionTipPopup.setOutsideTouchable(true);
            actionTipPopup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            if (actionTipIcon != null) {
                if (actionType == 1) {
                    actionTipIcon.setBackgroundResource(R.mipmap.icon_rs_back);
                } else if (actionType == 2) {
                    actionTipIcon.setBackgroundResource(R.mipmap.icon_rs_home);
                } else if (actionType == 3) {
                    actionTipIcon.setBackgroundResource(R.mipmap.icon_rs_menu);
                }
            }
            if (actionTipText != null) {
                if (actionType == 1) {
                    actionTipText.setText(getString(R.string.rs_action_tip_back));
                } else if (actionType == 2) {
                    actionTipText.setText(getString(R.string.rs_action_tip_home));
                } else if (actionType == 3) {
                    actionTipText.setText(getString(R.string.rs_action_tip_menu));
                }
            }
        }

        // The tip is placed actionTipOffset px to the left of the pressed button, at the same
        // height.
        if (actionTipPopup != null) {
            if (actionType == 1) {
                actionTipPopup.showAtLocation(backActionButton, Gravity.NO_GRAVITY, onScreenPosition[0] - actionTipOffset, onScreenPosition[1]);
            } else if (actionType == 2) {
                actionTipPopup.showAtLocation(homeActionButton, Gravity.NO_GRAVITY, onScreenPosition[0] - actionTipOffset, onScreenPosition[1]);
            } else if (actionType == 3) {
                actionTipPopup.showAtLocation(menuActionButton, Gravity.NO_GRAVITY, onScreenPosition[0] - actionTipOffset, onScreenPosition[1]);
            }
        }
    }

    /**
     * 逆向投屏发送文字
     *
     * @param text : 发送的文字
     */
    private void sendInputText(final String text) {
        // One single-thread executor is created on first use and shared with onTap and onTouch2,
        // so text and touch packets leave in the order they were queued, off the UI thread.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendInputTextReq(text, 2);
            }
        });
    }

    /**
     * 逆向投屏电视盒子控制
     *
     * @param keyCode : 指令
     */
    public void sendKeyCode(int keyCode) {
        Log.i(LOG_TAG, "key:" + keyCode);
        // Without a connected box, nothing is sent and only a toast is shown.
        if (!DeviceSearchManager.hasConnectedBox()) {
            ToastUtils.showToast(AppContext.getInstance(), "请先连接电视");
        } else {
            ReScreenClickReq click = new ReScreenClickReq();
            // Key presses use action 2; taps use 0 and drags use 1 in sendClickReq.
            click.action = 2;
            click.keyCode = keyCode;
            ConnectionManager.getInstance().sendPacket(click);
        }

    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop frame handling, unregister the observer, release the client,
        // re-enable it, then send order 0 with the current grades.
        if (previewView != null) {
            previewView.running = false;
        }

        ConnectEventManager.getInstance().removeObserver(this); //移除观察者
        ReScreenClient.getInstance().release();
        ReScreenClient.getInstance().setEnabled(true);
        sendScreenPacket(0, refreshGrade, qualityGrade);


        // Pending retries are removed before the handler is set to null; doing it the other way
        // round would leave the callback posted.
        if (handler != null && retryRunnable != null) {
            handler.removeCallbacks(retryRunnable);
        }

        retryRunnable = null;
        handler = null;

        // Clearing both callbacks means the client no longer calls into this screen after it is
        // destroyed.
        ReScreenClient.getInstance().setDataCallback((DataCallback) null);
        ReScreenClient.getInstance().setReScreenCallback((ReScreenClient.ReScreenCallback) null);
        if (previewView != null) {
            previewView.stopRendering();
            previewView = null;
        }
        super.onDestroy();
    }

    /**
     * 请求APP列表
     */
    private void requestAppList() {
        TvApiProxy tvApiProxy = new TvApiProxy(TvInfoRemoteSource.getInstance());
        // Success fills appListView under the activity lock, the same lock that showAppList holds.
        // An empty, unparsable or failed reply leaves appListLoaded false, so the next showAppList
        // or add press asks again.
        tvApiProxy.getTvNames(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleAppList((String) object);
            }

            public void handleAppList(String data) {
                if (!TextUtils.isEmpty(data)) {
                    AppFromTvModel model = JsonUtils.fromJsonOrNull(data, AppFromTvModel.class);
                    if (model != null) {
                        if (model.getData() != null && model.getData().size() > 0) {
                            appListLoaded = true;

                            synchronized (ReverseScreenActivity.this) {   //刷新
                                if (appListView != null) {
                                    appListView.setAppListData(model.getData());
                                }
                            }

                            // appListLoaded is already true, so this call rebuilds the bottom row
                            // rather than starting another request.
                            showAppList();
                            // Opens the popup only when the add button was pressed while the list
                            // was still loading.
                            if (pendingShowAppList) {  //点击添加按钮
                                pendingShowAppList = false;
                                appListShown = true;
                                appListLayout.setVisibility(View.VISIBLE);
                                triangleIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * 请求系统的音量大小
     */
    private void requestVolume() {
        TvApiProxy tvApiProxy = new TvApiProxy(TvInfoRemoteSource.getInstance());
        // Sets the maximum before the current volume so the progress value is read against the
        // right range; a null body or an error leaves the defaults.
        tvApiProxy.getTvVolume(new ApiCallback<TvVolume>() {
            @Override
            public void onSuccess(Call<TvVolume> tvVolumeCall, Response<TvVolume> response) {
                TvVolume tvVolume = response.body();
                if (tvVolume != null) {
                    maxVolume = tvVolume.getMaxVolume();
                    if (volumeView != null) {
                        volumeView.setMaxVolumn(maxVolume);
                        volumeView.setProgress(tvVolume.getCurVolume());
                    }
                }
            }

            @Override
            public void onError(int code, Throwable error) {
            }
        });
    }

    @Override
    public void onData(int type, int length, byte[] data) {
        // The frame bytes are passed starting at offset 8 together with the reported length;
        // frames that arrive after onDestroy are dropped because previewView is then null.
        if (previewView != null) {
            previewView.pushFrame(data, 8, length);
        }
    }

    /**
     * 打开APP
     */
    private void openApp(AppInfoModel appInfo) {
        // A null app sends nothing but still closes the list popup.
        if (appInfo != null) {
            OpenAppReq openAppReq = new OpenAppReq();
            openAppReq.packageName = appInfo.packageName;
            openAppReq.appName = appInfo.appName;
            //发送数据包
            ConnectionManager.getInstance().sendPacket(openAppReq);
        }
        appListLayout.setVisibility(View.GONE);
        triangleIcon.setVisibility(View.GONE);

    }

    /**
     * 显示APP列表
     */
    private synchronized void showAppList() {
        // Rebuilds the row in a fixed order: settings button, the apps AppListView has selected,
        // then the add button. The row is cleared first, so repeated calls do not add duplicates.
        if (!appListLoaded) {
            requestAppList();
        } else {
            if (appListView != null) {
                appListView.getLastAppInfo();   //更新最后APP列表的信息
            }

            bottomWrapView.removeAllViews();

            addSettingButton();

            if (appListView != null) {
                appListView.addSelectedViews();
            }

            addAddButton();
        }
    }

    /**
     * 控制界面设置按钮
     */
    private void addSettingButton() {
        // Each call inflates a new button and assigns it to settingButtonView, so the field always
        // refers to the one in the current row, which showQualityPopup and onFifthTap use as their
        // anchor.
        settingButtonView = layoutInflater.inflate(R.layout.item_setting_btn, null);
        settingButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQualityPopup(v);
            }
        });
        bottomWrapView.addView(settingButtonView);
    }


    /**
     * 控制界面增加按钮
     */
    private void addAddButton() {
        // Refreshes the list's tip text each time the row is rebuilt.
        if (appListView != null) {
            appListView.updateTipText();
        }

        View view = layoutInflater.inflate(R.layout.item_bottom_addbtn, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the control panel first keeps the panel and the app list from being open
                // at the same time.
                if (controlModeLayout != null) {
                    if (controlModeLayout.getVisibility() == View.VISIBLE) {
                        controlPanelShown = false;
                        toggleControlPanel(controlPanelShown);
                    }
                }
                if (appListShown) {
                    appListShown = false;
                    appListLayout.setVisibility(View.GONE);
                    triangleIcon.setVisibility(View.GONE);
                } else {
                    // The first press before loading only requests the list; requestAppList opens
                    // it later through pendingShowAppList.
                    if (!appListLoaded) {
                        pendingShowAppList = true;
                        requestAppList();
                    } else {
                        appListShown = true;
                        appListLayout.setVisibility(View.VISIBLE);
                        triangleIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        //添加该View
        bottomWrapView.addView(view);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The confirm button's background reflects whether the field holds any text.
        if (!TextUtils.isEmpty(s)) {
            enterInputButton.setBackgroundResource(R.drawable.shape_rs_input_btn_check_bg);
        } else {
            enterInputButton.setBackgroundResource(R.drawable.shape_rs_input_btn_bg);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /////////////// 各种状态时的文字展示/////////////////
    private void showTip(final int tipType) {
        // Posted to the UI thread because stream callbacks may arrive on other threads. The
        // container is cleared first, so only one tip is visible at a time.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tipContainer.removeAllViews();

                if (tipType == TIP_LOADING) {
                    if (loadingView == null) {
                        // Tip views are inflated once and reused; removeAllViews detaches them
                        // before they are added again.
                        loadingView = layoutInflater.inflate(R.layout.view_tip_tv_loading, null);
                    }
                    lp.addRule(13);
                    tipContainer.addView(loadingView, lp);
                } else if (tipType == TIP_STOP_CONNECT) {
                    if (stopConnectView == null) {
                        stopConnectView = layoutInflater.inflate(R.layout.view_tip_tv_stop_connect, null);
                    }
                    final TextView disconnectText = (TextView) stopConnectView.findViewById(R.id.iv_tip);
                    lp.addRule(13);
                    tipContainer.addView(stopConnectView, lp);
                    // Every time the disconnect tip is shown, a new countdown starts that ends by
                    // finishing the activity.
                    startDisconnectCountdown(disconnectText);
                }
            }
        });
    }

    /**
     * 发送投屏之后，断开连接界面显示，出几秒中自动屏幕退出
     */
    private void startDisconnectCountdown(final TextView disconnectText) {
        // The integer evaluator truncates: at fraction 0.5 the value is (int)(3 - 1.5) = 1. So 2
        // and then 1 are shown for most of the run, and 0 is reached once the interpolated
        // fraction passes 2/3.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(3, 0);
        valueAnimator.setDuration(3000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (value == 3 || value == 2 || value == 1) {
                    if (disconnectText != null) {
                        disconnectText.setText(getString(R.string.rs_disconnect_text_step_front) + value + getString(R.string.rs_disconnect_text_step_behind));
                    }
                }
                // At 0 the tip is removed and the screen closes; nothing here waits for the user.
                if (value == 0) {
                    tipContainer.removeAllViews();
                    finish();
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 投屏文字输入一些监听事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Go, Done and Search close the keyboard and the bar without sending the text; only the
        // enter button sends it.
        if ((actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            editWrap.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onInputHide() {
    }

    @Override
    public void onTouchStart() {
    }

    /**
     * 连接刚链接上，初始化相关数据
     */
    @Override
    public void onStreamReady() {
        // Setting connected stops further retries, and clearing the container removes the loading
        // tip.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("ReverseScreen", "connectComplete()");

                connected = true;
                tipContainer.removeAllViews();
            }
        });
    }

    /**
     * 断开连接
     */
    @Override
    public void disconnect() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("ReverseScreen", "disconnect()");

                // Goes through showTip, which posts to the UI thread once more, so the tip appears
                // one message later.
                showTip(TIP_STOP_CONNECT);
            }
        });
    }

    /**
     * 网络连接错误
     */
    @Override
    public void error() {
        // The flag is checked and set on the calling thread before anything is posted, so repeated
        // errors do not queue more countdowns.
        if (!errorReported) {
            errorReported = true;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("ReverseScreen", "connectError()");

                    showTip(TIP_STOP_CONNECT);
                }
            });
        }
    }

    @Override
    public void onInputAction(final int state, final String mInputText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The received text replaces the field contents. State 0 then runs the toggle,
                // which opens the bar if it is hidden but closes it if it is already open.
                inputEditText.setText(mInputText);

                if (state == 0) {
                    toggleEditImage.performClick();
                }
            }
        });
    }

    @Override
    public void onInputShow() {
        // Shows a toast and the disconnect tip, which starts the countdown that closes the screen.
        ToastUtils.showToast(AppContext.getInstance(), "当前设备被占用!");

        showTip(TIP_STOP_CONNECT);
    }


    @Override
    public void onViewSize(int mQualityState, int mSpeedState, int mSurportQualityState, int mSurportSpeedState) {
        // Trace: a stored speed grade of 0 takes the reported current grade; a stored 6 with
        // supported 4 is replaced by the reported current grade; a stored 3 with supported 4 is
        // kept. Quality follows the same rule, and neither result is sent back to the TV here.
        if (refreshGrade == 0) {//刷新帧率是否为0
            refreshGrade = mSpeedState;
        } else {
            if (refreshGrade > mSurportSpeedState) {//最大识别是否可以识别该画质
                refreshGrade = mSpeedState;
            }
        }

        if (qualityGrade == 0) {  //画质是否为0
            qualityGrade = mQualityState;
        } else {
            if (qualityGrade > mSurportQualityState) {//最大识别是否可以识别该画质
                qualityGrade = mQualityState;
            }
        }
        this.maxRecordRefresh = mSurportSpeedState;
        this.maxRecordQuality = mSurportQualityState;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the orientation; nothing is laid out again or resized.
        if (orientationMonitor.isPortrait()) {
            Log.i("ScreenSwitch", "onConfigurationChanged 竖屏");
        } else {
            Log.i("ScreenSwitch", "onConfigurationChanged 横屏");
        }
    }

    @Override
    public void onPortrait() {
        // A portrait reading ends the check for good: monitoring stops and any tip already shown
        // is removed.
        portraitTipEnabled = false;

        orientationMonitor.stop();
        if (portraitTipView != null) {
            rootLayout.removeView(portraitTipView);
        }
    }

    @Override
    public void onLandscape() {
        // Only the first landscape callback is considered, and the tip is added only if
        // AppUtils.getPortainTip allows it, after which setPortainTip(false) is stored.
        if (portraitTipEnabled) { //竖屏提示
            portraitTipEnabled = false;

            if (AppUtils.getPortainTip(this)) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                portraitTipView = layoutInflater.inflate(R.layout.view_tip_phone_portain, null);

                lp.addRule(13);

                rootLayout.addView(portraitTipView, lp);
                AppUtils.setPortainTip(ReverseScreenActivity.this, false);  //不能在显示竖屏提示
            }
        }
    }

    @Override
    public void onBackPressed() {

        // 点击两次确认
        long time = System.currentTimeMillis();
        // Trace: a press at 10000 ms stores 10000 and shows the hint; a press at 11500 ms is 1500
        // < 2000 and finishes; a press at 12500 ms would instead start a new window.
        if ((time - lastBackPressTime) < 2000) {
            this.finish();
        } else {
            lastBackPressTime = time;
            // When a press closed the open input bar, the quit hint is not shown, but the press
            // still counts as the first of two.
            if (!closeTransientPanels()) {
                ToastUtils.showCustomToast(AppContext.getInstance(), "", R.layout.view_tip_tv_quit);
            }
        }
    }

    /**
     * Always closes the app list, the quality popup and the control panel, but returns true only
     * when it also closed the input bar.
     */
    private boolean closeTransientPanels() {
        appListShown = false;

        appListLayout.setVisibility(View.GONE);
        triangleIcon.setVisibility(View.GONE);

        if (qualityPopup != null && qualityPopup.isShowing()) {
            qualityPopup.dismiss();
        }

        if (controlModeLayout != null && controlModeLayout.getVisibility() == View.VISIBLE) {
            controlPanelShown = false;
            toggleControlPanel(controlPanelShown);
        }

        if (toggleEditImage != null) {
            if (editWrap.getVisibility() == View.VISIBLE) {
                // Goes through the toggle handler so the keyboard is hidden along with the bar.
                toggleEditImage.performClick();

                return true;
            }
        }

        return false;
    }

    /**
     * 主界面和参数设置界面切换旋转按钮的角度值
     */
    private void rotateSwitchButton(boolean aboutToTip) {
        // Page 1 turns the button from 0 to 180 degrees and page 0 turns it from 180 to 360, which
        // looks the same as 0, so the two animations alternate.
        float startValue = 0;
        float endValue = 180;
        if (aboutToTip) {
            startValue = 180;
            endValue = 360;
        }

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(switchButton, "rotation", startValue, endValue);
        objectAnimator.setDuration(500);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float objectValue = (float) valueAnimator.getAnimatedValue();
                switchButton.setRotation(objectValue);
            }
        });
        objectAnimator.start();
    }

    private void vibrate2() {
        if (vibrateEnabled) {
            // Vibrates for 70 ms, but only when the local vibration setting was on when the screen
            // opened.
            VibratorManager.getInstace(this).vibrate(70);
        }
    }


    private void sendInputTextReq(String text, int action) {
        RsInputTextReq inputTextReq = new RsInputTextReq();
        inputTextReq.data = text;
        inputTextReq.action = action;
        //发送数据包
        ConnectionManager.getInstance().sendPacket(inputTextReq);
    }

    /**
     * scrollvalue is sent as scrollType; taps pass 0 for it.
     */
    private void sendClickReq(int clickx, int clicky, int clicktype, int scrollvalue) {
        ReScreenClickReq click = new ReScreenClickReq();
        click.clickX = clickx;
        click.clickY = clicky;
        click.action = clicktype;
        click.scrollType = scrollvalue;
        //发送数据包
        ConnectionManager.getInstance().sendPacket(click);
    }

    @Override
    public void onTap(final int clickx, final int clicky) {
        // If the app list or the control panel was visible, the tap only closes it and is not sent
        // to the TV.
        boolean shownAppListOrControl = false;
        if (appListLayout != null && appListLayout.getVisibility() == View.VISIBLE) {
            shownAppListOrControl = true;
        }
        if (controlModeLayout != null && controlModeLayout.getVisibility() == View.VISIBLE) {
            shownAppListOrControl = true;
        }

        // Runs on every tap, so any transient panel closes whether or not the tap is forwarded.
        closeTransientPanels();
        if (!shownAppListOrControl) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    //触摸逆向投屏的屏幕发送数据
                    sendClickReq(clickx, clicky, 0, 0);
                }
            });
        }
    }

    @Override
    public void onTouch2(final int clickx, final int clicky, final int clicktype) {
        // Drag events go out with action 1 and the gesture type as scrollType; unlike taps, they
        // are sent even when panels are open.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendClickReq(clickx, clicky, 1, clicktype); //触摸逆向投屏的屏幕发送数据
            }
        });
    }

    @Override
    public void onFifthTap() {
        // Runs at most once overall: only while RescreenPrefs still allows it, and the flag is
        // cleared after the settings popup is scheduled to open.
        boolean showFrame = RescreenPrefs.isShowFrame(this);
        if (showFrame) {//是否第一次进入
            boolean openedState = false;

            // Proceeds only when the settings button exists and the popup is either not created
            // yet or not showing.
            if (settingButtonView != null) {
                if (qualityPopup != null) {
                    if (!qualityPopup.isShowing()) {
                        openedState = true;
                    }
                } else {
                    openedState = true;
                }
            }
            if (openedState) {
                // Switches to page 1 first, because the settings button sits in that page's row.
                if (isMainPage) {
                    switchButton.performClick();
                }
                // The 800 ms delay gives the page change time to finish before the settings button
                // is clicked and the speed section is opened.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        settingButtonView.performClick(); //点击设置按钮
                        if (qualityPopup != null) {
                            qualityPopup.showSpeedControl();
                        }
                    }
                }, 800);
                RescreenPrefs.setShowFrame(this, false);
            }
        }
    }


    /**
     * 设置系统的音量大小
     */
    private void initVolumeView() {
        volumeView = new VolumeControlView(this);
        volumeView.setCallback(new VolumeControlView.VolumeListener() {
            @Override
            public void onVolumeChanged(int value) {
                // Sends each reported value straight away, reusing the shared packet.
                volumePacket.setCurVolume(value);
                ConnectionManager.getInstance().sendPacket(volumePacket);
            }

            @Override
            public void onKey(int value) {
                // Key requests from the volume view take the same path as the back/home/menu
                // buttons, including the connected-box check.
                sendKeyCode(value);
            }

            @Override
            public void onKeyPressed() {
                vibrate2();
            }
        });
        controlModeLayout.addView(volumeView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Vibration happens before the busy check, so even a repeated DOWN vibrates.
        if ((event.getAction() == MotionEvent.ACTION_DOWN)) {   //touch btn
            vibrate2();
            if (touchBusy) {
                return true;
            }
            touchBusy = true;
            if (v.getId() == R.id.iv_back_action) {
                // If the control panel was open, the DOWN only closes it. Returning false for a
                // DOWN means the rest of that gesture is not delivered to this listener, so no key
                // code is sent.
                if (hideControlPanelIfShown()) {
                    touchBusy = false;
                    return false;
                }
                actionMoved = false;
                showActionTip(v, 1);//触摸backActionButton显示提示
                backActionButton.setBackgroundResource(R.drawable.shape_fun_btn_bg);
            } else if (v.getId() == R.id.iv_home_action) {
                if (hideControlPanelIfShown()) {
                    touchBusy = false;
                    return false;
                }
                actionMoved = false;
                showActionTip(v, 2);//触摸homeActionButton显示提示
                homeActionButton.setBackgroundResource(R.drawable.shape_fun_btn_bg);
            } else if (v.getId() == R.id.iv_menu_action) {
                if (hideControlPanelIfShown()) {
                    touchBusy = false;
                    return false;
                }
                actionMoved = false;
                showActionTip(v, 3);//触摸menuActionButton显示提示
                menuActionButton.setBackgroundResource(R.drawable.shape_fun_btn_bg);
            }
        } else if ((event.getAction() == MotionEvent.ACTION_UP)) {  //up btn
            // A release sends the key code even after a move; only the cancel branch checks
            // actionMoved.
            touchBusy = false;
            if (actionTipPopup != null) {
                if (actionTipPopup.isShowing()) {  //当前的提示
                    actionTipPopup.dismiss();
                }
            }
            if (v.getId() == R.id.iv_back_action) {
                // Back, home and menu send key codes 6, 5 and 10.
                sendKeyCode(6);
                backActionButton.setBackgroundResource(R.drawable.shape_fun_btn_bg_no_press);
            } else if (v.getId() == R.id.iv_home_action) {
                sendKeyCode(5);
                homeActionButton.setBackgroundResource(R.drawable.shape_fun_btn_bg_no_press);
            } else if (v.getId() == R.id.iv_menu_action) {
                sendKeyCode(10);
                menuActionButton.setBackgroundResource(R.drawable.shape_fun_btn_bg_no_press);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {  //dismiss tip
            touchBusy = false;
            if (actionTipPopup != null) {
                if (actionTipPopup.isShowing()) {
                    actionTipPopup.dismiss();
                }
            }
            if (v.getId() == R.id.iv_back_action) {
                // A cancel after a move sends nothing and leaves the button background as MOVE set
                // it.
                if (actionMoved) {
                    return true;
                }
                sendKeyCode(6);
                backActionButton.setBackgroundResource(R.drawable.shape_fun_btn_bg_no_press);
            } else if (v.getId() == R.id.iv_home_action) {
                if (actionMoved) {
                    return true;
                }
                sendKeyCode(5);
                homeActionButton.setBackgroundResource(R.drawable.shape_fun_btn_bg_no_press);
            } else if (v.getId() == R.id.iv_menu_action) {
                if (actionMoved) {
                    return true;
                }
                sendKeyCode(10);
                menuActionButton.setBackgroundResource(R.drawable.shape_fun_btn_bg_no_press);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {  //dismiss tip
            // A move clears touchBusy, so a new DOWN during the same gesture would be handled
            // again.
            if (v.getId() == R.id.iv_back_action) {
                actionMoved = true;
                touchBusy = false;
                backActionButton.setBackgroundResource(R.drawable.shape_fun_btn_bg_no_press);
            } else if (v.getId() == R.id.iv_home_action) {
                actionMoved = true;
                touchBusy = false;
                homeActionButton.setBackgroundResource(R.drawable.shape_fun_btn_bg_no_press);
            } else if (v.getId() == R.id.iv_menu_action) {
                actionMoved = true;
                touchBusy = false;
                menuActionButton.setBackgroundResource(R.drawable.shape_fun_btn_bg_no_press);
            }
        }
        return true;
    }

    /**
     * 显示控制界面
     *
     * @param show
     */
    private void toggleControlPanel(boolean show) {
        // Showing makes the layout visible before the in-animation starts, so the animation can be
        // seen.
        if (show) {
            controlModeLayout.setVisibility(View.VISIBLE);
            Animation controlShowAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_ctrl_in);
            controlModeLayout.startAnimation(controlShowAnimation);
        } else {
            Animation controlShowAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_ctrl_out);
            controlShowAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The layout becomes GONE only when the out-animation ends, so checks of its
                    // visibility during the animation still see it as VISIBLE.
                    controlModeLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            controlModeLayout.startAnimation(controlShowAnimation);
        }
    }

    /**
     * The list view receives the bottom row so it can insert selected apps into it; its refresh
     * callbacks put the settings and add buttons at either end, keeping the order settings, apps,
     * add.
     */
    private void initAppListView() {
        appListView = new AppListView(this);
        appListView.setParentWrapView(bottomWrapView);
        appListView.setCallback(new AppListView.AppListCallback() {
            @Override
            public void onAppSelected(AppInfoModel appInfo) {
                // Opening an app also closes the list popup.
                openApp(appInfo);
                vibrate2();
            }

            @Override
            public void onBeforeRefresh() {
                addSettingButton();
            }

            @Override
            public void onAfterRefresh() {
                addAddButton();
            }
        });
        appListLayout.addView(appListView);
    }


    /**
     * Keeps isMainPage, the switch button rotation and the app list in step with the page the
     * pager settles on, whether it was swiped or set by switchButton.
     */
    public class PageChangeListener implements VerticalViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float v, int divider) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 1) {
                isMainPage = false;
                rotateSwitchButton(false);
                // Reaching page 1 loads the list on first visit or rebuilds the row after that.
                showAppList();

            } else {
                // Returning to page 0 closes the app list popup and clears its flag.
                isMainPage = true;
                appListShown = false;
                //隐藏app列表提示框
                appListLayout.setVisibility(View.GONE);
                triangleIcon.setVisibility(View.GONE);

                rotateSwitchButton(true);
            }
        }
    }

}
