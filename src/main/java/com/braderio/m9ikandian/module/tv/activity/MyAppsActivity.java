/*
 * Shows the apps installed on the connected TV in a four-column grid and lets the user open,
 * reorder or uninstall them by sending packets through ConnectionManager. initViews wires the grid
 * and its drag helper, then initListeners registers for packets and connection events and, when
 * AppGlobals.isPlaying is set, loadTvApps fetches the TV's apps, restores any order saved for the
 * device's IP and shows only user apps plus a trailing add item, keeping system apps for a dialog.
 * A long press enters uninstall mode. The cancel/done click leaves it and, if a drag happened
 * since onResume, saves appList as JSON for that IP. Uninstall results arrive in onPacket, which
 * drops the app from the grid.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.AppFromTvModel;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.AppTvUpdateBean;
import com.braderio.m9ikandian.base.entity.AppTvUpdateModel;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.base.entity.TvAppsInfo;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.OpenAppReq;
import com.braderio.m9ikandian.model.connect.packet.requst.UnInstallAppReq;
import com.braderio.m9ikandian.model.connect.packet.response.UnInstallResp;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.adapter.AppListAdapter;
import com.braderio.m9ikandian.module.tv.dialog.DialogSystemApps;
import com.braderio.m9ikandian.module.tv.view.LoadingDataView;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的应用列表
 */
@Route(path = "/module_tv/apps")
public class MyAppsActivity extends BaseActivity
        implements View.OnClickListener, PacketListener, ConnectStateListener {
    private RecyclerView appsRecyclerView;
    private TextView statusText;
    private RelativeLayout messageLayout;
    private LoadingDataView loadingDataView;//加载界面
    private RelativeLayout notConnectedLayout;//未连接电视布局
    private TextView searchDeviceText;
    private AppListAdapter appsAdapter;//用户应用列表适配器
    /**
     * After loadTvApps this holds the user apps followed by one placeholder add item; drag and
     * uninstall both change it in place, and its indices are the adapter positions.
     */
    private List<AppInfoModel> appList = new ArrayList<>();//布局中显示的应用
    private List<AppInfoModel> userAppList = new ArrayList<>();//用户列表
    private List<AppInfoModel> systemAppList = new ArrayList<>();//系统列表
    /**
     * Set on each tap of a non-add item; the uninstall dialog's positive button acts on whatever
     * this holds at that moment.
     */
    private AppInfoModel selectedApp;
    private LinearLayout updateTvAppLayout;
    private TextView updateTipsNumText;//电视端应用更新tips显示
    private AppTvUpdateModel tvUpdateModel;
    /**
     * Set by every drag step in ItemDragCallback.onMove, cleared in onResume, and read only by the
     * cancel/done click to decide whether to persist the current order.
     */
    private boolean appsReordered;//是否拖动过位置
    /**
     * Set by a long press and cleared by the cancel/done click; while true, tapping an item asks
     * to uninstall it instead of opening it on the TV.
     */
    private boolean canUninstall;//是否处于可卸载状态
    private ImageView backImage;//返回按钮
    private TextView cancelUninstallText;//取消卸载、完成
    private TipPopup connectHelper;
    /**
     * Built once in initListeners; its positive button sends the uninstall request for selectedApp
     * and then leaves for the control screen.
     */
    private ComDialog uninstallDialog;
    /**
     * Space-separated package names matched with a plain substring check, so any app whose package
     * name occurs anywhere in this string never gets the uninstall dialog.
     */
    private String packageName = "com.braderio.t9ikandian com.braderio.t9ikandianyk com.cantv.remote.assistant.tv";
    private String logTag = "MyAppsActivity";

    @Override
    public int getLayoutResId() {
        return TvR.LayoutRes.my_apps_activity;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // initViews must run first, because initListeners registers callbacks on appsAdapter and
        // reads the layouts that initViews looks up.
        initViews();
        initListeners();
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
    }

    protected void initViews() {
        messageLayout = (RelativeLayout) findView(TvR.IdRes.rl_msg);
        loadingDataView = (LoadingDataView) findView(TvR.IdRes.ldv_my_apps_activity);
        statusText = (TextView) findView(TvR.IdRes.tv_status_my_apps_ac);
        statusText.setText(TvR.StringRes.state_starup_app_my_apps_ac);
        notConnectedLayout = (RelativeLayout) findView(TvR.IdRes.rl_not_conn_my_apps_ac);
        searchDeviceText = (TextView) findView(TvR.IdRes.tv_show_search_dev_my_apps_ac);
        searchDeviceText.setOnClickListener(this);
        backImage = (ImageView) findView(TvR.IdRes.img_msg_back);
        backImage.setOnClickListener(this);
        appsRecyclerView = (RecyclerView) findView(TvR.IdRes.rv_my_apps_ac);
        // Four columns per row; the adapter fills them from appList in order.
        appsRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        appsAdapter = new AppListAdapter(this);
        appsRecyclerView.setAdapter(appsAdapter);
        // Attaching the helper gives long-press dragging through ItemDragCallback, which rewrites
        // appList on every move.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemDragCallback());
        itemTouchHelper.attachToRecyclerView(appsRecyclerView);
        cancelUninstallText = (TextView) findView(TvR.IdRes.tv_cancle_uninstall_apps_ac);
        cancelUninstallText.setOnClickListener(this);
        updateTvAppLayout = (LinearLayout) findView(TvR.IdRes.llt_update_tv_app_ac);
        updateTvAppLayout.setOnClickListener(this);
        updateTipsNumText = (TextView) findView(TvR.IdRes.tv_update_tips_num_tv_apps_ac);
        updateTipsNumText.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the packet and connection listeners added in initListeners so no callback
        // reaches this activity after it is destroyed.
        ConnectionManager.getInstance().removePacketListener(this);
        ConnectEventManager.getInstance().removeObserver(this);
        if (connectHelper != null) {
            connectHelper.release();
        }
        super.onDestroy();
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting each visible session with no pending reorder means only drags made since the
        // last resume are saved.
        appsReordered = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void initListeners() {
        ConnectionManager.getInstance().addPacketListener(this);
        ConnectEventManager.getInstance().addObserver(this);
        appsAdapter.setOnAppClickListener(new AppListAdapter.OnAppClickListener() {
            @Override
            public void onClick2(int position, boolean isAddItem) {
                if (isAddItem) {
                    showSystemAppsDialog();
                } else {
                    // position indexes appList directly, because the adapter is always given
                    // appList as its item list.
                    selectedApp = appList.get(position);
                    Log.d(logTag, "move onItemClick position " + position + " packageName = " + selectedApp.getPackageName());
                    if (canUninstall) {
                        // The add placeholder is marked as system in loadTvApps, so this check
                        // also keeps it from ever reaching the dialog.
                        if (!selectedApp.isSystem && !packageName.contains(selectedApp.getPackageName())) {
                            uninstallDialog.show(MyAppsActivity.this.getSupportFragmentManager(), "");
                        }
                    } else {
                        openApp(selectedApp, position);
                    }
                }
            }
        });
        appsAdapter.setOnAppLongClickListener(new AppListAdapter.OnAppLongClickListener() {
            @Override
            public void onLongClick2(int position) {
                // Only the first long press switches modes; later long presses while already in
                // uninstall mode change nothing.
                if (!canUninstall) {
                    canUninstall = true;
                    appsAdapter.setCanUninstall(canUninstall);
                    appsAdapter.notifyDataSetChanged();
                    statusText.setText(TvR.StringRes.state_uninstall_my_apps_ac);
                    backImage.setVisibility(View.GONE);
                    updateTvAppLayout.setVisibility(View.GONE);
                    cancelUninstallText.setVisibility(View.VISIBLE);
                }
            }
        });
        uninstallDialog = new ComDialog.Builder(this)
                .setTitle(getString(TvR.StringRes.uninstall_tip))
                .setMessage(getString(TvR.StringRes.uninstall_info_uninstall_dialog))
                .build();
        uninstallDialog.setButtonListener(new ComDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                // The request only asks the TV to uninstall; the grid is updated later, when
                // onPacket receives the success response.
                uninstallApp(selectedApp);
                returnToControl();
            }
        });
        // Without a playing connection the list is not requested and the not-connected layout
        // stays visible until onEvent hides it.
        if (AppGlobals.isPlaying) {
            notConnectedLayout.setVisibility(View.GONE);
            loadTvApps();
        } else {
            notConnectedLayout.setVisibility(View.VISIBLE);
        }
        connectHelper = new TipPopup(this);
        CommonApiProxy reportApi = new CommonApiProxy(StatisticsRemote.getInstance());
        String historyPage = "myApplication.html";
        String playStatus = AppUtils.getToken(this);
        // Reports a visit to this page, sending the device id, a fixed page name and the token
        // from AppUtils.getToken.
        reportApi.reportPlaySummary(ClientConfig.deviceId, historyPage, playStatus);
    }

    /**
     * 弹出系统应用对话框
     */
    private void showSystemAppsDialog() {
        DialogSystemApps dialogSystemApps = new DialogSystemApps();
        // Passes the system apps collected by splitApps, which are never shown in the grid itself.
        dialogSystemApps.setData(systemAppList);
        dialogSystemApps.show(getSupportFragmentManager(), null);
    }

    private void uninstallApp(AppInfoModel selectedApp) {
        UnInstallAppReq unInstallAppReq = new UnInstallAppReq();
        unInstallAppReq.packageName = selectedApp.packageName;
        unInstallAppReq.appName = selectedApp.appName;
        // Builds the request from the app's package name and display name only.
        ConnectionManager.getInstance().sendPacket(unInstallAppReq);
    }

    private void returnToControl() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/module_control/control")
                .withTransition(TvR.AnimRes.push_static_out, TvR.AnimRes.rescreen_in)
                .navigation();
        // Sets the same pair of animations on this activity's exit as the route uses for the
        // control screen's entry.
        this.overridePendingTransition(TvR.AnimRes.rescreen_in, TvR.AnimRes.push_static_out);
    }

    private void openApp(AppInfoModel model, int position) {
        OpenAppReq openAppReq = new OpenAppReq();
        openAppReq.packageName = model.packageName;
        openAppReq.appName = model.appName;
        ConnectionManager.getInstance().sendPacket(openAppReq);
        // The open request is sent before the usage record, so a recording failure does not stop
        // the app from launching.
        recordRecentUsed(model.packageName, model.appIcon);
    }

    /**
     * 记录最近使用
     *
     * @param pageName packageNmae
     */
    private void recordRecentUsed(String pageName, String icon) {
        // Nothing is recorded unless both the package name and the icon are non-empty.
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(icon)) {
            AppDbManager.getInstance(AppContext.mContext).saveRecentUsed(new RecentUsedInfo(pageName, icon));
            // The broadcast is posted 500 ms after the save, on the looper of the calling thread,
            // so receivers only hear about it once the record is stored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction("com.broadcast.recent.used");
                    sendBroadcast(intent);
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
        // Each clickable view registered in initViews is told apart here by its view id.
        int i = v.getId();
        if (i == TvR.IdRes.tv_show_search_dev_my_apps_ac) {
            connectHelper.showPopup(messageLayout, 0, 0, NetworkUtils.isWifi(this));

        } else if (i == TvR.IdRes.img_msg_back) {
            finish();

        } else if (i == TvR.IdRes.tv_cancle_uninstall_apps_ac) {
            // Leaves uninstall mode and puts the header back to its normal state; the update
            // layout stays hidden in both modes.
            canUninstall = false;
            appsAdapter.setCanUninstall(canUninstall);
            appsAdapter.setData(appList, systemAppList);
            appsAdapter.notifyDataSetChanged();
            statusText.setText(TvR.StringRes.state_starup_app_my_apps_ac);
            backImage.setVisibility(View.VISIBLE);
            updateTvAppLayout.setVisibility(View.GONE);
            cancelUninstallText.setVisibility(View.GONE);

            // The saved string is the JSON array of appList, placeholder included, keyed by the
            // connected device's IP; loadTvApps reads it back with getTvAppsInfoByIp to restore
            // the order.
            if (appsReordered) {
                Gson gson = new Gson();
                String listApps = gson.toJson(appList);
                Log.d(logTag, "listApps = " + listApps);
                AppDbManager.getInstance(this)
                        .saveTvAppsInfo(new TvAppsInfo(listApps, DeviceSearchManager.connectedDev.getIp()));
            }

        } else if (i == TvR.IdRes.llt_update_tv_app_ac) {

        }
    }

    /**
     * 分割为用户应用和系统应用
     */
    private void splitApps() {
        // Appends without clearing, keeping the order of appList; loadTvApps clears both lists
        // before calling this.
        for (int i = 0; i < appList.size(); i++) {
            if (!appList.get(i).getIsSystem()) {
                userAppList.add(appList.get(i));
            } else {
                systemAppList.add(appList.get(i));
            }
        }
    }

    @Override
    public void onPacket(BasePacket packet) {
        // Removes only the first entry whose package name matches the response, then rebuilds the
        // adapter from the shortened appList.
        if (packet.getCtrlType() == PacketFactory.RESPONSE_UNINSTALL_SUCCESS) {
            String packageName = ((UnInstallResp) packet).getPackageName();
            if (packageName != null) {
                for (int i = 0; i < appList.size(); i++) {
                    if (packageName.equals(appList.get(i).packageName)) {
                        ToastUtils.showToast(this, appList.get(i).appName + " 卸载成功！");
                        appList.remove(i);
                        appsAdapter.setData(appList, systemAppList);
                        appsAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (packet.getCtrlType() == PacketFactory.LOGIN_REQ) {
            // After any successful load appList holds at least the add placeholder, so a later
            // login packet reloads only if the list was never filled.
            if (appList.size() == 0) {
                loadTvApps();
            }
        }
    }

    @Override
    public void onEvent(Object var) {
        // Only the event values 1 and 4 hide the not-connected layout; the view change is posted
        // to the UI thread because the event may arrive on another thread.
        if ((int) var == 1 || (int) var == 4) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notConnectedLayout.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * 电视数据请求、处理
     */
    private void loadTvApps() {
        TvApiProxy proxy = new TvApiProxy(TvInfoRemoteSource.getInstance());
        proxy.getTvNames(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleTvAppsResult(((String) result));
            }

            public void handleTvAppsResult(String result) {
                if (result != null) {
                    Log.d(logTag, "result =" + result);
                    // If the TV's reply does not parse, the loading view is hidden and the lists
                    // from any earlier load are kept as they are.
                    AppFromTvModel appFromTvModel = JsonUtils.fromJsonOrNull(result, AppFromTvModel.class);
                    if (appFromTvModel == null) {
                        loadingDataView.hide();
                        return;
                    }
                    List<AppInfoModel> appList_tv = appFromTvModel.getData();
                    // All three lists are rebuilt from scratch on every successful load, so
                    // repeated loads never duplicate entries.
                    appList.clear();
                    userAppList.clear();
                    systemAppList.clear();
                    TvAppsInfo localAppsInfo = AppDbManager.getInstance(MyAppsActivity.this)
                            .getTvAppsInfoByIp(DeviceSearchManager.connectedDev.getIp());
                    if (localAppsInfo != null) {
                        List<Integer> unGetApplist = new ArrayList<>();
                        // The saved value is a bare JSON array, so wrapping it as {"data":[...]}
                        // lets it parse as an AppFromTvModel whose data holds the saved list.
                        String json = "{\"data\":" + localAppsInfo.getAppsList() + "}";
                        AppFromTvModel localModel = JsonUtils.fromJsonOrNull(json, AppFromTvModel.class);
                        List<AppInfoModel> localApplist = localModel.getData();
                        // For each saved entry, append the TV app with the same package name, so
                        // matched apps keep the saved order.
                        // compareHaveEqual counts saved entries with a different name; with 3
                        // saved entries, index i is recorded in unGetApplist once that count
                        // reaches 2.
                        for (int j = 0; j < localApplist.size(); j++) {
                            for (int i = 0; i < appList_tv.size(); i++) {
                                // The saved add placeholder has no package name, so these null
                                // checks keep it from matching any TV app.
                                if (appList_tv.get(i).getPackageName() != null
                                        && localApplist.get(j).getPackageName() != null
                                        && localApplist.get(j).getPackageName().equals(appList_tv.get(i).getPackageName())) {
                                    appList.add(appList_tv.get(i));
                                }
                            }
                        }
                        // Collects TV indices to append after the saved-order apps; with saved [C,
                        // A, placeholder] and TV [A, B, C], only B's index is collected, because
                        // the placeholder's null name is skipped and B differs from both C and A,
                        // giving [C, A, B].
                        for (int i = 0; i < appList_tv.size(); i++) {
                            int compareHaveEqual = 0;
                            for (int j = 0; j < localApplist.size(); j++) {
                                if (appList_tv.get(i).getPackageName() != null
                                        && localApplist.get(j).getPackageName() != null) {
                                    if (!localApplist.get(j).getPackageName().equals(appList_tv.get(i).getPackageName())) {
                                        compareHaveEqual++;
                                    }
                                    if (compareHaveEqual == localApplist.size() - 1) {
                                        unGetApplist.add(i);
                                    }
                                }
                            }
                        }

                        // Collected indices are appended in the order they were recorded, which is
                        // ascending TV order.
                        for (int i = 0; i < unGetApplist.size(); i++) {
                            appList.add(appList_tv.get(unGetApplist.get(i)));
                        }
                    } else {
                        // With no order saved for this IP, the TV's own order is used unchanged.
                        appList.addAll(appList_tv);
                    }

                    // Example: TV apps A (user), B (system) and C (user) give userAppList [A, C]
                    // and systemAppList [B].
                    splitApps();

                    // 布局中加入加号位置
                    AppInfoModel appInfoModel = new AppInfoModel();
                    // Marking the placeholder as system keeps it out of the uninstall path in the
                    // tap handler.
                    appInfoModel.setIsSystem(true);
                    userAppList.add(appInfoModel);

                    // appList is replaced by the user apps plus the placeholder, so system apps
                    // appear only in the system apps dialog; from the example above appList
                    // becomes [A, C, placeholder].
                    appList.clear();
                    appList.addAll(userAppList);
                    appsAdapter.setData(appList, systemAppList);
                    appsAdapter.notifyDataSetChanged();
                    loadingDataView.hide();


                    List<AppTvUpdateBean> needUpdateList = new ArrayList<AppTvUpdateBean>();
                    // One bean per TV app, with the numeric version code turned into a string.
                    for (int i = 0; i < appList_tv.size(); i++) {
                        AppTvUpdateBean appTvUpdateBean = new AppTvUpdateBean();
                        appTvUpdateBean.setPackageName(appList_tv.get(i).getPackageName());
                        appTvUpdateBean.setVersionCode("" + appList_tv.get(i).versionCode);
                        needUpdateList.add(appTvUpdateBean);
                    }
                    Gson gson = new Gson();
                    gson.toJson(needUpdateList);
                }

            }

            @Override
            public void onError(int errorCode, String message) {
                // On a failed request the loading view is hidden and the existing lists are left
                // untouched.
                ToastUtils.showToast(MyAppsActivity.this, "请求电视端数据失败");
                loadingDataView.hide();
            }
        });
        // Shown after the request is issued; the success and error callbacks are the places that
        // hide it again.
        loadingDataView.show();
    }

    /**
     * 拖动排序回调
     */
    public class ItemDragCallback extends ItemTouchHelper.Callback {
        @Override
        public boolean isLongPressDragEnabled() {
            // A long press on any grid cell starts a drag, the add placeholder's cell included.
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // Swiping is disabled, so onSwiped is never reached.
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // 四个方向均可拖动，不可滑动
            return makeMovementFlags(15, 0);
        }


        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Setting the flag on every step means that even a drag back to the starting cell
            // counts as a reorder and is saved on the next cancel/done click.
            appsReordered = true;
            // Both positions index appList, since the adapter is fed appList.
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            Log.d(logTag, "move fromPosition=  " + fromPosition
                    + "move toPosition =" + toPosition);

            // Remove at the source index, then insert at the target index. Every drag step moves
            // appList and then notifies the adapter of the single move.
            AppInfoModel fromApp = appList.remove(fromPosition);
            appList.add(toPosition, fromApp);
            appsAdapter.setData(appList, systemAppList);
            appsAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    }
}
