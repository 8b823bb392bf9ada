/*
 * Finds a TV-side HTTP server and uploads the tv_server.apk asset to it. searchProtocol first
 * checks that TCP port 8899 accepts a connection. probeHttp then asks TvInfoApi for a notice at
 * the current port and moves up one port after each failure, and a 2xx or 3xx answer reports the
 * box through mOnProtocolReceiver. port is shared state: pushTvApk uploads to whatever port the
 * last probe stopped on.
 */
package com.braderio.m9ikandian.model.connect.adb2;

import android.util.Log;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.entity.BoxInfo;
import com.braderio.m9ikandian.base.entity.ITvProtocol;
import com.braderio.m9ikandian.base.network.FileUploader;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.api.TvInfoApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class HttpTvProtocol extends ITvProtocol {

    private final String LOG_TAG = "SofaProtocol";
    /**
     * Starts at 8899; probeHttp can raise it to 8900 or 8901 and never lowers it.
     */
    private int port = 8899;
    private String ip;

    public HttpTvProtocol(String ip) {
        // Passes 1, the same value as ProtocolFactory.TYPE_HTTP.
        super(1);
        this.ip = ip;
    }

    @Override
    public void searchProtocol(final BoxInfo boxInfo, final String host, final String deviceInfo) {
        AppContext.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If this connect throws, no HTTP probe runs and nothing is reported; the
                    // socket only gates the probe and is closed as soon as the request is queued.
                    final Socket socket = new Socket();
                    SocketAddress socketAddress = new InetSocketAddress(host, 8899);
                    socket.connect(socketAddress);
                    probeHttp(host, boxInfo, deviceInfo);
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void probeHttp(final String host, final BoxInfo boxInfo, final String deviceInfo) {
        Call<String> call = NetworkClient.createService(TvInfoApi.class).getTvNotice(String.format("http://%s:%s", host, port));

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                int code = response.code();
                // 2xx and 3xx count as found; any other code uses the same retry rule as a
                // transport failure in onFailure.
                if (code >= 200 && code < 400) {
                    Log.d(LOG_TAG, "success: ip = [" + host + "], port = [" + port + "]");
                    if (mOnProtocolReceiver != null) {
                        mOnProtocolReceiver.protocolReceive(mProtocolType, boxInfo, host, deviceInfo, HttpTvProtocol.this);
                    }
                } else {
                    // Retries while port is 8899 or 8900: 8899 fails and 8900 is probed, 8900
                    // fails and 8901 is probed, and a failure at 8901 stops with port left at 8901
                    // and no report.
                    if (8898 < port && port < 8901) {
                        Log.d(LOG_TAG, "fail: ip = [" + host + "], port = [" + port + "]");
                        port++;
                        probeHttp(host, boxInfo, deviceInfo);
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (8898 < port && port < 8901) {
                    Log.d(LOG_TAG, "fail: ip = [" + host + "], port = [" + port + "]");
                    port++;
                    probeHttp(host, boxInfo, deviceInfo);
                }
            }
        });
    }

    @Override
    public boolean checkServer(CheckTvServerCallBack callBack) {
        // Returns false and never calls callBack.
        return false;
    }

    @Override
    public void pushTvApk() {
        InputStream is = null;
        try {
            is = AppContext.getInstance().getAssets().open("tv_server.apk");
            // Runs on the caller's thread with the constructor's ip and the current port; an
            // IOException is only printed.
            FileUploader.uploadStream(null, 0, 0, 0, is,
                    String.format("http://%s:%s", ip, port));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void controlTv(int keyCode) {

    }

    @Override
    public boolean otherAction(int actionId, Object object) {
        return false;
    }

    @Override
    public void disconnect() {

    }
}
