/*
 * Fetches article and short-video data from the network through a ShortVideoApi service that
 * NetworkClient creates on each call. Every method enqueues one Retrofit call and adapts the
 * ApiCallback result to the caller's ResultCallback: on success it delivers the response body or a
 * list taken from it, and on error it passes the code along with the throwable's message. Some
 * requests also add the device id from ClientConfig or a token that AppUtils reads from the
 * application context. getInstance hands out a shared instance, and the class holds no other
 * state.
 */
package com.braderio.m9ikandian.base.remote;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.entity.HotArticleData;
import com.braderio.m9ikandian.base.entity.HotArticleInfo;
import com.braderio.m9ikandian.base.entity.HotArticleModel;
import fm.jiecao.jcvideoplayer_lib.component.bean.PlaySourceInfo;
import com.braderio.m9ikandian.base.entity.ShortVideoData;
import com.braderio.m9ikandian.base.entity.ShortVideoTableModel;
import com.braderio.m9ikandian.base.entity.VideoListInfo;
import com.braderio.m9ikandian.base.entity.VideoListModel;
import com.braderio.m9ikandian.base.entity.VideoTadbitsInfo;
import com.braderio.m9ikandian.base.entity.VideoTadbitsModel;
import com.braderio.m9ikandian.base.entity.WantSeeInfo;
import com.braderio.m9ikandian.base.network.ApiCallback;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.api.ShortVideoApi;
import com.braderio.m9ikandian.base.data.ArticleVideoSource;
import com.braderio.m9ikandian.base.net.ResultCallback;

import retrofit2.Response;

import java.util.List;

public class RemoteVideoSource implements ArticleVideoSource {

    private static RemoteVideoSource instance;

    /**
     * Creates the shared instance on first use; since the class has no fields besides this one,
     * any instance behaves the same.
     */
    public static RemoteVideoSource getInstance() {
        if (instance == null) {
            instance = new RemoteVideoSource();
        }

        return instance;
    }

    @Override
    public void getHotArticles(boolean isSelectByIndex, int index, String source, final ResultCallback<List<HotArticleInfo>> callback) {
        // The flag picks the endpoint path: true sends "selectByIndex" and false sends
        // "selectByIndexTwo", while index and source are passed through unchanged.
        String url = isSelectByIndex ? "selectByIndex" : "selectByIndexTwo";
        NetworkClient.createService(ShortVideoApi.class)
                .getHotArticles(url, index, source)
                .enqueue(new ApiCallback<HotArticleModel>() {
                    @Override
                    public void onSuccess(retrofit2.Call<HotArticleModel> call, Response<HotArticleModel> response) {
                        // Only the result list inside HotArticleModel is handed on, not the
                        // wrapper model.
                        callback.onSuccess(response.body().getResult());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        // The error code from ApiCallback is passed on unchanged, unlike
                        // RemoteDownloadSource, which always reports -1.
                        callback.onError(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void getPlaySource(String tvName, String OAID, final ResultCallback<PlaySourceInfo> callback) {
        // The device id from ClientConfig is sent along with the caller's tvName and OAID.
        NetworkClient.createService(ShortVideoApi.class)
                .getPlaySource(tvName, OAID, ClientConfig.deviceId)
                .enqueue(new ApiCallback<PlaySourceInfo>() {
                    @Override
                    public void onSuccess(retrofit2.Call<PlaySourceInfo> call, Response<PlaySourceInfo> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onError(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void getVideoList(boolean isGetShortVideoInfoOne, int time, String status, String id, int page, int flag, final ResultCallback<List<VideoListInfo>> callback) {
        // For example, isGetShortVideoInfoOne set to false selects "getShortVideoInfoTwo"; time,
        // status, id, page and flag are passed on as given.
        String url = isGetShortVideoInfoOne ? "getShortVideoInfo" : "getShortVideoInfoTwo";
        // The token is read through AppUtils from AppContext.mContext on every call, so it is not
        // cached here.
        NetworkClient.createService(ShortVideoApi.class)
                .getShortVideoListForUser(url, time, status, id, page, flag, AppUtils.getToken(AppContext.mContext))
                .enqueue(new ApiCallback<VideoListModel>() {
                    @Override
                    public void onSuccess(retrofit2.Call<VideoListModel> call, Response<VideoListModel> response) {
                        // Only the map list from VideoListModel reaches the caller.
                        callback.onSuccess(response.body().getMapList());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onError(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void getVideoTadbits(boolean isGetShortVideoInfoOne, int time, String status, String id, int page, int flag, final ResultCallback<List<VideoTadbitsInfo>> callback) {
        // It uses the same endpoint pair as getVideoList but parses the response as
        // VideoTadbitsModel.
        String url = isGetShortVideoInfoOne ? "getShortVideoInfo" : "getShortVideoInfoTwo";
        // Unlike getVideoList, this request goes through getShortVideoPage and sends no token.
        NetworkClient.createService(ShortVideoApi.class)
                .getShortVideoPage(url, time, status, id, page, flag)
                .enqueue(new ApiCallback<VideoTadbitsModel>() {
                    @Override
                    public void onSuccess(retrofit2.Call<VideoTadbitsModel> call, Response<VideoTadbitsModel> response) {
                        // Only the map list from the model is delivered, as in getVideoList.
                        callback.onSuccess(response.body().getMapList());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onError(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void getHotArticleData(String selectId, final ResultCallback<HotArticleData> callback) {
        // selectId is the only request parameter, and the whole HotArticleData body is delivered.
        NetworkClient.createService(ShortVideoApi.class)
                .getHotArticleInfo(selectId)
                .enqueue(new ApiCallback<HotArticleData>() {
                    @Override
                    public void onSuccess(retrofit2.Call<HotArticleData> call, Response<HotArticleData> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onError(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void getShortVideoData(String selectId, final ResultCallback<ShortVideoData> callback) {
        // selectId is sent to getShortVideoInfo, and the whole ShortVideoData body is passed to
        // the caller.
        NetworkClient.createService(ShortVideoApi.class)
                .getShortVideoInfo(selectId)
                .enqueue(new ApiCallback<ShortVideoData>() {
                    @Override
                    public void onSuccess(retrofit2.Call<ShortVideoData> call, Response<ShortVideoData> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onError(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void getWantSeeInfo(String id, String userID, String authToken, final ResultCallback<WantSeeInfo> callback) {
        // Two tokens are sent: the caller's authToken and the one AppUtils reads from the
        // application context at call time.
        NetworkClient.createService(ShortVideoApi.class)
                .addWantSee(id, userID, authToken, AppUtils.getToken(AppContext.mContext))
                .enqueue(new ApiCallback<WantSeeInfo>() {
                    @Override
                    public void onSuccess(retrofit2.Call<WantSeeInfo> call, Response<WantSeeInfo> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onError(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void getShortVideoTable(final ResultCallback<ShortVideoTableModel> callback) {
        // getChannelList takes no parameters, and the whole ShortVideoTableModel is delivered on
        // success.
        NetworkClient.createService(ShortVideoApi.class)
                .getChannelList()
                .enqueue(new ApiCallback<ShortVideoTableModel>() {
                    @Override
                    public void onSuccess(retrofit2.Call<ShortVideoTableModel> call, Response<ShortVideoTableModel> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onError(code, throwable.getMessage());
                    }
                });
    }
}
