/*
 * Adapts one page of an app list for a RecyclerView, showing up to eight entries per page. The
 * page index is fixed at construction, and getItemCount and bindItem derive the page's slice from
 * it. setAppList swaps in a new list and refreshes every row.
 */
package com.braderio.m9ikandian.module.controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.adapter.ItemEventAdapter;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.module.controller.ControllerResources;
import com.braderio.m9ikandian.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends ItemEventAdapter<AppListAdapter.ViewHolder> {
    private int page;
    private List<AppInfoModel> mList = new ArrayList<>();
    public AppListAdapter(int page) {
        this.page = page;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Example: page 2, position 3 reads entry 2*8+3 = 19.
        AppInfoModel model = mList.get(page * 8+position);
        viewHolder.nameView.setText(model.appName);
        GlideUtils.loadImage(AppContext.mContext, model.appIcon, viewHolder.iconView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(ControllerResources.layout.item_app_list, parent, false));
    }

    /**
     * Example with 19 apps: pages 0 and 1 get 8 items because 19/8 = 2 exceeds their index, and
     * page 2 gets 19%8 = 3. An empty list gives 0.
     */
    @Override
    public int getItemCount() {
        // each page shows up to 8 apps; the last page shows the remainder
        return mList.size()/8>page?8:mList.size()%8;
    }

    public void setAppList(List<AppInfoModel> appList){
        // Keeps the caller's list object rather than a copy. It must not be null, because
        // getItemCount reads its size.
        this.mList = appList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public ViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(ControllerResources.id.iv_app_icon_app_list_item);
            nameView = (TextView) view.findViewById(ControllerResources.id.tv_app_name_app_list_item);
        }
    }
}
