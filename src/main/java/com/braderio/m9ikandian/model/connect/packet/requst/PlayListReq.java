/*
 * Builds and sends a play request listing videos for the TV. play parses the given JSON into
 * PlayListServer and picks the entry whose package matches the first configured live player, or
 * else the first entry. It then updates shared play state in AppGlobals, sends this packet through
 * ConnectionManager, reports the install, and reports the play action after a TV status lookup.
 * paramPreEncode serializes the stored playList plus action, playPackageName and userPlayCtrl, so
 * play must set the list and the package name before sending. The packet code 1 is the same one
 * PlayReq uses.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import android.text.TextUtils;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.report.ReportSender;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.entity.PlayListServer;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放列表
 */
public class PlayListReq extends BasePacket {

    public static final int USER_PLAY_NORMAL = 0;
    public static final int USER_PLAY_ASSIGN = 1;//用户主动点击播放

    public static final int ACTION_CONN_AUTO_PLAY = 1;//连接之后自动播放

    public int userPlayCtrl;//是否是用户主动播放
    private int action;//1:连接后触发，不设置为默认值0
    /**
     * Starts empty; play replaces it with the parsed list, which paramPreEncode later walks.
     */
    private List<PlayListServer.PlayListEntity> playList;

    /**
     * 当前需要播放的应用包名
     */
    private String playPackageName;

    public PlayListReq() {
        super(1);
        playList = new ArrayList<PlayListServer.PlayListEntity>();
    }

    public String getPlayPackageName() {
        return playPackageName;
    }

    public void setPlayPackageName(String playPackageName) {
        this.playPackageName = playPackageName;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * 返回 playList 中包名与首选包名相同的应用(优先)，否则返回第一个
     */
    public PlayListServer.PlayListEntity getFirstPlayInfo() {
        // A null or empty preferred package matches nothing, so the first entry is returned.
        String bestPkg = NotificationSettings.getLivePlayers(AppContext.mContext)[0];
        if (playList != null && playList.size() > 0) {
            for (int i = 0; i < playList.size(); i++) {
                PlayListServer.PlayListEntity entity = playList.get(i);
                if (entity != null && !TextUtils.isEmpty(entity.packageName) && !TextUtils.isEmpty(bestPkg) && entity.packageName.equals(bestPkg)) {
                    return entity;
                }
            }
            // Reached when nothing matched: for example, entries with packages a and b and a
            // preferred package c return the entry for a.
            return playList.get(0);
        }
        return null;
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        // One try block wraps the whole loop and the top-level puts, so a JSONException stops both
        // the remaining entries and the action, playPackageName and userPlayCtrl keys from being
        // added.
        final JSONArray array = new JSONArray();
        try {
            for (PlayListServer.PlayListEntity p : playList) {
                JSONObject json = new JSONObject();
                json.put("appId", p.appId);
                json.put("packageName", p.packageName);
                json.put("appName", p.appName);
                json.put("versionCode", p.versionCode);
                json.put("versionName", p.versionName);
                json.put("downloadUrl", p.downloadUrl);
                json.put("videoId", p.videoId);
                json.put("playType", p.playType);
                json.put("videoType", p.videoType);
                json.put("videoNum", p.videoNum);
                json.put("playName", p.playName);
                json.put("url", p.url);
                json.put("id", p.id);
                json.put("lastIndex", p.lastIndex);
                json.put("playData", p.playData);
                json.put("cantvVersion", p.cantvVersion);
                json.put("tvVersion", p.tvVersion);
                // Every entry gets the same value here: 1 when the running app's package name
                // equals the fixed name, otherwise 0.
                json.put("isCanshang", "com.cantv.remote.assistant.android".equals(AppContext.mContext.getPackageName()) ? 1 : 0);

                array.put(json);
            }

            // These keys are written into the caller's object, which holds them after the call
            // returns.
            paramJson.put("playList", array);
            paramJson.put("action", action);
            paramJson.put("playPackageName", playPackageName);
            paramJson.put("userPlayCtrl", userPlayCtrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean paramDecode(String data) {
        return false;
    }

    public List<PlayListServer.PlayListEntity> getPlayList() {
        return playList;
    }

    public void setPlayList(List<PlayListServer.PlayListEntity> playList) {
        this.playList = playList;
    }

    /**
     * 解析播放数据，发送播放请求并上报
     */
    public boolean play(String data) {
        // Stays true unless the parsed data has no entries.
        boolean flag = true;
        // fromJsonOrNull may return null, which is handled like an empty list.
        PlayListServer playListServer = JsonUtils.fromJsonOrNull(data, PlayListServer.class);
        String bestPkg = NotificationSettings.getLivePlayers(AppContext.mContext)[0];
        // The ctrl type is set before the empty check, so it changes even when nothing is sent. A
        // ctrlType of "com_play" selects 1; any other value, or a failed parse, selects 38.
        setCtrlType(playListServer != null && "com_play".equals(playListServer.ctrlType) ? 1 : 38);
        // A null result, a null list and an empty list all end here with a toast and a false
        // return, and no packet is sent.
        if (playListServer == null || playListServer.list == null || playListServer.list.isEmpty()) {
            ToastUtils.showToast(AppContext.mContext, "播放数据已过期");
            flag = false;
        } else {
            // Must happen before sendPacket, since paramPreEncode reads playList.
            setPlayList(playListServer.list);

            // filterData returns null when no package equals bestPkg, including when bestPkg is
            // empty.
            PlayListServer.PlayListEntity entity = filterData(playListServer.list, bestPkg);
            if (entity == null) {//没有匹配的包名时取第一个播放
                entity = playListServer.list.get(0);
            }

            AppGlobals.playName = entity.playName;
            AppGlobals.url = entity.url;
            // singleSeries is true only when series is exactly "one".
            AppGlobals.singleSeries = "one".equals(entity.series);

            // playType 1 sets playState to 3 and names the preferred live player as the package to
            // play. playType 3 sets playState to 0. Any other type leaves playState and
            // playPackageName as they were.
            if (1 == entity.playType) {
                AppGlobals.playState = 3;
                setPlayPackageName(NotificationSettings.getLivePlayers(AppContext.mContext)[0]);
            } else if (3 == entity.playType) {
                AppGlobals.playState = 0;
            }
            //发送播放请求
            ConnectionManager.getInstance().sendPacket(this);

            // The install report is sent right after the packet, without waiting for any answer
            // from the TV.
            new ReportSender().reportInstalled(ClientConfig.deviceId, entity.packageName, entity.appName, ClientConfig.installResourceType);

            // Copied into locals so the anonymous callback below can use them.
            String playType = entity.playType + "";
            String playId = entity.id;
            TvInfoRemoteSource tvInfoRemoteSource = TvInfoRemoteSource.getInstance();
            TvApiProxy tvInfoProxy = new TvApiProxy(tvInfoRemoteSource);
            // play's return value does not depend on this lookup. onError does nothing, so a
            // failed lookup sends no action report.
            tvInfoProxy.getTvStatus(entity.packageName, new ResultCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                }

                @Override
                public void onSuccess(Object data) {
                    reportSource((String) data);
                }

                public void reportSource(String data) {
                    // Builds the tag from source, playing state and mute. For example, data "1",
                    // playing and not muted gives "hsource,condv,"; data "0", not playing and
                    // muted gives "nsourceconless,con9i,".
                    String reportSource = "";
                    if (data.equals("1")) {
                        reportSource = reportSource + "hsource,";
                    } else {
                        reportSource = reportSource + "nsource";
                    }

                    // Reads AppGlobals when the callback runs, not when play was called.
                    if (AppGlobals.isPlaying) {
                        reportSource = reportSource + "condv,";
                    } else {
                        reportSource = reportSource + "conless,";
                    }
                    if (AppGlobals.isMuted) {
                        reportSource = reportSource + "con9i,";
                    }
                    new ReportSender().reportAction(playType, playId, reportSource);
                }
            });
        }
        return flag;
    }

    /**
     * Returns the first non-null entry whose package equals pkg, or null if there is none.
     * playList must not be null, because size() is called on it.
     */
    public PlayListServer.PlayListEntity filterData(List<PlayListServer.PlayListEntity> playList, String pkg) {
        PlayListServer.PlayListEntity result = null;
        for (int i = 0; i < playList.size(); i++) {
            PlayListServer.PlayListEntity entity = playList.get(i);
            if (entity != null && !TextUtils.isEmpty(entity.packageName) && !TextUtils.isEmpty(pkg) && entity.packageName.equals(pkg)) {
                result = entity;
                break;
            }
        }
        return result;
    }
}
