/*
 * Fronts a remote ArticleVideoSource, optionally paired with a local one. Only getHotArticles
 * steps in: it wraps the callback so the fetched list is written to the cache before the caller
 * receives it. Every other method forwards its arguments and callback to remoteSource unchanged,
 * so the cache never sees those results.
 */
package com.braderio.m9ikandian.base.proxy;

import com.braderio.m9ikandian.base.data.ArticleVideoSource;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.cache.HotArticleLocalSource;
import com.braderio.m9ikandian.base.entity.HotArticleData;
import com.braderio.m9ikandian.base.entity.HotArticleInfo;
import fm.jiecao.jcvideoplayer_lib.component.bean.PlaySourceInfo;
import com.braderio.m9ikandian.base.entity.ShortVideoData;
import com.braderio.m9ikandian.base.entity.ShortVideoTableModel;
import com.braderio.m9ikandian.base.entity.VideoListInfo;
import com.braderio.m9ikandian.base.entity.VideoTadbitsInfo;
import com.braderio.m9ikandian.base.entity.WantSeeInfo;

import java.util.List;

public class VideoInfoProxy implements ArticleVideoSource {

    private ArticleVideoSource remoteSource;
    /**
     * Optional and set only by the two-argument constructor. Although it is typed as
     * ArticleVideoSource, it is cast to HotArticleLocalSource when hot articles arrive, so a
     * non-null cache must be of that type or the cast throws ClassCastException.
     */
    private ArticleVideoSource cache;

    public VideoInfoProxy(ArticleVideoSource remote,ArticleVideoSource cache){
        this.remoteSource=remote;
        this.cache=cache;
    }

    /**
     * With this constructor cache stays null, and getHotArticles only forwards the list.
     */
    public VideoInfoProxy(ArticleVideoSource remote) {
        this.remoteSource = remote;
    }

    @Override
    public void getHotArticles(boolean shouldFetchHd, int width, String url, final ResultCallback<List<HotArticleInfo>> callback) {
        remoteSource.getHotArticles(shouldFetchHd, width, url, new ResultCallback<List<HotArticleInfo>>() {
            @Override
            public void onSuccess(List<HotArticleInfo> hotArticleInfoList) {
                if (cache!=null){
                    ((HotArticleLocalSource)cache).saveArticles(hotArticleInfoList);
                }
                // The save runs first, so by the time the caller hears of success the cache
                // already holds the same list. The callback itself is not checked for null here.
                callback.onSuccess(hotArticleInfoList);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Errors pass straight through with their code and message and leave the cache
                // untouched.
                callback.onError(errorCode,errorMessage);
            }
        });
    }

    @Override
    public void getPlaySource(String videoId, String mode, ResultCallback<PlaySourceInfo> callback) {
        remoteSource.getPlaySource(videoId, mode, callback);
    }

    @Override
    public void getVideoList(boolean shouldFetchHd, int width, String type, String tabId, int page, int size, ResultCallback<List<VideoListInfo>> callback) {
        remoteSource.getVideoList(shouldFetchHd, width, type, tabId, page, size, callback);
    }

    @Override
    public void getVideoTadbits(boolean shouldFetchHd, int width, String videoType, String uid, int page, int size, ResultCallback<List<VideoTadbitsInfo>> callback) {
        remoteSource.getVideoTadbits(shouldFetchHd, width, videoType, uid, page, size, callback);
    }

    @Override
    public void getHotArticleData(String request, ResultCallback<HotArticleData> callback) {
        remoteSource.getHotArticleData(request, callback);
    }

    @Override
    public void getShortVideoData(String request, ResultCallback<ShortVideoData> callback) {
        remoteSource.getShortVideoData(request, callback);
    }

    @Override
    public void getWantSeeInfo(String title, String path, String action, ResultCallback<WantSeeInfo> callback) {
        remoteSource.getWantSeeInfo(title, path, action, callback);
    }

    @Override
    public void getShortVideoTable(ResultCallback<ShortVideoTableModel> callback) {
        remoteSource.getShortVideoTable(callback);
    }
}
