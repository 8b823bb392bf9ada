/*
 * Lets Retrofit build this package's Call return type. For such methods it reads the body type
 * from the type argument and pairs it with Retrofit's callback executor.
 */
package com.braderio.framework.http;

import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/**
 * 响应特定接口Call的Adapter工厂类
 */

public class ExecutorCallAdapterFactory extends retrofit2.CallAdapter.Factory {
    @Override
    public retrofit2.CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        retrofit2.CallAdapter<?, ?> adapter;
        // Returning null tells Retrofit this factory does not handle the type, so Retrofit tries
        // the next factory.
        if (getRawType(type) != Call.class) {
            adapter = null;
        } else if (type instanceof ParameterizedType) {
            // For Call<User> this gives User, and for Call<? extends User> it gives the bound
            // User.
            Type responseType = getParameterUpperBound(0, (ParameterizedType) type);
            Executor executor = retrofit.callbackExecutor();
            adapter = new ExecutorCallAdapter<>(responseType, executor);
        } else {
            // A raw Call with no type argument leaves the body type unknown, so it is rejected.
            throw new IllegalStateException(
                    "Request must have generic type (e.g., Request<ResponseBody>)");
        }
        return adapter;
    }
}
