package com.braderio.m9ikandian.base.data;

import com.braderio.m9ikandian.base.entity.AboutTvModel;
import com.braderio.m9ikandian.base.entity.AppTvUpdateModel;
import com.braderio.m9ikandian.base.entity.FlowListEntity;
import com.braderio.m9ikandian.base.entity.MyTvTabModel;
import com.braderio.m9ikandian.base.entity.ScreenRecordingModel;
import com.braderio.m9ikandian.base.entity.TvFileListModel;
import com.braderio.m9ikandian.base.entity.TvFlowMonitorModel;
import com.braderio.m9ikandian.base.entity.TvVolume;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.network.ApiCallback;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.response.TvAppSortResponse;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Callback;

/**
 * TV box information and tools (TvApiProxy over TvInfoRemoteSource).
 */
public interface TvInfoSource {

    void getTvVolume(ApiCallback<TvVolume> callback);

    void getAboutTv(ApiCallback<AboutTvModel> callback);

    void getTvString(Callback<String> callback);

    void getScreenRecording(String resolution, ApiCallback<ScreenRecordingModel> callback);

    void getTvNames(ResultCallback<String> callback);

    void getFlowList(ResultCallback<FlowListEntity> callback);

    void getMyTvTabs(String url, String imei, String qq, String phone, String cn, String email, String wx, ResultCallback<MyTvTabModel> callback);

    void postTvRequest(RequestBody body, ResultCallback<ResponseBody> callback);

    void getAppTvUpdate(String cn, ResultCallback<AppTvUpdateModel> callback);

    void getTvAppSort(String ft, String cn, ResultCallback<TvAppSortResponse> callback);

    void setTvSetting(String op, String pn, String tk, ResultCallback<BaseResponse> callback);

    void getTvFileList(int rvt, String cacheFilePath, ResultCallback<TvFileListModel> callback);

    void getTvFlowMonitor(int width, int height, ResultCallback<TvFlowMonitorModel> callback);

    void getTvFlowCount(int rvt, int height, ResultCallback<String> callback);

    void sendTvCommand(String itemJsonArray, ResultCallback<BaseResponse> callback);

    void getTvStatus(String cn, ResultCallback<String> callback);
}
