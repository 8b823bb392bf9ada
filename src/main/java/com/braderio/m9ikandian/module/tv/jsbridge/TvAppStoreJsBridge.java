/*
 * Exposes methods that a web page can call from JavaScript, so app-store actions on the page reach
 * the TV side. startup and startupAll URL-decode their argument, build request packets and hand
 * them to the ConnectionManager singleton. openCtrl, changeTitle and check9i only forward an event
 * name and value to the JsCallback given at construction. When AppGlobals.isPlaying is false,
 * startup and startupAll first dispatch "showConnet", but they still go on to send their packet.
 * startApp also writes playback defaults into AppGlobals and, when a box is connected, reports a
 * "start" event through the statistics API.
 */
package com.braderio.m9ikandian.module.tv.jsbridge;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.web.BaseJsBridge;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.packet.requst.InstallAppsReq;
import com.braderio.m9ikandian.model.connect.packet.requst.StartUpAppReq;
import com.braderio.m9ikandian.model.connect.packet.requst.UpdateOtherAppReq;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TvAppStoreJsBridge extends BaseJsBridge {
    private static final String TAG = "TvAppStoreJsBridge";
    private Context context;
    /**
     * May be null; every dispatch is guarded, so a bridge built without a callback still sends
     * packets but raises no UI events.
     */
    private JsCallback callback;

    public TvAppStoreJsBridge(Context context, JsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The argument is a URL-encoded JSON object whose "status" field picks the action. "install"
     * and "update" both go to updateApp. Any other value goes to startApp, including a missing
     * field, which optString returns as an empty string.
     */
    @JavascriptInterface
    public void startup(String url) {
        Log.d(TAG, "START UP: " + url);
        // This only prompts the page; there is no return here, so decoding and sending continue
        // even when not playing.
        if (!AppGlobals.isPlaying) {
            if (callback != null) {
                callback.dispatch("showConnet", null);
            }
        }
        try {
            String appInfoStr = URLDecoder.decode(url, "UTF-8");
            JSONObject json = new JSONObject(appInfoStr);
            String operateType = json.optString("status");
            if (operateType == null) startApp(json);
            else if (TextUtils.equals(operateType, "install"))
                updateApp(json);
            else if (TextUtils.equals(operateType, "update"))
                updateApp(json);
            else startApp(json);
        } catch (JSONException e) {
            // Malformed JSON is logged and nothing is sent; the encoding exception is swallowed
            // without a log, since UTF-8 is a charset every Java runtime must support.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Maps the page's JSON keys onto a StartUpAppReq: "pageName" becomes packageName, "edition"
     * versionCode, "version" versionName, "erection" downloadUrl and "small" appSize. Absent keys
     * become "" or 0 through the opt getters.
     */
    public void startApp(JSONObject json) {
        StartUpAppReq packet = new StartUpAppReq();
        packet.appId = json.optString("id");
        packet.appName = json.optString("name");
        packet.packageName = json.optString("pageName");
        packet.versionCode = json.optInt("edition");
        packet.versionName = json.optString("version");
        packet.downloadUrl = json.optString("erection");
        packet.appSize = json.optLong("small");
        packet.panelUrl = json.optString("panelUrl");
        // The AppGlobals defaults are written before the packet is sent: defaultPlayUrl from
        // "type", defaultTitle from "panelUrl" and defaultCover from the package name.
        AppGlobals.defaultPlayUrl = json.optString("type");
        String tmpName = json.optString("panelUrl");
        if (tmpName == null) {
            AppGlobals.defaultTitle = "";
            AppGlobals.defaultCover = "";
        } else {
            AppGlobals.defaultTitle = tmpName;
            AppGlobals.defaultCover = packet.packageName;
        }
        ConnectionManager.getInstance().sendPacket(packet);
        // connectedDev is dereferenced for its MAC, so it must be non-null whenever
        // hasConnectedBox returns true.
        if (DeviceSearchManager.hasConnectedBox()) {
            CommonApiProxy proxy = new CommonApiProxy(StatisticsRemote.getInstance());
            proxy.reportInstall(Build.MODEL, "start", json.optString("pageName"), json.optString("name")
                    , ClientConfig.getDeviceId(), "1", DeviceSearchManager.connectedDev.getMac());
        }
    }

    /**
     * Uses the same key mapping as startApp but without panelUrl, and it writes no AppGlobals
     * fields and makes no statistics report.
     */
    public void updateApp(JSONObject json) {
        UpdateOtherAppReq packet = new UpdateOtherAppReq();
        packet.appId = json.optString("id");
        packet.appName = json.optString("name");
        packet.packageName = json.optString("pageName");
        packet.versionCode = json.optInt("edition");
        packet.versionName = json.optString("version");
        packet.downloadUrl = json.optString("erection");
        packet.appSize = json.optLong("small");

        ConnectionManager.getInstance().sendPacket(packet);
    }

    /**
     * The argument is ignored; the callback always gets "openCtrl" with an empty string.
     */
    @JavascriptInterface
    public void openCtrl(String appInfoStr) {
        if (callback != null) {
            callback.dispatch("openCtrl", "");
        }
    }

    @JavascriptInterface
    public void changeTitle(String title) {
        if (callback != null) {
            callback.dispatch("changeTitle", title);
        }
    }

    @JavascriptInterface
    public void startupAll(String url) {
        if (!AppGlobals.isPlaying) {
            if (callback != null) {
                callback.dispatch("showConnet", null);
            }
        }
        try {
            String appInfo = URLDecoder.decode(url, "UTF-8");
            InstallAppsReq packet = new InstallAppsReq();
            // The whole decoded string is handed to the packet unparsed, so any list format is
            // left to InstallAppsReq.
            packet.setList(appInfo);
            ConnectionManager.getInstance().sendPacket(packet);       //一键续装
            Log.d(TAG, appInfo);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the page's result string through unchanged under the event name "check9i".
     */
    @JavascriptInterface
    public void check9i(String result) {
        if (callback != null) {
            callback.dispatch("check9i", result);
        }
    }
}
