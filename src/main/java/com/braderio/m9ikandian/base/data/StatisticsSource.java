package com.braderio.m9ikandian.base.data;

import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * Usage and event reports to the backend (CommonApiProxy over StatisticsRemote).
 */
public interface StatisticsSource {

    void uploadLogs(String log, String bfc, String iid, String otc, String op, String isv, String dvt, String otp, String pi);

    void sendFeedback(String message, String bfc, String iid, String otc);

    void reportPlayback(String flag, String dvt, String otc, String otp);

    void reportPlaySummary(String otc, String dvt, String otp);

    void reportInstall(String isv, String iid, String bfc, String est, String etn, String dvt, String pi);

    void reportAppUsage(String isv, String iid, String pi, String token);

    void setAppRating(String level, String pi);

    void clearSession(String key);

    void getUserProfile(String t100, ResultCallback<BaseResponse> callback);

    void onAppStart(String t);

    void onAppPause(String t);

    void onAppStop(String t);

    void onAppResume(String t);

    void reportCrash(String isv, String iid, String oaf, String deviceId, String t, String pi);

    void reportSearch(String boxId, String dt, String key);

    void reportClick(String boxId, String t100, String dt);

    void reportExposure(String boxId, String boxWord, String t100, String word, String dt, String item);

    void reportDuration(String n, String boxId, String seconds, int dt, long ts);

    void reportCode(int dt, String boxId, String t100, String dtStr);

    void reportCount(String boxId, int dt, String key, String message, String str);

    void reportMessage(int severity, String logMessageSync);

    void reportIndexed(String boxId, int o, String dt, String t);

    void reportLevel(String boxId, int o, String dt, String t);

    void reportShort(String boxId, int o, String t);

    void reportDetail(String boxId, int o, String dt, String t);

    void reportSource(String boxId, int o, String dt, String t);

    void reportTarget(String t100, String dvt, String cacheFilePath, String dt);

    void reportBatch(String filePath, String token, String fileType, String dt, String dt2, String deviceId);

    void reportTrace(String dt, String deviceId, String dt2);
}
