/*
 * Lists per-app traffic rows, each showing an app name, a formatted amount and an icon loaded
 * through GlideUtils. The type given at construction decides the amount: 1 shows the diff as a
 * rate through formatSpeed, and any other value shows the total through formatSize. setTrafficList
 * replaces the rows and picks a partial or full refresh using the status flag and the row count.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.entity.TvFlowMonitorModel;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.util.GlideUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FlowMonitorAdapter extends RecyclerView.Adapter {

    private List<TvFlowMonitorModel.TrafficListBean> trafficList = new ArrayList<>();
    private Context context;
    /**
     * 1 selects rate display from getDiff. Every other value selects total display from getTotal.
     */
    private int type;
    /**
     * Set only through setStatus, and read only when setTrafficList chooses how to refresh.
     */
    private boolean status = false;

    public FlowMonitorAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setTrafficList(List<TvFlowMonitorModel.TrafficListBean> trafficList) {
        // The old size is captured before clear(), because afterwards it can no longer be compared
        // with the new count.
        int oldSize = this.trafficList.size();
        this.trafficList.clear();
        this.trafficList.addAll(trafficList);

        // With status set and the same number of rows, the refresh goes through notifyItemRangeChanged over the whole
        // range from 0. Otherwise the full data set is marked changed.
        if (status && oldSize == this.trafficList.size()) {
            notifyItemRangeChanged(0, this.trafficList.size());
        } else {
            notifyDataSetChanged();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(TvR.LayoutRes.item_flow_monitor, parent, false);
        return new FlowMonitorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FlowMonitorViewHolder flowHolder = (FlowMonitorViewHolder) holder;
        TvFlowMonitorModel.TrafficListBean listBean = trafficList.get(position);
        flowHolder.appNameText.setText(listBean.getAppName());
        if (type == 1) {
            flowHolder.flowSizeText.setText(formatSpeed(listBean.getDiff()));
        } else {
            flowHolder.flowSizeText.setText(formatSize(listBean.getTotal()));
        }

        // The icon path is appended as-is after the filePath query key, with fileType fixed at 1.
        // The placeholder drawable shows until the image loads.
        String flowIconPath = ApiUrls.emptyUrl + "/fileManager/?fileType=1&filePath=" + listBean.getIconPath();
        GlideUtils.loadImageWithPlaceholder(context, flowIconPath, flowHolder.appIcon, TvR.DrawableRes.shape_upnp_image_bg);
    }

    @Override
    public int getItemCount() {
        return trafficList.size();
    }

    class FlowMonitorViewHolder extends RecyclerView.ViewHolder {
        private final ImageView appIcon;
        private final TextView appNameText;
        private final TextView flowSizeText;

        public FlowMonitorViewHolder(View view) {
            super(view);
            appIcon = (ImageView) view.findViewById(TvR.IdRes.iv_app_icon);
            appNameText = (TextView) view.findViewById(TvR.IdRes.tv_flow_app_name);
            flowSizeText = (TextView) view.findViewById(TvR.IdRes.tv_flow_size);
        }
    }
    //将传输速率字节转化为带单位的String数据 KB/S
    public String formatSpeed(long flow) {
        // flow / 1024 is long division done before widening, so speedKb is a whole number. For
        // example, 1000 gives 0 and prints "1000B/s", and 1536 gives 1.
        double speedKb = flow / 1024;
        String result;
        if (speedKb < 1.00d) {
            result = flow + "B/s";
        } else {
            // Each tier divides by 1024 and stops at the first value below 1. For example,
            // 5,000,000 gives 4882 KB, then 4.77 MB, which prints "4.8MB/s".
            double speedMb = speedKb / 1024.00d;
            if (speedMb < 1.00d) {
                // KB is rounded half-up to no decimals, though speedKb is already whole at this
                // point.
                result = new BigDecimal(Double.toString(speedKb)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB/s";
            } else {
                double speedGb = speedMb / 1024.00d;
                if (speedGb < 1.00d) {
                    // MB, GB and TB keep one decimal, rounded half up.
                    result = new BigDecimal(Double.toString(speedMb)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB/s";
                } else {
                    double speedTb = speedGb / 1024.00d;
                    if (speedTb < 1.00d) {
                        result = new BigDecimal(Double.toString(speedGb)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB/s";
                    } else {
                        result = new BigDecimal(speedTb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB/s";
                    }
                }
            }
        }
        return result;
    }

    //将传输字节转化为带单位的String数据
    public String formatSize(long bit) {
        // Same tier ladder as formatSpeed without the "/s" suffix. For example, 2048 gives "2KB",
        // and 1,572,864 gives 1536 KB, then "1.5MB".
        double sizeKb = bit / 1024;
        String result;
        if (sizeKb < 1.00d) {
            result = bit + "B";
        } else {
            double sizeMb = sizeKb / 1024.00d;
            if (sizeMb < 1.00d) {
                result = new BigDecimal(Double.toString(sizeKb)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            } else {
                double size_gb = sizeMb / 1024.00d;
                if (size_gb < 1.00d) {
                    result = new BigDecimal(Double.toString(sizeMb)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
                } else {
                    double size_tb = size_gb / 1024.00d;
                    if (size_tb < 1.00d) {
                        result = new BigDecimal(Double.toString(size_gb)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                    } else {
                        result = new BigDecimal(size_tb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                    }
                }
            }
        }
        return result;
    }

    /**
     * Stores the flag only, with no redraw. It changes only how the next setTrafficList refreshes.
     */
    public void setStatus(boolean status) {
        this.status = status;
    }
}
