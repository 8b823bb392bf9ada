/*
 * Loads two text resources through TvWebResourceApi. Each method runs an asynchronous enqueue and
 * adapts the Retrofit result onto a ResultCallback. getInstance lazily creates one shared
 * instance, which holds no other state.
 */
package com.braderio.m9ikandian.base.remote;

import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.data.TvStatusSource;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.api.TvWebResourceApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TvStatusRemoteSource implements TvStatusSource {
    private static TvStatusRemoteSource sTvStatusRemoteSource;

    public static TvStatusRemoteSource getInstance() {
        if (sTvStatusRemoteSource == null) {
            sTvStatusRemoteSource = new TvStatusRemoteSource();
        }
        return sTvStatusRemoteSource;
    }

    @Override
    public void getTvStandby(final ResultCallback<String> callback) {
        // Every transport failure is reported with code -1 and the exception message; an HTTP
        // error status is reported with its code and message.
        NetworkClient.createService(TvWebResourceApi.class).getTvUtilJs().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> mResultBean) {
                // isSuccessful is true only for statuses 200 to 299. A 404, for example, yields
                // onError(404, reason phrase) and returns before onSuccess.
                if (!mResultBean.isSuccessful()) {
                    callback.onError(mResultBean.code(), mResultBean.message());
                    return;
                }
                // A 2xx response can still carry a null body, as a 204 does, and that null is
                // passed to onSuccess unchanged.
                callback.onSuccess(mResultBean.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                callback.onError(-1, throwable.getMessage());
            }
        });
    }

    /**
     * Handles the result exactly as getTvStandby does; only the TvWebResourceApi method, and so
     * the fetched resource, differs.
     */
    @Override
    public void getTvRestart(final ResultCallback<String> callback) {
        NetworkClient.createService(TvWebResourceApi.class).getVideoUrlJs().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> mResultBean) {
                if (!mResultBean.isSuccessful()) {
                    callback.onError(mResultBean.code(), mResultBean.message());
                    return;
                }
                callback.onSuccess(mResultBean.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                callback.onError(-1, throwable.getMessage());
            }
        });
    }
}
