/*
 * Implements DataSource by turning each fetch into an asynchronous Retrofit call on a
 * DeviceInfoApi proxy from NetworkClient, then relaying the outcome to the caller's
 * ResultCallback. Most methods use an ApiCallback, whose success and error hooks are forwarded as
 * the response body, or as the error code plus the throwable's message. fetchAccountToken instead
 * uses a plain Retrofit Callback and sorts status codes itself. Beyond the singleton the class
 * holds no state, but the regulation and package-binding requests read ContextHolder.mContext, so
 * that context must be set before they run.
 */
package com.braderio.m9ikandian.base.remote;

import com.braderio.m9ikandian.base.ContextHolder;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.data.DataSource;
import com.braderio.m9ikandian.base.entity.AdvertInfoModel;
import com.braderio.m9ikandian.base.entity.BootGraphModel;
import com.braderio.m9ikandian.base.entity.GetDeviceInfoModel;
import com.braderio.m9ikandian.base.entity.MarketBoxIdModel;
import com.braderio.m9ikandian.base.entity.YkRegulationModel;
import com.braderio.m9ikandian.base.network.ApiCallback;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.api.DeviceInfoApi;
import com.braderio.m9ikandian.base.network.response.GetDevicesResponse;
import com.braderio.m9ikandian.util.net.AppVersionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteDataSource implements DataSource {
    /**
     * Stays null until the first getInstance call; the class has no other fields, so callers share
     * no request state through it.
     */
    private static RemoteDataSource instance = null;

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static RemoteDataSource getInstance() {
        if (instance == null) {
            instance = new RemoteDataSource();
        }
        return instance;
    }


    @Override
    public void fetchDeviceInfo(final ResultCallback<GetDeviceInfoModel> callback) {
        // A fresh service proxy is requested from NetworkClient on each fetch; no proxy is kept in a
        // field here.
        NetworkClient.createService(DeviceInfoApi.class).getAllBrandJson().enqueue(new ApiCallback<GetDeviceInfoModel>() {
            @Override
            public void onSuccess(Call<GetDeviceInfoModel> call, Response<GetDeviceInfoModel> response) {
                // The body is passed on without a null check. Which responses reach onSuccess at
                // all is decided inside ApiCallback.
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(int code, Throwable throwable) {
                // Only the throwable's message goes to the caller. The error code comes from
                // ApiCallback, and the throwable itself and its stack trace are dropped.
                callback.onError(code, throwable.getMessage());
            }
        });
    }

    @Override
    public void fetchAccountInfo(String account, String secret, final ResultCallback<BaseResponse> callback) {
        // The account and secret go to registerDevice in that order, and the raw BaseResponse body
        // is handed back unchanged.
        NetworkClient.createService(DeviceInfoApi.class).registerDevice(account, secret).enqueue(new ApiCallback<BaseResponse>() {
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
    public void fetchAccountToken(String account, String secret, final ResultCallback<String> callback) {
        // A plain Callback is used here rather than ApiCallback, so deciding between success and
        // error for HTTP responses is done in onResponse below.
        NetworkClient.createService(DeviceInfoApi.class).getMenu(account, secret).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Examples: 204 with an empty body is reported as an error, 302 with a body is
                // delivered, and 404 is reported as an error.
                int code = response.code();
                // Only 2xx/3xx responses with a body are passed on
                if (code >= 200 && code < 400
                        && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    // response.message() is the HTTP reason phrase, not the body text, so any
                    // error detail the server puts in the body does not reach the caller.
                    callback.onError(code, response.message());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // -1 is not an HTTP status. It marks a failure Retrofit reports without a usable
                // response, such as a network error, so callers can tell it apart from real codes.
                callback.onError(-1, t.getMessage());
            }
        });
    }

    @Override
    public void fetchDevices(final ResultCallback<GetDevicesResponse> callback) {
        // This is the same pass-through pattern as fetchDeviceInfo, but it calls getBrandList and
        // types the result as GetDevicesResponse.
        NetworkClient.createService(DeviceInfoApi.class).getBrandList().enqueue(new ApiCallback<GetDevicesResponse>() {
            @Override
            public void onSuccess(Call<GetDevicesResponse> call, Response<GetDevicesResponse> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(int code, Throwable throwable) {
                callback.onError(code, throwable.getMessage());
            }
        });
    }

    @Override
    public void fetchYkRegulation(final ResultCallback<YkRegulationModel> callback) {
        // The version code is turned into a string by concatenation, so 42 becomes "42", and the
        // third argument is always the fixed string "0". If ContextHolder.mContext is still null,
        // this line throws a NullPointerException before any request is queued.
        NetworkClient.createService(DeviceInfoApi.class)
                .getWindowRegulation(ContextHolder.mContext.getPackageName(), "" + AppVersionUtils.getVersionCode(ContextHolder.mContext), "0")
                .enqueue(new ApiCallback<YkRegulationModel>() {
                    @Override
                    public void onSuccess(Call<YkRegulationModel> call, Response<YkRegulationModel> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onError(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void fetchMarketBoxId(String distinctId, String mac, String channelId, String usercode, final ResultCallback<MarketBoxIdModel> callback) {
        // All four identifiers are strings. They must stay in the same order as getMarketBoxId's
        // parameters, because the compiler cannot catch a swapped pair.
        NetworkClient.createService(DeviceInfoApi.class)
                .getMarketBoxId(distinctId, mac, channelId, usercode)
                .enqueue(new ApiCallback<MarketBoxIdModel>() {
                    @Override
                    public void onSuccess(Call<MarketBoxIdModel> call, Response<MarketBoxIdModel> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onError(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void fetchBootGraph(String distinctId, int logType, String usercode, final ResultCallback<BootGraphModel> callback) {
        // getBootGraph takes the same distinctId, logType and usercode arguments as getAdvert in
        // fetchAdvertInfo. Only the endpoint and the result type differ.
        NetworkClient.createService(DeviceInfoApi.class)
                .getBootGraph(distinctId, logType, usercode)
                .enqueue(new ApiCallback<BootGraphModel>() {
                    @Override
                    public void onSuccess(Call<BootGraphModel> call, Response<BootGraphModel> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onError(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void fetchAdvertInfo(String distinctId, int logType, String usercode, final ResultCallback<AdvertInfoModel> callback) {
        // Apart from calling getAdvert and delivering an AdvertInfoModel, this mirrors
        // fetchBootGraph exactly.
        NetworkClient.createService(DeviceInfoApi.class)
                .getAdvert(distinctId, logType, usercode)
                .enqueue(new ApiCallback<AdvertInfoModel>() {
                    @Override
                    public void onSuccess(Call<AdvertInfoModel> call, Response<AdvertInfoModel> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onError(code, throwable.getMessage());
                    }
                });
    }

    /**
     * Like fetchYkRegulation, this needs ContextHolder.mContext to be set beforehand. Here the
     * version code is passed as the int from AppVersionUtils rather than as a string.
     */
    @Override
    public void fetchPackageBinding(String distinctId, String usercode, final ResultCallback<BaseResponse> callback) {
        // The package name is read into a local before the call is built; the context is read
        // again on the next line to get the version code.
        String packageName = ContextHolder.mContext.getPackageName();
        NetworkClient.createService(DeviceInfoApi.class)
                .getDeviceInfo(distinctId, usercode, packageName, AppVersionUtils.getVersionCode(ContextHolder.mContext))
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // The body is forwarded unchanged, as in the other ApiCallback handlers,
                        // with no null check.
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        callback.onError(code, throwable.getMessage());
                    }
                });
    }


}
