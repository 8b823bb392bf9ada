/*
 * Shows, in a horizontal list, up to three recently used apps that also appear in the app list
 * fetched from the TV. On each resume it reads the local recent-used records. If there are any, it
 * asks the TV API for its app list and keeps the records whose package name matches an entry
 * there. It then shows the first three through the adapter built in setupView. It also saves a
 * weight in the shared tips entity: 1 when something matched, 0 when nothing did.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.base.ContextHolder;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.entity.AppFromTvModel;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.base.entity.TvTipsEntity;
import com.braderio.m9ikandian.base.TvTipsStore;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.RecentUsedAppAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyTvRecentAppFragment extends BaseFragment {
    private static final String TAG = "MyTvRecentAppFragment";
    private RecyclerView recyclerView;
    /**
     * Created once in setupAdapter; later results replace its items rather than creating a new
     * adapter.
     */
    RecentUsedAppAdapter adapter;
    private List<RecentUsedInfo> recentApps;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tv_recent_used;
    }

    @Override
    public void setupView(View rootView, @Nullable Bundle savedInstanceState) {
        findViews(rootView);
        setupAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecentApps();
    }

    private void loadRecentApps() {
        // The count is queried twice, once for this log line and once for the check below.
        Log.d(TAG, "queryRecentUsedDataLength" + AppDbManager.getInstance(ContextHolder.mContext).countRecentUsed());
        // With no local records, no request is sent, so the list and the stored tips weight keep
        // their previous values.
        if (AppDbManager.getInstance(ContextHolder.mContext).countRecentUsed() > 0) {// 找出历史使用记录
            List<RecentUsedInfo> data = AppDbManager.getInstance(ContextHolder.mContext).getRecentUsedList();
            if (data != null)
                if (data.size() > 0)
                    showRecentApps(data);
        }
    }

    private void findViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_recent_app);
    }

    private void setupAdapter() {
        recentApps = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new RecentUsedAppAdapter(getContext(), recentApps);
        recyclerView.setAdapter(adapter);
    }

    /**
     * recommendList is filled inside the asynchronous callback, so nothing is shown until the TV
     * reply arrives.
     */
    private void showRecentApps(List<RecentUsedInfo> dataSource) {
        List<RecentUsedInfo> recommendList = new ArrayList<>();
        new TvApiProxy(TvInfoRemoteSource.getInstance()).getTvNames(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onError(int code, String msg) {

            }

            public void parseResponse(String response) {
                // A null response skips both the display update and the tips save.
                if (response != null) {
                    AppFromTvModel appsModel = JsonUtils.fromJson(response, AppFromTvModel.class);
                    List<AppInfoModel> appsData = appsModel.getData();
                    TvTipsEntity entity = TvTipsStore.getTvTips(getContext());
                    //将获取到的数据和推荐的应用对应
                    for (int i = 0; i < dataSource.size(); i++) {
                        // A record is added once per matching TV entry, so a package listed twice
                        // by the TV gives two rows.
                        for (int j = 0; j < appsData.size(); j++) {
                            if (dataSource.get(i).getPackagename().equals(appsData.get(j).getPackageName())) {
                                recommendList.add(dataSource.get(i));
                            }
                        }
                    }
                    if (recommendList.size() > 0) {//有推荐的应用，显示推荐，最多显示三条
                        recentApps = recommendList;
                        // Caps the list at three. For example, 5 matches gives subList(0, 3) and 2
                        // matches gives subList(0, 2). The result is a view over recommendList.
                        recentApps = recentApps.subList(0, recentApps.size() > 3 ? 3 : recentApps.size());
                        if (adapter != null) {
                            adapter.setItems(recentApps);
                            adapter.notifyDataSetChanged();
                        }
                        entity.tvRencentAppWeight = 1;
                    } else {//否则，不显示
                        entity.tvRencentAppWeight = 0;
                    }
                    // Saved on every non-null response, overwriting the weight from the previous
                    // load.
                    TvTipsStore.saveTvTips(getContext(), entity);
                }
            }
        });
    }
}
