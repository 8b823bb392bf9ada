package com.braderio.framework.http;

import retrofit2.Response;

import java.io.IOException;

/**
 * 请求结果回调类
 */
public interface Callback<T> {
    /**
     * 回调成功响应
     * @param response 响应结果
     */
    void onSuccess(Response<T> response);

    /**
     * 授权错误时回调
     */
    void onUnauthorized(Response<?> response);

    /**
     * 客户端错误时回调
     */
    void onClientError(Response<?> response);

    /**
     * 服务器错误时回调
     */
    void onServerError(Response<?> response);

    /**
     * 网络连接错误时回调
     * @param exception 异常对象
     */
    void onNetworkFailure(IOException exception);

    /**
     * 其他异常回调
     * @param t 异常对象
     */
    void onFailure(Throwable t);
}
