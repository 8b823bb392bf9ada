package com.braderio.m9ikandian.model.connect.adb;

import android.os.AsyncTask;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.api.TvInfoApi;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.channel.TvConnection;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.entity.LeAppList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the device on TCP 13489 for a port, then reads /GetAppList there to choose between opening
 * the app and pushing it.
 */
public class DeviceInfoTask extends BaseController {
    private String deviceIp;
    private int devicePort;

    public DeviceInfoTask(String ip) {
        super(ip);
    }

    @Override
    protected void checkConnection() {
        // ask the device for its app list port, otherwise fall back to the channel connection
        new AsyncTask<String, Integer, Integer>() {
            // Returns the port, or 0 on IO or JSON errors. onPostExecute reads the devicePort
            // field, not its argument.
            protected Integer doInBackground(String... params) {
                Socket socket = new Socket();
                try {
                    if (isWifiAvailable()) {
                        socket.connect(new InetSocketAddress(DeviceSearchManager.connectedDev.getIp(), 13489), 9_000);
                    }
                    socket.getOutputStream().write(
                            "{\"action\":\"getDeviceInfo\"}\n".getBytes());
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    InputStream in = socket.getInputStream();
                    byte[] buffer = new byte[1024];
                    // Only the first read, at most 1024 bytes, is parsed, so the whole reply must
                    // arrive in one read.
                    int len = in.read(buffer, 0, buffer.length);
                    if (len > 0) {
                        bos.write(buffer, 0, len);
                    }
                    JSONObject dev = new JSONObject(bos.toString());
                    // optInt gives 0 when "port" is missing, which selects the channel fallback
                    // below.
                    devicePort = dev.optInt("port");
                    String name = dev.optString("device_name");
                    String uid = dev.optString("uuid");
                    return devicePort;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return 0;
            }

            @Override
            protected void onPostExecute(Integer port) {
                if (isWifiAvailable()) {
                    if (devicePort != 0) {
                        // Built from this.ip, while the socket above used the connected device's
                        // IP.
                        deviceIp = "http://" + ip + ":" + devicePort + "/GetAppList";
                        NetworkClient.createService(TvInfoApi.class).getTvNotice(deviceIp).enqueue(new retrofit2.Callback<String>() {
                            @Override
                            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                                boolean hasInstalled = false;

                                String result = response.body();
                                // A null body ends the attempt with no broadcast; so does an empty
                                // list below.
                                if (result == null)
                                    return;
                                List<LeAppList> ips = new com.google.gson.Gson().fromJson(result,
                                        new com.google.gson.reflect.TypeToken<List<LeAppList>>() {}.getType());
                                if (!ips.isEmpty()) {
                                    for (int i = 0; i < ips.size(); i++) {
                                        // An exact package-name match on any entry counts as
                                        // installed.
                                        if (ips.get(i).getPkgname().equals(
                                                ClientConfig.mainPackageName)) {
                                            hasInstalled = true;
                                            break;
                                        }
                                    }

                                    if (!hasInstalled) {
                                        push();
                                    } else {
                                        // 已经安装过
                                        if (!AppGlobals.isMuted) {
                                            retryOpen();
                                            scheduleSuccessState(6_000);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                            }
                        });
                    } else {
                        // The listener is removed only on ERROR while Wi-Fi is usable. It then
                        // makes two open calls, and push follows 6.5 s later on the main handler.
                        ConnectionManager.getInstance().addStatusListener(new ConnectStateListener() {
                            @Override
                            public void onStateChanged(TvConnection.ConnectState connectState) {
                                if (connectState == TvConnection.ConnectState.ERROR && isWifiAvailable()) {
                                    ConnectionManager.getInstance().removeStatusListener(this);
                                    retryServerOpen(1, 0);
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isWifiAvailable()) {
                                                push();
                                            }
                                        }
                                    }, 6_500);
                                }
                            }
                        });

                        ConnectionManager.getInstance().connect(DeviceSearchManager.connectedDev.getIp(),
                                BoxManager.port);
                    }
                }
            }
        }.execute("d");
    }

    @Override
    String getConnUrl() {
        return null;
    }

    @Override
    boolean needsPush() {
        return false;
    }
}
