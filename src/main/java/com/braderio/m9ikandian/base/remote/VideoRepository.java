/*
 * Singleton repository for video and home-page requests. Each method creates a HomeApi service
 * through NetworkClient, enqueues one asynchronous call and reports the result to a
 * ResultCallback. Typed endpoints use ApiCallback and forward its error code, except reportStats
 * and fetchTabHint, which replace it with -1. String endpoints use a plain retrofit Callback and
 * report 0 or -1 on transport failure. fetchPageList and fetchPageItems pick a cached or uncached
 * endpoint depending on whether cacheKey is empty, and write the response's Last-Modified header
 * into PlaybackPrefs before handing over the body.
 */
package com.braderio.m9ikandian.base.remote;

import android.text.TextUtils;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.PlaybackPrefs;
import com.braderio.m9ikandian.base.entity.HomePageTabModel;
import com.braderio.m9ikandian.base.entity.HotWordModel;
import com.braderio.m9ikandian.base.entity.HotspotInfoModel;
import com.braderio.m9ikandian.base.entity.PlayLiveInfoModel;
import com.braderio.m9ikandian.base.entity.PluginInfoModel;
import com.braderio.m9ikandian.base.entity.RegulationModel;
import com.braderio.m9ikandian.base.entity.ThirdLoginModel;
import com.braderio.m9ikandian.base.entity.TidbitsModel;
import com.braderio.m9ikandian.base.network.ApiCallback;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.api.HomeApi;
import com.braderio.m9ikandian.base.network.response.PlayResponse;
import com.braderio.m9ikandian.base.network.response.TabHintResponse;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.data.VideoApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 视频相关数据仓库
 */
public class VideoRepository implements VideoApi {

  /**
   * Shared instance, created lazily by getInstance; the repository has no other fields.
   */
  private static VideoRepository instance;

  public static VideoRepository getInstance() {
    if (instance == null) {
      instance = new VideoRepository();
    }
    return instance;
  }

  @Override
  public void reportStats(int id, String token, String userId, String code,
      String version, String deviceId, String title, int path, String videoId,
      final ResultCallback<PlayResponse> callback) {
    // The nine arguments are forwarded to postPlayList in the same order, and a null callback is
    // accepted.
    NetworkClient.createService(HomeApi.class)
        .postPlayList(id, token, userId, code, version, deviceId, title, path, videoId)
        .enqueue(new ApiCallback<PlayResponse>() {
          @Override
          public void onSuccess(Call<PlayResponse> call, Response<PlayResponse> response) {
            if (callback != null) callback.onSuccess(response.body());
          }

          @Override
          public void onError(int code, Throwable t) {
            // The code supplied by ApiCallback is discarded and -1 is reported instead, so callers
            // cannot tell one failure kind from another by code.
            if (callback != null) callback.onError(-1, t.getMessage());
          }
        });
  }

  @Override
  public void getHotWords(final ResultCallback<HotWordModel> callback) {
    // No parameters are sent, and the parsed HotWordModel body is forwarded as is.
    NetworkClient.createService(HomeApi.class)
        .getHotWords()
        .enqueue(new ApiCallback<HotWordModel>() {
          @Override
          public void onSuccess(Call<HotWordModel> call, Response<HotWordModel> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onError(int code, Throwable t) {
            callback.onError(code, t.getMessage());
          }
        });
  }

  @Override
  public void getPluginInfo(String systemToken, String channel, String model,
      final ResultCallback<PluginInfoModel> callback) {
    // systemToken, channel and model are passed through unchanged.
    NetworkClient.createService(HomeApi.class)
        .getPluginInfo(systemToken, channel, model)
        .enqueue(new ApiCallback<PluginInfoModel>() {
          @Override
          public void onSuccess(Call<PluginInfoModel> call, Response<PluginInfoModel> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onError(int code, Throwable t) {
            callback.onError(code, t.getMessage());
          }
        });
  }

  @Override
  public void fetchConfigText(String link, final ResultCallback<String> callback) {
    HomeApi api = NetworkClient.createService(HomeApi.class);
    // Encoding is skipped for a null or empty link, and encoded then keeps its initial value.
    String encoded = null;
    try {
      if (!TextUtils.isEmpty(link)) {
        // URLEncoder turns the link into a safe query value, for example a:b/c becomes a%3Ab%2Fc,
        // so characters in the link cannot split the outer query string.
        encoded = URLEncoder.encode(link, "UTF-8");
      }
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is a charset every Java platform must support, so this branch is not expected to
      // run; if it did, encoded would stay null.
      e.printStackTrace();
    }
    // The complete address is assembled here with the encoded link as the url_long parameter and
    // passed to fetchRaw as a single string.
    String url = "http://api.t.sina.com.cn/short_url/shorten.json?source=YOUR_WEIBO_APP_KEY"
        + "&url_long=" + encoded;
    api
        .fetchRaw(url)
        .enqueue(new Callback<String>() {
          @Override
          public void onResponse(Call<String> call, Response<String> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onFailure(Call<String> call, Throwable t) {
            // Transport failures report code 0; HTTP error statuses still go through onResponse
            // and onSuccess.
            callback.onError(0, t.getMessage());
          }
        });
  }

  @Override
  public void fetchTabHint(String channel, final ResultCallback<TabHintResponse> callback) {
    // channel is the only argument sent, and a null callback is accepted.
    NetworkClient.createService(HomeApi.class)
        .getSearchHint(channel)
        .enqueue(new ApiCallback<TabHintResponse>() {
          @Override
          public void onSuccess(Call<TabHintResponse> call,
              Response<TabHintResponse> response) {
            if (callback != null) {
              callback.onSuccess(response.body());
            }
          }

          @Override
          public void onError(int code, Throwable t) {
            if (callback != null) {
              // As in reportStats, the ApiCallback code is replaced with -1.
              callback.onError(-1, t.getMessage());
            }
          }
        });
  }

  @Override
  public void cacheResult(String pageName, final ResultCallback<String> callback) {
    // pageName is sent to getOnDemandDetails and the raw body is returned; this method stores
    // nothing itself.
    NetworkClient.createService(HomeApi.class)
        .getOnDemandDetails(pageName)
        .enqueue(new Callback<String>() {
          @Override
          public void onResponse(Call<String> call, Response<String> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onFailure(Call<String> call, Throwable t) {
            callback.onError(0, t.getMessage());
          }
        });
  }

  @Override
  public void fetchPageList(String cacheKey, String ifModifiedSince,
      String category, String version, int forward, int offset,
      final ResultCallback<String> callback) {
    HomeApi api = NetworkClient.createService(HomeApi.class);
    retrofit2.Call<String> call;
    // A non-empty cacheKey selects getTagSelectionCached with the key as its first argument. A
    // null or empty key uses getTagSelection with the same remaining five arguments in the same
    // order.
    if (!TextUtils.isEmpty(cacheKey)) {
      call = api.getTagSelectionCached(cacheKey, ifModifiedSince, category, version, forward, offset);
    } else {
      call = api.getTagSelection(ifModifiedSince, category, version, forward, offset);
    }
    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // The Last-Modified value is saved before onSuccess, so the stored tab date is already
        // updated when the caller's code runs. A missing or empty header leaves the stored value
        // unchanged.
        okhttp3.Headers headers = response.headers();
        if (headers != null) {
          String timestamp = headers.get("Last-Modified");
          if (!TextUtils.isEmpty(timestamp)) {
            PlaybackPrefs.getInstance(AppContext.mContext).saveHomeTabDate(timestamp);
          }
        }
        // This runs for any HTTP status, and for non-2xx statuses Retrofit gives a null body.
        callback.onSuccess(response.body());
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        callback.onError(0, t.getMessage());
      }
    });
  }

  @Override
  public void fetchPageItems(String cacheKey, String ifModifiedSinceTag,
      int forward, int offset,
      final ResultCallback<String> callback) {
    HomeApi api = NetworkClient.createService(HomeApi.class);
    retrofit2.Call<String> call;
    // Same choice as in fetchPageList: a non-empty cacheKey goes to getNewRecommend, otherwise
    // getRecommendByPolt is called without the key.
    if (!TextUtils.isEmpty(cacheKey)) {
      call = api.getNewRecommend(cacheKey, ifModifiedSinceTag, forward, offset);
    } else {
      call = api.getRecommendByPolt(ifModifiedSinceTag, forward, offset);
    }
    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        okhttp3.Headers headers = response.headers();
        if (headers != null) {
          String ts = headers.get("Last-Modified");
          if (!TextUtils.isEmpty(ts)) {
            // Unlike fetchPageList, both the tag and the timestamp are passed, so the date is
            // saved together with the tag it was requested for.
            PlaybackPrefs.getInstance(AppContext.mContext).saveHomeContentTabDate(ifModifiedSinceTag, ts);
          }
        }
        callback.onSuccess(response.body());
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        callback.onError(0, t.getMessage());
      }
    });
  }

  @Override
  public void submitAccount(String videoId, String app, String tagId, String channel,
      final ResultCallback<BaseResponse> callback) {
    // The four arguments are forwarded to addToPlayList, and the BaseResponse body is returned
    // unchanged.
    NetworkClient.createService(HomeApi.class)
        .addToPlayList(videoId, app, tagId, channel)
        .enqueue(new ApiCallback<BaseResponse>() {
          @Override
          public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onError(int code, Throwable t) {
            callback.onError(code, t.getMessage());
          }
        });
  }

  @Override
  public void checkUpdate(String token, String userTag,
      final ResultCallback<String> callback) {
    // token and userTag are sent to getLastPlay, and the status is checked here rather than left
    // to the caller.
    NetworkClient.createService(HomeApi.class)
        .getLastPlay(token, userTag)
        .enqueue(new Callback<String>() {
          @Override
          public void onResponse(Call<String> call, Response<String> response) {
            int httpCode = response.code();
            // Statuses outside 200 to 399 report the status code with the fixed message error; for
            // example, 404 gives onError(404, "error"). A status in range with a null body invokes
            // neither callback method.
            if (httpCode < 200 || httpCode >= 400) {
              callback.onError(response.code(), "error");
            } else if (response.body() != null) {
              callback.onSuccess(response.body());
            }
          }

          @Override
          public void onFailure(Call<String> call, Throwable t) {
            // Transport failures report -1.
            callback.onError(-1, t.getMessage());
          }
        });
  }

  @Override
  public void reportEvent(String videoId, String channelId, String ttlId, String selName) {
    // Fire-and-forget: both ApiCallback methods are empty, so the outcome of updateTags is never
    // reported.
    NetworkClient.createService(HomeApi.class)
        .updateTags(videoId, channelId, ttlId, selName)
        .enqueue(new ApiCallback<BaseResponse>() {
          @Override
          public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
          }

          @Override
          public void onError(int code, Throwable t) {
          }
        });
  }

  @Override
  public void getRegulation(final ResultCallback<RegulationModel> callback) {
    // No parameters are sent; the parsed RegulationModel is forwarded as is.
    NetworkClient.createService(HomeApi.class)
        .getRegulationBrands()
        .enqueue(new ApiCallback<RegulationModel>() {
          @Override
          public void onSuccess(Call<RegulationModel> call,
              Response<RegulationModel> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onError(int code, Throwable t) {
            callback.onError(code, t.getMessage());
          }
        });
  }

  @Override
  public void getTidbits(String type, final ResultCallback<TidbitsModel> callback) {
    // type is the only argument sent, and the parsed TidbitsModel is returned.
    NetworkClient.createService(HomeApi.class)
        .getDoubanVideo(type)
        .enqueue(new ApiCallback<TidbitsModel>() {
          @Override
          public void onSuccess(Call<TidbitsModel> call, Response<TidbitsModel> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onError(int code, Throwable t) {
            callback.onError(code, t.getMessage());
          }
        });
  }

  @Override
  public void thirdLogin(String token, int videoId, String channel, String vip,
      final ResultCallback<ThirdLoginModel> callback) {
    // The four arguments are forwarded unchanged, including videoId as an int.
    NetworkClient.createService(HomeApi.class)
        .thirdPartyLogin(token, videoId, channel, vip)
        .enqueue(new ApiCallback<ThirdLoginModel>() {
          @Override
          public void onSuccess(Call<ThirdLoginModel> call,
              Response<ThirdLoginModel> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onError(int code, Throwable t) {
            callback.onError(code, t.getMessage());
          }
        });
  }

  @Override
  public void getPlayLiveInfo(String deviceId, String recordTag, int offset,
      final ResultCallback<PlayLiveInfoModel> callback) {
    // deviceId, recordTag and offset are forwarded as given, and offset is not validated here.
    NetworkClient.createService(HomeApi.class)
        .getPlaybackRecords(deviceId, recordTag, offset)
        .enqueue(new ApiCallback<PlayLiveInfoModel>() {
          @Override
          public void onSuccess(Call<PlayLiveInfoModel> call,
              Response<PlayLiveInfoModel> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onError(int code, Throwable t) {
            callback.onError(code, t.getMessage());
          }
        });
  }

  @Override
  public void getHotspotInfo(final ResultCallback<HotspotInfoModel> callback) {
    // No parameters are sent, and the parsed HotspotInfoModel is forwarded unchanged.
    NetworkClient.createService(HomeApi.class)
        .getHotspotTags()
        .enqueue(new ApiCallback<HotspotInfoModel>() {
          @Override
          public void onSuccess(Call<HotspotInfoModel> call,
              Response<HotspotInfoModel> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onError(int code, Throwable t) {
            callback.onError(code, t.getMessage());
          }
        });
  }

  @Override
  public void getHomePageTabs(final ResultCallback<HomePageTabModel> callback) {
    // No parameters are sent, and the ApiCallback code and message are forwarded on failure.
    NetworkClient.createService(HomeApi.class)
        .getHomeTabList()
        .enqueue(new ApiCallback<HomePageTabModel>() {
          @Override
          public void onSuccess(Call<HomePageTabModel> call,
              Response<HomePageTabModel> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onError(int code, Throwable t) {
            callback.onError(code, t.getMessage());
          }
        });
  }

  @Override
  public void getWelcomeText(final ResultCallback<String> callback) {
    // Raw string body; with a plain Callback, error statuses also reach onSuccess with a null
    // body, and transport failures report 0.
    NetworkClient.createService(HomeApi.class)
        .getHomeTags()
        .enqueue(new Callback<String>() {
          @Override
          public void onResponse(Call<String> call, Response<String> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onFailure(Call<String> call, Throwable t) {
            callback.onError(0, t.getMessage());
          }
        });
  }
}
