package com.braderio.m9ikandian.base.data;

import com.braderio.m9ikandian.base.entity.HotArticleData;
import com.braderio.m9ikandian.base.entity.HotArticleInfo;
import com.braderio.m9ikandian.base.entity.ShortVideoData;
import com.braderio.m9ikandian.base.entity.ShortVideoTableModel;
import com.braderio.m9ikandian.base.entity.VideoListInfo;
import com.braderio.m9ikandian.base.entity.VideoTadbitsInfo;
import com.braderio.m9ikandian.base.entity.WantSeeInfo;
import com.braderio.m9ikandian.base.net.ResultCallback;
import fm.jiecao.jcvideoplayer_lib.component.bean.PlaySourceInfo;
import java.util.List;

/**
 * Discovery articles and short videos (VideoInfoProxy over RemoteVideoSource and
 * HotArticleLocalSource).
 */
public interface ArticleVideoSource {

    void getHotArticles(boolean shouldFetchHd, int width, String url, ResultCallback<List<HotArticleInfo>> callback);

    void getPlaySource(String videoId, String mode, ResultCallback<PlaySourceInfo> callback);

    void getVideoList(boolean shouldFetchHd, int width, String type, String tabId, int page, int size, ResultCallback<List<VideoListInfo>> callback);

    void getVideoTadbits(boolean shouldFetchHd, int width, String videoType, String uid, int page, int size, ResultCallback<List<VideoTadbitsInfo>> callback);

    void getHotArticleData(String request, ResultCallback<HotArticleData> callback);

    void getShortVideoData(String request, ResultCallback<ShortVideoData> callback);

    void getWantSeeInfo(String title, String path, String action, ResultCallback<WantSeeInfo> callback);

    void getShortVideoTable(ResultCallback<ShortVideoTableModel> callback);
}
