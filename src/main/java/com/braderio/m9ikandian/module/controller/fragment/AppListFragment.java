/*
 * One page of the app grid inside AppListControlPop, laid out in four columns. Tapping an app
 * sends an OpenAppReq to the TV and records the app as recently used in the local database. It
 * also broadcasts ACTION_RECENT_USED, shows a toast and dismisses the parent pop. The page index
 * from the arguments links each grid position to an entry in the shared full list.
 */
package com.braderio.m9ikandian.module.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.adapter.ItemEventAdapter;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.packet.requst.OpenAppReq;
import com.braderio.m9ikandian.module.controller.ControllerResources;
import com.braderio.m9ikandian.module.controller.adapter.AppListAdapter;
import com.braderio.m9ikandian.module.controller.dialog.AppListControlPop;

import java.util.ArrayList;
import java.util.List;

/**
 * description: app列表Fragment
 *
 */
public class AppListFragment extends BaseFragment implements ItemEventAdapter.ItemClickListener {
    private static final String ARG_POSITION = "extar_position";
    /**
     * Each newInstance call overwrites this, so it only ever refers to the most recently created
     * page.
     */
    private static AppListFragment instance;

    /**
     * Broadcast action sent only after a recently used record has been saved.
     */
    public static final String ACTION_RECENT_USED = "com.broadcast.recent.used";

    private int position;
    /**
     * The full app list across all pages, not just this page's eight entries.
     */
    private List<AppInfoModel> mList = new ArrayList();
    private AppListAdapter adapter;
    private AppListControlPop controlPop;

    public static AppListFragment newInstance(int position) {
        instance = new AppListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public int getLayoutResId() {
        return ControllerResources.LayoutRes.fragment_app_list;
    }

    @Override
    public void setupView(View container, @Nullable Bundle savedInstanceState) {
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The parent fragment must be an AppListControlPop, or this cast fails; onItemClick
        // dismisses it.
        controlPop = (AppListControlPop) getParentFragment();
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.position = bundle.getInt(ARG_POSITION, 0);
        }
        RecyclerView recyclerView = (RecyclerView) findView(ControllerResources.IdRes.rv_app_list_control_pop);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The adapter receives this page's index along with the full list.
        adapter = new AppListAdapter(position);
        adapter.setAppList(mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * The pager calls this right after newInstance, before any view exists; the list is then only
     * stored, and initRecyclerView passes it to the adapter later.
     */
    public void setAppList(List<AppInfoModel> list) {
        this.mList = list;
        if (adapter != null) {
            adapter.setAppList(this.mList);
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder v, int position) {
        // The grid position is mapped to an index in the full list: page 2, item 3 gives 2 * 8 + 3
        // = 19.
        AppInfoModel app = mList.get((this.position * 8) + position);
        OpenAppReq openAppReq = new OpenAppReq();
        openAppReq.packageName = app.packageName;
        openAppReq.appName = app.appName;
        ConnectionManager.getInstance().sendPacket(openAppReq);
        this.saveRecentUsed(app.packageName, app.appIcon);
        ToastUtils.showToast(getActivity(), "正在电视上打开" + app.appName);
        controlPop.dismiss();
    }

    private void saveRecentUsed(String packageName, String iconUrl) {
        // Both the package name and the icon URL must be non-empty; otherwise nothing is saved and
        // no broadcast is sent.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(iconUrl)) {
            AppDbManager.getInstance(AppContext.mContext).saveRecentUsed(new RecentUsedInfo(packageName, iconUrl));

            //发送广播通知
            Intent intent = new Intent();
            intent.setAction(ACTION_RECENT_USED);
            getActivity().sendBroadcast(intent);
        }
    }
}
