package com.braderio.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;

/**
 * A request made through ExecutorCallAdapterFactory calls back on the Retrofit's callback executor.
 */
public class ExecutorCallTest {

    interface Api {
        @GET("ping")
        Call<String> ping();
    }

    @Test
    public void anAnsweredRequestCallsBackOnTheCallbackExecutor() throws Exception {
        final BlockingQueue<Runnable> posted = new LinkedBlockingQueue<>();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1/")
                .client(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) {
                        return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                                .code(200).message("OK").body(ResponseBody.create(null, "pong")).build();
                    }
                }).build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(new ExecutorCallAdapterFactory())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        posted.add(command);
                    }
                })
                .build();
        final List<String> answers = new ArrayList<>();
        retrofit.create(Api.class).ping().enqueue(new Callback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                answers.add(response.body());
            }

            @Override
            public void onUnauthorized(Response<?> response) {
                answers.add("unauthorized");
            }

            @Override
            public void onClientError(Response<?> response) {
                answers.add("client error");
            }

            @Override
            public void onServerError(Response<?> response) {
                answers.add("server error");
            }

            @Override
            public void onNetworkFailure(IOException exception) {
                answers.add("network failure");
            }

            @Override
            public void onFailure(Throwable t) {
                answers.add("failure");
            }
        });

        Runnable callback = posted.poll(5, TimeUnit.SECONDS);
        assertNotNull("nothing went through the callback executor", callback);
        assertTrue(answers.isEmpty());
        callback.run();
        assertEquals("[pong]", answers.toString());
    }
}
