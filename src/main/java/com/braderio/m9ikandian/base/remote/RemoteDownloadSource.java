/*
 * Fetches download information over HTTP through Retrofit services that NetworkClient builds from
 * TvVersionApi. getDownloadUrl sends the body of any HTTP response to the callback.
 * getDownloadUrlDetail builds a JSON object of device details, encrypts it with RSA,
 * Base64-encodes it and sends it as a parameter. getDownloadUrlAsync passes a raw Retrofit
 * callback through unchanged. Every call is enqueued, so results arrive asynchronously, and the
 * first two methods accept a null ResultCallback, which simply receives nothing.
 */
package com.braderio.m9ikandian.base.remote;

import android.text.TextUtils;

import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.network.ApiCallback;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.api.TvVersionApi;
import com.braderio.m9ikandian.base.network.response.TvDownloadUrlResponse;
import com.braderio.m9ikandian.base.data.DownloadSource;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.util.net.Base64Utils;
import com.braderio.m9ikandian.util.net.RsaUtils;

import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteDownloadSource implements DownloadSource {
    @Override
    public void getDownloadUrl(String url, final ResultCallback<String> callback) {
        NetworkClient.createService(TvVersionApi.class)
                .fetchUrl(url)
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                        if (callback != null) {
                            // Delivers the response body on any HTTP response; a non-success
                            // status is not routed to onError here.
                            callback.onSuccess(response.body());
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<String> call, Throwable t) {
                        if (callback != null) {
                            // A transport failure is reported with code -1 and the throwable's
                            // message.
                            callback.onError(-1, t.getMessage());
                        }
                    }
                });
    }

    @Override
    public void getDownloadUrlDetail(String tvName, String versionName, String boxID, final ResultCallback<TvDownloadUrlResponse> callback) {
        // Request fields are the box id, the tv package name, the phone package name and the
        // device id; the versionName argument is stored as phonePackageName.
        JSONObject object = new JSONObject();
        try {
            object.put("boxId", boxID);
            object.put("tvPackageName", tvName);
            object.put("phonePackageName", versionName);
            object.put("deviceId", ClientConfig.getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        if (!TextUtils.isEmpty(json)) {
            try {
                // 请求参数用RSA公钥加密后再Base64编码
                String key = Base64Utils.encode(RsaUtils.encryptByPublicKey(json.getBytes(),
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCG33lOt/xNUQQr9D7Fip2IwwpTI3WXzLuS/E0hbPQwL1kUWHQeztrdwjo/5Jsa39Nld7NfT6ED1BaVz7smladL6F6DAnvzZjz0b1FoABBo/RX9dS6t7epFLCSFAOlfzZOSVGliqYHjfvyNiEisTGkxWsCANjVFO1v1FiP7qu2cNwIDAQAB"));
                // The encrypted parameter is sent together with the current time in milliseconds,
                // converted to a decimal string.
                NetworkClient.createService(TvVersionApi.class)
                        .checkUpdate(key, System.currentTimeMillis() + "")
                        .enqueue(new ApiCallback<TvDownloadUrlResponse>() {
                            @Override
                            public void onSuccess(retrofit2.Call<TvDownloadUrlResponse> call, Response<TvDownloadUrlResponse> response) {
                                if (callback != null) {
                                    callback.onSuccess(response.body());
                                }
                            }

                            @Override
                            public void onError(int code, Throwable t) {
                                if (callback != null) {
                                    // The status code from ApiCallback is dropped and -1 is sent
                                    // instead, the same code used on getDownloadUrl's failure
                                    // path.
                                    callback.onError(-1, t.getMessage());
                                }
                            }
                        });
            } catch (Exception e) {
                // Any exception from encryption, encoding or building the call is printed, and
                // then no callback method is invoked.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getDownloadUrlAsync(String type, String url, retrofit2.Callback<String> callback) {
        // Unlike the methods above, the caller's Retrofit callback gets the raw response and
        // failure directly, and type is sent to fetchWithSession together with url.
        NetworkClient.createService(TvVersionApi.class)
                .fetchWithSession(url, type)
                .enqueue(callback);
    }
}
