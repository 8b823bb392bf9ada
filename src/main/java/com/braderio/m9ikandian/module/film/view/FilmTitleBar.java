/*
 * Shows a film-screen title bar with the connected device's name and a connect icon, a search
 * hint, buttons for play records, messages and search, and a reverse-screen switch. The Builder
 * (or the public three-argument constructor) inflates the layout, wires the clicks, binds the
 * TipPopup and fills the title from DeviceSearchManager.connectedDev. While attached, the view
 * registers with ConnectEventManager, SyncManager and ConnectionManager, and it unregisters on
 * detach. Connection events and login packets rewrite the name and icon. A login packet also
 * stores its canRecord flag in AppGlobals.isSeeking, which decides whether the switch is shown. On
 * detach the popup is released and popupReleased is set, so the next attach builds a new one.
 */
package com.braderio.m9ikandian.module.film.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ApiUrls;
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
import com.braderio.m9ikandian.module.film.component.activity.SearchActivity;
import com.braderio.m9ikandian.router.MainActivityService;
import com.braderio.m9ikandian.uikit.ScrollVTextView;
import com.braderio.m9ikandian.util.DebouncedClickListener;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class FilmTitleBar extends RelativeLayout implements View.OnClickListener, BasePopupWindow.StateListener, IntObserver, PacketListener, ConnectStateListener {

    private ScrollVTextView searchText;

    /**
     * Device-picking popup shown by startConnect. It is bound to this view under the tag
     * "homeTitle" and is replaced by a new instance on attach when popupReleased is true.
     */
    private TipPopup connectManager;
    private Drawable upDrawable;
    private Drawable downDrawable;

    private Builder builder;
    public OnConnectClickListener clickListener;
    private TextView connNameView;
    private ImageView connIcon;
    /**
     * Name last written to connNameView by updateTitle, onChanged or setTitleConnSuccess.
     * setConnDevName also writes it, but without touching the view.
     */
    private String connDevName;
    private ImageView switchCtrlView;

    private RelativeLayout searchFrame;

    private Context mContext;

    /**
     * Hint texts for the search box. initData adds two entries and shows entry 0.
     */
    private List<String> searchTexts = new ArrayList<>();
    private ConnectStatusListener connectListener;
    /**
     * True from a detach that released connectManager until the next attach recreates it.
     */
    private boolean popupReleased;

    private FilmTitleBar(Context context) {
        this(context, null, (Builder) null);
    }

    private FilmTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, (Builder) null);
    }

    /**
     * The order matters: initView must run first, because initData uses connectManager and
     * connNameView, which are created there. factory is null when reached through the private
     * constructors.
     */
    public FilmTitleBar(Context context, AttributeSet attrs, Builder factory) {
        super(context, attrs);

        mContext = context;
        // 第一步，设置视图工厂
        setBuilder(factory);

        // 第二步，根据不同的布局格式初始化
        initView(context);

        // 第三步，初始化数据
        initData();
    }

    private void setBuilder(Builder factory) {
        this.builder = factory;
    }

    private void initView(Context context) {

        // Inflates into this view, so the findViewById calls below look up children of the bar.
        View.inflate(context, FilmResources.LayoutRes.titlebar_film_new, this);

        connNameView = (TextView) findViewById(FilmResources.IdRes.tv_conn_name_home_title_bar);
        connIcon = (ImageView) findViewById(FilmResources.IdRes.iv_film_connect_dev_gray);
        searchText = (ScrollVTextView) findViewById(FilmResources.IdRes.tv_search_re_home_fr);
        searchFrame = (RelativeLayout) findViewById(FilmResources.IdRes.rl_search_edit_frame);

        // 初始化按钮的点击事件
        connNameView.setOnClickListener(this);
        // The name text and the icon share the same onClick branch, so a tap on either opens the
        // connect popup.
        connIcon.setOnClickListener(this);
        findViewById(FilmResources.IdRes.iv_film_reply_info).setOnClickListener(this);
        findViewById(FilmResources.IdRes.iv_film_play_reocrd).setOnClickListener(this);
        findViewById(FilmResources.IdRes.iv_film_reply_info).setOnClickListener(this);

        connectManager = new TipPopup(context);

        switchCtrlView = (ImageView) findViewById(FilmResources.IdRes.iv_switch_main_ctrl_fr);
        // The debounce wrapper filters rapid repeat taps. With isPlaying and isSeeking both true,
        // it starts reverse screening. With isPlaying true and isSeeking false, it shows the "not
        // supported" toast. With isPlaying false, it shows the "connect first" toast whatever
        // isSeeking holds.
        switchCtrlView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (AppGlobals.isPlaying) {
                    if (AppGlobals.isSeeking) {
                        // Looks up the MainActivityService implementation through the router by
                        // interface class and asks it to start reverse screening.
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
        searchFrame.setOnClickListener(this);
    }

    private void initData() {
        // 第二步，绑定弹窗
        connectManager.setTagAndListener(this, "homeTitle");

        // 第三步，根据连接状态更新标题
        updateTitle();
        updateSwitchVisibility();

        searchTexts.add("大家都在搜\"捉妖记\"");
        searchTexts.add("大家都在搜\"红海行动\"");

        // Shows the first hint right after the list is filled; the list is never empty at this
        // point.
        setSearchText(searchTexts.get(0));

    }


    /**
     * Forwards to ScrollVTextView.updateAnimations. The null check only matters if the layout
     * lacks the search text id.
     */
    public void stopScroll() {
        if (null != searchText) {
            searchText.updateAnimations();
        }
    }

    public void setSearchText(String text) {
        if (null != searchText) {
            searchText.setText(text);
        }
    }


    /**
     * The switch is VISIBLE only when AppGlobals.isMuted and AppGlobals.isSeeking are both true.
     * For example, isMuted=true with isSeeking=false gives GONE, and isMuted=false gives GONE
     * whatever isSeeking holds.
     */
    private void updateSwitchVisibility() {
        if (AppGlobals.isMuted) {

            if (AppGlobals.isSeeking) {
                switchCtrlView.setVisibility(VISIBLE);
            } else {
                switchCtrlView.setVisibility(GONE);
            }

        } else {
            switchCtrlView.setVisibility(GONE);
        }
    }

    /**
     * Requires DeviceSearchManager.connectedDev to be non-null. TextUtils.isEmpty treats both null
     * and "" as no device, which gives the literal placeholder text and the gray icon. A non-empty
     * box name gives that name and the success icon.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateTitle() {
        // 连接的设备名字
        connDevName = TextUtils.isEmpty(DeviceSearchManager.connectedDev.getBoxName()) ? "连接设备" : DeviceSearchManager.connectedDev.getBoxName();
        connNameView.setText(connDevName);

        updateConnectIcon(TextUtils.isEmpty(DeviceSearchManager.connectedDev.getBoxName()) ? false : true);
    }

    @Override
    public void onChanged(int wifiState) {
        // Only the value 1 is handled; every other value leaves the title as it is. The no-device
        // text here comes from a string resource, not from the literal used in updateTitle.
        switch (wifiState) {
            case 1:
                connDevName = TextUtils.isEmpty(DeviceSearchManager.connectedDev.getBoxName()) ? mContext.getString(FilmResources.FilmStringRes.no_conn_dev) : DeviceSearchManager.connectedDev.getBoxName();
                connNameView.setText(connDevName);
                updateConnectIcon(TextUtils.isEmpty(DeviceSearchManager.connectedDev.getBoxName()) ? false : true);
                break;
        }
    }

    @Override
    public void onPacket(BasePacket packet) {
        // Only LOGIN_REQ packets are handled. The cast relies on packets of that control type
        // being LoginPacketReq instances.
        if (packet.getCtrlType() == PacketFactory.LOGIN_REQ) {
            LoginPacketReq req = (LoginPacketReq) packet;

            // setTitleConnSuccess takes the displayed name from connectedDev, so the text does not
            // depend on the value passed here.
            setTitleConnSuccess(req.ctrlType);

            // AppGlobals.isSeeking is shared state, also read by the switch's click handler. The
            // visibility is recomputed right after so the button matches the new flag.
            AppGlobals.isSeeking = req.canRecord;

            updateSwitchVisibility();
        }
    }

    public void setClickListener(OnConnectClickListener listener) {
        clickListener = listener;
    }


    /**
     * Converts dp to pixels, rounding to the nearest integer. For example, 9 dp at density 1.5
     * gives 13.5 + 0.5 = 14 px.
     */
    public int dp2px(Context mContext, float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the id of the clicked child. Ids not matched by any branch do nothing.
        int i = v.getId();
        if (i == FilmResources.IdRes.tv_conn_name_home_title_bar || i == FilmResources.IdRes.iv_film_connect_dev_gray) {
            startConnect();
        } else if (i == FilmResources.IdRes.iv_film_play_reocrd) {
            // Opens the play-record route, passing its page URL as extra_navigate_url.
            ARouter.getInstance().build("/module_me/play_record")
                    .withString("extra_navigate_url", ApiUrls.recordPageUrl)
                    .navigation();
        } else if (i == FilmResources.IdRes.iv_film_reply_info) {
            ARouter.getInstance().build("/module_me/push_msg")
                    .withString("extra_navigate_url", ApiUrls.newMessagePageUrl)
                    .navigation();
        } else if (i == FilmResources.IdRes.rl_search_edit_frame) {
            //首页跳转搜索页面
            Intent gotoSearch = new Intent(mContext, SearchActivity.class);
            // SearchActivity receives speech_search=false, extra_search=true, a fixed search text
            // and the search page URL.
            gotoSearch.putExtra("speech_search", false);
            gotoSearch.putExtra("extra_search", true);
            gotoSearch.putExtra("extra_search_text", "捉妖记");
            gotoSearch.putExtra("extra_navigate_url", ApiUrls.searchPageUrl);
            mContext.startActivity(gotoSearch);


        }
    }


    public interface OnConnectClickListener {
        void onConnectClicked();
    }

    /**
     * Stores the name only. connNameView keeps showing its old text until the next title update.
     */
    public void setConnDevName(String devName) {
        connDevName = devName;
    }


    /**
     * Popup state changes are ignored by this bar.
     */
    @Override
    public void onStateChanged(String mTag, int state) {
    }

    @Override
    public void onEvent(Object info) {
        // The unboxing cast requires an Integer payload; any other type throws ClassCastException.
        // post() queues the UI work on the view's main-thread message queue.
        final int state = (int) info;
        post(new Runnable() {

            @Override
            public void run() {
                // 1 or 4 shows the connected state with the box type, 3 shows no device, and every
                // other value shows connecting.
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

    private void showConnecting() {
        // Uses the setText(int) overload, which resolves the string resource id.
        connNameView.setText(FilmResources.FilmStringRes.conning_dev);
        updateConnectIcon(false);
    }

    private void showNoDevice() {
        connNameView.setText(FilmResources.FilmStringRes.no_conn_dev);
        updateConnectIcon(false);
    }

    /**
     * The name is read from connectedDev; the boxType argument is not used in the display. The
     * icon switches to the success image even if the name is empty.
     */
    public void setTitleConnSuccess(int boxType) {
        connDevName = DeviceSearchManager.connectedDev.getBoxName();
        connNameView.setText(connDevName);

        updateConnectIcon(true);
    }

    private void updateConnectIcon(boolean isConnect) {
        if (isConnect) {
            connIcon.setImageResource(FilmResources.DrawableRes.ic_film_connect_dev_suc);
        } else {
            connIcon.setImageResource(FilmResources.DrawableRes.ic_film_connect_dev_gray);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Each registration here is undone in onDetachedFromWindow, so the bar receives callbacks
        // only while attached.
        ConnectEventManager.getInstance().addObserver(this);
        SyncManager.getInstance().addObserver(this);
        ConnectionManager.getInstance().addPacketListener(this);
        // The status listener is created once and reused, so removeStatusListener on detach gets
        // the same instance that was added.
        if (connectListener == null) {
            connectListener = new ConnectStatusListener();
        }
        ConnectionManager.getInstance().addStatusListener(connectListener);
        // After a detach released the popup, a new TipPopup is built before it is rebound to this
        // view.
        if (popupReleased) {
            connectManager = new TipPopup(mContext);
            popupReleased = false;
        }
        connectManager.setTagAndListener(this, "homeTitle");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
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
            // Marks the popup as released so onAttachedToWindow replaces it.
            popupReleased = true;
        }

        super.onDetachedFromWindow();
    }

    public void startConnect() {
        // Anchors the popup to this bar with zero offsets, and tells it whether the current
        // network is Wi-Fi.
        connectManager.showPopup(this, 0, 0, NetworkUtils.isWifi(mContext));
    }

    /**
     * DISCONNECT and ERROR show "not connected"; the login packet (onPacket) shows the TV again.
     */
    private class ConnectStatusListener implements com.braderio.m9ikandian.model.connect.channel.ConnectStateListener {

        @Override
        public void onStateChanged(TvConnection.ConnectState state) {
            switch (state) {
                case DISCONNECT:
                case ERROR:
                    showNoDevice();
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


        public FilmTitleBar createView() {
            FilmTitleBar preferenceManager = new FilmTitleBar(mContext, null, this);
            return preferenceManager;
        }

    }
}
