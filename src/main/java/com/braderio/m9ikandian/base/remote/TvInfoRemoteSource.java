/*
 * Issues TV-related HTTP requests. Each method builds a TvInfoApi service with
 * NetworkClient.createService and runs the call asynchronously with enqueue. The outcome goes
 * either to the caller's ApiCallback or Retrofit Callback, handed directly to enqueue, or through
 * an adapter onto a ResultCallback. Most URLs are ApiUrls.URL_HOST plus a fixed path: getMyTvTabs,
 * getAppTvUpdate and getTvAppSort pass only parameters, getTvString passes none, and setTvSetting
 * takes the whole URL from its caller. On transport failure getTvNames reports code 0, the other
 * plain Callback adapters report -1, and ApiCallback adapters forward ApiCallback's code.
 */
package com.braderio.m9ikandian.base.remote;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.data.TvInfoSource;
import com.braderio.m9ikandian.base.entity.AboutTvModel;
import com.braderio.m9ikandian.base.entity.AppTvUpdateModel;
import com.braderio.m9ikandian.base.entity.FlowListEntity;
import com.braderio.m9ikandian.base.entity.MyTvTabModel;
import com.braderio.m9ikandian.base.entity.ScreenRecordingModel;
import com.braderio.m9ikandian.base.entity.TvFileListModel;
import com.braderio.m9ikandian.base.entity.TvFlowMonitorModel;
import com.braderio.m9ikandian.base.entity.TvVolume;
import com.braderio.m9ikandian.base.network.ApiCallback;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.api.TvInfoApi;
import com.braderio.m9ikandian.base.network.response.TvAppSortResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TvInfoRemoteSource implements TvInfoSource {

    /**
     * Holds the shared instance, which getInstance creates on its first call while the field is
     * null and returns on later calls. The class has no other state.
     */
    private static TvInfoRemoteSource sTvInfoRemoteSource;

    public static TvInfoRemoteSource getInstance() {
        if (sTvInfoRemoteSource == null) {
            sTvInfoRemoteSource = new TvInfoRemoteSource();
        }
        return sTvInfoRemoteSource;
    }


    /**
     * The caller's ApiCallback is given to enqueue directly, so its own success and error handling
     * applies unchanged.
     */
    @Override
    public void getTvVolume(ApiCallback<TvVolume> callback) {
        NetworkClient.createService(TvInfoApi.class).getTvVolume(ApiUrls.URL_HOST + ApiUrls.URL_VOLUME).enqueue(callback);
    }

    @Override
    public void getAboutTv(ApiCallback<AboutTvModel> callback) {
        NetworkClient.createService(TvInfoApi.class).getAboutTv(ApiUrls.URL_HOST + ApiUrls.URL_ABOUT_TV).enqueue(callback);
    }

    /**
     * No URL is passed here; the endpoint comes from TvInfoApi.getDepthAppAdmin, and the caller's
     * Retrofit Callback gets the raw response.
     */
    @Override
    public void getTvString(Callback<String> callback) {
        NetworkClient.createService(TvInfoApi.class).getDepthAppAdmin().enqueue(callback);
    }

    @Override
    public void getScreenRecording(String state, ApiCallback<ScreenRecordingModel> callback) {
        NetworkClient.createService(TvInfoApi.class).getScreenRecording(ApiUrls.URL_HOST + ApiUrls.URL_SCREEN_RECODING, state).enqueue(callback);
    }

    @Override
    public void getTvNames(final ResultCallback<String> callback) {
        NetworkClient.createService(TvInfoApi.class).getTvStatus(ApiUrls.URL_HOST + ApiUrls.URL_TV_STATUS).enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> mResultBean) {
                // The body is forwarded without checking isSuccessful. Retrofit leaves body() null
                // for a non-2xx status, so a 500 response, for example, arrives as onSuccess(null)
                // and not as onError.
                callback.onSuccess(mResultBean.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Transport failures report code 0 here, while the other adapters in this class
                // use -1.
                callback.onError(0, throwable.getMessage());
            }
        });
    }

    @Override
    public void getFlowList(final ResultCallback<FlowListEntity> callback) {
        // Adapted like getTvNames, including passing an HTTP error status as a null body to
        // onSuccess. The difference is that transport failures use code -1.
        NetworkClient.createService(TvInfoApi.class).getFlowList(ApiUrls.URL_HOST + "/flow/apps").enqueue(new Callback<FlowListEntity>() {
            @Override
            public void onResponse(Call<FlowListEntity> call, Response<FlowListEntity> mResultBean) {
                callback.onSuccess(mResultBean.body());
            }

            @Override
            public void onFailure(Call<FlowListEntity> call, Throwable throwable) {
                callback.onError(-1, throwable.getMessage());
            }
        });
    }

    @Override
    public void getMyTvTabs(String type, String tabId, String page, String size, String channel, String uuid, String version, final ResultCallback<MyTvTabModel> callback) {
        // ApiCallback splits the outcome into onSuccess and onError. This adapter forwards the
        // body, or the supplied code with the throwable's message.
        NetworkClient.createService(TvInfoApi.class).getMyTvTabs(type, tabId, page, size, channel, uuid, version).enqueue(new ApiCallback<MyTvTabModel>() {
            @Override
            public void onSuccess(Call<MyTvTabModel> call, Response<MyTvTabModel> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(int code, Throwable throwable) {
                callback.onError(code, throwable.getMessage());
            }
        });
    }

    @Override
    public void postTvRequest(RequestBody body, final ResultCallback<ResponseBody> callback) {
        // The caller receives the raw OkHttp ResponseBody. Such a body holds its connection until
        // it is read or closed, so the receiver must consume or close it.
        NetworkClient.createService(TvInfoApi.class).postBody(ApiUrls.URL_HOST + "/mobile/", body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> mResultBean) {
                callback.onSuccess(mResultBean.body());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                callback.onError(-1, throwable.getMessage());
            }
        });
    }

    @Override
    public void getAppTvUpdate(String pack, final ResultCallback<AppTvUpdateModel> callback) {
        // Only the package name is sent; the endpoint comes from the TvInfoApi method rather than
        // ApiUrls.URL_HOST.
        NetworkClient.createService(TvInfoApi.class).getAppUpdateNum(pack).enqueue(new ApiCallback<AppTvUpdateModel>() {
            @Override
            public void onSuccess(Call<AppTvUpdateModel> call, Response<AppTvUpdateModel> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(int code, Throwable throwable) {
                callback.onError(code, throwable.getMessage());
            }
        });
    }

    @Override
    public void getTvAppSort(String hotAppPackage, String installedAppPackage, final ResultCallback<TvAppSortResponse> callback) {
        NetworkClient.createService(TvInfoApi.class).getAppSort(hotAppPackage, installedAppPackage).enqueue(new ApiCallback<TvAppSortResponse>() {
            @Override
            public void onSuccess(Call<TvAppSortResponse> call, Response<TvAppSortResponse> response) {
                // Only this method and setTvSetting check the callback for null; the others would
                // throw on a null callback.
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

    /**
     * The URL, request method and body all come from the caller, so unlike most methods here
     * nothing is prefixed with ApiUrls.URL_HOST.
     */
    @Override
    public void setTvSetting(String url, String requestMethod, String body, final ResultCallback<BaseResponse> callback) {
        NetworkClient.createService(TvInfoApi.class).postDeviceData(url, requestMethod, body).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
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

    @Override
    public void getTvFileList(int pageNo, String pageSize, final ResultCallback<TvFileListModel> callback) {
        NetworkClient.createService(TvInfoApi.class).getTvFileList(ApiUrls.URL_HOST + "/fileMedia/", pageNo, pageSize).enqueue(new ApiCallback<TvFileListModel>() {
            @Override
            public void onSuccess(Call<TvFileListModel> call, Response<TvFileListModel> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(int code, Throwable throwable) {
                callback.onError(code, throwable.getMessage());
            }
        });
    }

    @Override
    public void getTvFlowMonitor(int interval, int times, final ResultCallback<TvFlowMonitorModel> callback) {
        // The interval and the number of times are sent as numeric parameters to the fixed
        // flowMonitor path. Errors carry the code that ApiCallback supplies.
        NetworkClient.createService(TvInfoApi.class).getFlowMonitor(ApiUrls.URL_HOST + "/flowMonitor/", interval, times).enqueue(new ApiCallback<TvFlowMonitorModel>() {
            @Override
            public void onSuccess(Call<TvFlowMonitorModel> call, Response<TvFlowMonitorModel> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(int code, Throwable throwable) {
                callback.onError(code, throwable.getMessage());
            }
        });
    }

    @Override
    public void getTvFlowCount(int cpuRateMaxValue, int memoryRateMaxValue, final ResultCallback<String> callback) {
        NetworkClient.createService(TvInfoApi.class).cleanGarbage(ApiUrls.URL_HOST + "/deepClean/", cpuRateMaxValue, memoryRateMaxValue).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> mResultBean) {
                // A null body is reported through onError with the HTTP status code.
                String result = mResultBean.body();
                // A 200 response whose body contains NOT_USE gives onError(200, ""), and a 200
                // body without the marker gives onSuccess(body). A 500 response, whose body
                // Retrofit leaves null, gives onError(500, reason phrase).
                if (result != null) {
                    // "NOT_USE" in the body is reported as an error with the HTTP status code
                    if (result.contains("NOT_USE")) {
                        callback.onError(mResultBean.code(), "");
                    } else {
                        callback.onSuccess(result);
                    }
                } else {
                    // Here the message is the HTTP reason phrase, which lets callers tell this
                    // case apart from the NOT_USE case, whose message is empty.
                    callback.onError(mResultBean.code(), mResultBean.message());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // A transport failure has no HTTP response, so -1 is used in place of a status
                // code.
                callback.onError(-1, throwable.getMessage());
            }
        });
    }

    @Override
    public void sendTvCommand(String appInfo, final ResultCallback<BaseResponse> callback) {
        NetworkClient.createService(TvInfoApi.class).postDataList(ApiUrls.URL_HOST + "/deepTrash/", appInfo).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(int code, Throwable throwable) {
                callback.onError(code, throwable.getMessage());
            }
        });
    }

    @Override
    public void getTvStatus(String packageName, final ResultCallback<String> callback) {
        // Same "NOT_USE" handling as getTvFlowCount: the marker becomes onError with the HTTP
        // status, and a null body also becomes onError with the HTTP status.
        NetworkClient.createService(TvInfoApi.class).getAppByPackage(ApiUrls.URL_HOST + "/checkApp/", packageName).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> mResultBean) {
                String result = mResultBean.body();
                if (result != null) {
                    // contains is a substring test, so the marker anywhere in the text, even
                    // inside a longer value, takes the error path with an empty message.
                    if (result.contains("NOT_USE")) {
                        callback.onError(mResultBean.code(), "");
                    } else {
                        callback.onSuccess(result);
                    }
                } else {
                    callback.onError(mResultBean.code(), mResultBean.message());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                callback.onError(-1, throwable.getMessage());
            }
        });
    }
}
