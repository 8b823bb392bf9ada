/*
 * Adapter showing recently used apps as icon tiles, with each icon loaded by Glide from the
 * entry's image URL. Tapping a tile builds an OpenAppReq carrying that app's package name and
 * sends it through the ConnectionManager singleton.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.packet.requst.OpenAppReq;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.uikit.ReRoundImageView;

import java.util.List;

public class RecentUsedAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference; setItems swaps the list without notifying, so the caller must refresh the
     * view afterwards.
     */
    private List<RecentUsedInfo> items;
    public static final String TAG = "RecentUsedAdapter";

    public RecentUsedAppAdapter(Context context, List<RecentUsedInfo> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecentAppViewHolder viewHolder = (RecentAppViewHolder) holder;
        final RecentUsedInfo app = items.get(position);
        // Null entries are skipped, so such a tile gets neither an icon nor a click handler here.
        if (app != null) {
            Glide.with(context).load(app.getImgUrl()).into(viewHolder.iconView);
            // The handler captures the entry rather than the position, so a tap opens the app this
            // tile was bound to.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(app);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new RecentAppViewHolder(LayoutInflater.from(parent.getContext()).inflate(TvR.LayoutRes.item_recent_used_app, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<RecentUsedInfo> items) {
        this.items = items;
    }

    public class RecentAppViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private ReRoundImageView iconView;

        public RecentAppViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(TvR.IdRes.rl_recent_app_item);
            iconView = (ReRoundImageView) itemView.findViewById(TvR.IdRes.iv_icon_recent_used_app);
        }
    }


    /**
     * Only the package name is filled in before the packet goes to the shared connection; nothing
     * here checks whether it was delivered.
     */
    private void openApp(RecentUsedInfo info) {
        if (info != null) {

            OpenAppReq openAppReq = new OpenAppReq();
            openAppReq.packageName = info.getPackagename();
            ConnectionManager.getInstance().sendPacket(openAppReq);

        }
    }
}
