/*
 * Wraps a Retrofit call so that results come back through this package's Callback, sorted by
 * outcome. enqueue hands the request to the delegate, then moves each result onto the callback
 * executor before choosing one callback method. A response is routed by its HTTP status code, and
 * a thrown failure is routed by whether it is an IOException. Cloning makes a new wrapper around a
 * cloned delegate that keeps the same executor.
 */
package com.braderio.framework.http;

import retrofit2.Response;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * 特定的请求回调接口实现
 */

public class ExecutorCall<T> implements Call<T> {
    private final retrofit2.Call<T> delegate;
    private final Executor callbackExecutor;

    ExecutorCall(retrofit2.Call<T> delegate, Executor callbackExecutor) {
        this.delegate = delegate;
        this.callbackExecutor = callbackExecutor;
    }

    /**
     * Does not copy fields through Object.clone; it returns a new wrapper built by cloneCall.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneCall();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        // The delegate's callback runs on Retrofit's own thread, so each branch below posts its
        // work to callbackExecutor before touching the caller's callback.
        delegate.enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onResponse(retrofit2.Call<T> call, final Response<T> response) {
                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        int code = response.code();
                        // 401 is tested before the general 4xx range so it reaches onUnauthorized
                        // and not onClientError. A 304 counts as success, while a 1xx code such as
                        // 101 falls through to onFailure.
                        if (code >= 200 && code < 400) {
                            callback.onSuccess(response);
                        } else if (code == 401) {
                            callback.onUnauthorized(response);
                        } else if (code >= 400 && code < 500) {
                            callback.onClientError(response);
                        } else if (code >= 500 && code < 600) {
                            callback.onServerError(response);
                        } else {
                            callback.onFailure(new RuntimeException("Unexpected response "
                                    + response));
                        }
                    }
                });
            }

            @Override
            public void onFailure(retrofit2.Call<T> call, final Throwable t) {
                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Connection and timeout failures arrive as IOException and go to
                        // onNetworkFailure; anything else goes to onFailure.
                        if (t instanceof IOException) {
                            callback.onNetworkFailure((IOException) t);
                        } else {
                            callback.onFailure(t);
                        }
                    }
                });
            }
        });

    }

    @Override
    public Call<T> cloneCall() {
        // The delegate is cloned because a Retrofit call can be enqueued only once.
        return new ExecutorCall<>(delegate.clone(), callbackExecutor);
    }
}
