package com.braderio.m9ikandian.base.network;

import android.content.Context;

import b.c_2;
import b.z;

import com.braderio.framework.http.LogInterceptor;
import com.braderio.framework.http.ResponseConverterFactory;
import com.braderio.m9ikandian.base.ApiUrls;

import d.n;

import java.io.File;

/**
 * @Description <网络客户端(使用Retrofit封装)>
 */
public class NetworkClient {
    /**
     * 100 * 1024 * 1024 bytes, so the on-disk HTTP cache is capped at 100 MB.
     */
    private static final int MAX_CACHE_SIZE = 100 * 1024 * 1024;    //最大缓存

    public static final String HTTP_CACHE_DIR = "httpCache";        //缓存目录

    private static n retrofit;

    /**
     * Must run once before any createService call, since retrofit stays null until then.
     */
    public static void init(Context context, String baseUrl) {
        // The cache sits in the app's private "httpCache" directory, which Context.getDir creates
        // if absent.
        File cacheDir = context.getDir(HTTP_CACHE_DIR, Context.MODE_PRIVATE);
        c_2 cache = new c_2(cacheDir, MAX_CACHE_SIZE);
        LogInterceptor logInterceptor = new LogInterceptor();
        logInterceptor.setLevel(LogInterceptor.Level.BASIC);//打印简单的请求信息
        z.a_2 builder = new z.a_2()
                .a(logInterceptor)//打印网络请求信息
                .a(new OfflineCacheInterceptor(context))
                .a(cache);
        //10.17.174.网段的主机中，只有含"10.17.174.12"的使用NoCacheActionInterceptor，其余使用UrlReplaceInterceptor
        String host = ApiUrls.HOST;
        // Only hosts on the 10.17.174. range are special-cased; every other host gets
        // NoCacheActionInterceptor.
        if (!host.contains("10.17.174.")) {
            builder.a(new NoCacheActionInterceptor(context));
        } else {
            if (ApiUrls.HOST.contains("10.17.174.12")) {
                builder.a(new NoCacheActionInterceptor(context));
            } else {
                builder.a(new UrlReplaceInterceptor());
            }
        }
        // Interceptors run in the order added: logging, offline cache, then the host-dependent
        // one.
        z client = builder.ajB();
        retrofit = new n.a_2()
                .b(client)
                .jN(baseUrl)
                .a(new ResponseConverterFactory())
                .a(d.a.b.c_2.amx())
                .a(d.a.a.a_2.a(new com.a.a.f()))
                .ams();
    }

    /**
     * Fails if init has not run first, because retrofit is still null.
     */
    public static <T> T createService(Class<T> serviceInterface) {
        return retrofit.E(serviceInterface);
    }
}
