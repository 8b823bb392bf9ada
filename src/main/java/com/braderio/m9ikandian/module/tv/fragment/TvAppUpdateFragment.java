/*
 * Shows a three-column grid of TV apps with available updates, lets the user start an update or
 * open an updated app on the TV, and records opened apps as recently used. The app list comes in
 * through the fragment arguments and is read in setupView. The same list object and RecyclerView
 * are then handed to an AppUpdatePacketHandler registered with ConnectionManager, so any change
 * that handler makes to the models is what the adapter shows on its next bind. Clicks become
 * UpdateOtherAppReq or OpenAppReq packets sent through ConnectionManager.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.base.adapter.ItemEventAdapter;
import com.braderio.m9ikandian.base.report.ReportSender;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.packet.requst.OpenAppReq;
import com.braderio.m9ikandian.model.connect.packet.requst.UpdateOtherAppReq;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.appupdate.AppUpdatePacketHandler;
import com.braderio.m9ikandian.util.GlideUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:电视可更新应用界面逻辑
 */
public class TvAppUpdateFragment extends BaseFragment {

    /**
     * Starts empty so the adapter has a list when no arguments are set; setupView swaps in the
     * arguments' list before the packet handler is created.
     */
    private List<AppInfoModel> list = new ArrayList<>();

    private RecyclerView appRecyclerView;
    /**
     * Null until initData registers a handler and again after unregister; the null check keeps
     * initData from registering a second one.
     */
    private AppUpdatePacketHandler updateListener;

    /**
     * The list is stored as a Serializable, so it must be a Serializable implementation such as
     * ArrayList or the cast throws ClassCastException; setupView reads it back under the same
     * "extra_apps" key.
     */
    public static TvAppUpdateFragment newInstance(List<AppInfoModel> list) {
        Bundle args = new Bundle();
        args.putSerializable("extra_apps", (Serializable) list);
        TvAppUpdateFragment fragment = new TvAppUpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return TvR.LayoutRes.fragment_tv_app_category;
    }

    @Override
    public void setupView(View view, @Nullable Bundle savedInstanceState) {
        // 接收applist
        Bundle bundle = getArguments();
        if (bundle != null) {
            list = (List<AppInfoModel>) bundle.getSerializable("extra_apps");
        }
        // initViews must run first because initData passes appRecyclerView to the handler, and
        // initData must follow the argument read so the handler gets the real list rather than the
        // initial empty one.
        initViews();
        initData();
    }

    private void initViews() {
        appRecyclerView = (RecyclerView) findView(TvR.IdRes.rv_tv_app_category_ac);
        appRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        AppUpdateAdapter adapter = new AppUpdateAdapter();
        appRecyclerView.setAdapter(adapter);
    }

    private void initData() {
        if (updateListener == null) {
            updateListener = new AppUpdatePacketHandler(list, appRecyclerView);
            ConnectionManager.getInstance().addPacketListener(updateListener);
        }
    }

    /**
     * Copies the model's name, package, version and download fields into an update request, sends
     * it to the TV, then reports the action through ReportSender with the app name.
     */
    private void requestUpdate(AppInfoModel model) {
        UpdateOtherAppReq req = new UpdateOtherAppReq();
        req.appName = model.appName;
        req.packageName = model.packageName;
        req.versionCode = model.versionCode;
        req.versionName = model.versionName;
        req.downloadUrl = model.downloadUrl;
        try {
            // If converting appSize throws, the stack trace is printed and the request still goes
            // out without the size.
            req.appSize = Long.valueOf(model.appSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConnectionManager.getInstance().sendPacket(req);
        new ReportSender().reportCount(model.appName, "tvDesk", 4003);
    }

    /**
     * Nothing in this class calls this, so the handler keeps receiving packets until the
     * fragment's owner does; a second call finds null and does nothing.
     */
    public void unregister() {
        if (updateListener != null) {
            ConnectionManager.getInstance().removePacketListener(updateListener);
            updateListener = null;
        }
    }

    public class AppUpdateAdapter extends ItemEventAdapter<AppUpdateAdapter.AppUpdateViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppUpdateViewHolder(LayoutInflater.from(parent.getContext()).inflate(TvR.LayoutRes.item_update_tv_app, parent, false));
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            final AppUpdateViewHolder viewHolder = (AppUpdateViewHolder) holder;
            final AppInfoModel appInfo = list.get(position);
            // Holders are recycled, so both views are made visible again on every bind; the status
            // 3 and fallback branches hide them afterwards.
            viewHolder.statusView.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            if (appInfo.updateStatus == 0) {//可更新
                viewHolder.statusView.setText(TvR.StringRes.update);
                viewHolder.statusView.setBackgroundResource(TvR.DrawableRes.shape_item_tv_app_tv_update_bg);
                viewHolder.successView.setVisibility(View.GONE);
            } else if (appInfo.updateStatus == 1) {//正在更新
                viewHolder.statusView.setText(TvR.StringRes.module_tv_updating);
                viewHolder.statusView.setBackgroundColor(Color.TRANSPARENT);
                // Status 1 shows the model's own progress, while status 2 below fixes the bar at
                // 100.
                viewHolder.progressBar.setProgress(appInfo.progress);
                viewHolder.successView.setVisibility(View.GONE);
            } else if (appInfo.updateStatus == 2) {
                viewHolder.statusView.setBackgroundResource(TvR.DrawableRes.shape_item_tv_app_tv_update_bg);
                viewHolder.statusView.setText(TvR.StringRes.module_tv_updating);
                viewHolder.progressBar.setProgress(100);
                viewHolder.successView.setVisibility(View.GONE);
            } else if (appInfo.updateStatus == 3) {//更新成功
                // Status 3 shows only the success badge; any value outside 0 to 3, including 4,
                // hides all three indicators.
                viewHolder.statusView.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.successView.setVisibility(View.VISIBLE);
            } else {//其他
                viewHolder.statusView.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.successView.setVisibility(View.GONE);
            }
            viewHolder.nameView.setText(appInfo.appName);
            GlideUtils.loadImage(AppContext.mContext, appInfo.appIcon, viewHolder.iconView);
            // The listener reads appInfo.updateStatus at click time, so a status changed on the
            // same model object after binding decides the action.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appInfo.updateStatus == 0) {//可更新
                        requestUpdate(appInfo);
                    } else if (appInfo.updateStatus == 1) {//正在更新
                        ToastUtils.showToast(getActivity(), "正在下载更新包，请稍后...");
                    } else if (appInfo.updateStatus == 2) {//正在更新
                        ToastUtils.showToast(getActivity(), "正在更新中，请稍后...");
                    } else if (appInfo.updateStatus == 3 || appInfo.updateStatus == 4) {
                        OpenAppReq openAppReq = new OpenAppReq();
                        openAppReq.packageName = appInfo.packageName;
                        openAppReq.appName = appInfo.appName;
                        ConnectionManager.getInstance().sendPacket(openAppReq);
                        recordRecentUsed(appInfo.packageName, appInfo.appIcon);
                        viewHolder.successView.setVisibility(View.GONE);
                    }
                }
            });
        }

        /**
         * An empty package name or icon skips both the database write and the broadcast that tells
         * receivers of this action to refresh.
         */
        private void recordRecentUsed(String packageName, String appIcon) {
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appIcon)) {
                return;
            }
            AppDbManager.getInstance(AppContext.mContext).saveRecentUsed(new RecentUsedInfo(packageName, appIcon));
            Intent intent = new Intent();
            intent.setAction("com.broadcast.recent.used");
            getActivity().sendBroadcast(intent);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class AppUpdateViewHolder extends RecyclerView.ViewHolder {

            public ImageView iconView;
            public TextView nameView;
            public TextView statusView;
            public ProgressBar progressBar;
            public View successView;

            /**
             * Looks up the five child views once per holder so bindItem does not repeat
             * findViewById.
             */
            public AppUpdateViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(TvR.IdRes.iv_logo_item_app_update);
                nameView = (TextView) itemView.findViewById(TvR.IdRes.tv_name_item_app_update);
                statusView = (TextView) itemView.findViewById(TvR.IdRes.tv_update_status_item_app_update);
                progressBar = (ProgressBar) itemView.findViewById(TvR.IdRes.pb_update_item_app_update);
                successView = itemView.findViewById(TvR.IdRes.view_success_item_app_update);
            }
        }
    }
}
