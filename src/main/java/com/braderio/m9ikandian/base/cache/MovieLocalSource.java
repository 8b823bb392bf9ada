/*
 * Saves JSON from the video-on-demand pages into the local database and implements the video API
 * interface alongside the network source. getInstance returns one shared instance that keeps the
 * context it was first given. The three save methods share one pattern: return silently on a null
 * context, log and skip null or empty JSON, and otherwise wrap the JSON in an entity and pass it
 * to AppDbManager. They differ only in the key each entity gets: tab data always uses id 1, home
 * content uses the caller's title, and movie detail uses the caller's ID.
 */
package com.braderio.m9ikandian.base.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.entity.HomeContentDBInfo;
import com.braderio.m9ikandian.base.entity.HomePageTabModel;
import com.braderio.m9ikandian.base.entity.HomeTabDBInfo;
import com.braderio.m9ikandian.base.entity.HotWordModel;
import com.braderio.m9ikandian.base.entity.HotspotInfoModel;
import com.braderio.m9ikandian.base.entity.MovieDetailDBInfo;
import com.braderio.m9ikandian.base.entity.PlayLiveInfoModel;
import com.braderio.m9ikandian.base.entity.PluginInfoModel;
import com.braderio.m9ikandian.base.entity.RegulationModel;
import com.braderio.m9ikandian.base.entity.ThirdLoginModel;
import com.braderio.m9ikandian.base.entity.TidbitsModel;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.response.PlayResponse;
import com.braderio.m9ikandian.base.network.response.TabHintResponse;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.data.VideoApi;

/**
 * 点播页网络请求获取的数据的缓存类
 */

public class MovieLocalSource implements VideoApi {

    public static final String LOG_TAG = "MovieLocalSource";

    /**
     * Created lazily by getInstance and then kept; it holds the context from its first creation.
     */
    private static MovieLocalSource instance ;

    private Context context;

    /**
     * A context passed after the first call is ignored, and the existing instance is returned.
     */
    public static MovieLocalSource getInstance(Context context) {
        if(instance==null){
            instance = new MovieLocalSource(context);
        }
        return instance;
    }

    public MovieLocalSource(Context context) {
        this.context = context;
    }

    @Override
    public void reportStats(int page, String type, String style, String keyWord, String stype, String userID, String authToken, int offNum, String tvName, ResultCallback<PlayResponse> callback) {

    }

    @Override
    public void getHotWords(ResultCallback<HotWordModel> callback) {

    }

    @Override
    public void getPluginInfo(String classId, String terminalType, String authToken, ResultCallback<PluginInfoModel> callback) {

    }

    @Override
    public void fetchConfigText(String versionId, ResultCallback<String> callback) {

    }

    @Override
    public void fetchTabHint(String date, ResultCallback<TabHintResponse> callback) {

    }

    @Override
    public void cacheResult(String tvName, ResultCallback<String> callback) {

    }

    @Override
    public void fetchPageList(String userID, String clickNum, String smornew, String terminalType, int tabId, int limit, ResultCallback<String> callback) {

    }

    @Override
    public void fetchPageItems(String tabId, String cityName, int otherId, int subId, ResultCallback<String> callback) {

    }

    @Override
    public void reportEvent(String classId, String userID, String authToken, String terminalType) {

    }

    @Override
    public void submitAccount(String classId, String tvName, String userID, String authToken, ResultCallback<BaseResponse> callback) {

    }

    @Override
    public void checkUpdate(String classId, String content, ResultCallback<String> callback) {

    }

    @Override
    public void getRegulation(ResultCallback<RegulationModel> callback) {

    }

    @Override
    public void getTidbits(String feedbackId, ResultCallback<TidbitsModel> callback) {

    }

    @Override
    public void thirdLogin(String classId, int otherAccount, String accessToken, String oAID, ResultCallback<ThirdLoginModel> callback) {

    }

    @Override
    public void getPlayLiveInfo(String userID, String authToken, int feedBackType, ResultCallback<PlayLiveInfoModel> callback) {

    }

    @Override
    public void getHotspotInfo(ResultCallback<HotspotInfoModel> callback) {

    }

    @Override
    public void getHomePageTabs(ResultCallback<HomePageTabModel> callback) {

    }

    @Override
    public void getWelcomeText(ResultCallback<String> callback) {

    }

    //写入本地数据库
    public void saveHomeTabData(String json) {
        // A null context makes the call a no-op with no log line.
        if (context != null) {
            // Both null and "" count as empty here and lead only to a log entry.
            if (TextUtils.isEmpty(json)) {
                Log.i(LOG_TAG, "updateHomeTabData null");
            } else {
                // The tab record always carries the id 1L, so home tab data is kept as a single
                // record under that id; what a repeated save does to the old row is left to
                // AppDbManager.
                AppDbManager.getInstance(context)
                        .saveHomeTab(new HomeTabDBInfo(1L, json));
                Log.i(LOG_TAG, "保存 updateHomeTabData:" + json);
            }
        }
    }

    /**
     * title is the record key, so each home fragment's content is stored under its own title; only
     * json is checked, and title is passed on as given, even when null or empty.
     */
    public void saveHomeFragmentData(String title,String json) {
        if (context != null) {
            if (TextUtils.isEmpty(json)) {
                Log.i(LOG_TAG, "updateHomeFragmentData null");
            } else {
                // For example, the title "Recommend" with a non-empty json string produces one
                // HomeContentDBInfo pairing that title with the json.
                AppDbManager.getInstance(context)
                        .saveHomeContent(new HomeContentDBInfo(title, json));
                Log.i(LOG_TAG, "保存 updateHomeFragmentData:" + json);
            }
        }
    }

    /**
     * ID keys the movie detail record; as in saveHomeFragmentData, only json is checked for
     * emptiness.
     */
    public void saveMovieDetailData(String ID,String json) {
        if (context != null) {
            if (TextUtils.isEmpty(json)) {
                Log.i(LOG_TAG, "updateMovieDetailData null");
            } else {
                AppDbManager.getInstance(context)
                        .saveMovieDetail(new MovieDetailDBInfo(ID, json));
                // The whole payload is logged after each save, so large detail JSON produces long
                // log lines.
                Log.i(LOG_TAG, "保存 updateMovieDetailData:" + json);
            }
        }
    }

}
