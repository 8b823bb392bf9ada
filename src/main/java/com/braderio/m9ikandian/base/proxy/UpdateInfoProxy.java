/*
 * Serves update checks, device stats, live-source lookups and several string fetches by delegating
 * to MiscRepository, and stores some results in a MeLocalSource. getUpdateInfo, postDeviceStats,
 * getLiveSource and the access-token method each build a new MiscRepository per call and ignore
 * both fields, so they work after any constructor. The other methods go through remoteSource,
 * which only the first two constructors set. getLiveSourceUrl stores the result and then forwards
 * it, while getMarkUrl and getAltUrl only store theirs.
 */
package com.braderio.m9ikandian.base.proxy;

import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.data.UpdateInfoSource;
import com.braderio.m9ikandian.base.cache.MeLocalSource;
import com.braderio.m9ikandian.base.remote.MiscRepository;
import com.braderio.m9ikandian.base.entity.BaiduYunDownLoadModel;
import com.braderio.m9ikandian.base.network.response.LiveSourceResponse;
import com.braderio.m9ikandian.base.network.response.PushMsgSumResponse;
import com.braderio.m9ikandian.base.network.response.UpdateResponse;

public class UpdateInfoProxy implements UpdateInfoSource {
    private MiscRepository remoteSource;

    /**
     * Set only by the two-argument constructor. Every use checks it for null, so without it
     * results are simply not stored.
     */
    private MeLocalSource cache;

    public UpdateInfoProxy(MeLocalSource cache,MiscRepository remote) {
        this.remoteSource = remote;
        this.cache=cache;
    }

    public UpdateInfoProxy(MiscRepository remote) {
        this.remoteSource = remote;
    }

    public UpdateInfoProxy(){
    }

    @Override
    public void getUpdateInfo(int tvType, String cpuType, int appType, String url, ResultCallback<UpdateResponse> updateResponseResultCallback) {
        MiscRepository remoteRepository=new MiscRepository();
        remoteRepository.checkUpdate(tvType,cpuType,appType,url,updateResponseResultCallback);
    }

    @Override
    public void postDeviceStats(String url, String requestMethod, String body,String channel) {
        MiscRepository remoteRepository=new MiscRepository();
        remoteRepository.reportEvent(url,requestMethod,body, channel);
    }

    @Override
    public void getLiveSource(String urlType, String huyaUid, String douyuUid, String zhanUid, int showId, ResultCallback<LiveSourceResponse> callback) {
        MiscRepository remoteRepository=new MiscRepository();
        remoteRepository.getLiveSource(urlType,huyaUid,douyuUid,zhanUid,showId,callback);
    }

    @Override
    public void getLiveSourceUrl(String url, String urlType, String uid, String channel, final ResultCallback<String> callback) {
        // On success the string is saved with savePlayRecord before the caller hears of it, so a
        // listener that reads the cache sees the new value. A null callback is allowed and only
        // skips the notification.
        remoteSource.fetchStringData(url, urlType, uid, channel, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (cache!=null){
                    cache.savePlayRecord(s);
                }
                if (callback!=null){
                    callback.onSuccess(s);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (callback!=null){
                    callback.onError(i,s);
                }
            }
        });
    }

    @Override
    public void getMarkUrl(String type, final ResultCallback<String> callback) {
        // the result is only stored in the cache, the given callback is not notified
        remoteSource.fetchByUrl(type, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (cache!=null){
                    cache.saveLoginInfo(s);
                }
            }

            // A failure ends here: nothing is stored, and no code or message reaches anyone.
            @Override
            public void onError(int i, String s) {
            }
        });
    }

    @Override
    public void getAltUrl(String type, final ResultCallback<String> callback) {
        // the result is only stored in the cache, the given callback is not notified
        remoteSource.fetchByCode(type, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (cache!=null){
                    cache.saveLoginRandomInfo(s);
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    @Override
    public void getBaiduUrl(String access_token, String url, ResultCallback<String> callback) {
        MiscRepository remoteRepository=new MiscRepository();
        remoteRepository.fetchPair(access_token,url,callback);
    }

    /**
     * remoteSource is used here without a null check. This method and the ones below therefore
     * need an instance built with a MiscRepository.
     */
    @Override
    public void getUpdateUrl(String mUrl, String name, String interfaceUrl, String requestMethod, ResultCallback<UpdateResponse> callback) {
        remoteSource.checkVersion(mUrl,name,interfaceUrl,requestMethod,callback);
    }



    @Override
    public void getPushSummary(String url, String method, ResultCallback<PushMsgSumResponse> callback) {
        remoteSource.getPushSummary(url,method,callback);
    }

    @Override
    public void getBaiduYunDownload(ResultCallback<BaiduYunDownLoadModel> callback) {
        remoteSource.getBaiduDownloadLink(callback);
    }

    @Override
    public void getBaiduYunDownloadAlt(ResultCallback<BaiduYunDownLoadModel> callback) {
        remoteSource.getBaiduDownloadUrl(callback);
    }

    @Override
    public void getStringAlt(ResultCallback<String> callback) {
        remoteSource.getBaiduScript(callback);
    }
}
