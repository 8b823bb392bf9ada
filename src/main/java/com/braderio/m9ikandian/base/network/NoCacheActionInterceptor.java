package com.braderio.m9ikandian.base.network;

import android.content.Context;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * While the phone is online, backend actions (paths ending in ".action") always go to the server
 * and are never answered from the HTTP cache.
 */
public class NoCacheActionInterceptor implements Interceptor {

    private final Context context;

    public NoCacheActionInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.url().encodedPath().endsWith(".action") && OfflineCacheInterceptor.isConnected(context)) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
        }
        return chain.proceed(request);
    }
}
