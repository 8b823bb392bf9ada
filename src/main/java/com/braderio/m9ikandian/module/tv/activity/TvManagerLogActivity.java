/*
 * Shows cleanup statistics for the TV: total and last cleaned size, time since the last clean, the
 * last memory-clean percentage and the name of the last connected device. When connected,
 * refreshStats sends GetTvManagerLogReq and onPacket fills the views from the reply; when not, the
 * values come from AppUtils storage. The packet listener is registered only between onResume and
 * onPause, so this screen handles replies only while it is in the foreground.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.widget.titlebar.TitleBar;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvManagerLogReq;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.util.net.FormatUtil;

public class TvManagerLogActivity extends BaseActivity implements View.OnClickListener, PacketListener {
    private TitleBar presenter;
    private TextView tvTotalCleanSize;
    private TextView tvLastCleanSize;
    private TextView tvLastCleanTime;
    private TextView tvLastConnTvName;
    /**
     * 清理内存按钮
     */
    private TextView tvToCleanMemory;
    /**
     * 上次清理百分比
     */
    private TextView tvLastCleanMemoryPercent;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_tv_manager_log;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        initViews();
        refreshStats();
    }

    protected void initViews() {
        tvTotalCleanSize = (TextView) findView(R.id.tv_total_clean_size);
        tvLastCleanTime = (TextView) findView(R.id.tv_last_clean_time);
        tvLastCleanSize = (TextView) findView(R.id.tv_last_clean_size);
        tvLastConnTvName = (TextView) findView(R.id.tv_last_conn_tv_name);
        tvLastCleanMemoryPercent = (TextView) findView(R.id.tv_last_clean_memory_percent);
        tvToCleanMemory = (TextView) findView(R.id.tv_to_clean_memory);
        tvToCleanMemory.setOnClickListener(this);
    }


    /**
     * In both branches only the device name is read locally at the end. The connected branch
     * leaves all the other views to onPacket.
     */
    protected void refreshStats() {
        if (ConnectionManager.getInstance().isConnected()) {
            requestLogs();
        } else {
            long lastCleanTime = AppUtils.getLastCleanTime(this);
            // Zero means no clean has been recorded, and the text is blanked. A clean one hour ago
            // gives a diff of 3,600,000 ms for formatTimeDiff. A zero or negative diff, such as a
            // stored time ahead of the clock, leaves the text as it was.
            if (lastCleanTime == 0) {
                tvLastCleanTime.setText("");
            } else {
                long diff = System.currentTimeMillis() - lastCleanTime;
                if (diff > 0) {
                    tvLastCleanTime.setText(FormatUtil.formatTimeDiff(diff));
                }
            }
            long totalCleanSize = AppUtils.getTrashTotalSize(this);
            tvTotalCleanSize.setText(FormatUtil.formatSize(totalCleanSize));
            long lastCleanSize = AppUtils.getGarbageSize(this);
            tvLastCleanSize.setText(FormatUtil.formatSize(lastCleanSize));
        }
        String lastConnTvName = AppUtils.getLastDevName(this);
        tvLastConnTvName.setText(lastConnTvName);
    }

    @Override
    protected void onResume() {
        ConnectionManager.getInstance().addPacketListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        ConnectionManager.getInstance().removePacketListener(this);
        super.onPause();
    }

    private void requestLogs() {
        ConnectionManager.getInstance().sendPacket(new GetTvManagerLogReq());
    }


    @Override
    public void onPacket(BasePacket packet) {
        switch (packet.getCtrlType()) {
            case PacketFactory.REQUST_CLEAN_TRASH_MANAGER_LOG:
                // The reply arrives as the same packet class as the request and carries the result
                // fields. Unlike the offline branch, the elapsed time here is taken as is from
                // diffCleanTime instead of being computed from the clock.
                GetTvManagerLogReq reqPacket = (GetTvManagerLogReq) packet;
                if (reqPacket.lastCleanTime == 0) {
                    tvLastCleanTime.setText("");
                } else {
                    tvLastCleanTime.setText(FormatUtil.formatTimeDiff(reqPacket.diffCleanTime));
                }
                tvTotalCleanSize.setText(FormatUtil.formatSize(reqPacket.totalCleanSize));
                tvLastCleanSize.setText(FormatUtil.formatSize(reqPacket.lastCleanSize));
                // A value of exactly 100 hides the percentage and shows the clean-memory button.
                // Any other value, such as 42, shows "42%" and hides the button.
                if (reqPacket.lastCleanMemoryPercent == 100) {
                    tvLastCleanMemoryPercent.setVisibility(View.GONE);
                    tvToCleanMemory.setVisibility(View.VISIBLE);
                } else {
                    tvLastCleanMemoryPercent.setVisibility(View.VISIBLE);
                    tvToCleanMemory.setVisibility(View.GONE);
                    tvLastCleanMemoryPercent.setText(reqPacket.lastCleanMemoryPercent + "%");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Opens TvCleanCacheActivity and passes its title under the extra_title key.
        if (v.getId() == R.id.tv_to_clean_memory) {
            Intent intent = new Intent();
            intent.setClass(this, TvCleanCacheActivity.class);
            intent.putExtra("extra_title", getString(R.string.text_tv_clean_tv_speed_title));
            startActivity(intent);

        }
    }
}
