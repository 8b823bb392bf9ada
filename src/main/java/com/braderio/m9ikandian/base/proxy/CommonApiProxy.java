/*
 * Implements the statistics interface by handing every call to the remote source given at
 * construction, with the same arguments in the same order and no checks, caching or changes. Event
 * reports, logs, feedback, app lifecycle notices and the profile request all travel this one path.
 * The remote must therefore be non-null before any method runs, or the first call throws a
 * NullPointerException.
 */
package com.braderio.m9ikandian.base.proxy;

import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.data.StatisticsSource;
import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * Stats / logs / misc events.
 */
public class CommonApiProxy implements StatisticsSource {


    /**
     * Receives every call in this class; both constructors set it, and nothing here reassigns it
     * afterward.
     */
    private StatisticsSource remote;
    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it null.
     */
    private StatisticsSource local;


    /**
     * Stores both sources as given, without null checks; forwarding behaves the same whichever
     * constructor was used.
     */
    public CommonApiProxy(StatisticsSource remote, StatisticsSource local) {
        this.remote = remote;
        this.local = local;
    }

    /**
     * Leaves local null, for callers that only have a remote source.
     */
    public CommonApiProxy(StatisticsSource remote) {
        this.remote = remote;
    }

    @Override
    public void uploadLogs(String log, String bfc, String iid, String otc, String op, String isv, String dvt, String otp, String pi) {
        // All nine strings pass in declared order. Because they share one type, swapping two at a
        // call site still compiles, so the order must stay aligned with the interface.
        remote.uploadLogs(log, bfc, iid,otc, op, isv, dvt, otp, pi);
    }

    @Override
    public void sendFeedback(String message, String bfc, String iid, String otc) {
        remote.sendFeedback(message, bfc, iid, otc);
    }

    @Override
    public void reportPlayback(String flag, String dvt, String otc, String otp) {
        remote.reportPlayback(flag, dvt, otc, otp);

    }

    @Override
    public void reportPlaySummary(String otc, String dvt, String otp) {
        remote.reportPlaySummary(otc, dvt, otp);
    }

    @Override
    public void reportInstall(String isv, String iid, String bfc, String est, String etn, String dvt, String pi) {
        remote.reportInstall(isv, iid, bfc, est, etn, dvt, pi);
    }

    @Override
    public void reportAppUsage(String isv, String iid, String pi, String token) {
        remote.reportAppUsage(isv, iid, pi, token);
    }

    @Override
    public void setAppRating(String level, String pi) {
        remote.setAppRating(level, pi);
    }

    @Override
    public void clearSession(String key) {
        remote.clearSession(key);
    }

    @Override
    public void getUserProfile(final String t100, final ResultCallback<BaseResponse> callback) {
        // The callback reaches the remote unwrapped, so its result and any error arrive exactly as
        // the remote reports them.
        remote.getUserProfile(t100, callback);
    }

    @Override
    public void onAppStart(String t) {
        // The four lifecycle hooks each forward one string unchanged. The proxy keeps no state
        // between start, pause, resume and stop, so any ordering rule among them lies with the
        // remote.
        remote.onAppStart(t);
    }

    @Override
    public void onAppPause(String t) {
        remote.onAppPause(t);
    }

    @Override
    public void onAppStop(String t) {
        remote.onAppStop(t);
    }

    @Override
    public void onAppResume(String t) {
        remote.onAppResume(t);
    }

    @Override
    public void reportCrash(String isv, String iid, String oaf, String deviceId, String t, String pi) {
        remote.reportCrash(isv, iid, oaf, deviceId, t, pi);
    }

    @Override
    public void reportSearch(String boxId, String dt, String key) {
        remote.reportSearch(boxId, dt, key);
    }

    @Override
    public void reportClick(String boxId, String t100, String dt) {
        remote.reportClick(boxId, t100, dt);
    }

    @Override
    public void reportExposure(String boxId, String boxWord, String t100, String word, String dt, String item) {
        remote.reportExposure(boxId, boxWord, t100, word, dt, item);
    }

    @Override
    public void reportDuration(String n, String boxId, String seconds, int dt, long ts) {
        // dt and ts are primitives, so unlike the string arguments they can never be null on their
        // way to the remote.
        remote.reportDuration(n, boxId, seconds, dt, ts);
    }

    @Override
    public void reportCode(int dt, String boxId, String t100, String dtStr) {
        // The int dt and the string dtStr are separate values and reach the remote in the same
        // slots they arrive in.
        remote.reportCode(dt, boxId, t100, dtStr);
    }

    @Override
    public void reportCount(String boxId, int dt, String key, String message, String str) {
        remote.reportCount(boxId, dt, key, message, str);
    }

    @Override
    public void reportMessage(int severity, String logMessageSync) {
        // Severity is passed as a raw int; no filtering by level happens here, so every message
        // reaches the remote.
        remote.reportMessage(severity, logMessageSync);
    }

    @Override
    public void reportIndexed(String boxId, int o, String dt, String t) {
        remote.reportIndexed(boxId, o, dt, t);
    }

    @Override
    public void reportLevel(String boxId, int o, String dt, String t) {
        remote.reportLevel(boxId, o , dt , t);
    }

    @Override
    public void reportShort(String boxId, int o, String t) {
        remote.reportShort(boxId, o, t);
    }

    @Override
    public void reportDetail(String boxId, int o, String dt, String t) {
        remote.reportDetail(boxId, o, dt, t);
    }

    @Override
    public void reportSource(String boxId, int o , String dt, String t) {
        remote.reportSource(boxId, o , dt, t);
    }

    @Override
    public void reportTarget(String t100, String dvt, String cacheFilePath, String dt) {
        remote.reportTarget(t100, dvt, cacheFilePath, dt);
    }

    @Override
    public void reportBatch(String filePath, String token, String fileType, String dt, String dt2, String deviceId) {
        remote.reportBatch(filePath, token, fileType, dt, dt2, deviceId);
    }

    @Override
    public void reportTrace(String dt, String deviceId, String dt2) {
        remote.reportTrace(dt, deviceId, dt2);
    }
}
