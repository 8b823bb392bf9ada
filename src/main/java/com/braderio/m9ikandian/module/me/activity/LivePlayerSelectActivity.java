/*
 * Lists the live sources offered for TV station playback, alongside the currently stored live
 * player id. initData sets up a RecyclerView with an adapter over an empty list, then requests
 * sources for the connected box; when the request returns a non-empty list, that list is handed to
 * the adapter. Nothing changes on error, so the list stays empty.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.base.entity.TvSourceInfo;
import com.braderio.m9ikandian.base.network.response.LiveSourceResponse;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.UpdateInfoProxy;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.module.me.adapter.LivePlayerAdapter;
import com.braderio.m9ikandian.util.net.AppVersionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:电视台直播选择播放器界面
 */
public class LivePlayerSelectActivity extends BaseActivity {

    public static final String LOG_TAG="LivePlayer";

    /**
     * Stays 0 when no device is connected, and 0 is then sent as the box id.
     */
    private int boxId;
    private List<TvSourceInfo> sources;
    private RecyclerView recyclerView;
    private LivePlayerAdapter adapter;

    @Override
    public int getLayoutResId() {
        return MeResource.LayoutRes.activity_live_player_select;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        initViews();
        initData();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(MeResource.IdRes.rv_select_live_player_ac);
    }

    private void initData() {
        DevInfo devInfo = DeviceSearchManager.connectedDev;
        if (devInfo != null) {
            boxId = devInfo.getBoxId();
        }

        sources = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(LivePlayerSelectActivity.this);
        recyclerView.setLayoutManager(manager);
        // The first entry of the stored live player array is passed to the adapter along with the
        // list; this indexing requires the array to be non-empty.
        String id = NotificationSettings.getLivePlayers(LivePlayerSelectActivity.this)[0];
        adapter = new LivePlayerAdapter(id, sources);
        recyclerView.setAdapter(adapter);
        // The request starts only after the adapter is attached, so a response always has an
        // adapter to update.
        loadLiveSources();

        setTitle("选择电视台播放应用");
    }

    private void loadLiveSources() {
        // Every numeric argument is sent as a string; installResourceNumber is turned into text by
        // string concatenation.
        new UpdateInfoProxy().getLiveSource(String.valueOf(boxId), String.valueOf(ClientConfig.installResourceType),
                "" + ClientConfig.installResourceNumber, ClientConfig.deviceId, AppVersionUtils.getVersionCode(AppContext.mContext),
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        LiveSourceResponse response = (LiveSourceResponse) data;
                        handleResponse(response);
                    }

                    public void handleResponse(LiveSourceResponse response) {
                        // The field is replaced by the response list, but the adapter keeps its
                        // original empty list unless setSources is called, which happens only for
                        // a non-null, non-empty result.
                        sources = response.getResult();
                        if (sources!= null && sources.size() > 0) {
                            adapter.setSources(sources);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
    }
}
