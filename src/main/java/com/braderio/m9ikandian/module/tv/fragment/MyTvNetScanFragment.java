/*
 * Shows and toggles a TV net-speed display. Its on/off state is stored in PrefsUtils under
 * "TVNETSPEED". updateSpeedView sets the text and icon and writes tvNetScanWeight (2 for on, 0 for
 * off) into TvTipsStore. It runs when the view is created, on every resume, and after each toggle.
 * The icon toggles the setting, and a root view with id rl_net_scan opens TvNetSpeedActivity.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.util.net.PrefsUtils;
import com.braderio.m9ikandian.base.TvTipsStore;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.entity.TvTipsEntity;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.TvNetSpeedActivity;

public class MyTvNetScanFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MyTvNetScanFragment";
    private ImageView speedIcon;
    /**
     * Holds the value read just before the last toggle; it is only used inside onClick.
     */
    private boolean speedEnabled;
    private TextView contentText, upSpeedText, downSpeedText;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tv_scan_net;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        // onResume repeats this same refresh, so on first display the view is drawn and the entity
        // is saved twice.
        refreshSpeedState();
    }

    private void refreshSpeedState() {
        boolean netSpeedBoolean = PrefsUtils.getBoolean("TVNETSPEED");
        updateSpeedView(speedIcon, netSpeedBoolean);
    }

    private void initViews(View view) {
        speedIcon = (ImageView) view.findViewById(R.id.iv_speed_show);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        upSpeedText = (TextView) view.findViewById(R.id.tv_net_up_speed);
        downSpeedText = (TextView) view.findViewById(R.id.tv_net_down_speed);
        speedIcon.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    private void updateSpeedView(ImageView speed, boolean boo) {
        TvTipsEntity entity = TvTipsStore.getTvTips(getContext());
        if (boo) {
            contentText.setText("电视实时网速开启中（电视左上角显示）");
            // The speed figures are fixed strings, not measured values.
            upSpeedText.setText("534kb/s");
            downSpeedText.setText("3m/s");
            speed.setImageResource(R.mipmap.icon_seting_open);
            entity.tvNetScanWeight = 2;
        } else {
            contentText.setText("电视实时网速开已关闭");
            upSpeedText.setText("0kb/s");
            downSpeedText.setText("0kb/s");
            speed.setImageResource(R.mipmap.icon_seting_close);
            entity.tvNetScanWeight = 0;

        }
        // Saved on every call, whichever branch ran.
        TvTipsStore.saveTvTips(getContext(), entity);
    }

    @Override
    public void onClick(View v) {
        // The root view's clicks arrive here. They open the speed screen only if the root's id is
        // rl_net_scan.
        if (v.getId() == R.id.rl_net_scan) {
            Intent it = new Intent();
            it.setClass(getContext(), TvNetSpeedActivity.class);
            it.putExtra("extra_title", getString(R.string.text_tv_clean_speed));
            startActivity(it);
        } else if (v.getId() == R.id.iv_speed_show) {
            // Reads the stored flag, writes its negation, and redraws with the new value. For
            // example, stored false becomes true, shows the "on" text and sets the weight to 2.
            this.speedEnabled = PrefsUtils.getBoolean("TVNETSPEED");
            PrefsUtils.putBoolean("TVNETSPEED", !speedEnabled);
            updateSpeedView((ImageView) v, !speedEnabled);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSpeedView(speedIcon, PrefsUtils.getBoolean("TVNETSPEED"));
    }
}
