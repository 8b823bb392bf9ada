package com.braderio.m9ikandian.base.proxy;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.braderio.m9ikandian.base.net.ResultCallback;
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
        remote.getTvVolume(callback);
    }

    @Override
    public void getAboutTv(ApiCallback<AboutTvModel> callback) {
        remote.getAboutTv(callback);
    }

    @Override
    public void getTvString(final retrofit2.Callback<String> callback) {
        // This is the only method whose callback type is retrofit2.Callback rather than ApiCallback or
        // ResultCallback.
        remote.getTvString(callback);
    }

    @Override
    public void getScreenRecording(final String resolution, ApiCallback<ScreenRecordingModel> callback) {
        remote.getScreenRecording(resolution, callback);
    }


    @Override
    public void getTvNames(ResultCallback<String> callback) {
        remote.getTvNames(callback);
    }


    @Override
    public void getFlowList(ResultCallback<FlowListEntity> callback) {
        remote.getFlowList(callback);
    }

    @Override
    public void getMyTvTabs(String url, String imei, String qq, String phone, String cn, String email, String wx,  ResultCallback<MyTvTabModel> callback){
        // Seven strings are forwarded positionally; their order must match getMyTvTabs on the
        // remote source.
        remote.getMyTvTabs(url, imei, qq, phone, cn,email,wx, callback);
    }


    @Override
    public void postTvRequest(RequestBody body, ResultCallback<ResponseBody> callback) {
        // The request body and raw response types come straight from the imported b package.
        remote.postTvRequest(body, callback);
    }


    @Override
    public void getAppTvUpdate(String cn, ResultCallback<AppTvUpdateModel> callback) {
        remote.getAppTvUpdate(cn, callback);
    }


    @Override
    public void getTvAppSort(String ft, String cn, ResultCallback<TvAppSortResponse> callback) {
        remote.getTvAppSort(ft, cn, callback);
    }


    @Override
    public void setTvSetting(String op, String pn, String tk, ResultCallback<BaseResponse> callback) {
        // Despite the setter name, this posts to the given URL with op, pn and tk in that order.
        remote.setTvSetting(op, pn, tk, callback);
    }


    @Override
    public void getTvFileList(int rvt, String cacheFilePath, ResultCallback<TvFileListModel> callback) {
        remote.getTvFileList(rvt, cacheFilePath, callback);
    }


    @Override
    public void getTvFlowMonitor(int width, int height, ResultCallback<TvFlowMonitorModel> callback) {
        remote.getTvFlowMonitor(width, height, callback);
    }


    @Override
    public void getTvFlowCount(int rvt, int height, ResultCallback<String> callback) {
        // Forwards to the remote's deep-clean request, with height passed as the second value.
        remote.getTvFlowCount(rvt, height, callback);
    }

    @Override
    public void sendTvCommand(String itemJsonArray,ResultCallback<BaseResponse> callback) {
        // The JSON array string is passed unparsed to the remote's deep-trash post.
        remote.sendTvCommand(itemJsonArray, callback);
    }

    @Override
    public void getTvStatus(String cn, ResultCallback<String> callback) {
        // Forwards cn to the app check; the string result comes back through the callback.
        remote.getTvStatus(cn, callback);
    }

}
