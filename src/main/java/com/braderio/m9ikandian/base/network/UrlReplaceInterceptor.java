package com.braderio.m9ikandian.base.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Used instead of NoCacheActionInterceptor for the vendor's 10.17.174.* test hosts (NetworkClient);
 * it sends each request on with its URL as built.
 */
public class UrlReplaceInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
