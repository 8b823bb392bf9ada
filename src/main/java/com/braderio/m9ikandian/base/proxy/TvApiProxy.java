package com.braderio.m9ikandian.base.proxy;

import b.ad;
import b.af;

import com.braderio.m9ikandian.base.data.ResultCallback;
import com.braderio.m9ikandian.base.data.TvInfoSource;
import com.braderio.m9ikandian.base.entity.AboutTvModel;
import com.braderio.m9ikandian.base.entity.AppTvUpdateModel;
import com.braderio.m9ikandian.base.entity.FlowListEntity;
import com.braderio.m9ikandian.base.entity.MyTvTabModel;
import com.braderio.m9ikandian.base.entity.ScreenRecordingModel;
import com.braderio.m9ikandian.base.entity.TvFileListModel;
import com.braderio.m9ikandian.base.entity.TvFlowMonitorModel;
import com.braderio.m9ikandian.base.entity.TvVolume;
import com.braderio.m9ikandian.base.network.ApiCallback;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.response.TvAppSortResponse;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;

/**
 * TV-side device info / volume / etc.
 */
public class TvApiProxy implements TvInfoSource {


    /**
     * All TV calls go to this source, with callbacks passed through unchanged.
     */
    private TvInfoRemoteSource remote;

    public TvApiProxy(TvInfoRemoteSource remote) {
        this.remote = remote;
    }


    @Override
    public void getTvVolume(ApiCallback<TvVolume> callback) {
        remote.getVolume(callback);
    }

    @Override
    public void getAboutTv(ApiCallback<AboutTvModel> callback) {
        remote.getAboutTv(callback);
    }

    @Override
    public void getTvString(final d.d_2<String> callback) {
        // This is the only method whose callback type is d.d_2 rather than ApiCallback or
        // ResultCallback.
        remote.getTvInfoText(callback);
    }

    @Override
    public void getScreenRecording(final String resolution, ApiCallback<ScreenRecordingModel> callback) {
        remote.getScreenRecording(resolution, callback);
    }


    @Override
    public void getTvNames(ResultCallback<String> callback) {
        remote.getTvTextValue(callback);
    }


    @Override
    public void getFlowList(ResultCallback<FlowListEntity> callback) {
        remote.getFlowApps(callback);
    }

    @Override
    public void getMyTvTabs(String url, String imei, String qq, String phone, String cn, String email, String wx,  ResultCallback<MyTvTabModel> callback){
        // Seven strings are forwarded positionally; their order must match getMyTvTabs on the
        // remote source.
        remote.getMyTvTabs(url, imei, qq, phone, cn,email,wx, callback);
    }


    @Override
    public void postTvRequest(ad body, ResultCallback<af> callback) {
        // The request body and raw response types come straight from the imported b package.
        remote.postMobileData(body, callback);
    }


    @Override
    public void getAppTvUpdate(String cn, ResultCallback<AppTvUpdateModel> callback) {
        remote.getAppUpdate(cn, callback);
    }


    @Override
    public void getTvAppSort(String ft, String cn, ResultCallback<TvAppSortResponse> callback) {
        remote.getAppSort(ft, cn, callback);
    }


    @Override
    public void setTvSetting(String op, String pn, String tk, ResultCallback<BaseResponse> callback) {
        // Despite the setter name, this forwards to queryAppInfo with op, pn and tk in that order.
        remote.queryAppInfo(op, pn, tk, callback);
    }


    @Override
    public void getTvFileList(int rvt, String cacheFilePath, ResultCallback<TvFileListModel> callback) {
        remote.getFileList(rvt, cacheFilePath, callback);
    }


    @Override
    public void getTvFlowMonitor(int width, int height, ResultCallback<TvFlowMonitorModel> callback) {
        remote.getFlowMonitor(width, height, callback);
    }


    @Override
    public void getTvFlowCount(int rvt, int height, ResultCallback<String> callback) {
        // Forwards to getDeepCleanResult, with height passed as the second value.
        remote.getDeepCleanResult(rvt, height, callback);
    }

    @Override
    public void sendTvCommand(String itemJsonArray,ResultCallback<BaseResponse> callback) {
        // The JSON array string is passed unparsed to getDeepTrash.
        remote.getDeepTrash(itemJsonArray, callback);
    }

    @Override
    public void getTvStatus(String cn, ResultCallback<String> callback) {
        // Forwards cn to checkApp; the string result comes back through the callback.
        remote.checkApp(cn, callback);
    }

}
