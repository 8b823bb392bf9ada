/*
 * Shows the TV's cleanup status and stores a matching weight in the tips store. setupView
 * registers the fragment as a packet listener on the shared ConnectionManager. Each resume while
 * AppGlobals.isMuted is true sends a GetTvManagerLogReq. The reply comes back through onPacket,
 * which passes it to refreshView only while the fragment is attached. refreshView picks one of
 * three states: heavy garbage or low score, more than seven days since cleaning, or healthy. It
 * then saves weight 2, 2 or 1 respectively.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.util.net.FormatUtil;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.entity.TvTipsEntity;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.TvTipsStore;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvManagerLogReq;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.TvCleanTrashActivity;

public class MyTvYiJianFragment extends BaseFragment implements View.OnClickListener, PacketListener {
    private static final String TAG = "MyTvYiJianFragment";
    /**
     * All five views are looked up in findViews; refreshView writes to the first four.
     */
    private TextView scoreText, lastCleanTimeText, trashTotalText, oneKeySpeedText,scoreTipText;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tv_yi_jian;
    }

    @Override
    public void setupView(View rootView, @Nullable Bundle savedInstanceState) {
        // Registered in initViews and removed only in onDestroy, so packets can arrive while the
        // fragment is stopped. onPacket checks isAdded before touching views.
        ConnectionManager.getInstance().addPacketListener(this);
        findViews(rootView);
    }

    private void refreshView(GetTvManagerLogReq response) {
        TvTipsEntity tipsEntity = TvTipsStore.getTvTips(getContext());
        // 200 * 1024 * 1024 is 209,715,200, in whatever unit garbageSize uses. Either condition
        // alone triggers this branch. For example, a score of 70 with little garbage still shows
        // the speed-up prompt.
        if (response.garbageSize > 200 * 1024 * 1024 || response.memoryScore < 75) {
            tipsEntity.tvYiJianWeight = 2;
            trashTotalText.setText("电视垃圾文件较多");
            lastCleanTimeText.setText("运行变慢，建议优化");
            trashTotalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            lastCleanTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            lastCleanTimeText.setTextColor(getResources().getColor(R.color.black_text_main));
            oneKeySpeedText.setText("一键加速");
            oneKeySpeedText.setVisibility(View.VISIBLE);
            scoreText.setText(response.memoryScore + "");
        } else {
            // Reached only when garbage is at or below the limit and the score is at least 75. A
            // gap of exactly 7 days falls through to the healthy branch.
            if (FormatUtil.daysSince(response.lastCleanTime) > 7) {
                tipsEntity.tvYiJianWeight = 2;
                trashTotalText.setText("超过七天未清理了");
                lastCleanTimeText.setText("电视健康下降");
                trashTotalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                lastCleanTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                lastCleanTimeText.setTextColor(getResources().getColor(R.color.black_text_main));
                oneKeySpeedText.setText("一键优化");
                oneKeySpeedText.setVisibility(View.VISIBLE);
                scoreText.setText(response.memoryScore + "");
            } else {
                // Weight 1 is set only here; both warning states use 2.
                tipsEntity.tvYiJianWeight = 1;
                trashTotalText.setText("电视运行环境良好");
                lastCleanTimeText.setText(String.format(getString(R.string.tv_total_clean), FormatUtil.formatSize(response.totalCleanSize)));
                trashTotalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                // Only the healthy state shrinks this line to 11sp and turns it gray. Each warning
                // branch resets the size and colour, so switching states leaves no stale styling.
                lastCleanTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                lastCleanTimeText.setTextColor(getResources().getColor(R.color.gray));
                oneKeySpeedText.setVisibility(View.GONE);
                scoreText.setText(response.memoryScore + "");
            }
        }

        // Saved after every branch, replacing the weight written by any earlier reply.
        TvTipsStore.saveTvTips(getContext(), tipsEntity);

    }

    private void findViews(View rootView) {
        scoreText = (TextView) rootView.findViewById(R.id.tv_clean_score);
        lastCleanTimeText = (TextView) rootView.findViewById(R.id.tv_last_clean_time);
        trashTotalText = (TextView) rootView.findViewById(R.id.tv_trash_total_clean);
        oneKeySpeedText = (TextView) rootView.findViewById(R.id.tv_one_key_speed);
        scoreTipText = (TextView) rootView.findViewById(R.id.tv_score_tip);
        // The listener sits on the root view, so onClick starts the activity only if the layout's
        // root carries the id rl_show_tv_info_fragment_tv.
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_show_tv_info_fragment_tv) {
            Intent intent = new Intent();
            intent.setClass(getContext(), TvCleanTrashActivity.class);
            intent.putExtra("extra_title", getString(R.string.text_tv_clean_one_key));
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the TV for a fresh log only while logged in to the TV (isMuted is set by the TV's
        // login reply). The reply arrives later through onPacket.
        if (AppGlobals.isMuted) {
            ConnectionManager.getInstance().sendPacket(new GetTvManagerLogReq());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnectionManager.getInstance().removePacketListener(this);
    }

    @Override
    public void onPacket(BasePacket packet) {
        // Other packet types are ignored. The cast below relies on this control type always
        // arriving as a GetTvManagerLogReq.
        if (packet.getCtrlType() == PacketFactory.REQUST_CLEAN_TRASH_MANAGER_LOG) {
            GetTvManagerLogReq response = (GetTvManagerLogReq) packet;
            if (isAdded()) {
                refreshView(response);
            }
        }
    }
}
