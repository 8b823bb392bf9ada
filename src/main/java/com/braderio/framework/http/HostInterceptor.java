/*
 * OkHttp interceptor that, once a host is set, sends each request to that host in place of the one
 * in its URL.
 */
package com.braderio.framework.http;

import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import java.io.IOException;

/**
 * 截获请求，使用设置的Host替换请求的Host
 */

public class HostInterceptor implements Interceptor {
    private volatile String host;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The volatile field is read once into a local so that the check and the rewrite use the
        // same value, even if setHost runs meanwhile.
        String host = this.host;
        // A null or empty host leaves the request unchanged. Otherwise only the host part changes,
        // and scheme, port, path and query are kept.
        if (!TextUtils.isEmpty(host)) {
            HttpUrl url =
                    request.url()
                            .newBuilder()
                            .host(host)
                            .build();
            request = request.newBuilder()
                    .url(url)
                    .build();
        }
        return chain.proceed(request);
    }

    public void setHost(String host) {
        this.host = host;
    }
}
