/*
 * Lets the user view and edit the TV's timed-cleanup setting. initData sends a read request,
 * onPacket fills the toggle and both text rows from the reply, and clicks and the select dialog
 * change cleanTime and cleanStandard in memory. onPause sends them back. Saving waits for
 * settingsLoaded, so local defaults are never pushed before a reply has arrived.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.widget.titlebar.TitleBar;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvTimedCleanupReq;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.dialog.TvCleanTimeSelectDialog;

/**
 * Reads the TV's timed-cleanup settings on start (type 0) and, once they have been read, writes
 * them back on every pause (type 1). cleanTime 0 means off, 1 daily, 2 weekly and 3 monthly; cleanStandard is the junk size
 * threshold in bytes.
 */
public class TvCleanTimedCleanupActivity extends BaseActivity implements View.OnClickListener, PacketListener, TvCleanTimeSelectDialog.OnTimeSelectListener {

    private TitleBar titleBar;

    private ImageView timedToggleView;

    private RelativeLayout frequencyLayout;

    private RelativeLayout opportunityLayout;

    private TextView cleanFrequencyText;

    private TextView cleanOpportunityText;

    /**
     * Local toggle state; while false, saving sends cleanTime 0 whatever the field holds.
     */
    private boolean timedEnabled = false;

    /**
     * Set by the first timed-cleanup reply and never cleared; it gates saving in onPause.
     */
    private boolean settingsLoaded = false;

    private int cleanTime;

    private long cleanStandard;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tv_timed_cleanup;
    }

    @Override
    public void initPage(@Nullable Bundle state) {
        initViews();
        initData();
    }

    protected void initViews() {
        timedToggleView = (ImageView) findView(R.id.iv_timed_cleanup_toggen);
        timedToggleView.setOnClickListener(this);
        frequencyLayout = (RelativeLayout) findView(R.id.rlt_clean_frequency);
        opportunityLayout = (RelativeLayout) findView(R.id.rlt_clean_opporunity);
        frequencyLayout.setOnClickListener(this);
        opportunityLayout.setOnClickListener(this);

        cleanFrequencyText = (TextView) findView(R.id.tv_clean_frequency);
        cleanOpportunityText = (TextView) findView(R.id.tv_clean_opporunity);
    }

    protected void initData() {
        requestTimedCleanup();
    }

    private void requestTimedCleanup() {
        GetTvTimedCleanupReq req = new GetTvTimedCleanupReq();
        // The reply is handled in onPacket under REQUST_TIMED_CLEANUP and cast to this same
        // request type.
        req.type = 0;
        ConnectionManager.getInstance().sendPacket(req);
    }

    @Override
    protected void onResume() {
        // Added here and removed in onPause after the save, so replies arriving while paused are
        // not applied.
        ConnectionManager.getInstance().addPacketListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Saves before removing the listener, on every pause after the TV's settings have been read,
        // whether or not anything changed.
        if (settingsLoaded) {
            saveCleanupSettings();
        }
        ConnectionManager.getInstance().removePacketListener(this);
        super.onPause();
    }

    private void saveCleanupSettings() {
        GetTvTimedCleanupReq req = new GetTvTimedCleanupReq();
        req.type = 1;
        // When the toggle is off, the TV is told 0 (off); cleanTime keeps its last value here.
        req.cleanTime = timedEnabled ? cleanTime : 0;
        // The threshold is sent even when the toggle is off.
        req.cleanStandard = cleanStandard;
        ConnectionManager.getInstance().sendPacket(req);
    }

    @Override
    public void onPacket(BasePacket packet) {
        switch (packet.getCtrlType()) {
            case PacketFactory.REQUST_TIMED_CLEANUP:
                GetTvTimedCleanupReq req = (GetTvTimedCleanupReq) packet;
                // From here on, every pause writes the settings back.
                settingsLoaded = true;

                cleanTime = req.cleanTime;
                cleanStandard = req.cleanStandard;

                if (cleanTime == 0) {
                    // Any non-zero cleanTime counts as enabled.
                    timedEnabled = false;
                } else {
                    timedEnabled = true;
                }

                // setToggleState(true) resets cleanTime to 1 and cleanStandard to 100M; the TV's
                // values are taken back right after it.
                setToggleState(timedToggleView, timedEnabled);
                cleanTime = req.cleanTime;
                cleanStandard = req.cleanStandard;

                // 展示频率文本
                if (cleanTime == 3) {
                    // Any cleanTime other than 2 or 3 shows the daily text, including 0, when the
                    // rows are hidden anyway.
                    cleanFrequencyText.setText("每月连接电视后");
                } else if (cleanTime == 2) {
                    cleanFrequencyText.setText("每周连接电视后");
                } else {
                    cleanFrequencyText.setText("每天连接电视后");
                }

                // 展示清理条件文本
                long sizeInM = cleanStandard / 1024 / 1024;
                // Integer division to whole megabytes: 209715200 bytes gives 200. A size between
                // the presets, such as 150 MB, shows the 100M text while cleanStandard keeps 150
                // MB.
                if (sizeInM == 200) {
                    cleanOpportunityText.setText("垃圾超过200M");
                } else if (sizeInM == 300) {
                    cleanOpportunityText.setText("垃圾超过300M");
                } else {
                    cleanOpportunityText.setText("垃圾超过100M");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_timed_cleanup_toggen) {
            // Turning on resets the rows to daily and 100M through setToggleState; turning off
            // keeps cleanTime, which saving then replaces with 0.
            timedEnabled = !timedEnabled;
            setToggleState(timedToggleView, timedEnabled);
        } else if (id == R.id.rlt_clean_frequency) {
            showTimeSelectDialog(true);
        } else if (id == R.id.rlt_clean_opporunity) {
            showTimeSelectDialog(false);
        }
    }

    /**
     * true opens the frequency choice and false the threshold choice; the pick comes back through
     * onTimeSelected with the same flag.
     */
    private void showTimeSelectDialog(boolean time) {
        TvCleanTimeSelectDialog tvCleanTimeSelectDialog = TvCleanTimeSelectDialog.newInstance(time);
        tvCleanTimeSelectDialog.setListener(this);
        tvCleanTimeSelectDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Switching on writes the daily and 100M defaults to both fields and texts; switching off only
     * hides the two rows and leaves the fields as they were.
     */
    private void setToggleState(ImageView imageView, boolean open) {
        if (open) {
            imageView.setImageResource(R.mipmap.icon_seting_open);
            frequencyLayout.setVisibility(View.VISIBLE);
            opportunityLayout.setVisibility(View.VISIBLE);

            cleanFrequencyText.setText("每天连接电视后");
            cleanTime = 1;

            cleanOpportunityText.setText("垃圾超过100M");
            // 100 * 1024 * 1024 = 104857600 bytes.
            cleanStandard = 100 * 1024 * 1024;
        } else {
            imageView.setImageResource(R.mipmap.icon_seting_close);
            frequencyLayout.setVisibility(View.GONE);
            opportunityLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimeSelected(boolean time, int selectPosition) {
        // Positions 1 and 2 map to daily and weekly; any other position, including 0, maps to
        // monthly (3).
        if (time) {
            if (selectPosition == 1) {
                cleanTime = 1;
                cleanFrequencyText.setText("每天连接电视后");
            } else if (selectPosition == 2) {
                cleanTime = 2;
                cleanFrequencyText.setText("每周连接电视后");
            } else {
                cleanTime = 3;
                cleanFrequencyText.setText("每月连接电视后");
            }
        } else {
            // Same pattern for thresholds: 1 gives 100M, 2 gives 200M and anything else gives
            // 300M.
            if (selectPosition == 1) {
                cleanStandard = toCleanStandardBytes(100);
                cleanOpportunityText.setText("垃圾超过100M");
            } else if (selectPosition == 2) {
                cleanStandard = toCleanStandardBytes(200);
                cleanOpportunityText.setText("垃圾超过200M");
            } else {
                cleanStandard = toCleanStandardBytes(300);
                cleanOpportunityText.setText("垃圾超过300M");
            }
        }
    }

    private long toCleanStandardBytes(int bSpace) {
        // Multiplied as an int and widened on return; the largest value passed here, 300, gives
        // 314572800, which is within int range.
        return bSpace * 1024 * 1024;
    }
}
