/*
 * Splits a list of apps into ViewPager pages of up to nine, each laid out as a 3-column grid by
 * its own inner RecyclerView adapter. Tapping an app sends an OpenAppReq with its package and name
 * through the ConnectionManager singleton. When both the package name and the icon path are
 * non-empty, it also saves a recent-used record in the app database and broadcasts
 * "com.broadcast.recent.used". Pages are rebuilt from the shared list each time one is
 * instantiated.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.packet.requst.OpenAppReq;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.uikit.ReRoundImageView;
import com.braderio.m9ikandian.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 每页以 3 列网格显示 9 个应用
 */
public class SystemAppsAdapter extends PagerAdapter {
    private List<AppInfoModel> list;
    private Context context;

    public SystemAppsAdapter(Context context, List<AppInfoModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Rounds up. For 20 apps, 20 % 9 = 2, so it returns 20 / 9 + 1 = 3 pages. For 18 apps it
        // returns exactly 2, and an empty list gives 0.
        if (list.size() % 9 == 0) {
            return list.size() / 9;
        } else {
            return list.size() / 9 + 1;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View root = View.inflate(context, TvR.LayoutRes.item_tv_apps_system_vp, null);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(TvR.IdRes.llt_rcv);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(linearLayoutManager);
        List<AppInfoModel> appInfoModels = new ArrayList<>();
        // Page p takes indices p*9 to p*9+8, skipping any past the end. With 20 apps, page 2 gets
        // only indices 18 and 19.
        for (int i = 0; i < 9; i++) {
            if (position * 9 + i < list.size()) {
                appInfoModels.add(list.get(position * 9 + i));
            }
        }
        // A new grid adapter is made for every page instance, holding just that page's slice.
        AppGridAdapter appGridAdapter = new AppGridAdapter(appInfoModels);
        recyclerView.setAdapter(appGridAdapter);
        container.addView(root);
        return root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    class AppGridAdapter extends RecyclerView.Adapter {
        private List<AppInfoModel> list;

        public AppGridAdapter(List<AppInfoModel> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the item's root layout parameters from XML are not
            // applied against the grid.
            RecyclerView.ViewHolder holder = new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(TvR.LayoutRes.item_my_tv_system_apps_vp, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            final AppInfoModel appInfo = list.get(position);
            appViewHolder.nameView.setText(appInfo.appName);
            // The icon value is passed to Glide as the load source, with image_load_error as the
            // placeholder.
            GlideUtils.loadImageWithPlaceholder(context, appInfo.appIcon, appViewHolder.iconView, TvR.IconRes.image_load_error);
            appViewHolder.backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenAppReq openAppReq = new OpenAppReq();
                    openAppReq.packageName = appInfo.packageName;
                    openAppReq.appName = appInfo.appName;
                    // The open request goes out first. Recording the recent use runs afterwards
                    // and does not depend on the send.
                    ConnectionManager.getInstance().sendPacket(openAppReq);
                    recordRecentUsed(appInfo.packageName, appInfo.appIcon);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public ReRoundImageView iconView;
            public RelativeLayout backgroundView;

            public AppViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(TvR.IdRes.tv_name_item_batch_uninstall);
                iconView = (ReRoundImageView) itemView.findViewById(TvR.IdRes.iv_icon_item_batch_uninstall);
                backgroundView = (RelativeLayout) itemView.findViewById(TvR.IdRes.view_item_batch_uninstall_bg);
            }
        }

        /**
         * Does nothing unless both values are non-empty. Otherwise it saves the pair through
         * AppDbManager and then broadcasts the action so listeners can refresh their recent-used
         * views.
         */
        private void recordRecentUsed(String packageName, String iconPath) {
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(iconPath)) {
                RecentUsedInfo recentUsedInfo = new RecentUsedInfo(packageName, iconPath);
                AppDbManager.getInstance(AppContext.mContext).saveRecentUsed(recentUsedInfo);
                Intent intent = new Intent();
                intent.setAction("com.broadcast.recent.used");
                context.sendBroadcast(intent);
            }
        }
    }
}
