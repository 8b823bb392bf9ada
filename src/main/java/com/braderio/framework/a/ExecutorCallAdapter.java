package com.braderio.framework.a;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/**
 * 将请求包装为Call的适配器
 */

public class ExecutorCallAdapter<R> implements d.c_2<R, Call<R>> {
    private final Type responseType;
    private final Executor callbackExecutor;

    /**
     * Package-private, so only code in this package, such as the factory, creates adapters.
     */
    ExecutorCallAdapter(Type responseType, Executor callbackExecutor) {
        this.responseType = responseType;
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public Type RP() {
        return responseType;
    }

    /**
     * Wraps each underlying call so its results are routed through the Callback categories of
     * ExecutorCall.
     */
    @Override
    public Call<R> b(d.b_2<R> call) {
        return new ExecutorCall<>(call, callbackExecutor);
    }
}
