package com.braderio.m9ikandian.base.network.api;

import com.braderio.m9ikandian.base.entity.HomePageTabModel;
import com.braderio.m9ikandian.base.entity.HotWordModel;
import com.braderio.m9ikandian.base.entity.HotspotInfoModel;
import com.braderio.m9ikandian.base.entity.PlayLiveInfoModel;
import com.braderio.m9ikandian.base.entity.PluginInfoModel;
import com.braderio.m9ikandian.base.entity.RegulationModel;
import com.braderio.m9ikandian.base.entity.ThirdLoginModel;
import com.braderio.m9ikandian.base.entity.TidbitsModel;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.response.PlayResponse;
import com.braderio.m9ikandian.base.network.response.TabHintResponse;

import d.b.c_2;
import d.b.e;
import d.b.f;
import d.b.i;
import d.b.o;
import d.b.t;
import d.b.x;
import d.b_2;

/**
 * @Description <首页接口>
 */
public interface HomeApi {
    //获取热词
    @f("/jitvui/action/VoicePromptWordAction/selectAllHotWord.action")
    b_2<HotWordModel> getHotWords();

    //获取首页tag
    @f("/jitvui/action/homeAction/getTagByAll.action")
    b_2<String> getHomeTags();

    /**
     * Fetches the regulation brand list.
     */
    @f("/jitvui/action/regulation/brands.action")
    b_2<RegulationModel> getRegulationBrands();

    /**
     * Fetches hotspot tags as a HotspotInfoModel.
     */
    @f("/jitvui/action/recommend/hot/getTag.action")
    b_2<HotspotInfoModel> getHotspotTags();

    //获得首页tab列表
    @f("/jitvui/action/homeAction/selectTagList.action")
    b_2<HomePageTabModel> getHomeTabList();

    /**
     * Form-encoded POST, so every field is sent in the body rather than the query.
     */
    @e
    @o("/jitvui/action/mobile/play/list.action")
    b_2<PlayResponse> postPlayList(@c_2("boxId") int boxId, @c_2("playInfo") String playInfo,
                                   @c_2("ctrlType") String ctrlType, @c_2("channelType") String channelType,
                                   @c_2("channelNumber") String channelNumber,
                                   @c_2("phoneChannelType") String phoneChannelType,
                                   @c_2("phoneChannelNumber") String phoneChannelNumber,
                                   @c_2("versionCode") int versionCode, @c_2("deviceId") String deviceId);

    //获取首页tab
    @f("/jitvui/action/selectTag.action")
    b_2<String> getTagSelection(@t("deviceId") String deviceId, @t("boxId") String boxId,
                                @t("channelType") String channelType, @t("channelNumber") int channelNumber,
                                @t("versionCode") int versionCode);

    /**
     * Same endpoint as getTagSelection, but it sends If-Modified-Since so the server can skip
     * unchanged data.
     */
    @f("/jitvui/action/selectTag.action")
    b_2<String> getTagSelectionCached(@i("If-Modified-Since") String cacheTime, @t("deviceId") String deviceId,
                                      @t("boxId") String boxId, @t("channelType") String channelType,
                                      @t("channelNumber") int channelNumber, @t("versionCode") int versionCode);

    /**
     * Path lacks the /action segment that most other endpoints use.
     */
    @f("/jitvui/mobile/playrecord/lastplay.action")
    b_2<String> getLastPlay(@t("boxId") String boxId, @t("deviceId") String deviceId);


    /**
     * The parameter named deviceId is sent as poltId, and changed goes out as If-Modified-Since.
     */
    @f("/jitvui/action/tv/selectNewRecommendByPoltId.action")
    b_2<String> getNewRecommend(@i("If-Modified-Since") String changed, @t("poltId") String deviceId,
                                @t("pageIndex") int pageIndex, @t("pageSum") int pageSum);

    //第三方登录
    @f("/jitvui/third/platform/login.action")
    b_2<ThirdLoginModel> thirdPartyLogin(@t("data") String baseS, @t("platformType") int type,
                                         @t("osType") String osType, @t("deviceId") String deviceId);

    /**
     * Requests any absolute URL and returns the raw body.
     */
    @f
    b_2<String> fetchRaw(@x String url);

    /**
     * type chooses which default search hint comes back.
     */
    @f("/jitvui/action/selectLMDefaultSearch.action")
    b_2<TabHintResponse> getSearchHint(@t("type") String type);

    /**
     * Details come back as a raw string.
     */
    @f("/jitvui/action/tv/ondemandDetails/getDetails.action")
    b_2<String> getOnDemandDetails(@t("resourceId") String resourceId);

    /**
     * The id is sent as videoId.
     */
    @f("/jitvui/action/DoubanResource/selectDouBanVideoByVideoId.action")
    b_2<TidbitsModel> getDoubanVideo(@t("videoId") String id);

    /**
     * The query key is spelled myUserToKen as shown; maxCount is sent as pageSum.
     */
    @f("/jitvui/action/Recommend/selectPlaybackRecordList.action")
    b_2<PlayLiveInfoModel> getPlaybackRecords(@t("myUserToKen") String myUserToKen, @t("deviceId") String deviceId,
                                              @t("pageSum") int maxCount);

    /**
     * Plugin lookup is keyed by SDK name, CPU and package name.
     */
    @f("/jitvui/sdkfile/get.action")
    b_2<PluginInfoModel> getPluginInfo(@t("sdk_name") String sdkName, @t("cpu") String cpu,
                                       @t("packageName") String packageName);

    /**
     * title carries tags to add and deleteTitle carries tags to remove, in one request.
     */
    @e
    @o("/jitvui/action/updateTag.action")
    b_2<BaseResponse> updateTags(@c_2("userToken") String userToken, @c_2("deviceId") String deviceId,
                                 @c_2("title") String addTitle, @c_2("deleteTitle") String deleteTitle);

    /**
     * Same endpoint as getNewRecommend without the cache header; parameter names differ from the
     * keys sent: userToken goes out as poltId, deviceId as pageIndex.
     */
    @f("/jitvui/action/tv/selectNewRecommendByPoltId.action")
    b_2<String> getRecommendByPolt(@t("poltId") String userToken, @t("pageIndex") int deviceId,
                                   @t("pageSum") int maxCount);

    /**
     * The parameter articleId is sent as id, with vType giving the item type.
     */
    @e
    @o("/jitvui/action/mobile/play/addplay.action")
    b_2<BaseResponse> addToPlayList(@c_2("deviceId") String deviceId,
                                    @c_2("userToken") String userToken, @c_2("id") String articleId,
                                    @c_2("vType") String vType);
}
