/*
 * Adapter listing process names as plain text rows, one string per position. The backing list is
 * the one passed to the constructor, and replaceProcessNames refills that same list in place.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.module.tv.TvR;

import java.util.ArrayList;

public class CleanCacheAdapter extends RecyclerView.Adapter {


    private Context mContext;
    private ArrayList<String> processNames = new ArrayList<String>();

    public CleanCacheAdapter(Context context, ArrayList<String> processNames) {
        this.mContext = context;
        this.processNames = processNames;
    }

    /**
     * Clears and then copies into the existing list, so the caller's original list changes too,
     * and passing that same list in leaves it empty. No change notification is sent, so the caller
     * must refresh the view.
     */
    public void replaceProcessNames(ArrayList<String> processNames) {
        this.processNames.clear();
        this.processNames.addAll(processNames);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(TvR.LayoutRes.item_clean_cache_tv_process_list, parent, false);
        ProcessViewHolder viewHolder = new ProcessViewHolder(view);
        // Stores the holder as the row's tag so code that has only the view can reach it.
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProcessViewHolder processViewHolder = (ProcessViewHolder) holder;
        processViewHolder.processNameView.setText(processNames.get(position));

    }

    @Override
    public int getItemCount() {
        return processNames.size();
    }

    class ProcessViewHolder extends RecyclerView.ViewHolder {
        private final TextView processNameView;

        public ProcessViewHolder(View itemView) {
            super(itemView);
            processNameView = (TextView) itemView.findViewById(TvR.IdRes.tv_clean_cache_process_name);
        }
    }
}
