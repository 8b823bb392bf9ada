package com.braderio.m9ikandian.base.data;

import com.braderio.m9ikandian.base.entity.BaiduYunDownLoadModel;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.network.response.LiveSourceResponse;
import com.braderio.m9ikandian.base.network.response.PushMsgSumResponse;
import com.braderio.m9ikandian.base.network.response.UpdateResponse;

/**
 * Update check, live sources, "me" page data and download links (UpdateInfoProxy).
 */
public interface UpdateInfoSource {

    void getUpdateInfo(int tvType, String cpuType, int appType, String url, ResultCallback<UpdateResponse> updateResponseResultCallback);

    void postDeviceStats(String url, String requestMethod, String body, String channel);

    void getLiveSource(String urlType, String huyaUid, String douyuUid, String zhanUid, int showId, ResultCallback<LiveSourceResponse> callback);

    void getLiveSourceUrl(String url, String urlType, String uid, String channel, ResultCallback<String> callback);

    void getMarkUrl(String type, ResultCallback<String> callback);

    void getAltUrl(String type, ResultCallback<String> callback);

    void getBaiduUrl(String access_token, String url, ResultCallback<String> callback);

    void getUpdateUrl(String mUrl, String name, String interfaceUrl, String requestMethod, ResultCallback<UpdateResponse> callback);

    void getPushSummary(String url, String method, ResultCallback<PushMsgSumResponse> callback);

    void getBaiduYunDownload(ResultCallback<BaiduYunDownLoadModel> callback);

    void getBaiduYunDownloadAlt(ResultCallback<BaiduYunDownLoadModel> callback);

    void getStringAlt(ResultCallback<String> callback);
}
