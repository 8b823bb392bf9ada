package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;
import java.util.List;

/**
 * Network traffic of the TV (/flowMonitor/).
 */
public class TvFlowMonitorModel extends BaseResponse {

    private String downloadRate;
    private String uploadRate;
    private String weekFlow;
    private String totalFlow;
    private List<TrafficListBean> trafficList;

    public String getDownloadRate() {
        return downloadRate;
    }

    public String getUploadRate() {
        return uploadRate;
    }

    public String getWeekFlow() {
        return weekFlow;
    }

    public String getTotalFlow() {
        return totalFlow;
    }

    public List<TrafficListBean> getTrafficList() {
        return trafficList;
    }

    public static class TrafficListBean {

        private String appName;
        private String iconPath;
        private long total;
        private long diff;

        public String getAppName() {
            return appName;
        }

        public String getIconPath() {
            return iconPath;
        }

        public long getTotal() {
            return total;
        }

        public long getDiff() {
            return diff;
        }
    }
}
