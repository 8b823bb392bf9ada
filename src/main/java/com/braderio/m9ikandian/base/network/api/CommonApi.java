package com.braderio.m9ikandian.base.network.api;

import b.ad;

import com.braderio.m9ikandian.base.entity.BaiduYunDownLoadModel;
import com.braderio.m9ikandian.base.entity.YkPushMsgResponse;
import com.braderio.m9ikandian.base.network.response.LiveSourceResponse;
import com.braderio.m9ikandian.base.network.response.PushMsgSumResponse;
import com.braderio.m9ikandian.base.network.response.UpdateResponse;

import d.b.c_2;
import d.b.e;
import d.b.f;
import d.b.o;
import d.b.t;
import d.b.x;
import d.b_2;

/**
 * Shared endpoints for version checks, push, user profile, play records and download links.
 */
public interface CommonApi {

    /**
     * Returns the script body as raw text, not parsed JSON.
     */
    @f("/jitvui/webresources/js/baiduScript.js")
    b_2<String> getBaiduScript();

    //检测最新版本更新
    @f("/jitvui/version/channel/latestversion.action")
    b_2<UpdateResponse> checkLatestVersion(@t("mVersion") int mVersion, @t("channelType") String channelType,
                                           @t("channelNumber") int channelNumber, @t("packageName") String packageName,
                                           @t("sdkVersionCode") int sdkVersionCode, @t("deviceId") String deviceId);

    /**
     * Posts the given body to an absolute URL that replaces the base URL.
     */
    @o
    b_2<String> postToUrl(@x String versionUrl, @d.b.a_2 ad body);

    /**
     * Push content is keyed by package name and version code, both sent as strings.
     */
    @f("/jitvui/action/DepthAppAdmin/getContentByBackageVersionCode.action")
    b_2<YkPushMsgResponse> getPushContent(@t("packageName") String packageName, @t("versionCode") String versionCode);

    //更新头像
    @e
    @o("/jitvui/action/updateHead.action")
    b_2<String> updateHead(@c_2("head") String head, @c_2("userToken") String userToken);

//  获取推送信息总数
    @f("/jitvui/action/pushSave/selectSumInfo2.action")
    b_2<PushMsgSumResponse> getPushSummary(@t("userId") String userId,@t("userToken") String userToken);

    //获取直播源
    @f("/jitvui/action/get/tvsourceslist.action")
    b_2<LiveSourceResponse> getTvSourceList(@t("boxId") String boxId, @t("oneChannel") String channelType,
                                            @t("twoChannel") String channelNumber, @t("deviceId") String deviceId,
                                            @t("versionCode") int versionCode);

    /**
     * Returns the same UpdateResponse type as checkLatestVersion, but here versionCode is a string
     * and the channel number is sent as channelNum.
     */
    @f("/jitvui/action/channel/downloadWaistcoatDrainageUrl.action")
    b_2<UpdateResponse> getDrainageUrl(@t("versionCode") String versionCode, @t("channelType") String channelType,
                                       @t("channelNum") String channelNum, @t("packageName") String packageName,
                                       @t("sdkVersionCode") int sdkVersionCode);

    /**
     * Returns the raw response string for the caller to parse.
     */
    @f("/jitvui/action/my/init.action")
    b_2<String> initMyPage(@t("userToken") String userToken);

    //获得随机使用者名
    @f("/jitvui/action/user/randomname.action")
    b_2<String> getRandomName(@t("deviceId") String deviceId);

    /**
     * Reports device status, and the user id, as plain query strings.
     */
    @f("/jitvui/action/updateStatus.action")
    b_2<String> updateStatus(@t("deviceId") String deviceId, @t("status") String status, @t("userId") String userId,
                             @t("phoneType") String phoneType);

    //获取播放记录
    @f("/jitvui/action/playRecord/getPlayRecordByDIdOrUId.action")
    b_2<String> getPlayRecords(@t("deviceId") String deviceId, @t("userToken") String userToken,
                               @t("pageIndex") String pageIndex, @t("pageSum") String pageSum);

    //获取百度云的下载信息
    @f("/jitvui/action/aggregated/BaiDuCloud.action")
    b_2<BaiduYunDownLoadModel> getBaiduYunLinks(@t("system") String system,
                                                @t("versionCode") int versionCode);

    //获取迅雷的下载信息
    @f("/jitvui/action/aggregated/XunLei.action")
    b_2<BaiduYunDownLoadModel> getXunLeiLinks(@t("system") String system,
                                              @t("versionCode") int versionCode);

    /**
     * base is a full URL that overrides the base URL, and citykey is appended as a query
     * parameter.
     */
    @f
    b_2<String> getWeatherByCity(@x String base, @t("citykey") int key);


}
