package com.braderio.m9ikandian.base.remote;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.entity.HotArticleData;
import com.braderio.m9ikandian.base.entity.HotArticleInfo;
import com.braderio.m9ikandian.base.entity.HotArticleModel;
import com.braderio.m9ikandian.base.entity.PlaySourceInfo;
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
import com.braderio.m9ikandian.base.source.ArticleVideoSource;
import com.braderio.m9ikandian.base.source.ResultCallback;

import d.m;

import java.util.List;

public class RemoteVideoSource implements ArticleVideoSource {

    /**
     * Lazily created singleton without synchronization.
     */
    private static RemoteVideoSource instance;

    public static RemoteVideoSource getInstance() {
        if (instance == null) {
            instance = new RemoteVideoSource();
        }

        return instance;
    }

    @Override
    public void loadHotArticles(boolean isSelectByIndex, int index, String source, final ResultCallback<List<HotArticleInfo>> callback) {
        // The boolean picks one of two endpoint paths: true uses "selectByIndex", false uses
        // "selectByIndexTwo".
        String url = isSelectByIndex ? "selectByIndex" : "selectByIndexTwo";
        NetworkClient.createService(ShortVideoApi.class)
                .selectHotArticles(url, index, source)
                .b(new ApiCallback<HotArticleModel>() {
                    @Override
                    public void onSuccess(d.b_2<HotArticleModel> call, m<HotArticleModel> response) {
                        // Unlike RemoteDownloadSource, neither the callback nor the response body
                        // is null-checked here, so callback must be non-null and the body is
                        // dereferenced directly.
                        callback.onSuccess(response.amk().getResult());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        // The error code from ApiCallback is passed on unchanged instead of being
                        // replaced by -1.
                        callback.onFailure(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadPlaySource(String tvName, String OAID, final ResultCallback<PlaySourceInfo> callback) {
        NetworkClient.createService(ShortVideoApi.class)
                .getPlaySource(tvName, OAID, ClientConfig.clientType)
                .b(new ApiCallback<PlaySourceInfo>() {
                    @Override
                    public void onSuccess(d.b_2<PlaySourceInfo> call, m<PlaySourceInfo> response) {
                        callback.onSuccess(response.amk());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onFailure(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadVideoList(boolean isGetShortVideoInfoOne, int time, String status, String id, int page, int flag, final ResultCallback<List<VideoListInfo>> callback) {
        // The same boolean switch is used here: true uses "getShortVideoInfo", false uses
        // "getShortVideoInfoTwo".
        String url = isGetShortVideoInfoOne ? "getShortVideoInfo" : "getShortVideoInfoTwo";
        NetworkClient.createService(ShortVideoApi.class)
                .getShortVideoList(url, time, status, id, page, flag, AppUtils.getVersionName(AppContext.mContext))
                .b(new ApiCallback<VideoListModel>() {
                    @Override
                    public void onSuccess(d.b_2<VideoListModel> call, m<VideoListModel> response) {
                        // Only the map list is delivered, and a null body would throw before the
                        // callback is reached.
                        callback.onSuccess(response.amk().getMapList());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onFailure(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadVideoTidbits(boolean isGetShortVideoInfoOne, int time, String status, String id, int page, int flag, final ResultCallback<List<VideoTadbitsInfo>> callback) {
        // It uses the same endpoint pair as loadVideoList but parses the response as
        // VideoTadbitsModel.
        String url = isGetShortVideoInfoOne ? "getShortVideoInfo" : "getShortVideoInfoTwo";
        NetworkClient.createService(ShortVideoApi.class)
                .getShortVideoTidbits(url, time, status, id, page, flag)
                .b(new ApiCallback<VideoTadbitsModel>() {
                    @Override
                    public void onSuccess(d.b_2<VideoTadbitsModel> call, m<VideoTadbitsModel> response) {
                        callback.onSuccess(response.amk().getMapList());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onFailure(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadHotArticleData(String selectId, final ResultCallback<HotArticleData> callback) {
        NetworkClient.createService(ShortVideoApi.class)
                .getHotArticleData(selectId)
                .b(new ApiCallback<HotArticleData>() {
                    @Override
                    public void onSuccess(d.b_2<HotArticleData> call, m<HotArticleData> response) {
                        callback.onSuccess(response.amk());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onFailure(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadShortVideoData(String selectId, final ResultCallback<ShortVideoData> callback) {
        NetworkClient.createService(ShortVideoApi.class)
                .getShortVideoData(selectId)
                .b(new ApiCallback<ShortVideoData>() {
                    @Override
                    public void onSuccess(d.b_2<ShortVideoData> call, m<ShortVideoData> response) {
                        callback.onSuccess(response.amk());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onFailure(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadWantSeeInfo(String id, String userID, String authToken, final ResultCallback<WantSeeInfo> callback) {
        NetworkClient.createService(ShortVideoApi.class)
                .getWantSeeInfo(id, userID, authToken, AppUtils.getVersionName(AppContext.mContext))
                .b(new ApiCallback<WantSeeInfo>() {
                    @Override
                    public void onSuccess(d.b_2<WantSeeInfo> call, m<WantSeeInfo> response) {
                        callback.onSuccess(response.amk());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onFailure(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadShortVideoTabs(final ResultCallback<ShortVideoTableModel> callback) {
        NetworkClient.createService(ShortVideoApi.class)
                .getShortVideoTabs()
                .b(new ApiCallback<ShortVideoTableModel>() {
                    @Override
                    public void onSuccess(d.b_2<ShortVideoTableModel> call, m<ShortVideoTableModel> response) {
                        callback.onSuccess(response.amk());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onFailure(code, throwable.getMessage());
                    }
                });
    }
}
