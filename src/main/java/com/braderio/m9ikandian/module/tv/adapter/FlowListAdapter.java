/*
 * Shows a list of apps with their current network speed, one row per FlowInfo. Rows read from the
 * same list object the caller passes in. updateData empties that list and refills it, so the
 * caller's list changes too.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.FlowListEntity;
import com.braderio.m9ikandian.module.tv.TvR;

import java.util.ArrayList;
import java.util.List;

public class FlowListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Replaced by the constructor's argument, so this initial empty list is dropped whenever the
     * constructor runs.
     */
    private List<FlowListEntity.FlowInfo> flowList = new ArrayList<>();

    public FlowListAdapter(Context context, List<FlowListEntity.FlowInfo> list) {
        mContext = context;
        flowList = list;
    }

    /**
     * Clears before copying. If the argument is the same object as flowList, the clear empties it
     * first and the list ends up empty.
     */
    public void updateData(List<FlowListEntity.FlowInfo> list) {
        flowList.clear();
        flowList.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(TvR.LayoutRes.item_tv_net_clean, parent, false);
        FlowViewHolder holder = new FlowViewHolder(v);
        v.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FlowViewHolder viewHolder = (FlowViewHolder) holder;
        viewHolder.appNameView.setText(flowList.get(position).getAppName());
        // The byte count is formatted by Android's Formatter and suffixed with "/S", so a size
        // shown as "1.5 kB" appears as "1.5 kB/S".
        viewHolder.speedView.setText(Formatter.formatFileSize(mContext, flowList.get(position).getFlowSize()) + "/S");
    }

    @Override
    public int getItemCount() {
        return flowList.size();
    }

    class FlowViewHolder extends RecyclerView.ViewHolder {
        private final TextView appNameView;
        private final TextView speedView;

        public FlowViewHolder(View itemView) {
            super(itemView);
            appNameView = (TextView) itemView.findViewById(TvR.IdRes.tv_net_clean_app_name);
            speedView = (TextView) itemView.findViewById(TvR.IdRes.tv_net_clean_speed);
        }
    }
}
