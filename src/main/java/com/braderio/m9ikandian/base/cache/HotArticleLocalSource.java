/*
 * Keeps the hot article list in the local database and implements the article and video source
 * interface alongside the network source. Callers get one shared instance from getInstance, then
 * read, replace or clear the cached list through AppDbManager, which is looked up from the stored
 * context on each call. Each database method checks the context first: with a null context a read
 * returns null and a write does nothing.
 */
package com.braderio.m9ikandian.base.cache;

import android.content.Context;

import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.entity.HotArticleData;
import com.braderio.m9ikandian.base.entity.HotArticleInfo;
import fm.jiecao.jcvideoplayer_lib.component.bean.PlaySourceInfo;
import com.braderio.m9ikandian.base.entity.ShortVideoData;
import com.braderio.m9ikandian.base.entity.ShortVideoTableModel;
import com.braderio.m9ikandian.base.entity.VideoListInfo;
import com.braderio.m9ikandian.base.entity.VideoTadbitsInfo;
import com.braderio.m9ikandian.base.entity.WantSeeInfo;
import com.braderio.m9ikandian.base.data.ArticleVideoSource;
import com.braderio.m9ikandian.base.net.ResultCallback;

import java.util.List;

/**
 * 热门文章本地缓存类，用于缓存热门全部文章
 */

public class HotArticleLocalSource implements ArticleVideoSource {

    /**
     * Shared instance that getInstance creates lazily; once set, it keeps the context it was given
     * on that first call.
     */
    private static HotArticleLocalSource instance;
    private Context context;

    /**
     * The context argument is used only when no instance exists yet, so a later call with another
     * context returns the first instance and its original context.
     */
    public static HotArticleLocalSource getInstance(Context context) {
        if (instance == null) {
            instance = new HotArticleLocalSource(context);
        }
        return instance;
    }

    /**
     * Being public, the constructor can also build separate instances that getInstance does not
     * track.
     */
    public HotArticleLocalSource(Context ctx) {
        this.context = ctx;
    }


    @Override
    public void getHotArticles(boolean isSelectByIndex, int index, String source, ResultCallback<List<HotArticleInfo>> callback) {

    }

    @Override
    public void getPlaySource(String tvName, String OAID, ResultCallback<PlaySourceInfo> callback) {

    }

    @Override
    public void getVideoList(boolean isGetShortVideoInfoOne, int time, String status, String id, int page, int flag, ResultCallback<List<VideoListInfo>> callback) {

    }

    @Override
    public void getVideoTadbits(boolean isGetShortVideoInfoOne, int time, String status, String id, int page, int flag, ResultCallback<List<VideoTadbitsInfo>> callback) {

    }

    @Override
    public void getHotArticleData(String selectId, ResultCallback<HotArticleData> callback) {

    }

    @Override
    public void getShortVideoData(String selectId, ResultCallback<ShortVideoData> callback) {

    }

    @Override
    public void getWantSeeInfo(String id, String userID, String token, ResultCallback<WantSeeInfo> callback) {

    }

    @Override
    public void getShortVideoTable(ResultCallback<ShortVideoTableModel> callback) {

    }

    /**
     * Returns whatever AppDbManager holds as the hot article list, or null when no context is set,
     * so callers must handle a null result.
     */
    public List<HotArticleInfo> getCachedArticles() {
        return context != null ? AppDbManager.getInstance(context).getHotArticleList() : null;
    }

    /**
     * The list goes to AppDbManager as is; with a null context it is dropped without any log.
     */
    public void saveArticles(List<HotArticleInfo> list) {
        if (context != null) {
            AppDbManager.getInstance(context).saveHotArticles(list);
        }
    }

    /**
     * Removal is left to AppDbManager; a null context makes this a silent no-op.
     */
    public void clearArticles() {
        if (context != null) {
            AppDbManager.getInstance(context).clearHotArticles();
        }
    }

}
