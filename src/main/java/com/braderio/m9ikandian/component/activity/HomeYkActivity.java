/*
 * Hosts the home screen: a movie tab and a control tab swapped inside one container, under a title
 * bar that shows the connection state. initViews wires the clicks and sets the title from the
 * connected device. initData then reads cached tab data from the database to find the movie tab,
 * opens the control tab, registers for connection events, starts the push SDK, and asks the server
 * for push content that may bring up a download dialog. Connection events reach onEvent and update
 * the title text on the UI thread. The device popup reports its state through onStateChanged,
 * which flips the arrow icon. onDestroy unregisters the observer and releases the popup.
 */
package com.braderio.m9ikandian.component.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.net.AppVersionUtils;
import com.braderio.m9ikandian.util.net.DensityUtil;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.DownloadHelper;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.dialog.BasePopupWindow;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.HomeTabDBInfo;
import com.braderio.m9ikandian.base.entity.HomeTabInfo;
import com.braderio.m9ikandian.base.entity.TabModel;
import com.braderio.m9ikandian.base.entity.YkPushMsgResponse;
import com.braderio.m9ikandian.base.network.ApiCallback;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.api.CommonApi;
import com.braderio.m9ikandian.component.service.InitPushService;
import com.braderio.m9ikandian.component.service.MyIntentService;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.controller.fragment.MainCtrlFragment;
import com.braderio.m9ikandian.module.film.component.fragment.HomeTabFragment;

import retrofit2.Response;

import java.util.List;

public class HomeYkActivity extends BaseActivity implements View.OnClickListener, BasePopupWindow.StateListener,
        ConnectStateListener {

    /**
     * Arrow icons for the title: dropDown is shown while the popup reports state 0, and dropUp
     * otherwise.
     */
    private Drawable dropUpDrawable;
    private Drawable dropDownDrawable;
    private TextView titleView;
    private RelativeLayout titleBarLayout;
    /**
     * Tab entry named 电视剧 from the cached tab data. It stays null when there is no cache or no
     * match, and is passed to HomeTabFragment as it is.
     */
    private HomeTabInfo movieTab;

    private TipPopup connectPopup;

    private LinearLayout updateTipLayout;

    private RadioButton movieTabButton;
    private RadioButton ctrlTabButton;

    /**
     * Tab keys, used both as keys in tabFragments and as fragment tags.
     */
    private final int TAB_MOVIE = 0;
    private final int TAB_CTRL = 1;

    /**
     * One fragment per tab, created on first use and kept, so switching back reuses the same
     * instance and its state.
     */
    private SparseArray<Fragment> tabFragments = new SparseArray<>();

    /**
     * -1 means no tab is shown yet, so the first switchTab call always proceeds and finds nothing
     * to hide.
     */
    private int currentTab = -1;

    //下载提示框
    private ComDialog tipDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_yk_home;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        initViews();
        initData();
    }

    private void initViews(){
        titleBarLayout = findView(R.id.rl_title_yk_home_ac);
        movieTabButton = findView(R.id.rb_movie_tab_yk_home_ac);
        movieTabButton.setOnClickListener(this);

        ctrlTabButton = findView(R.id.rb_ctrl_tab_yk_home_ac);
        ctrlTabButton.setOnClickListener(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        //顶部栏连接
        titleView = findView(R.id.tv_title_home_yk_ac);
        titleView.setOnClickListener(this);
        updateTipLayout = findView(R.id.ll_update_9i_yk_home_ac);

        // The update banner is shown and clickable only when the popup flag in AppConfig is on;
        // otherwise it stays hidden.
        if(AppConfig.getInstance().isPopupWindowEnabled()) {
            updateTipLayout.setVisibility(View.VISIBLE);
            updateTipLayout.setOnClickListener(this);
        }else {
            updateTipLayout.setVisibility(View.GONE);
        }

        //初始化title bar
        {
            String boxName = DeviceSearchManager.connectedDev.getBoxName();
            // Falls back to the no-device string when the connected box has an empty name.
            titleView.setText(TextUtils.isEmpty(boxName)? getString(R.string.no_conn_dev) : boxName);

            // From Lollipop on, the two-argument getDrawable with a null theme is used; earlier
            // versions use the one-argument form.
            dropUpDrawable = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? getResources().getDrawable(R.mipmap.icon_control_search_dev_up, null) : getResources().getDrawable(R.mipmap.icon_control_search_dev_up);
            dropDownDrawable = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? getResources().getDrawable(R.mipmap.icon_control_search_dev_down, null) : getResources().getDrawable(R.mipmap.icon_control_search_dev_down);

            // Both icons get the same 9dp by 5dp bounds. setCompoundDrawables uses the bounds
            // already set on a drawable and does not measure it.
            int heigth = DensityUtil.dpToPx(this, 5);
            int width = DensityUtil.dpToPx(this, 9);

            dropUpDrawable.setBounds(0, 0, width, heigth);
            dropDownDrawable.setBounds(0, 0, width, heigth);

            // Starts with the up arrow; onStateChanged swaps it later.
            titleView.setCompoundDrawables(null,null,dropUpDrawable,null);
        }

        findView(R.id.iv_close_bottom_tip_yk_home_ac).setOnClickListener(this);
    }

    private void initData(){
        connectPopup = new TipPopup(this);
        // Registers this activity as the popup's state listener with an empty tag, so popup
        // changes arrive in onStateChanged.
        connectPopup.setTagAndListener(this,"");

        // 取到home_tab
        List<HomeTabDBInfo> tabDBInfos = AppDbManager.getInstance(this).getHomeTabList();
        // Only the first cached row is used.
        if (tabDBInfos != null && tabDBInfos.size() > 0) {
            String homeTabContent = tabDBInfos.get(0).getHometabData();
            Log.i("db_cache", "SplashActivity拿数据库:" + homeTabContent);
            // A parse failure gives null, which skips the search and leaves movieTab null.
            TabModel tabModel = JsonUtils.fromJsonOrNull(homeTabContent, TabModel.class);
            if (tabModel != null) {
                for (HomeTabInfo tabInfo : tabModel.getList()) {
                    if ("电视剧".equals(tabInfo.getName())) {
                        this.movieTab = tabInfo;
                        break;
                    }
                }
                // Visible tabs are searched first; the hidden list is checked only when no visible
                // tab matched.
                if (this.movieTab == null) {
                    for (HomeTabInfo tabInfo : tabModel.getListHide()) {
                        if ("电视剧".equals(tabInfo.getName())) {
                            this.movieTab = tabInfo;
                            break;
                        }
                    }
                }
            }
        }

        // The control tab opens first. setChecked only updates the radio button, because switchTab
        // has already shown the fragment.
        switchTab(TAB_CTRL);
        ctrlTabButton.setChecked(true);

        // Paired with removeObserver in onDestroy.
        ConnectEventManager.getInstance().addObserver(this);

        PushManager.getInstance().initialize(this.getApplicationContext(), InitPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), MyIntentService.class);

        //拉取推送内容，有内容时弹出下载提示
        NetworkClient.createService(CommonApi.class).getPushContent(getPackageName(), "" + AppVersionUtils.getVersionCode(this)).enqueue(new ApiCallback<YkPushMsgResponse>() {
            @Override
            public void onSuccess(retrofit2.Call<YkPushMsgResponse> call, Response<YkPushMsgResponse> response) {
                if (!TextUtils.isEmpty(response.body().getResult())) {
                    showDownloadDialog();
                }
            }

            @Override
            public void onError(int errCode, Throwable throwable) {

            }
        });
    }

    private void showDownloadDialog() {
        // The dialog and its button listener are built once and reused on later calls.
        if (null == tipDialog) {

            tipDialog = new ComDialog.Builder(this)
                    .setMessage("想看更多精彩猛片\n点击下面【现在去】")
                    .setNegativeText("取消")
                    .setPositiveText("现在去")
                    .build();

            tipDialog.setButtonListener(new ComDialog.ButtonListener() {
                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onPositiveClick() {
                    ToastUtils.showToast(HomeYkActivity.this, "正火速下载中，请稍后！");
                    DownloadHelper.getInstance(HomeYkActivity.this).startDownload();
                }
            });
        }

        // The dialog uses the fragment manager held by AppContext, not this activity's. Nothing is
        // shown while that is null, and the isAdded check keeps the same dialog from being shown
        // twice.
        if (AppContext.getInstance().getFragmentManager() != null) {
            if (!tipDialog.isAdded()) {
                tipDialog.show(AppContext.getInstance().getFragmentManager().getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Does nothing when type is already current. Otherwise it creates the target fragment on first
     * use, hides the current one, adds or shows the target and recolors the title bar. Example:
     * going from the initial -1 to TAB_CTRL hides nothing, adds a MainCtrlFragment with tag "1",
     * and gives the bar a white background with the default text color.
     */
    private void switchTab(int type){
        if(currentTab != type){
            // Defaults apply unless a case overrides one: the movie tab turns the title text
            // white, and the control tab turns the bar background white.
            int titleColor = R.color.titlebar_bg;
            int tabTitleColor = R.color.text_color;
            Fragment targetFragment = tabFragments.get(type);

            switch (type){
                case TAB_MOVIE:
                    if(null == targetFragment){
                        targetFragment =  HomeTabFragment.newInstance(movieTab);
                        tabFragments.put(type,targetFragment);
                    }

                    tabTitleColor = R.color.white;

                    break;

                case TAB_CTRL:
                    if(null == targetFragment){
                        targetFragment = MainCtrlFragment.newInstance(false,true);
                        tabFragments.put(type,targetFragment);
                    }

                    titleColor = R.color.white;
                    break;
            }

            FragmentTransaction ft =  getSupportFragmentManager().beginTransaction();

            Fragment fragmentHide = tabFragments.get(currentTab);
            Fragment fragmentShow = tabFragments.get(type);

            if (fragmentHide != null) {
                ft.hide(fragmentHide);
            }

            if (!fragmentShow.isAdded()) {
                // The first display adds the fragment with its tab number as tag; later displays
                // only unhide it.
                ft.add(R.id.fr_content_home_yk_ac, fragmentShow, "" + type);
            } else {
                ft.show(targetFragment);
            }
            ft.commit();

            titleBarLayout.setBackgroundResource(titleColor);
            titleView.setTextColor(getResources().getColor(tabTitleColor));

            // Set last so the next call hides this fragment.
            currentTab = type;
        }
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //标题栏连接操作
            case R.id.tv_title_home_yk_ac:
                // The popup is told whether the phone is on Wi-Fi.
                boolean isWifi = NetworkUtils.isWifi(this);
                connectPopup.showPopup(titleView, 0, 0, isWifi);
                break;

            case R.id.ll_update_9i_yk_home_ac:
                ToastUtils.showToast(this, "正火速下载中，请稍后！");
                // The banner hides itself once the download starts.
                view.setVisibility(View.GONE);
                DownloadHelper.getInstance(this).startDownload();
                break;

            case R.id.iv_close_bottom_tip_yk_home_ac:
                updateTipLayout.setVisibility(View.GONE);
                break;

            case R.id.rb_movie_tab_yk_home_ac:
                switchTab(TAB_MOVIE);
                break;

            case R.id.rb_ctrl_tab_yk_home_ac:
                switchTab(TAB_CTRL);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before teardown stops connection events from touching this activity's
        // views after destruction.
        ConnectEventManager.getInstance().removeObserver(this);

        if (connectPopup != null) {
            connectPopup.release();
        }

        super.onDestroy();
    }

    @Override
    public void onEvent(Object event) {
        // The event is cast to Integer, so every event delivered here must be one. The title is
        // then updated through runOnUiThread, whatever thread delivered the event.
        final  int state = (Integer) event;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1、4 显示已连接设备名，3 显示未连接，其余显示连接中
                if (state == 1 || state == 4) {
                    String boxName = DeviceSearchManager.connectedDev.getBoxName();
                    titleView.setText(boxName);
                } else if (state == 3) {
                    titleView.setText(R.string.no_conn_dev);
                } else {
                    titleView.setText(R.string.conning_dev);
                }

            }

        });


    }

    @Override
    public void onStateChanged(String tag, int state) {
        // State 0 shows the down arrow; any other state shows the up arrow.
        if (state == 0) {
            titleView.setCompoundDrawables(null, null, dropDownDrawable, null);
        } else {
            titleView.setCompoundDrawables(null, null, dropUpDrawable, null);
        }
    }
}
