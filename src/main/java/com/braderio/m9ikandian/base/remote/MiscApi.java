package com.braderio.m9ikandian.base.remote;

import com.braderio.m9ikandian.base.entity.BaiduYunDownLoadModel;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.network.response.LiveSourceResponse;
import com.braderio.m9ikandian.base.network.response.PushMsgSumResponse;
import com.braderio.m9ikandian.base.network.response.UpdateResponse;

/**
 * Update check, reports, live sources, "me" page data and download links from the backend
 * (MiscRepository, MeLocalSource).
 */
public interface MiscApi {

    void checkUpdate(int hardware, String token, int userId, String baiduVId, ResultCallback<UpdateResponse> callback);

    void reportEvent(String action, String fromAction, String module, String keyWords);

    void checkVersion(String version, String msgType, String model, String token, ResultCallback<UpdateResponse> callback);

    void getBaiduDownloadLink(ResultCallback<BaiduYunDownLoadModel> callback);

    void getBaiduDownloadUrl(ResultCallback<BaiduYunDownLoadModel> callback);

    void getLiveSource(String app, String token, String modelName, String pageName, int pageSize, ResultCallback<LiveSourceResponse> callback);

    void fetchStringData(String userId, String token, String pageName, String extraKey, ResultCallback<String> callback);

    void fetchByUrl(String appId, ResultCallback<String> callback);

    void fetchByCode(String phone, ResultCallback<String> callback);

    void fetchPair(String userId, String token, ResultCallback<String> callback);

    void getBaiduScript(ResultCallback<String> callback);

    void getPushSummary(String deviceId, String playId, ResultCallback<PushMsgSumResponse> callback);
}
