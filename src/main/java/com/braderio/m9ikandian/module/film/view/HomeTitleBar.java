/*
 * Shows a home-screen title bar with the connected device's name, a progress bar and a PointView
 * light count for the connection state, an arrow on the name that follows the connect popup's
 * state, a more-menu popup, and a switch button visible only in the debug package. The constructor
 * inflates the layout, wires the clicks, creates the menu, binds the TipPopup and fills the title
 * from DeviceSearchManager.connectedDev. While attached, the bar listens to ConnectEventManager,
 * SyncManager and ConnectionManager, and it removes those listeners on detach. Connection events,
 * login packets and connection status changes all end in showConnecting, showNoDevice or
 * setTitleConnSuccess, which set the name text, the progress visibility and the light count
 * together.
 */
package com.braderio.m9ikandian.module.film.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.dialog.BasePopupWindow;
import com.braderio.m9ikandian.base.observer.IntObserver;
import com.braderio.m9ikandian.base.observer.SyncManager;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.channel.TvConnection;
import com.braderio.m9ikandian.model.connect.device.BoxInfoManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.LoginPacketReq;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.router.MainActivityService;
import com.braderio.m9ikandian.uikit.PointView;
import com.braderio.m9ikandian.util.DebouncedClickListener;
import com.braderio.m9ikandian.util.net.DensityUtil;
import com.braderio.m9ikandian.util.net.NetworkUtils;

public class HomeTitleBar extends RelativeLayout implements View.OnClickListener, BasePopupWindow.StateListener, IntObserver, PacketListener, ConnectStateListener {

    /**
     * Menu popup created in initData with wrap-content size and opened below the bar from onClick.
     */
    private MoreMenuPopup moreMenu;

    /**
     * Visible only between showConnecting and the next showNoDevice or setTitleConnSuccess.
     */
    private ProgressBar connectingProgress;

    /**
     * Light count: 0 while connecting or with no device, 1 or 2 once connected (see
     * setTitleConnSuccess).
     */
    private PointView pointView;

    private TipPopup connectManager;
    /**
     * Arrow drawables built in updateTitle with 9×5 dp bounds; onStateChanged swaps them on
     * connNameView.
     */
    private Drawable upDrawable;
    private Drawable downDrawable;

    private Builder factory;
    public OnConnectClickListener clickListener;
    private TextView connNameView;
    private String connDevName;
    private ImageView switchCtrlView;

    private Context mContext;
    private ConnectStatusListener connectListener;

    private HomeTitleBar(Context context) {
        this(context, null, (Builder) null);
    }

    private HomeTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, (Builder) null);
    }

    /**
     * The order matters: initView creates connNameView, connectManager and the other views that
     * initData and updateTitle then use.
     */
    public HomeTitleBar(Context context, AttributeSet attrs, Builder factory) {
        super(context, attrs);

        mContext = context;
        // 第一步，设置视图工厂
        setFactory(factory);

        // 第二步，根据不同的布局格式初始化
        initView(context);

        // 第三步，初始化数据
        initData();
    }

    private void setFactory(Builder factory) {
        this.factory = factory;
    }

    private void initView(Context context) {
        View.inflate(context, FilmResources.LayoutRes.titlebar_home, this);

        connNameView = (TextView) findViewById(FilmResources.IdRes.tv_conn_name_home_title_bar);
        // 初始化按钮的点击事件
        connNameView.setOnClickListener(this);
        // The more button opens moreMenu through onClick; the name text opens the connect popup.
        findViewById(FilmResources.IdRes.iv_more_home_title_bar).setOnClickListener(this);
        connectingProgress = (ProgressBar) findViewById(FilmResources.IdRes.pb_connecting_home_title_bar);
        pointView = (PointView) findViewById(FilmResources.IdRes.pv_home_title_bar);
        connectManager = new TipPopup(context);

        switchCtrlView = (ImageView) findViewById(FilmResources.IdRes.iv_switch_main_ctrl_fr);
        // Same rules as the film bar's switch. Reverse screening starts only when isPlaying and
        // isSeeking are both true, and otherwise one of two toasts is shown.
        switchCtrlView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (AppGlobals.isPlaying) {
                    if (AppGlobals.isSeeking) {
                        ARouter.getInstance().navigation(MainActivityService.class)
                                .startReScreen();

                    } else {
                        ToastUtils.showToast(mContext, "该设备不支持逆投!");
                    }
                } else {
                    ToastUtils.showToast(mContext, "请先连接电视!");
                }

            }
        });
    }

    /**
     * updateTitle must run before the popup reports any state, because it creates upDrawable and
     * downDrawable, which onStateChanged sets on the text.
     */
    private void initData() {

        //初始化更多页面
        moreMenu = new MoreMenuPopup(mContext);
        moreMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        moreMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 第二步，绑定弹窗
        connectManager.setTagAndListener(this, "homeTitle");

        // 第三步，根据连接状态更新标题
        updateTitle();
        updateSwitchVisibility();
    }


    /**
     * The visibility depends only on the package name: VISIBLE in the debug package, GONE in every
     * other. AppGlobals flags are not consulted, so the call from onPacket gives the same result
     * each time.
     */
    private void updateSwitchVisibility() {
        if ("com.braderio.m9ikandian.debug".equals(mContext.getPackageName())) {
            switchCtrlView.setVisibility(VISIBLE);
        } else {
            switchCtrlView.setVisibility(GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateTitle() {
        // 连接的设备名字
        connDevName = TextUtils.isEmpty(DeviceSearchManager.connectedDev.getBoxName()) ? "搜索电视..." : DeviceSearchManager.connectedDev.getBoxName();
        connNameView.setText(connDevName);

        // setCompoundDrawables draws with each drawable's own bounds, so bounds are set
        // explicitly. For example, at density 2.0 they would be 18×10 px if DensityUtil rounds
        // like dp2px.
        int icon_width = DensityUtil.dpToPx(mContext, 9.0f);
        int icon_height = DensityUtil.dpToPx(mContext, 5.0f);
        // On API 21 and later, uses the theme-aware getDrawable overload with a null theme; older
        // releases use the single-argument form.
        upDrawable = Build.VERSION.SDK_INT >= 21 ? getResources().getDrawable(FilmResources.DrawableRes.icon_control_search_dev_up, null) :
                getResources().getDrawable(FilmResources.DrawableRes.icon_control_search_dev_up);
        downDrawable = Build.VERSION.SDK_INT >= 21 ? getResources().getDrawable(FilmResources.DrawableRes.icon_control_search_dev_down, null) :
                getResources().getDrawable(FilmResources.DrawableRes.icon_control_search_dev_down);
        upDrawable.setBounds(0, 0, icon_width, icon_height);
        downDrawable.setBounds(0, 0, icon_width, icon_height);
        // The bar starts with the up arrow; onStateChanged switches it afterwards.
        connNameView.setCompoundDrawables(null, null, upDrawable, null);
    }

    @Override
    public void onChanged(int wifiState) {
        // Only the value 1 is handled. Unlike updateTitle, it uses the no-device string resource
        // and leaves the progress bar and lights as they are.
        switch (wifiState) {
            case 1:
                connDevName = TextUtils.isEmpty(DeviceSearchManager.connectedDev.getBoxName()) ? mContext.getString(FilmResources.FilmStringRes.no_conn_dev) : DeviceSearchManager.connectedDev.getBoxName();
                connNameView.setText(connDevName);
                break;
        }
    }

    @Override
    public void onPacket(BasePacket packet) {
        // Only LOGIN_REQ packets are handled, cast to LoginPacketReq. The name comes from
        // connectedDev, not from the ctrlType passed.
        if (packet.getCtrlType() == PacketFactory.LOGIN_REQ) {
            LoginPacketReq req = (LoginPacketReq) packet;
            setTitleConnSuccess(req.ctrlType);
            // Writes the shared AppGlobals.isSeeking flag that the switch's click handler reads.
            AppGlobals.isSeeking = req.canRecord;
            updateSwitchVisibility();
        }
    }

    public void setClickListener(OnConnectClickListener listener) {
        clickListener = listener;
    }


    public int dp2px(Context mContext, float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == FilmResources.IdRes.tv_conn_name_home_title_bar) {
            startConnect();
        } else if (v.getId() == FilmResources.IdRes.iv_more_home_title_bar) {

            // offX is the bar's width minus the value moreMenu.getWidth() returns. showAsDropDown
            // places the menu below this bar, shifted right by offX.
            int offX = getWidth() - moreMenu.getWidth();
            moreMenu.showAsDropDown(this, offX, 0);
        }
    }

    public interface OnConnectClickListener {
        void onConnectClicked();
    }

    public void setConnDevName(String devName) {
        connDevName = devName;
    }


    /**
     * Reacts only when the tag matches connectManager's current tag. State 0 shows the down arrow,
     * and any other state shows the up arrow.
     */
    @Override
    public void onStateChanged(String mTag, int state) {

        // 匹配tag，相同则处理事件
        if (mTag.equals(connectManager.getTag())) {

            if (state == 0) {
                connNameView.setCompoundDrawables(null, null, downDrawable, null);
            } else {
                connNameView.setCompoundDrawables(null, null, upDrawable, null);
            }
        }
    }

    @Override
    public void onEvent(Object info) {
        // Requires an Integer payload. The UI change is posted so it runs on the view's
        // main-thread queue.
        final int state = (int) info;
        post(new Runnable() {

            @Override
            public void run() {
                // 1 or 4 leads to the connected display, 3 to no device, and anything else to
                // connecting.
                if (state == 1 || state == 4) {
                    int boxType = BoxInfoManager.getInstance().getBoxType(DeviceSearchManager.connectedDev);
                    setTitleConnSuccess(boxType);
                } else if (state == 3) {
                    showNoDevice();
                } else {
                    showConnecting();
                }
            }
        });
    }

    /**
     * Shows the connecting text with the progress bar visible and no lights.
     */
    private void showConnecting() {
        connNameView.setText(FilmResources.FilmStringRes.conning_dev);
        connectingProgress.setVisibility(VISIBLE);
        pointView.setLightNumber(0);
    }

    /**
     * Shows the no-device text, hides the progress bar and turns all lights off.
     */
    private void showNoDevice() {
        connNameView.setText(FilmResources.FilmStringRes.no_conn_dev);
        connectingProgress.setVisibility(GONE);
        pointView.setLightNumber(0);
    }

    /**
     * Lights are 2 when AppGlobals.isMuted and isPlaying are both true, otherwise 1. For example,
     * isMuted=true with isPlaying=false gives 1. The boxType argument is not read.
     */
    public void setTitleConnSuccess(int boxType) {
        connDevName = DeviceSearchManager.connectedDev.getBoxName();
        connNameView.setText(connDevName);
        connectingProgress.setVisibility(GONE);
        if (AppGlobals.isMuted && AppGlobals.isPlaying) {
            pointView.setLightNumber(2);
        } else {
            pointView.setLightNumber(1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        ConnectEventManager.getInstance().addObserver(this);
        SyncManager.getInstance().addObserver(this);
        ConnectionManager.getInstance().addPacketListener(this);
        // Created once and reused, so the instance removed on detach is the one that was added.
        if (connectListener == null) {
            connectListener = new ConnectStatusListener();
        }
        ConnectionManager.getInstance().addStatusListener(connectListener);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes each registration from onAttachedToWindow so the detached bar gets no further
        // callbacks.
        ConnectEventManager.getInstance().removeObserver(this);
        SyncManager.getInstance().removeObserver(this);
        ConnectionManager.getInstance().removePacketListener(this);
        if (connectListener != null) {
            ConnectionManager.getInstance().removeStatusListener(connectListener);
        }

        // 第一步，清除tag和StateListener
        connectManager.setTagAndListener(null, "");
        if (connectManager != null) {
            connectManager.release();
        }

        super.onDetachedFromWindow();
    }

    public void startConnect() {
        // Anchors the connect popup to this bar with zero offsets, telling it whether the network
        // is Wi-Fi.
        connectManager.showPopup(this, 0, 0, NetworkUtils.isWifi(mContext));
    }


    /**
     * Handles only DISCONNECT and ERROR. It never shows the no-device state; after the delay it
     * may redraw the connected state.
     */
    private class ConnectStatusListener implements com.braderio.m9ikandian.model.connect.channel.ConnectStateListener {

        @Override
        public void onStateChanged(TvConnection.ConnectState state) {
            switch (state) {
                case DISCONNECT:
                case ERROR:
                    // 断开或出错后稍等再刷新标题
                    HomeTitleBar.this.connNameView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (AppGlobals.isPlaying) {
                                int boxType = BoxInfoManager.getInstance().getBoxType(DeviceSearchManager.connectedDev);
                                setTitleConnSuccess(boxType);
                            }
                        }
                    }, 500);
                    break;
            }
        }
    }

    /**
     * Holds the Context. createView passes the Builder itself as the factory argument.
     */
    public static class Builder {

        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }


        public HomeTitleBar createView() {
            HomeTitleBar preferenceManager = new HomeTitleBar(mContext, null, this);
            return preferenceManager;
        }

    }
}
