/*
 * Shows the TV's network traffic in one of three modes given by type: type 1 shows download and
 * upload rates, type 2 the week flow and type 3 the total flow, and every mode fills a list
 * through FlowMonitorAdapter. setupView requests the data once through TvApiProxy with this
 * fragment as the ResultCallback and also sends a TvFlowReq packet. While the fragment is started,
 * type 1 repeats the TvApiProxy request every 5 seconds. Each successful result goes through
 * updateFlow.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.entity.TvFlowMonitorModel;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.packet.requst.TvFlowReq;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.adapter.FlowMonitorAdapter;

public class TvFlowMonitorFragment extends BaseFragment implements ResultCallback {
    private static String TYPE_KEY = "type";
    private Context context;
    private FlowMonitorAdapter trafficAdapter;
    private RecyclerView flowRecyclerView;
    private RelativeLayout titleLayout, nowLayout, historyLayout;
    private TextView downloadSpeedText, uploadSpeedText, tipsText, flowAllSizeText;
    /**
     * Read from the arguments in initData and 1 when the key is missing; it decides both the
     * polling in onStart and which header updateFlow shows.
     */
    private int type;

    private Handler handler;
    private Runnable pollRunnable;

    public static TvFlowMonitorFragment newInstance(int type) {
        TvFlowMonitorFragment flowFragment = new TvFlowMonitorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        flowFragment.setArguments(bundle);
        return flowFragment;
    }

    @Override
    public int getLayoutResId() {
        return TvR.LayoutRes.fragment_tv_flow;
    }

    @Override
    public void setupView(View view, @Nullable Bundle savedInstanceState) {
        initViews();
        initData();
    }

    private void initViews() {
        context = getContext();
        nowLayout = (RelativeLayout) findView(TvR.IdRes.rl_flow_now);
        historyLayout = (RelativeLayout) findView(TvR.IdRes.rl_flow_history);
        downloadSpeedText = (TextView) findView(TvR.IdRes.tv_download_speed_flow_fr);
        uploadSpeedText = (TextView) findView(TvR.IdRes.tv_up_speed_flow_fr);
        flowAllSizeText = (TextView) findView(TvR.IdRes.tv_flow_all_size);
        flowRecyclerView = (RecyclerView) findView(TvR.IdRes.rc_flow_fragment);
        titleLayout = (RelativeLayout) findView(TvR.IdRes.rl_tltle_flow_fr);
        tipsText = (TextView) findView(TvR.IdRes.tv_flow_tips);
        // The title and list stay hidden, with the tips text showing, until the first successful
        // result.
        titleLayout.setVisibility(View.GONE);
        flowRecyclerView.setVisibility(View.GONE);
        tipsText.setVisibility(View.VISIBLE);
        flowRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void initData() {
        // Expects the arguments that newInstance sets.
        type = getArguments().getInt(TYPE_KEY, 1);
        trafficAdapter = new FlowMonitorAdapter(context, type);
        flowRecyclerView.setAdapter(trafficAdapter);
        // The first fetch passes 0 as its second argument and the polls pass 1; the fragment is
        // the callback for both.
        new TvApiProxy(TvInfoRemoteSource.getInstance())
                .getTvFlowMonitor(type, 0, TvFlowMonitorFragment.this);
        ConnectionManager.getInstance().sendPacket(new TvFlowReq());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (type == 1) {
            handler = new Handler();
            pollRunnable = new Runnable() {
                @Override
                public void run() {
                    trafficAdapter.setStatus(true);
                    new TvApiProxy(TvInfoRemoteSource.getInstance())
                            .getTvFlowMonitor(type, 1, TvFlowMonitorFragment.this);
                    handler.postDelayed(this, 5000);
                }
            };
            handler.postDelayed(pollRunnable, 5000);
        }
    }

    @Override
    public void onStop() {
        // Removing the callback ends the self-repeating chain; clearing both fields lets the next
        // onStart build fresh ones.
        if (handler != null) {
            if (pollRunnable != null) {
                handler.removeCallbacks(pollRunnable);
            }
            pollRunnable = null;
            handler = null;
        }
        super.onStop();
    }

    @Override
    public void onSuccess(Object result) {
        updateFlow((TvFlowMonitorModel) result);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        tipsText.setText("获取电视流量失败请稍后重试");
    }

    /**
     * A null model is ignored; a type outside 1 to 3 still shows the title and list but leaves
     * both headers as the layout set them.
     */
    public void updateFlow(TvFlowMonitorModel tvFlowMonitorModel) {
        if (tvFlowMonitorModel != null) {
            tipsText.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            flowRecyclerView.setVisibility(View.VISIBLE);
            if (type == 1) {
                nowLayout.setVisibility(View.VISIBLE);
                historyLayout.setVisibility(View.GONE);
                downloadSpeedText.setText(tvFlowMonitorModel.getDownloadRate());
                uploadSpeedText.setText(tvFlowMonitorModel.getUploadRate());

            } else if (type == 2) {
                nowLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.VISIBLE);
                flowAllSizeText.setText(tvFlowMonitorModel.getWeekFlow());

            } else if (type == 3) {
                nowLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.VISIBLE);
                flowAllSizeText.setText(tvFlowMonitorModel.getTotalFlow());
            }
            // The adapter gets the traffic list for every type, not only the three handled above.
            trafficAdapter.setTrafficList(tvFlowMonitorModel.getTrafficList());
        }
    }
}
