/*
 * Singleton repository that sends assorted requests (update and version checks, event reports,
 * download links, live sources, push summaries and several raw-string fetches) through
 * NetworkClient-created CommonApi services. Each method enqueues one asynchronous call and passes
 * the response body, or a code with the error message, to the caller's ResultCallback. Typed
 * endpoints go through ApiCallback, which supplies the error code that is forwarded. String
 * endpoints use a plain retrofit Callback and report a fixed code of 0 or -1 on failure. No state
 * is kept beyond the shared instance, so calls can be made in any order.
 */
package com.braderio.m9ikandian.base.remote;

import android.os.Build;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.entity.BaiduYunDownLoadModel;
import com.braderio.m9ikandian.base.network.ApiCallback;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.api.CommonApi;
import com.braderio.m9ikandian.base.network.response.LiveSourceResponse;
import com.braderio.m9ikandian.base.network.response.PushMsgSumResponse;
import com.braderio.m9ikandian.base.network.response.UpdateResponse;
import com.braderio.m9ikandian.base.remote.MiscApi;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.util.net.AppVersionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 杂项数据仓库 — 版本检查、事件上报、引流、百度网盘
 */
public class MiscRepository implements MiscApi {

  /**
   * Shared instance, created on the first getInstance call and reused for every later call.
   */
  private static MiscRepository instance;

  public static MiscRepository getInstance() {
    // The first call creates the repository and later calls return that same object; the class
    // holds no other fields, so the instance only serves as an entry point.
    if (instance == null) {
      instance = new MiscRepository();
    }
    return instance;
  }

  // ==================== 版本检查 ====================

  @Override
  public void checkUpdate(int hardware, String token, int userId, String baiduVId,
      final ResultCallback<UpdateResponse> callback) {
    // A new service proxy is built on every call. The device's Android API level and the device
    // id are sent along with the caller's arguments.
    NetworkClient.createService(CommonApi.class)
        .checkLatestVersion(hardware, token, userId, baiduVId, Build.VERSION.SDK_INT,
            ClientConfig.deviceId)
        .enqueue(new ApiCallback<UpdateResponse>() {
          @Override
          public void onSuccess(Call<UpdateResponse> call, Response<UpdateResponse> response) {
            // The body is forwarded without any check, so the caller's callback must cope with
            // whatever the body holds, including null.
            callback.onSuccess(response.body());
          }

          @Override
          public void onError(int code, Throwable t) {
            // The code from ApiCallback is passed on unchanged, but the throwable itself is
            // dropped; only its message reaches the caller, and getMessage may be null.
            callback.onError(code, t.getMessage());
          }
        });
  }

  // ==================== 事件上报 ====================

  @Override
  public void reportEvent(String action, String fromAction, String module, String keyWords) {
    // Fire-and-forget report: both callback methods are empty, so the caller receives neither a
    // result nor a failure signal, and enqueue is still given a callback object.
    NetworkClient.createService(CommonApi.class)
        .updateStatus(action, fromAction, module, keyWords)
        .enqueue(new retrofit2.Callback<String>() {
          @Override
          public void onResponse(Call<String> call, Response<String> response) {
          }

          @Override
          public void onFailure(Call<String> call, Throwable t) {
          }
        });
  }

  // ==================== 引流检查 ====================

  @Override
  public void checkVersion(String version, String msgType, String model, String token,
      final ResultCallback<UpdateResponse> callback) {
    // Like checkUpdate, this sends the device API level, but it sends no device id; it calls
    // getDrainageUrl yet parses the answer as an UpdateResponse.
    NetworkClient.createService(CommonApi.class)
        .getDrainageUrl(version, msgType, model, token, Build.VERSION.SDK_INT)
        .enqueue(new ApiCallback<UpdateResponse>() {
          @Override
          public void onSuccess(Call<UpdateResponse> call, Response<UpdateResponse> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onError(int code, Throwable t) {
            callback.onError(code, t.getMessage());
          }
        });
  }

  // ==================== 百度网盘 ====================

  @Override
  public void getBaiduDownloadLink(
      final ResultCallback<BaiduYunDownLoadModel> callback) {
    // The platform string is fixed and the version code is read from AppContext.mContext when the
    // request is built, so the value reflects the installed build at call time.
    NetworkClient.createService(CommonApi.class)
        .getBaiduYunLinks("Android", AppVersionUtils.getVersionCode(AppContext.mContext))
        .enqueue(new ApiCallback<BaiduYunDownLoadModel>() {
          @Override
          public void onSuccess(
              Call<BaiduYunDownLoadModel> call,
              Response<BaiduYunDownLoadModel> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onError(int code, Throwable t) {
            callback.onError(code, t.getMessage());
          }
        });
  }

  @Override
  public void getBaiduDownloadUrl(final ResultCallback<BaiduYunDownLoadModel> callback) {
    // Same fixed platform, version code, result type and callback handling as
    // getBaiduDownloadLink, but the request goes to getXunLeiLinks instead.
    NetworkClient.createService(CommonApi.class)
        .getXunLeiLinks("Android", AppVersionUtils.getVersionCode(AppContext.mContext))
        .enqueue(new ApiCallback<BaiduYunDownLoadModel>() {
          @Override
          public void onSuccess(Call<BaiduYunDownLoadModel> call,
              Response<BaiduYunDownLoadModel> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onError(int code, Throwable t) {
            callback.onError(code, t.getMessage());
          }
        });
  }

  // ==================== 直播源 ====================

  @Override
  public void getLiveSource(String app, String token, String modelName, String pageName, int pageSize,
      final ResultCallback<LiveSourceResponse> callback) {
    // All five arguments are forwarded as given; pageSize is not checked or clamped here.
    NetworkClient.createService(CommonApi.class)
        .getTvSourceList(app, token, modelName, pageName, pageSize)
        .enqueue(new ApiCallback<LiveSourceResponse>() {
          @Override
          public void onSuccess(Call<LiveSourceResponse> call,
              Response<LiveSourceResponse> response) {
            // Unlike most methods in this class, a null callback is accepted here and the result
            // is then dropped.
            if (callback != null) {
              callback.onSuccess(response.body());
            }
          }

          @Override
          public void onError(int code, Throwable t) {
            if (callback != null) {
              callback.onError(code, t.getMessage());
            }
          }
        });
  }

  // ==================== 通用字符串请求 ====================

  @Override
  public void fetchStringData(String userId, String token, String pageName,
      String extraKey, final ResultCallback<String> callback) {
    // With a plain retrofit Callback, onResponse runs for every HTTP status, so an error status
    // also arrives through onSuccess, where Retrofit gives a null body.
    NetworkClient.createService(CommonApi.class)
        .getPlayRecords(userId, token, pageName, extraKey)
        .enqueue(new Callback<String>() {
          @Override
          public void onResponse(Call<String> call, Response<String> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onFailure(Call<String> call, Throwable t) {
            // Only transport failures reach this point, and they are reported with code 0 because
            // there is no HTTP status.
            callback.onError(0, t.getMessage());
          }
        });
  }

  @Override
  public void fetchByUrl(String appId, final ResultCallback<String> callback) {
    // appId is sent to initMyPage and the raw string body is returned without parsing; status
    // handling matches fetchStringData.
    NetworkClient.createService(CommonApi.class)
        .initMyPage(appId)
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
  public void fetchByCode(String phone, final ResultCallback<String> callback) {
    // phone is the only argument sent to getRandomName; results and failures are handled as in
    // fetchStringData, with code 0 on failure.
    NetworkClient.createService(CommonApi.class)
        .getRandomName(phone)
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
  public void fetchPair(String userId, String token,
      final ResultCallback<String> callback) {
    // userId and token are sent to updateHead, and a null callback is accepted here.
    NetworkClient.createService(CommonApi.class)
        .updateHead(userId, token)
        .enqueue(new Callback<String>() {
          @Override
          public void onResponse(Call<String> call, Response<String> response) {
            if (callback != null) {
              callback.onSuccess(response.body());
            }
          }

          @Override
          public void onFailure(Call<String> call, Throwable t) {
            if (callback != null) {
              // Failures report -1, not the 0 used by fetchStringData, fetchByUrl and fetchByCode,
              // so a caller that checks the code must know which method it called.
              callback.onError(-1, t.getMessage());
            }
          }
        });
  }

  // ==================== 百度云脚本信息 ====================

  @Override
  public void getBaiduScript(final ResultCallback<String> callback) {
    // No arguments are sent. Any HTTP status reaches onSuccess, and transport failures report -1.
    NetworkClient.createService(CommonApi.class)
        .getBaiduScript()
        .enqueue(new Callback<String>() {
          @Override
          public void onResponse(Call<String> call, Response<String> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onFailure(Call<String> call, Throwable t) {
            callback.onError(-1, t.getMessage());
          }
        });
  }

  // ==================== 推送摘要 ====================

  @Override
  public void getPushSummary(String deviceId, String playId,
      final ResultCallback<PushMsgSumResponse> callback) {
    // The device id comes from the caller here, not from ClientConfig as in checkUpdate.
    NetworkClient.createService(CommonApi.class)
        .getPushSummary(deviceId, playId)
        .enqueue(new ApiCallback<PushMsgSumResponse>() {
          @Override
          public void onSuccess(Call<PushMsgSumResponse> call, Response<PushMsgSumResponse> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onError(int code, Throwable t) {
            callback.onError(code, t.getMessage());
          }
        });
  }

}
