/*
 * Lists live-TV player sources in a RecyclerView and shows a mark on the row whose package name
 * equals selectedPackage. Tapping an unselected row makes it the selection and redraws every row.
 * It then saves the choice as "package,name" through NotificationSettings and finishes
 * LivePlayerSelectActivity if that is the current activity. setSources swaps in a new list and
 * redraws, while the selection is kept.
 */
package com.braderio.m9ikandian.module.me.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.adapter.ItemEventAdapter;
import com.braderio.m9ikandian.base.entity.TvSourceInfo;
import com.braderio.m9ikandian.module.me.MeResource.IdRes;
import com.braderio.m9ikandian.module.me.MeResource.LayoutRes;
import com.braderio.m9ikandian.module.me.activity.LivePlayerSelectActivity;

import java.util.List;

public class LivePlayerAdapter extends ItemEventAdapter<LivePlayerAdapter.ItemViewHolder> {

    /**
     * The initializer value is always overwritten by the constructor argument.
     */
    private String selectedPackage = "com.elinkway.tvlive2";
    private List<TvSourceInfo> sourceList;

    public LivePlayerAdapter(String selectedPackage,List<TvSourceInfo> sourceList) {
        super();
        this.selectedPackage = selectedPackage;
        this.sourceList = sourceList;
        init();
    }

    private void init(){
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder h = (ItemViewHolder) holder;
        final TvSourceInfo info = sourceList.get(position);
        h.nameView.setText(info.name);
        // Rows are matched by packName, so every row that shares the selected package name shows
        // the mark.
        if(info.packName.equals(selectedPackage)){
            h.selectedIcon.setVisibility(View.VISIBLE);
        }else {
            h.selectedIcon.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing.
                if (!info.packName.equals(selectedPackage)) {
                    selectedPackage = info.packName;
                    notifyDataSetChanged();

                    // The choice is stored as one comma-joined string, for example a package "a.b"
                    // and name "X" become "a.b,X".
                    NotificationSettings.setLivePlayers(AppContext.getInstance(),String.format("%s,%s",info.packName,info.name));
                    //finish
                    Activity a = AppContext.getInstance().getCurrentActivity();
                    // The screen closes only when the current activity is the selection screen, so
                    // the adapter does nothing to any other host.
                    if(a instanceof LivePlayerSelectActivity){
                        ((LivePlayerSelectActivity)a).finish();
                    }
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_live_player, parent, false));
    }

    @Override
    public int getItemCount() {
        // sourceList must not be null, because its size is read directly.
        return sourceList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView selectedIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(IdRes.tv_name_live_player_item);
            selectedIcon = (ImageView) itemView.findViewById(IdRes.iv_select_live_player_item);
        }

    }

    public void setSources(List<TvSourceInfo> sources){
        // The new list replaces the reference held by the adapter. If it contains no row with
        // selectedPackage, no row shows the mark.
        this.sourceList = sources;
        notifyDataSetChanged();
    }
}
