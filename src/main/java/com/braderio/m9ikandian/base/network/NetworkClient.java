/*
 * Builds one shared Retrofit instance over an OkHttp client with a private disk cache and a chain
 * of interceptors, then hands out service proxies from it. init must run before createService,
 * because only init assigns the static retrofit field that createService reads; otherwise that
 * call throws NullPointerException.
 */
package com.braderio.m9ikandian.base.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import com.braderio.framework.http.LogInterceptor;
import com.braderio.framework.http.ResponseConverterFactory;
import com.braderio.m9ikandian.base.ApiUrls;

import retrofit2.Retrofit;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * @Description <网络客户端(使用Retrofit封装)>
 */
public class NetworkClient {
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes; OkHttp evicts entries once the cache grows past this
     * size.
     */
    private static final int MAX_CACHE_SIZE = 100 * 1024 * 1024;    //最大缓存

    public static final String HTTP_CACHE_DIR = "httpCache";        //缓存目录

    private static Retrofit retrofit;

    public static void init(Context context, String baseUrl) {
        File cacheDir = context.getDir(HTTP_CACHE_DIR, Context.MODE_PRIVATE);
        Cache cache = new Cache(cacheDir, MAX_CACHE_SIZE);
        LogInterceptor logInterceptor = new LogInterceptor();
        logInterceptor.setLevel(LogInterceptor.Level.BASIC);//打印简单的请求信息
        // Application interceptors run in the order they are added, so logging sees each request
        // first and the host-dependent interceptor added below runs last.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(logInterceptor)//打印网络请求信息
                .addInterceptor(new OfflineCacheInterceptor(context))
                .cache(cache);
        //10.17.174.网段的主机中，只有含"10.17.174.12"的使用NoCacheActionInterceptor，其余使用UrlReplaceInterceptor
        String host = ApiUrls.HOST;
        // Reads ApiUrls.HOST, not the baseUrl argument. contains matches substrings, so a host
        // with further digits after the trailing 12 also takes the NoCacheActionInterceptor branch
        // at the next test.
        if (!host.contains("10.17.174.")) {
            builder.addInterceptor(new NoCacheActionInterceptor(context));
        } else {
            if (ApiUrls.HOST.contains("10.17.174.12")) {
                builder.addInterceptor(new NoCacheActionInterceptor(context));
            } else {
                builder.addInterceptor(new UrlReplaceInterceptor());
            }
        }
        OkHttpClient client = builder.build();
        // Converters are tried in order and the first one that returns a converter wins, so
        // ResponseConverterFactory has first claim on every type and Gson, which accepts any type,
        // comes last.
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(new ResponseConverterFactory())
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(new com.google.gson.Gson()))
                .callbackExecutor(new MainThreadExecutor())
                .build();
    }

    public static <T> T createService(Class<T> serviceInterface) {
        return retrofit.create(serviceInterface);
    }

    /**
     * Answers reach their callbacks on the main thread, as Retrofit does on a phone.
     */
    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
