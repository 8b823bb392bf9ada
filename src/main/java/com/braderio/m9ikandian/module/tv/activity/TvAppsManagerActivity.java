/*
 * Shows the apps installed on a connected TV, grouped into categories, and keeps that view in step
 * with packets from the TV. initPage builds the connect popup and remote-control panel, wires the
 * views, registers this activity as a packet listener and fetches category data when
 * AppGlobals.isPlaying is true. loadAppSortData picks one of two sources: a flat app list wrapped
 * into a single section (local mode), or the server's category response with an update section
 * built in front of it. Picking a category swaps a cached fragment into the content area, tagged
 * with the category's type id, so later code can find it with findFragmentByTag. Uninstall packets
 * remove apps from the shared section lists. onDestroy sends the response back to the server when
 * those lists have changed since it arrived.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.adapter.ItemEventAdapter;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.AppFromTvModel;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.TvAppSortInfo;
import com.braderio.m9ikandian.base.network.response.TvAppSortResponse;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.report.ReportSender;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.OpenAppResp;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.model.connect.packet.response.StorageSpaceResp;
import com.braderio.m9ikandian.model.connect.packet.response.UnInstallResp;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.AppCategoryAdapter;
import com.braderio.m9ikandian.module.tv.dialog.TvMgrMenuDialog;
import com.braderio.m9ikandian.module.tv.fragment.TvAppCategoryFragment;
import com.braderio.m9ikandian.module.tv.fragment.TvAppUpdateFragment;
import com.braderio.m9ikandian.module.tv.manager.RemoteControlPanel;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/module_tv/categoryApps")
public class TvAppsManagerActivity extends BaseActivity implements View.OnClickListener,
    PacketListener {

    private final String TAG = "TvAppsManagerActivity";

    private LinearLayout titleLayout, connectLayout, homeLayout;
    private TextView titleText, completeText;
    private TipPopup connectManager;
    /**
     * Category sections shown on the left. The adapter holds this same instance, so reloads clear
     * and refill it in place and then call notifyDataSetChanged.
     */
    private List<TvAppSortInfo> list = new ArrayList<>();
    /**
     * Works in step with removedModels during an uninstall: entry i here is the section that holds
     * entry i there. Both are emptied after each pass.
     */
    private List<TvAppSortInfo> removedSections = new ArrayList<>();
    private List<AppInfoModel> removedModels = new ArrayList<>();
    /**
     * Keyed by category type id, so going back to a category reuses its fragment instead of
     * creating a new one.
     */
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();
    private RecyclerView categoryRecycler;
    private AppCategoryAdapter adapter;
    private RemoteControlPanel appManager;
    /**
     * toString of the last response that was applied. It lets identical responses be skipped, and
     * onDestroy uses it to tell whether the data changed.
     */
    private String lastResponseText;
    /**
     * Set in onSaveInstanceState and cleared in onResume. While it is set, showSection updates the
     * selection and cache but skips the fragment transaction.
     */
    private boolean isStateSaved;
    private TvAppSortResponse lastResponse;
    private ReportSender eventReporter;

    /**
     * True when data came from getTvNames. onDestroy never saves local-mode data back to the
     * server.
     */
    private boolean isLocalMode;
    /**
     * Type id of the update section built here. It is also that fragment's tag, which
     * setCategoryEditable and onDestroy use to tell it apart from category fragments.
     */
    private final int UPDATE_TYPE_ID = 10086;
    /**
     * Server sections with this type id are the ones scanned for apps that have an update.
     */
    public static final int UPDATE_FLAG_VALUE = 1000;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tv_apps_manager;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Order matters: initViews must run before loadData, because loadData and loadAppSortData
        // touch connectLayout, categoryRecycler and adapter.
        connectManager = new TipPopup(this);
        initViews();
        loadData();
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    protected void onResume() {
        // Cleared before super.onResume so showSection can commit fragment transactions again.
        isStateSaved = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (appManager != null) {
            appManager.hidePanel();
        }
        super.onPause();
    }

    /**
     * Brings the remote-control panel back. onPacket calls it after a successful open, a
     * successful install, or a show-control packet.
     */
    public void refreshAppList() {
        if (appManager != null) {
            appManager.showPanel();
        }
    }

    private void initViews() {
        appManager = new RemoteControlPanel();
        appManager.setUp(TvAppsManagerActivity.this);
        titleLayout = (LinearLayout) findView(R.id.ll_title_tv_apps_manager);
        titleText = (TextView) findView(R.id.tv_title_tv_apps_manager_ac);
        connectLayout = (LinearLayout) findView(R.id.ll_connect_tv_apps_manager_ac);
        findView(R.id.tv_connect_tv_apps_manager_ac).setOnClickListener(this);
        findView(R.id.iv_back_tv_apps_manager).setOnClickListener(this);
        findView(R.id.iv_menu_tv_apps_manager_ac).setOnClickListener(this);
        homeLayout = (LinearLayout) findView(R.id.ll_home_apps_manager_ac);
        homeLayout.setOnClickListener(this);
        completeText = (TextView) findView(R.id.tv_complete_tv_apps_manager);
        completeText.setOnClickListener(this);

        categoryRecycler = (RecyclerView) findView(R.id.rv_category_apps_manager_ac);
        adapter = new AppCategoryAdapter(this, list);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this));
        categoryRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemEventAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder v, int adapterPosition) {
                // A tap on the category that is already selected does nothing. Otherwise
                // setCategoryEditable(true) runs while the adapter still holds the old id, so it
                // ends edit mode in the fragment being left before showSection switches away.
                if (adapter.getSelectedId() != list.get(adapterPosition).getTypeId()) {
                    setCategoryEditable(true);
                    TvAppSortInfo sortInfo = list.get(adapterPosition);
                    showSection(sortInfo);
                }
            }
        });
    }

    /**
     * Acts on the currently selected fragment and passes the inverse of editable to it. The update
     * section is skipped because its fragment is not a TvAppCategoryFragment.
     */
    public void setCategoryEditable(boolean editable) {
        if (adapter.getSelectedId() != UPDATE_TYPE_ID) {
            TvAppCategoryFragment categoryFragment = (TvAppCategoryFragment) getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(adapter.getSelectedId()));
            if (categoryFragment != null) {
                categoryFragment.setEditMode(!editable);
            }
        }
    }

    private void updateTitle(TvAppSortInfo info) {
        // For example, a section with 12 apps gives "<name> (12)". The count is read live, so
        // calling this again after a removal shows the new size.
        titleText.setText(info.getName() + " (" + info.getList().size() + ")");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        isStateSaved = true;
        super.onSaveInstanceState(outState);
    }

    private void showSection(TvAppSortInfo info) {
        // Selection is set first so the adapter highlights the new row.
        adapter.setSelectedId(info.getTypeId());
        adapter.notifyDataSetChanged();
        updateTitle(info);
        Fragment fragment = fragmentCache.get(info.getTypeId());
        if (fragment == null) {
            // The type id decides the fragment class; only UPDATE_TYPE_ID gets the update
            // fragment.
            if (info.getTypeId() == UPDATE_TYPE_ID) {
                fragment = TvAppUpdateFragment.newInstance(info.getList());
            } else {
                fragment = TvAppCategoryFragment.newInstance(info.getList());
            }
            fragmentCache.put(info.getTypeId(), fragment);
        }
        // When the state is already saved, the fragment stays cached but is not shown until
        // showSection runs again.
        if (!isStateSaved) {
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fr_content_apps_manager_ac, fragment,
                    String.valueOf(info.getTypeId()))
                .commitAllowingStateLoss();
        }
    }

    private void loadData() {
        // Registered whether or not a TV is connected, so a later LOGIN_REQ packet can still
        // trigger the first fetch.
        ConnectionManager.getInstance().addPacketListener(this);
        if (!AppGlobals.isPlaying) {
            connectLayout.setVisibility(View.VISIBLE);
        } else {
            connectLayout.setVisibility(View.GONE);
            loadAppSortData();
        }
        eventReporter = new ReportSender();
        eventReporter.reportCount("", "tvDesk", 4001);
    }

    private void loadAppSortData() {
        // When volumeMax is below volumeDefault the app list comes from getTvNames. Only one
        // section is built then, so the category column is hidden.
        if (AppGlobals.volumeMax < AppGlobals.volumeDefault) {
            isLocalMode = true;
            categoryRecycler.setVisibility(View.GONE);
            new TvApiProxy(TvInfoRemoteSource.getInstance()).getTvNames(new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleResult((String) result);
                }

                public void handleResult(String result) {
                    // Ignores a null result or a closing activity.
                    if (result == null || isFinishing()) {
                        return;
                    }
                    // Leaves edit mode because the sections are rebuilt.
                    setEditMode(false);
                    list.clear();
                    TvAppSortResponse response = new TvAppSortResponse();
                    TvAppSortInfo sortInfo = new TvAppSortInfo();
                    sortInfo.setName("全部");
                    sortInfo.setTypeId(110);
                    // If parsing fails, the single section is still added and shown, with no apps.
                    AppFromTvModel tvModel = JsonUtils
                        .fromJsonOrNull(result, AppFromTvModel.class);
                    if (tvModel != null) {
                        List<AppInfoModel> appFromTvModel = tvModel.getData();
                        sortInfo.getList().addAll(appFromTvModel);
                    }
                    response.getList().add(sortInfo);
                    list.addAll(response.getList());
                    adapter.notifyDataSetChanged();
                    // Always true here, since exactly one section was just added.
                    if (list.size() > 0) {
                        showSection(list.get(0));
                    }
                    connectLayout.setVisibility(View.GONE);
                }

                // A local-mode failure leaves the list and the connect layout as they were, with
                // no retry.
                @Override
                public void onError(int errorNo, String errorMsg) {

                }
            });
        } else {
            isLocalMode = false;
            new TvApiProxy(TvInfoRemoteSource.getInstance())
                .getTvAppSort(ApiUrls.emptyUrl
                        + ApiUrls.classificationAppListPath,
                    ClientConfig.getDeviceId(), new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleResponse((TvAppSortResponse) result);
                        }

                        public void handleResponse(TvAppSortResponse response) {
                            // A response whose toString matches the last one is not applied again,
                            // but the connect layout is still hidden at the end.
                            if (!TextUtils
                                .equals(lastResponseText, response.toString())
                                && !isFinishing()) {
                                lastResponseText = response.toString();
                                // Kept for onDestroy. Its section objects are the ones added to
                                // list, so removals made in onPacket also change this response.
                                lastResponse = response;
                                setEditMode(false);
                                if (response.getList() != null) {
                                    list.clear();
                                    // The update section is built first and added before the
                                    // server sections, so when it exists it sits at index 0 and is
                                    // selected.
                                    TvAppSortInfo updateInfo = new TvAppSortInfo();
                                    updateInfo.setTypeId(UPDATE_TYPE_ID);
                                    updateInfo.setName("更新");
                                    List<AppInfoModel> infoList = updateInfo
                                        .getList();
                                    for (TvAppSortInfo info : response
                                        .getList()) {
                                        if (info.getTypeId() == UPDATE_FLAG_VALUE) {
                                            for (AppInfoModel model : info
                                                .getList()) {
                                                // An app qualifies when its installed versionCode is
                                                // below the parsed serverVersionCode, it has a
                                                // download URL and it is not a system app. For
                                                // example, 5 against "7" qualifies. A value that
                                                // does not parse leaves serverVersion at 0, so with
                                                // a non-negative versionCode the app is not added.
                                                int serverVersion = 0;
                                                try {
                                                    serverVersion = Integer
                                                        .valueOf(model.serverVersionCode);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                if (model.versionCode < serverVersion
                                                    && !TextUtils
                                                    .isEmpty(model.downloadUrl)
                                                    && !model.isSystem) {
                                                    infoList.add(model);
                                                }
                                            }
                                        }
                                    }
                                    // The update section is added only when it has apps and the
                                    // connected box id is not 5. Otherwise its list is emptied.
                                    if (infoList.size() > 0
                                        && DeviceSearchManager.connectedDev.getBoxId() != 5) {
                                        list.add(updateInfo);
                                    } else {
                                        infoList.clear();
                                    }
                                    // Server sections follow; the first entry in list becomes the
                                    // selected section.
                                    list.addAll(response.getList());
                                    adapter.notifyDataSetChanged();
                                    if (list.size() > 0) {
                                        showSection(list.get(0));
                                    }
                                }
                            }
                            connectLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(int errorNo, String errorMsg) {
                            // After a toast, a background thread waits 3 seconds and fetches
                            // again. A new retry is scheduled after every failure until the
                            // activity is finishing.
                            ToastUtils.showToast(TvAppsManagerActivity.this,
                                "获取数据失败");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    SystemClock.sleep(3000);
                                    if (!isFinishing()) {
                                        loadAppSortData();
                                    }
                                }
                            }).start();
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_connect_tv_apps_manager_ac) {// 连接
            // Anchors the connect popup at the title bar and tells it whether the phone is on
            // Wi-Fi.
            connectManager
                .showPopup(titleLayout, 0, 0, NetworkUtils.isWifi(this));
        } else if (id == R.id.iv_back_tv_apps_manager) {// 返回
            finish();
        } else if (id == R.id.iv_menu_tv_apps_manager_ac) {// 更多
            new TvMgrMenuDialog().show(getSupportFragmentManager(), "");
        } else if (id == R.id.ll_home_apps_manager_ac) {
            // Without a connected TV only a toast is shown; otherwise key code 5 is sent through
            // BoxManager.
            if (!AppGlobals.isPlaying) {
                ToastUtils.showToast(this, "请先连接电视");
            } else {
                BoxManager.getInstance().sendKey(5);
            }
        } else if (id == R.id.tv_complete_tv_apps_manager) {
            // Ends edit mode in the fragment tagged with the selected type id.
            TvAppCategoryFragment categoryFragment = (TvAppCategoryFragment) getSupportFragmentManager()
                .findFragmentByTag(adapter.getSelectedId() + "");
            if (categoryFragment != null) {
                categoryFragment.setEditMode(false);
            }
        }
    }

    public void setEditMode(boolean isEdit) {
        // Exactly one of the complete button and the home button is visible: complete while
        // editing, home otherwise.
        if (isEdit) {
            completeText.setVisibility(View.VISIBLE);
            homeLayout.setVisibility(View.GONE);
        } else {
            completeText.setVisibility(View.GONE);
            homeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Saves only when a server response was received, its current JSON differs from the text
        // recorded when it arrived, and the data did not come from local mode. The callback is
        // null, so the result of the save is not handled.
        if (!TextUtils.isEmpty(lastResponseText) && !TextUtils
            .equals(lastResponseText, JsonUtils.toJson(lastResponse)) && !isLocalMode) {
            Log.d(TAG, "data: " + JsonUtils.toJson(lastResponse));
            new TvApiProxy(TvInfoRemoteSource.getInstance())
                .setTvSetting(ApiUrls.emptyUrl + ApiUrls.saveAppListPath,
                    ClientConfig.deviceId, JsonUtils.toJson(lastResponse), null);
        }
        if (connectManager != null) {
            connectManager.release();
        }
        // Stops packet delivery before the views go away.
        ConnectionManager.getInstance().removePacketListener(this);
        TvAppUpdateFragment updateFragment = (TvAppUpdateFragment) getSupportFragmentManager()
            .findFragmentByTag(UPDATE_TYPE_ID + "");
        if (updateFragment != null) {
            updateFragment.unregister();
        }
        // Set to null after dismiss so that later calls to refreshAppList or onPause do nothing.
        if (appManager != null) {
            appManager.dismiss();
            appManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPacket(BasePacket packet) {
        int ctrlType = packet.getCtrlType();
        // A login packet fetches the categories again, using the same path choice as the first
        // load.
        if (ctrlType == PacketFactory.LOGIN_REQ) {// 重新获取数据
            loadAppSortData();
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_UNINSTALL_SUCCESS) {
            final UnInstallResp uninstall = (UnInstallResp) packet;
            final String pkgName = uninstall.getPackageName();
            if (pkgName != null) {
                eventReporter.reportCount(uninstall.getAppName(), "tvDesk", 4002);
                // Collects every (section, app) pair with the matching package, since one app can
                // sit in several sections. For example, it can be in the update section and in its
                // own category.
                for (TvAppSortInfo info : list) {
                    for (AppInfoModel model : info.getList()) {
                        if (TextUtils.equals(model.getPackageName(),
                            pkgName)) {
                            removedSections.add(info);
                            removedModels.add(model);
                        }
                    }
                }
                TvAppSortInfo curSection = null;
                TvAppSortInfo tempInfo;
                TvAppCategoryFragment categoryFragment;
                // Each collected app is removed from its section, and that section's fragment is
                // refreshed when it is a TvAppCategoryFragment. If a removed section is the
                // selected one, its title is redrawn afterwards. For example, 12 apps become 11.
                for (int i = 0; i < removedSections.size(); i++) {
                    tempInfo = removedSections.get(i);
                    if (tempInfo.getTypeId() == adapter
                        .getSelectedId()) {
                        curSection = tempInfo;
                    }
                    // Uses index i of both lists, so the app is removed from the section it was
                    // found in.
                    tempInfo.getList().remove(removedModels.get(i));
                    categoryFragment = null;
                    // The instanceof check keeps the update fragment, which shares the tag scheme,
                    // out of the cast.
                    if (getSupportFragmentManager()
                        .findFragmentByTag(String.valueOf(tempInfo.getTypeId())) instanceof TvAppCategoryFragment) {
                        categoryFragment = (TvAppCategoryFragment) getSupportFragmentManager()
                            .findFragmentByTag(String.valueOf(tempInfo.getTypeId()));
                    }
                    if (categoryFragment != null) {
                        categoryFragment.notifyDataSetChanged();
                    }
                }
                removedSections.clear();
                removedModels.clear();
                adapter.notifyDataSetChanged();
                if (curSection != null) {
                    updateTitle(curSection);
                }
            }
        } else if (ctrlType == PacketFactory.RESPONSE_OPEN) {// 打开应用回调
            OpenAppResp response = (OpenAppResp) packet;
            // Only resultCode 1 brings the panel back.
            if (response.resultCode == 1) {
                refreshAppList();
            }
        } else if (ctrlType == PacketFactory.RESPONSE_INSTALL) {// 安装回调
            InstallResp installResp = (InstallResp) packet;
            // Only install status 0 brings the panel back.
            if (installResp.status == 0) {
                refreshAppList();
            }
        } else if (ctrlType == PacketFactory.RESPONSE_CTRL_SHOW_CTRL) {
            refreshAppList();
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_TV_STOAGE_SPACE) {
            StorageSpaceResp storageSpaceResp = (StorageSpaceResp) packet;
            if (storageSpaceResp.storageSpaceResult == 1) {// 内存不足
                showLowStorageDialog();
            }
        }
    }

    private void showLowStorageDialog() {
        // Built afresh each time it is needed.
        final ComDialog dialog =
            new ComDialog.Builder(this).setTitle("电视内存不足")
                .setMessage("立即清理内存释放空间")
                .setNegativeText("取消").setPositiveText("清理内存").build();
        dialog.setButtonListener(new ComDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                // Dismisses the dialog, then opens the trash-clean route with its title passed as
                // the extra_title extra.
                dialog.dismiss();
                ARouter.getInstance().build("/module_tv/trash_clean")
                    .withString("extra_title", TvAppsManagerActivity.this.getString(
                        R.string.text_tv_clean_one_key))
                    .navigation();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }
}
