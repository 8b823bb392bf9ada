/*
 * Exposes methods that the film web pages call from script. Most of them forward an event name and
 * the raw string to the JsCallback; the play and startup entries do real work. appPlay and
 * appPlayTwo lead to startPlay, which URL-decodes the play info, records it and a derived play
 * page URL in AppGlobals, requests play data tagged with boxId, and builds a play list from the
 * reply. startup decodes an app description and sends the box either a start packet or an
 * install/update packet. WebView calls these methods on its own background thread, not on the main
 * thread.
 */
package com.braderio.m9ikandian.module.film.web.jsbridge;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.braderio.framework.ui.web.BaseJsBridge;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.Logger;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.network.response.PlayResponse;
import com.braderio.m9ikandian.base.report.ReportSender;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.entity.PlayListServer;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.packet.requst.PlayListReq;
import com.braderio.m9ikandian.model.connect.packet.requst.StartUpAppReq;
import com.braderio.m9ikandian.model.connect.packet.requst.UpdateOtherAppReq;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.AppVersionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FilmJsBridge extends BaseJsBridge {

    private static final String TAG = "FilmJsBridge";
    /**
     * Source flag values passed to startPlay; appPlay always uses FLAG_OFF, while appPlayTwo takes
     * its flag from the page.
     */
    private static final String FLAG_ON="1";
    private static final String FLAG_OFF="0";

    private Context context;
    private JsCallback callback;
    private ComDialog dialog;
    /**
     * Box identifier sent with every play-data request made in startPlay; it stays 1 until
     * setBoxId is called.
     */
    private int boxId = 1;
    /**
     * Bound to the main looper when the bridge is constructed.
     */
    private Handler mHandler;

    public FilmJsBridge(Context context, JsCallback callback) {
        this.mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.callback = callback;
    }

    public void setBoxId(int boxId) {
        this.boxId = boxId;
    }

    @JavascriptInterface
    public void mobileplay(String playurl){
        // This method and goUrl open the same local web route, passing the address unchanged as
        // the navigate-url extra.
        ARouter.getInstance().build("/module_film/local_web").withString("extra_navigate_url",playurl).navigation();
    }

    @JavascriptInterface
    public void goUrl(String url){
        ARouter.getInstance().build("/module_film/local_web").withString("extra_navigate_url",url).navigation();
    }

    @JavascriptInterface public void videoInfo(String data) {
        if (callback != null) {
            callback.dispatch("videoInfo", data);
        }
    }
    @JavascriptInterface public void collectResult(String data) {
        if (callback != null) {
            callback.dispatch("collectResult", data);
        }
    }

    @JavascriptInterface public void showLoadProgress(String data) {
        if (callback != null) {
            callback.dispatch("showLoadProgress", data);
        }
    }
    @JavascriptInterface public void showVideoResources(String data) {
        if (callback != null) {
            callback.dispatch("showVideoResources", data);
        }
    }

    @JavascriptInterface public void sendShareMessage(String data) {
        if (callback != null) {
            callback.dispatch("sendShareMessage", data);
        }
    }
    @JavascriptInterface public void share(String data) {
        if (callback != null) {
            callback.dispatch("share", data);
        }
    }

    @JavascriptInterface
    public void share() {
        // This zero-argument overload lets a script call share() with no data; it still dispatches
        // share, with an empty string as the payload.
        if (callback != null) {
            callback.dispatch("share", "");
        }
    }

    @JavascriptInterface public void collectionResult(String data) {
        if (callback != null) {
            callback.dispatch("collectionResult", data);
        }
    }


    /**
     * The one-argument forms of hideCtrl and showCtrl forward the page's data; the zero-argument
     * forms further down send an empty string.
     */
    @JavascriptInterface
    public void hideCtrl(String data){
        if (callback != null) {
            callback.dispatch("hideCtrl", data);
        }
    }

    @JavascriptInterface
    public void showCtrl(String data){
        if (callback != null) {
            callback.dispatch("showCtrl", data);
        }
    }

    @JavascriptInterface public void appPlay(String playInfo) {
        Logger.i(TAG,"playInfo: "+playInfo);
        // When the running app's package name equals this literal, play is replaced by a ykTip
        // event and no play data is requested.
        if (TextUtils.equals("com.braderio.m9ikandianyk", AppContext.mContext.getPackageName())) {
            if (callback != null) {
                callback.dispatch("ykTip","");
            }
            return;
        }
        if (callback != null) {
            // The listener can veto play: a false result returns here, while a null result or a
            // missing callback both go on to startPlay.
            Boolean isFolder = (Boolean) callback.dispatch("appPlay", playInfo);
            if (isFolder == null) {
                isFolder = true;
            }
            if (!isFolder) {
                return;
            }
        }
        startPlay(playInfo,FLAG_OFF);
    }

    @JavascriptInterface public String appPlayTwo(String playInfo) {
        if (TextUtils.equals("com.braderio.m9ikandianyk", AppContext.mContext.getPackageName())) {
            if (callback != null) {
                callback.dispatch("ykTip","");
            }
            return playInfo;
        }else{
            Logger.d("appPlayTwo" +"playInfo: "+playInfo);
            // the play info and the source flag are joined by ",##"
            String[] jsonAry =playInfo.split(",##");
            // Example: the input abc,##1 splits into abc and 1, so startPlay gets abc with flag 1,
            // and abc is returned to the script.
            playInfo=jsonAry[0];
            startPlay(playInfo,jsonAry[1]);
            return playInfo;
        }

    }

    /**
     * Builds the help dialog once and reuses it on later calls. The negative button opens the
     * connection help route; the positive button has an empty handler. The dialog is shown on the
     * current top activity's fragment manager.
     */
    private void showHelpDialog() {
        if (dialog == null) {
            dialog = new ComDialog.Builder(context)
                    .setMessage("请打开电视上9i看点后播放视频。\n点击“帮助”查看使用方法。")
                    .setTitle("提示")
                    .setPositiveText("确定")
                    .setNegativeText("帮助")
                    .build();
            dialog.setButtonListener(new ComDialog.ButtonListener() {
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNegativeClick() {
                    ARouter.getInstance().build("/lib_connect/conn_help").navigation();
                }
            });
        }
        dialog.show(AppContext.getInstance().getTopActivity().getSupportFragmentManager(), "");
    }

    private void startPlay(String playInfo,String nSourceFlag) {
        // If decoding fails, the raw string is kept, so all later steps run on the undecoded text.
        String dataStr = playInfo;
        try {
            dataStr = URLDecoder.decode(playInfo, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AppGlobals.lastPlayInfo = dataStr;
        AppGlobals.currentPlayInfo = dataStr;
        // This is a substring test on the whole text, so the word url appearing anywhere, in a key
        // or in a value, takes the JSON branch.
        if (dataStr.contains("url")) {
            try {
                JSONObject object = new JSONObject(dataStr);
                String url = object.optString("url");
                if (url != null) {
                    AppGlobals.playPageUrl = url;
                    if (!AppGlobals.playPageUrl.contains("apppage=window")) {
                        AppGlobals.playPageUrl = url + "&apppage=window";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no url in the play info, the page URL falls back to AppGlobals.lastTip, and the
            // window marker is added only when that value is non-empty.
            AppGlobals.playPageUrl = AppGlobals.lastTip;

            if (!"".equals(AppGlobals.playPageUrl)) {
                if (!AppGlobals.playPageUrl.contains("apppage=window")) {
                    AppGlobals.playPageUrl = AppGlobals.playPageUrl + "&apppage=window";
                }
            }
        }

        // playMode takes the selected mode as it stands at the moment play starts.
        AppGlobals.playMode = AppGlobals.selectedPlayMode;

        if (callback != null) {
            // The progress shown here is hidden again by hideLoadProgress, in both the success
            // callback and the error callback.
            callback.dispatch("showLoadProgress","");
        }


        // Results arrive only through the ResultCallback; the code after this call does not use
        // them.
        new HomeApiProxy(VideoRepository.getInstance()).reportStats(boxId, dataStr, "select_play",
                AppGlobals.channelType, AppGlobals.channelNumber, ClientConfig.installResourceType, "" + ClientConfig.installResourceNumber, AppVersionUtils.getVersionCode(AppContext.mContext), ClientConfig.deviceId, new ResultCallback<PlayResponse>() {
                    @Override
                    public void onSuccess(PlayResponse result) {
                        onPlayResponse(result);
                    }

                    public void onPlayResponse(PlayResponse response) {
                        if (callback != null) {
                            callback.dispatch("hideLoadProgress","");
                        }
                        Gson gson = new Gson();
                        // The response is turned back into JSON text because PlayListReq.play
                        // takes a string.
                        String data = gson.toJson(response);
                        Log.d("FilmJsBridge", "DATA: " + data);
                        PlayListReq playListReq = new PlayListReq();
                        playListReq.play(data);
                        PlayListServer.PlayListEntity playListEntity = playListReq.getFirstPlayInfo();
                        if (callback != null) {
                            // The play list size is sent as a string, for example "3" for three
                            // entries.
                            callback.dispatch("playListReqSize",playListReq.getPlayList().size()+"");
                        }
                        if (playListEntity != null) {
                            // playName is updated only when a first entry exists; otherwise the
                            // earlier name stays.
                            AppGlobals.playName = playListEntity.playName;
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        if (callback != null) {
                            callback.dispatch("hideLoadProgress","");
                        }
                        // On failure the progress is hidden first, then the localized play-data
                        // failure toast is shown using the bridge's context.
                        ToastUtils.showToast(context, context.getString(R.string.request_play_data_fail));
                    }
                });
        // The action report is sent only when nothing is playing, and it needs id and type in the
        // decoded JSON. A missing key throws JSONException, which is caught, so only the report is
        // skipped.
        if (!AppGlobals.isPlaying) {
            try {
                JSONObject reportObj = new JSONObject(dataStr);
                String doubanId = (String) reportObj.get("id");
                String videoName = (String) reportObj.get("type");
                new ReportSender().reportAction(videoName, doubanId, "nsource,conless");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public String postImgName(String imgName) {
        if (imgName != null) {
            try {
                // The payload is JSON for a PushAppInfo whose app name is URL-encoded. After
                // decoding, the entry is both stored and made the selected app.
                ConnectController.PushAppInfo entry = JsonUtils.fromJson(imgName, ConnectController.PushAppInfo.class);
                entry.setAppName(URLDecoder.decode(entry.getAppName(), "UTF-8"));
                ConnectController.getInstance().putApp(entry);
                ConnectController.getInstance().setSelectedApp(entry);

                // Only the package name is forwarded, and only when it is set.
                if (callback != null && entry.getPackageName() != null) {
                    callback.dispatch("postImgName", entry.getPackageName());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @JavascriptInterface
    public void hideCtrl() {
        if (callback != null) {
            callback.dispatch("hideCtrl", "");
        }
    }

    @JavascriptInterface
    public void showCtrl() {
        if (callback != null) {
            callback.dispatch("showCtrl", "");
        }
    }

    @JavascriptInterface
    public void switchsource(){
        if (callback != null) {
            callback.dispatch("switchsource", "");
        }
    }


    @JavascriptInterface
    public void tripartiteLogin(String data) {
        if (callback != null) {
            callback.dispatch("tripartiteLogin", data);
        }
    }

    @JavascriptInterface
    public void loadcompelte() {
        if (callback != null) {
            callback.dispatch("loadcompelte", "");
        }
    }

    @JavascriptInterface
    public void postToken(String token) {
        // The token is stored even when no callback is set, and it is stored before the event is
        // sent.
        AppUtils.setToken(AppContext.mContext, token);
        if (callback != null) {
            callback.dispatch("postToken", token);
        }
    }

    @JavascriptInterface
    public void loginSuccess(String data) {
        if (callback != null) {
            callback.dispatch("loginSuccess", data);
        }
    }

    @JavascriptInterface public void sendResources(String data) {
        if (callback != null) {
            callback.dispatch("sendResources", data);
        }
    }

    @JavascriptInterface public String toRegister(String data) {
        if (callback != null) {
            callback.dispatch("toRegister", data);
        }
        // The script always receives null.
        return null;
    }

    @JavascriptInterface
    public void endPullDownToRefresh() {
        if (callback != null) {
            // Dispatched with an empty string, while AlbumJsBridge sends null for this event.
            callback.dispatch("endPullDownToRefresh", "");
        }
    }
    @JavascriptInterface public void goAllNet(String data) {
        if (callback != null) {
            callback.dispatch("goAllNet", data);
        }
    }

    @JavascriptInterface public void navGoBack(String data){
        if (callback != null) {
            callback.dispatch("navGoBack", data);
        }
    }

    @JavascriptInterface
    public void startup(String data) {
        Log.d("SearchJsBridge", "START UP: " + data);
        // The connection prompt is requested before the data is parsed, so it appears even for
        // payloads that fail to decode.
        if (!AppGlobals.isPlaying) {
            if (callback != null) {
                callback.dispatch("showConnet", null);
            }
        }

        try {
            String decodeData = URLDecoder.decode(data, "UTF-8");
            JSONObject json = new JSONObject(decodeData);
            // optString returns an empty string when status is missing, so such payloads reach the
            // final branch and start the app.
            String status = json.optString("status");
            // The statuses install and update both send an UpdateOtherAppReq; any other status
            // starts the app.
            if (status == null) {
                handleStartApp(json);
            } else if (TextUtils.equals(status, "install")) {
                handleUpdateApp(json);
            } else if (TextUtils.equals(status, "update")) {
                handleUpdateApp(json);
            } else {
                handleStartApp(json);
            }

        } catch (JSONException e) {
            // A JSON failure is printed, while a decoding failure in the next catch is dropped
            // without output.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
        }
    }
    /**
     * Maps the page's JSON keys onto a start request: id, name, pageName as the package, edition
     * as the version code, version, erection as the download URL, small as the size, plus
     * panelUrl.
     */
    public void handleStartApp(JSONObject json) {
        StartUpAppReq req = new StartUpAppReq();
        req.appId = json.optString("id");
        req.appName = json.optString("name");
        req.packageName = json.optString("pageName");
        req.versionCode = json.optInt("edition");
        req.versionName = json.optString("version");
        req.downloadUrl = json.optString("erection");
        req.appSize = json.optLong("small");
        req.panelUrl = json.optString("panelUrl");
        AppGlobals.defaultPlayUrl = json.optString("type");

        String panelUrl = json.optString("panelUrl");
        if (panelUrl == null) {
            AppGlobals.defaultTitle = "";
            AppGlobals.defaultCover = "";
        } else {
            AppGlobals.defaultTitle = panelUrl;
            AppGlobals.defaultCover = req.packageName;
        }
        // The packet is sent whether or not a box is connected. Only the install statistics report
        // waits for a connected box, and it includes that box's MAC.
        ConnectionManager.getInstance().sendPacket(req);
        if (DeviceSearchManager.hasConnectedBox()) {
            new CommonApiProxy(StatisticsRemote.getInstance()).reportInstall(Build.MODEL, "start",
                    json.optString("pageName"), json.optString("name"),
                    ClientConfig.getDeviceId(), "1", DeviceSearchManager.connectedDev.getMac());
        }
    }

    /**
     * Uses the same field mapping as handleStartApp without panelUrl and sends it as an
     * UpdateOtherAppReq. It makes no statistics report and changes nothing in AppGlobals.
     */
    public void handleUpdateApp (JSONObject json) {
        UpdateOtherAppReq req = new UpdateOtherAppReq();
        req.appId = json.optString("id");
        req.appName = json.optString("name");
        req.packageName = json.optString("pageName");
        req.versionCode = json.optInt("edition");
        req.versionName = json.optString("version");
        req.downloadUrl = json.optString("erection");
        req.appSize = json.optLong("small");
        ConnectionManager.getInstance().sendPacket(req);
    }

}
