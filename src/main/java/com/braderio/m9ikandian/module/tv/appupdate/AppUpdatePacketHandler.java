/*
 * Applies app-update packets of type 32 to the AppInfoModel entries of a shared list and, when on
 * screen, to their rows in the RecyclerView. Packages are found by a linear search of the list by
 * package name. A model is cached in appInfoMap on its first download report, and install reports
 * act only on cached packages, so an install with no earlier download report changes nothing.
 * updateStatus is 1 while downloading, 2 after install status 0 and 3 after install status 1.
 */
package com.braderio.m9ikandian.module.tv.appupdate;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.fragment.TvAppUpdateFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUpdatePacketHandler implements PacketListener {
    /**
     * List positions are used directly as adapter positions, so this list must be in the adapter's
     * order.
     */
    private List<AppInfoModel> list;
    private RecyclerView recyclerView;
    /**
     * Keyed by package name; entries are added on the first download report and never removed
     * here.
     */
    private Map<String, AppInfoModel> appInfoMap = new HashMap<>();

    public AppUpdatePacketHandler(List<AppInfoModel> list, RecyclerView recyclerView) {
        this.list = list;
        this.recyclerView = recyclerView;
    }

    /**
     * Returns -1 when absent; TextUtils.equals also counts two nulls as equal.
     */
    private int indexOfPackage(String pkg) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(pkg, list.get(i).getPackageName())) {
                return i;
            }
        }
        return -1;
    }

    private TvAppUpdateFragment.AppUpdateAdapter.AppUpdateViewHolder findHolder(String pkg) {
        int index = indexOfPackage(pkg);
        // findViewHolderForAdapterPosition gives null for a row not currently laid out, so
        // off-screen packages get no view update.
        return index < 0 ? null : (TvAppUpdateFragment.AppUpdateAdapter.AppUpdateViewHolder) recyclerView
                .findViewHolderForAdapterPosition(index);
    }

    @Override
    public void onPacket(BasePacket packet) {
        switch (packet.getCtrlType()) {
            case PacketFactory.RESPONSE_DOWNLOAD:
                DownloadStatusResp statusResp = (DownloadStatusResp) packet;
                // Only download reports of type 32 with status 1 are handled; all others are
                // ignored.
                if (statusResp.type == 32
                        && statusResp.status == 1) {
                    // A null or empty package name cannot be matched, so the packet is dropped.
                    if (TextUtils.isEmpty(statusResp.packageName)) {
                        return;
                    }
                    TvAppUpdateFragment.AppUpdateAdapter.AppUpdateViewHolder holder = findHolder(statusResp.packageName);
                    AppInfoModel app = appInfoMap.get(statusResp.packageName);
                    boolean first = app == null;
                    if (first) {
                        // On the first report for a package, the model is taken from the
                        // list position of the package and stored in the map.
                        int position = indexOfPackage(statusResp.packageName);
                        if (position < 0) {
                            return;
                        }
                        app = list.get(position);
                        appInfoMap.put(statusResp.packageName, app);
                    }
                    // The model is updated even when no row is bound, so it holds the latest
                    // progress either way.
                    app.progress = statusResp.progress;
                    app.updateStatus = 1;
                    if (holder != null && holder.progressBar != null) {
                        holder.progressBar.setProgress(statusResp.progress);
                        // The status text is set only on the first report; later reports just move
                        // the bar and clear the background to transparent.
                        if (first) {
                            holder.statusView.setText(R.string.module_tv_updating);
                        }
                        holder.statusView.setBackgroundColor(0);
                    }
                }
                break;
            case PacketFactory.RESPONSE_INSTALL:
                InstallResp installResp = (InstallResp) packet;
                if (installResp.type == 32) {
                    TvAppUpdateFragment.AppUpdateAdapter.AppUpdateViewHolder holder = findHolder(installResp.packageName);
                    // Status 0 sets updateStatus 2 and fills the bar to 100.
                    if (installResp.status == 0) {
                        AppInfoModel app = appInfoMap.get(installResp.packageName);
                        if (app != null) {
                            app.progress = 100;
                            app.updateStatus = 2;
                            if (holder != null && holder.statusView != null) {
                                holder.statusView.setText(R.string.module_tv_updating);
                                holder.progressBar.setProgress(100);
                            }
                        }
                    } else if (installResp.status == 1) {
                        AppInfoModel app = appInfoMap.get(installResp.packageName);
                        if (app != null) {
                            app.progress = 100;
                            app.updateStatus = 3;
                            if (holder != null && holder.statusView != null) {
                                holder.statusView.setVisibility(View.GONE);
                                holder.progressBar.setVisibility(View.GONE);
                                holder.successView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                break;
        }
    }
}
