/*
 * Retrofit adapter that turns each Retrofit call into an ExecutorCall with the given callback
 * executor, and reports the response body type that Retrofit should convert into.
 */
package com.braderio.framework.http;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/**
 * 将请求包装为Call的适配器
 */

public class ExecutorCallAdapter<R> implements retrofit2.CallAdapter<R, Call<R>> {
    private final Type responseType;
    private final Executor callbackExecutor;

    ExecutorCallAdapter(Type responseType, Executor callbackExecutor) {
        this.responseType = responseType;
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public Call<R> adapt(retrofit2.Call<R> call) {
        return new ExecutorCall<>(call, callbackExecutor);
    }
}
