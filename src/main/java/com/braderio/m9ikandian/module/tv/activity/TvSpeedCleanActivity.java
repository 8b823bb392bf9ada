/*
 * Runs a network clean on the connected TV and reports the result. initPage registers the packet
 * listener, sends a clean request with code 0, and fetches a flow list from the remote source;
 * when the list arrives, it fills the RecyclerView and sends code 2. A REQUST_NET_SPEED_CLEAN
 * packet carries a percent, and handling it updates the tips, stops the looping Wi-Fi animation
 * and marks the page finished. Leaving by back or by the cancel title sends code 1.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.entity.FlowListEntity;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.TvSpeedCleanReq;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.adapter.FlowListAdapter;

import java.util.List;

/**
 * Description:电视网络清理页面
 */
public class TvSpeedCleanActivity extends BaseActivity implements View.OnClickListener, PacketListener {
    private TextView cancelTitleText;
    private TextView completeTitleText;
    private ImageView wifiImage;
    private TextView successTipsText;
    private TextView oneKeySpeedText;
    private RecyclerView recyclerView;
    private AnimationDrawable wifiAnimation;
    private FlowListAdapter flowAdapter;
    /**
     * Set by any clean packet whatever its percent. Only the one-key button reads it.
     */
    private boolean isFinished;

    private int percent;

    @Override
    public int getLayoutResId() {
        return TvR.layout.activity_speed_clean;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        initViews();
        initData();
    }

    /**
     * 初始化View,设置点击事件
     */
    private void initViews() {
        cancelTitleText = (TextView) findView(TvR.id.tv_cancel_title_depth_speed_ac);
        cancelTitleText.setOnClickListener(this);
        completeTitleText = (TextView) findView(TvR.id.tv_complete_title_depth_speed_ac);
        completeTitleText.setOnClickListener(this);
        wifiImage = (ImageView) findView(TvR.id.iv_wifi_tv_net_clean_ac);
        successTipsText = (TextView) findView(TvR.id.tv_speed_success_tips_tv_net_clean_ac);
        oneKeySpeedText = (TextView) findView(TvR.id.tv_one_key_speed_tv_net_clean_ac);
        oneKeySpeedText.setOnClickListener(this);
        recyclerView = (RecyclerView) findView(TvR.id.rcv_tv_net_clean_ac);
        successTipsText.setVisibility(View.GONE);
        completeTitleText.setVisibility(View.GONE);
    }

    @Override
    protected View createTitleBar() {
        return null;
    }


    /**
     * 初始化数据,加载流量列表,发送开始清理的请求
     */
    private void initData() {
        isFinished = false;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadFlowList();
        // Registered here and removed only in onDestroy, so clean packets still update the views
        // while the page is stopped.
        ConnectionManager.getInstance().addPacketListener(this);
        sendCleanRequest(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart rebuilds the frame animation each time the page becomes visible, so it restarts
        // even after a packet has stopped it.
        wifiImage.setBackgroundResource(TvR.drawable.anim_tv_net_clean_wife);
        wifiAnimation = (AnimationDrawable) wifiImage.getBackground();
        // Loops until a clean packet stops it.
        wifiAnimation.setOneShot(false);
        wifiAnimation.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectionManager.getInstance().removePacketListener(this);
    }

    private void loadFlowList() {
        TvApiProxy apiProxy = new TvApiProxy(TvInfoRemoteSource.getInstance());
        apiProxy.getFlowList(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleFlowList((FlowListEntity) data);
            }

            @Override
            public void onError(int code, String error) {
                // Errors are only logged, so the list stays empty and code 2 is never sent.
                Log.d("TvSpeedCleanActivity", code + "" + "  ____" + error);
            }

            public void handleFlowList(FlowListEntity data) {
                // A successful call with null data is treated as failure: a toast is shown and the
                // page closes.
                if (data == null) {
                    ToastUtils.showToast(TvSpeedCleanActivity.this, "获取电视速度失败,请稍后重试");
                    TvSpeedCleanActivity.this.finish();
                } else {
                    List<FlowListEntity.FlowInfo> flowList = data.getData();
                    flowAdapter = new FlowListAdapter(TvSpeedCleanActivity.this, flowList);
                    recyclerView.setAdapter(flowAdapter);
                    // Code 2 tells the TV that the list has been loaded.
                    sendCleanRequest(2);
                }
            }
        });
    }

    /**
     * @param showToast 0-开始清理 1-取消 2-列表加载完成
     */
    private void sendCleanRequest(int showToast) {
        TvSpeedCleanReq speedCleanReq = new TvSpeedCleanReq();
        speedCleanReq.showToast = showToast;
        ConnectionManager.getInstance().sendPacket(speedCleanReq);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancel code is sent after super.onBackPressed, which finishes the page; the method
        // keeps running until the send is done.
        sendCleanRequest(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == TvR.id.tv_cancel_title_depth_speed_ac) {
            finish();
            sendCleanRequest(1);
        } else if (id == TvR.id.tv_one_key_speed_tv_net_clean_ac) {
            // Before a clean packet arrives the button does nothing; afterwards it closes the
            // page.
            if (isFinished) {
                finish();
            }
        } else if (id == TvR.id.tv_complete_title_depth_speed_ac) {
            // Closes the page without sending the cancel code.
            finish();
        }
    }

    @Override
    public void onPacket(BasePacket response) {
        if (response.getCtrlType() == PacketFactory.REQUST_NET_SPEED_CLEAN) {
            // The reply arrives as a TvSpeedCleanReq, which carries the percent.
            percent = ((TvSpeedCleanReq) response).getPercent();
            Log.d("TvSpeedCleanActivity", "  percent" + percent);
            String tips;
            // 100 or more shows the success string; otherwise, e.g. 37 shows "已提速37%".
            if (percent >= 100) {
                tips = getString(TvR.string.tv_net_clean_suess_tips);
            } else {
                tips = String.format("已提速%s", percent + "%");
            }
            successTipsText.setText(tips);
            successTipsText.setVisibility(View.VISIBLE);
            oneKeySpeedText.setText("加速完成");
            isFinished = true;
            if (wifiAnimation != null) {
                wifiAnimation.stop();
            }
        }
    }
}
