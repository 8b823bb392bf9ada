/*
 * Implements the video interface over a remote repository, with an optional local movie source
 * that receives copies of three kinds of result. Most methods pass arguments and callback straight
 * to the remote. cacheResult, fetchPageList and fetchPageItems instead wrap the callback so that
 * each successful string is first saved locally, when a local source exists. The latter two then
 * forward the string to the caller. Errors from those two go to the caller without touching the
 * local source.
 */
package com.braderio.m9ikandian.base.proxy;

import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.data.VideoApi;
import com.braderio.m9ikandian.base.cache.MovieLocalSource;
import com.braderio.m9ikandian.base.entity.HomePageTabModel;
import com.braderio.m9ikandian.base.entity.HotWordModel;
import com.braderio.m9ikandian.base.entity.HotspotInfoModel;
import com.braderio.m9ikandian.base.entity.PlayLiveInfoModel;
import com.braderio.m9ikandian.base.entity.PluginInfoModel;
import com.braderio.m9ikandian.base.entity.RegulationModel;
import com.braderio.m9ikandian.base.entity.ThirdLoginModel;
import com.braderio.m9ikandian.base.entity.TidbitsModel;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.response.TabHintResponse;
import com.braderio.m9ikandian.base.remote.VideoRepository;

/**
 * Main page / player / misc API aggregate.
 */
public class HomeApiProxy implements VideoApi {

    /**
     * Null when the one-argument constructor is used. The wrapping callbacks check for null before
     * saving, so remote results still flow without it.
     */
    private MovieLocalSource local;

    private VideoRepository remote;

    /**
     * Without a local source, the three saving requests still reach the remote, but nothing is
     * stored.
     */
    public HomeApiProxy(VideoRepository remote) {
        this.remote = remote;
    }

    public HomeApiProxy(MovieLocalSource local, VideoRepository remote) {

        this.local = local;
        this.remote = remote;
    }


    @Override
    public void reportStats(int oid, String ot, String otp, String bfc, String isv, String iid, String otn, int dvt, String ott, ResultCallback callback) {
        // The report method forwards to reportStats with the same nine values in the same order, so
        // the argument order must match that repository method.
        remote.reportStats(oid, ot, otp, bfc, isv, iid, otn, dvt, ott, callback);
    }

    @Override
    public void getHotWords(ResultCallback<HotWordModel> callback) {
        remote.getHotWords(callback);
    }

    @Override
    public void getPluginInfo(String token, String pi, String type, ResultCallback<PluginInfoModel> callback) {
        remote.getPluginInfo(token, pi, type, callback);
    }


    @Override
    public void fetchConfigText(String key, final ResultCallback<String> callback) {
        // Forwards to the shortener; the key is passed unchanged and the callback receives whatever
        // string that call yields.
        remote.fetchConfigText(key, callback);
    }


    @Override
    public void fetchTabHint(String rt, ResultCallback<TabHintResponse> callback) {
        remote.fetchTabHint(rt, callback);
    }

    @Override
    public void cacheResult(final String k_, final ResultCallback<String> callback) {
        // The remote must deliver a String to onSuccess, since the value is cast without a check;
        // any other type throws ClassCastException inside the callback. k_ is final because the
        // inner callback uses it as the key for saveMovieDetailData.
        remote.cacheResult(k_, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResult((String) obj);
            }

            public void handleResult(final String value_) {
                if (local != null) {
                    local.saveMovieDetailData(k_, value_);
                }
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    @Override
    public void fetchPageList(String k1_, String k2_, String k3_, String k4_, int k5_, int k6_, final ResultCallback<String> callback) {
        // saveHomeTabData takes only the value, so none of the six request parameters
        // distinguishes what is stored; they are only passed to the remote.
        remote.fetchPageList(k1_, k2_, k3_, k4_, k5_, k6_, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResult((String) obj);
            }

            public void handleResult(final String value_) {
                if (local != null) {
                    // Saving comes before the caller is notified, so by the time the caller's
                    // onSuccess runs, the local copy already exists.
                    local.saveHomeTabData(value_);
                }
                callback.onSuccess(value_);
            }

            @Override
            public void onError(int code, String error) {
                // Errors skip the local source entirely and reach the caller with the same code
                // and message.
                callback.onError(code, error);
            }
        });
    }

    @Override
    public void fetchPageItems(String k1_, final String k2_, int k3_, int k4_, final ResultCallback<String> callback) {
        // k2_ is final because the inner callback uses it as the key for saveHomeFragmentData;
        // k1_, k3_ and k4_ are only passed to the remote.
        remote.fetchPageItems(k1_, k2_, k3_, k4_, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResult((String) obj);
            }

            public void handleResult(final String value_) {
                if (local != null) {
                    local.saveHomeFragmentData(k2_, value_);
                }
                callback.onSuccess(value_);
            }

            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }
        });
    }

    @Override
    public void reportEvent(String deviceId_, String event_, String flag_, String extra_) {
        // Takes no callback, so no outcome of the report comes back through this proxy.
        remote.reportEvent(deviceId_, event_, flag_, extra_);
    }

    @Override
    public void submitAccount(String identifier, String old, String level, String type, ResultCallback<BaseResponse> callback) {
        // The four values go to submitAccount in the order received; the response comes back via
        // the callback untouched.
        remote.submitAccount(identifier, old, level, type, callback);
    }


    @Override
    public void checkUpdate(String k1, String k2, ResultCallback<String> callback) {
        // Forwards to the last-play request; the callback receives that call's string result.
        remote.checkUpdate(k1, k2, callback);
    }

    @Override
    public void getRegulation(ResultCallback<RegulationModel> callback) {
        remote.getRegulation(callback);
    }

    @Override
    public void getTidbits(String str, ResultCallback<TidbitsModel> callback) {
        remote.getTidbits(str, callback);
    }

    @Override
    public void thirdLogin(String dT, int dt, String dI, String dN, ResultCallback<ThirdLoginModel> callback) {
        // dT and dt differ only in case. The String dT goes first and the int dt second, matching
        // the remote's order, so mixing them up fails to compile only where their types differ.
        remote.thirdLogin(dT, dt, dI, dN, callback);
    }

    @Override
    public void getPlayLiveInfo(String url, String str, int t100, ResultCallback<PlayLiveInfoModel> callback) {
        // t100 is an int here, unlike the String t100 that getUserProfile and the reporting calls
        // take.
        remote.getPlayLiveInfo(url, str, t100, callback);

    }

    @Override
    public void getHotspotInfo(ResultCallback<HotspotInfoModel> callback) {
        remote.getHotspotInfo(callback);
    }

    @Override
    public void getHomePageTabs(final ResultCallback<HomePageTabModel> callback) {
        remote.getHomePageTabs(callback);
    }

    @Override
    public void getWelcomeText(ResultCallback<String> callback) {
        // Forwards to the home tag text, with the text delivered through the callback.
        remote.getWelcomeText(callback);
    }

}
