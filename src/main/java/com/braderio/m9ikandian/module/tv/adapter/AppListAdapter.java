/*
 * Shows a TV's app list in a RecyclerView with two row kinds, chosen per entry from isSystem. An
 * entry flagged as system renders as a tile with up to four icons from topIcons, and a click on it
 * reports isTop true; other entries render as an app row with an icon, a name and a delete mark.
 * setData copies both lists into the adapter's own lists, and clicks and long clicks go to the
 * registered listeners with the bound position. Neither setData nor setCanUninstall notifies
 * RecyclerView, so the caller must refresh afterwards for changes to show.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.uikit.ReRoundImageView;
import com.braderio.m9ikandian.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

    private static final int TYPE_SYSTEM = 1;
    private static final int TYPE_APP = 2;

    private Context context;
    /**
     * Adapter-owned copies filled by setData; appList sets the row count and the row kinds, while
     * topIcons only feeds the system tile.
     */
    private List<AppInfoModel> appList = new ArrayList<>();
    private List<AppInfoModel> topIcons = new ArrayList<>();
    private boolean canUninstall;
    /**
     * Space-separated package names whose delete mark stays hidden; the match uses contains, so it
     * is a substring test on this whole string.
     */
    private String packageName = "com.braderio.t9ikandian com.braderio.t9ikandianyk com.cantv.remote.assistant.tv";

    public AppListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Because the parent passed is null, the layout_ attributes on the item layout's root are
        // not applied.
        if (viewType == TYPE_SYSTEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(TvR.LayoutRes.item_my_tv_apps_sys, null);
            viewHolder = new SystemAppViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(TvR.LayoutRes.item_batch_uninstall, null);
            viewHolder = new  AppViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The row kind comes from getItemViewType here too, so the cast matches the holder
        // onCreateViewHolder made for that kind.
        if (getItemViewType(position) == TYPE_APP) {
            final AppViewHolder viewHolder = (AppViewHolder) holder;
            final AppInfoModel app = appList.get(position);
            viewHolder.nameView.setText(app.appName);
            GlideUtils.loadImageWithPlaceholder(context, app.appIcon, viewHolder.iconView,
                    TvR.IconRes.image_load_error);

            // The delete mark shows only when uninstalling is allowed and the app is neither a
            // system app nor in the listed packages.
            if (canUninstall) {
                if (app.isSystem || packageName.contains(app.getPackageName())) {
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.deleteIcon.setVisibility(View.GONE);
            }
            // position is captured at bind time, so the reported index is the one from this row's
            // last bind.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick2(position, false);
                    }
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onLongClick2(position);
                    }
                    return true;
                }
            });

        } else {
            final SystemAppViewHolder viewHolder = (SystemAppViewHolder) holder;
            // Each slot loads only if topIcons has that many entries; with fewer than four
            // entries, the remaining slots are left untouched.
            if (topIcons.size() > 0) {
                final AppInfoModel app = topIcons.get(0);
                GlideUtils.loadImageWithPlaceholder(context, app.appIcon, viewHolder.iconOne,
                        TvR.IconRes.image_load_error);
            }
            if (topIcons.size() > 1) {
                final AppInfoModel app = topIcons.get(1);
                GlideUtils.loadImageWithPlaceholder(context, app.appIcon, viewHolder.iconTwo,
                        TvR.IconRes.image_load_error);
            }
            if (topIcons.size() > 2) {
                final AppInfoModel app = topIcons.get(2);
                GlideUtils.loadImageWithPlaceholder(context, app.appIcon, viewHolder.iconThree,
                        TvR.IconRes.image_load_error);
            }
            if (topIcons.size() > 3) {
                final AppInfoModel app = topIcons.get(3);
                GlideUtils.loadImageWithPlaceholder(context, app.appIcon, viewHolder.iconFour,
                        TvR.IconRes.image_load_error);
            }

            // A click on the system tile reports the row position with isTop true.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick2(position, true);
                    }
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onLongClick2(position);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's kind comes from its entry's isSystem flag, so every system entry in appList
        // becomes a tile showing the same topIcons.
        return appList.get(position).isSystem ? TYPE_SYSTEM : TYPE_APP;
    }

    /**
     * Read during binding, so it affects only rows bound after the call.
     */
    public void setCanUninstall(boolean canUninstall) {
        this.canUninstall = canUninstall;
    }

    /**
     * Clears and refills the adapter's own lists, so later changes to the caller's lists don't
     * reach the adapter.
     */
    public void setData(List<AppInfoModel> appList, List<AppInfoModel> topIcons) {
        this.appList.clear();
        this.appList.addAll(appList);
        this.topIcons.clear();
        this.topIcons.addAll(topIcons);
    }

    /**
     * Holds the four icon slots of the system tile.
     */
    class SystemAppViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconOne;
        private final ImageView iconTwo;
        private final ImageView iconThree;
        private final ImageView iconFour;

        public SystemAppViewHolder(View itemView) {
            super(itemView);
            iconOne = (ImageView) itemView.findViewById(TvR.IdRes.iv_icon_one);
            iconTwo = (ImageView) itemView.findViewById(TvR.IdRes.iv_icon_two);
            iconThree = (ImageView) itemView.findViewById(TvR.IdRes.iv_icon_three);
            iconFour = (ImageView) itemView.findViewById(TvR.IdRes.iv_icon_four);
        }
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        public ReRoundImageView iconView;

        public TextView nameView;

        public RelativeLayout itemBackground;
        private ImageView deleteIcon;

        public AppViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(TvR.IdRes.tv_name_item_batch_uninstall);
            iconView = (ReRoundImageView) view.findViewById(TvR.IdRes.iv_icon_item_batch_uninstall);
            itemBackground = (RelativeLayout) view.findViewById(TvR.IdRes.view_item_batch_uninstall_bg);
            deleteIcon = (ImageView) view.findViewById(TvR.IdRes.iv_delete_app_ac);

        }
    }

    /**
     * Either listener may be null; the row handlers check before calling.
     */
    protected OnAppClickListener clickListener = null;
    protected OnAppLongClickListener longClickListener = null;

    public void setOnAppClickListener(OnAppClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnAppLongClickListener(OnAppLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * index is the adapter position; isTop is true for the system tile.
     */
    public interface OnAppClickListener {
        void onClick2(int index, boolean isTop);
    }

    public interface OnAppLongClickListener {
        void onLongClick2(int index);
    }

}
