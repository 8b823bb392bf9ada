/*
 * Registers the phone with the TV through an HTTP JSON request, then stores the returned cookie on
 * the connected device and connects through BoxManager. sendRegister builds an actRegister request
 * and posts it with an optional Authorization header. A 200 with a Set-Cookie header saves the
 * cookie part as JSON args; a 401 opens the code dialog. The entered code comes back through
 * onCodeEntered, which turns it into a Basic credential and calls sendRegister again, so a wrong
 * code yields another 401 and another dialog.
 */
package com.braderio.m9ikandian.model.connect.adb;

import android.os.Build;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.entity.SonyParams;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.api.TvInfoApi;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.dialog.DialogMiCode;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * needsPush() returns false; registration happens only through sendRegister and the code dialog.
 */
public class SonyController extends BaseController implements DialogMiCode.OnCodeEnteredListener {
    public SonyController(String _ip) {
        super(_ip);
    }

    @Override
    String getConnUrl() {
        return null;
    }

    @Override
    boolean needsPush() {
        return false;
    }

    @Override
    public void onCodeEntered(String pin) {
        // The code follows a colon, leaving the user part of the Basic credential empty; pin 1234
        // becomes ":1234" before FileUtils encodes it.
        final String o = new String(":" + pin);
        String code = null;
        try {
            code = FileUtils.encodeToString(o.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If encoding threw, code stays null and no request is sent.
        if (null != code) {
            HashMap<String, String> header = new HashMap<>();
            String value = String.format("Basic %s", code);
            header.put("Authorization", value);
            sendRegister(20008, header);
        }
    }

    public void sendRegister(int _id, HashMap<String, String> _header) {
        List<SonyParams.Func> funcs = new ArrayList<>();
        SonyParams.Func soc = new SonyParams.Func("WOL", "no");
        funcs.add(soc);
        // A raw list because it mixes a ClientInfo object with a list of Func entries; Gson writes
        // them in that order as the params array.
        List params = new ArrayList();
        params.add(new SonyParams.ClientInfo("TVSideView:23456789-1234-1010-8000-104fa887148a", Build.MODEL + " (Video & TV SideVie"));
        params.add(funcs);
        final SonyParams p = new SonyParams("actRegister", params, _id, "1.0");

        // The IP is captured when the request is built so a late response can be ignored if the
        // connected device has changed meanwhile.
        final String ip = DeviceSearchManager.connectedDev.getIp();
        String url = String.format("http://%s:80/sony/accessControl", ip);
        TvInfoApi api = NetworkClient.createService(TvInfoApi.class);
        String content = new com.google.gson.Gson().toJson(p);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        retrofit2.Call<ResponseBody> call = null;
        // Without a header map the call carries a null Authorization value.
        if (null != _header) {
            call = api.postWithAuth(url, body, _header.get("Authorization"));
        } else {
            call = api.postWithAuth(url, body, null);
        }

        //发送Post请求
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                final int code = response.code();
                // Statuses other than 200 and 401 are ignored.
                if (code == 200) {
                    String getCookie = response.headers().get("Set-Cookie");

                    if (null != getCookie) {
                        if (ip.equals(DeviceSearchManager.connectedDev.getIp())) {
                            // indexOf returns -1 when there is no ';', and then the whole
                            // value is used as the cookie.
                            int indexStart = getCookie.indexOf(";");
                            if (indexStart < getCookie.length()) {
                                // A Set-Cookie of "auth=abc; Path=/" gives args
                                // {"cookie":"auth=abc"}.
                                String json = String.format("{\"cookie\":\"%s\"}", getCookie.substring(0, indexStart < 0 ? getCookie.length() : indexStart));
                                DeviceSearchManager.connectedDev.setArgs(json);
                                // The box connection runs on a new thread, off the response
                                // callback.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BoxManager.getInstance().connect(DeviceSearchManager.connectedDev.getIp(), 9);
                                    }
                                }).start();
                            }
                        }
                    }

                } else if (code == 401) {
                    final DialogMiCode dialog = new DialogMiCode();
                    dialog.setListener(SonyController.this);
                    try {
                        dialog.show(AppContext.getInstance().getCurrentActivity().getSupportFragmentManager(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
