/*
 * Stores data for the "Me" page, which arrives as JSON strings, in the local database, and
 * implements the misc API interface so it can stand in the same place as a network source.
 * getInstance returns one shared instance that keeps the context from its first creation. Each
 * save method follows the same order: return without logging on a null context, log and skip null
 * or empty JSON, and otherwise wrap the string in an entity under one of the fixed cache keys and
 * pass it to AppDbManager.
 */
package com.braderio.m9ikandian.base.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.entity.BaiduYunDownLoadModel;
import com.braderio.m9ikandian.base.entity.LoginInfoDBInfo;
import com.braderio.m9ikandian.base.entity.LoginRandomDBInfo;
import com.braderio.m9ikandian.base.entity.PlayRecordDBInfo;
import com.braderio.m9ikandian.base.network.response.LiveSourceResponse;
import com.braderio.m9ikandian.base.network.response.PushMsgSumResponse;
import com.braderio.m9ikandian.base.network.response.UpdateResponse;
import com.braderio.m9ikandian.base.remote.MiscApi;
import com.braderio.m9ikandian.base.net.ResultCallback;

/**
 * 我的页网络请求获取的数据的缓存类
 */

public class MeLocalSource implements MiscApi {

    public static final String LOG_TAG = "MeLocalSource";

    /**
     * Fixed keys used by the save methods below, so every save of one kind carries the same key;
     * whether a new save replaces the old row is decided by AppDbManager.
     */
    public static final String PLAY_RECORD_KEY = "cache_playrecord";
    public static final String HEADIMG_KEY = "cache_headimg";
    public static final String RANDOM_NICK_KEY = "cache_randomnick";

    private static MeLocalSource instance;

    private Context context;

    /**
     * Later calls ignore their context argument and return the instance built on the first call.
     */
    public static MeLocalSource getInstance(Context context) {
        if (instance == null) {
            instance = new MeLocalSource(context);
        }

        return instance;
    }

    public MeLocalSource(Context context) {
        this.context = context;
    }

    //不需要实现的接口方法放到下面解决
    @Override
    public void checkUpdate(int version, String tvName, int envnumber, String voice, ResultCallback<UpdateResponse> callback) {

    }

    @Override
    public void reportEvent(String oldPassword, String newPassword, String phoneNumber, String authToken) {

    }

    @Override
    public void fetchStringData(String phone, String smsType, String userId, String authToken, ResultCallback<String> callback) {

    }

    @Override
    public void getLiveSource(String userID, String authToken, String content, String classId, int feedBackType, ResultCallback<LiveSourceResponse> callback) {

    }

    @Override
    public void fetchByUrl(String userID, ResultCallback<String> callback) {

    }

    @Override
    public void fetchByCode(String withdeaw, ResultCallback<String> callback) {

    }

    @Override
    public void fetchPair(String time, String selectId, ResultCallback<String> callback) {

    }

    @Override
    public void checkVersion(String OAID, String userID, String authToken, String msg, ResultCallback<UpdateResponse> callback) {

    }

    @Override
    public void getPushSummary(String OAID, String userID, ResultCallback<PushMsgSumResponse> callback) {

    }

    @Override
    public void getBaiduDownloadLink(ResultCallback<BaiduYunDownLoadModel> callback) {

    }

    @Override
    public void getBaiduDownloadUrl(ResultCallback<BaiduYunDownLoadModel> callback) {

    }

    @Override
    public void getBaiduScript(ResultCallback<String> callback) {

    }

    //写入本地数据库
    public void savePlayRecord(String json) {
        // Without a context AppDbManager cannot be reached, so the method returns without writing
        // or logging anything.
        if (context != null) {
            // TextUtils.isEmpty is true for both null and "", so either input is only logged and
            // nothing is written.
            if (TextUtils.isEmpty(json)) {
                Log.i(LOG_TAG, "updatePlayRecordData null");
            } else {
                AppDbManager.getInstance(context)
                        .savePlayRecord(new PlayRecordDBInfo(PLAY_RECORD_KEY, json));
                // The full JSON payload is written to the info log after each save.
                Log.i(LOG_TAG, "保存 updatePlayRecordData:" + json);
            }
        }
    }

    public void saveLoginInfo(String json) {
        if (context != null) {
            if (TextUtils.isEmpty(json)) {
                Log.i(LOG_TAG, "updateLoginInfo null");
            } else {
                // Login info is stored under HEADIMG_KEY, not under a key of its own.
                AppDbManager.getInstance(context)
                        .saveLoginInfo(new LoginInfoDBInfo(HEADIMG_KEY, json));
                Log.i(LOG_TAG, "保存 updateLoginInfo:" + json);
            }
        }
    }

    public void saveLoginRandomInfo(String json) {
        if (context != null) {
            if (TextUtils.isEmpty(json)) {
                Log.i(LOG_TAG, "updateLoginRandomInfo null");
            } else {
                // The random nickname record uses RANDOM_NICK_KEY, with the same context and empty
                // checks as the other save methods.
                AppDbManager.getInstance(context)
                        .saveLoginRandom(new LoginRandomDBInfo(RANDOM_NICK_KEY, json));
                Log.i(LOG_TAG, "保存 updateLoginRandomInfo:" + json);
            }
        }
    }


}
