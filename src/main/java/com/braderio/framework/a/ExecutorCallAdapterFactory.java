package com.braderio.framework.a;

import d.n;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/**
 * 响应特定接口Call的Adapter工厂类
 */

public class ExecutorCallAdapterFactory extends d.c_2.a_2 {
    @Override
    public d.c_2<?, ?> a(Type type, Annotation[] annotations, n retrofit) {
        d.c_2<?, ?> adapter;
        // Returning null for any non-Call return type lets other adapter factories handle that
        // method.
        if (f(type) != Call.class) {
            adapter = null;
        } else if (type instanceof ParameterizedType) {
            Type responseType = a(0, (ParameterizedType) type);
            Executor executor = retrofit.amq();
            adapter = new ExecutorCallAdapter<>(responseType, executor);
        } else {
            throw new IllegalStateException(
                    "Request must have generic type (e.g., Request<ResponseBody>)");
        }
        return adapter;
    }
}
