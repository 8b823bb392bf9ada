package com.braderio.framework.http;

/**
 * 请求回调定义
 */

public interface Call<T> {
    /**
     * 异步执行请求，结果通过回调返回
     * @param callback 结果回调
     */
    void enqueue(Callback<T> callback);

    /**
     * 取消请求
     */
    void cancel();

    /**
     * 拷贝一个请求对象
     */
    Call<T> cloneCall();
}
