/*
 * Holds the addresses of the app's web pages, each built once at class initialisation by appending
 * a fixed path to ApiUrls.appPath, plus one bare host. WebRouter parses some of these with
 * Uri.getPath() to key its table of native screens, and ROUTE_KEYWORD is that same prefix, used to
 * tell the app's own links from others. The router compares whole paths as exact, case-sensitive
 * strings, so changing a path or its letter case here changes which links open a screen.
 */
package com.braderio.m9ikandian.base.web;

import com.braderio.m9ikandian.base.ApiUrls;

public class WebConstants {

    /**
     * A bare host name with no scheme or path, unlike every other constant here, so it can only be
     * compared with a host part such as Uri.getHost(), not with a full link.
     */
    public static final String baiduHost           = "pan.baidu.com";

    /**
     * In the yk build a page may only navigate to links that hold this keyword, the web root of
     * the app's own pages (ExtraRouteInterceptor swallows the others).
     */
    public static final String ROUTE_KEYWORD       = ApiUrls.appPath;

    /**
     * Differs from videoDetailsUrl below only in directory and file name. WebRouter sends this
     * path to MovieSummaryActivity and the next one to MovieDetailActivity, so swapping them swaps
     * the screens.
     */
    public static final String videoDetailUrl      = ApiUrls.appPath + "/newPage/tv/newVideoDetail-detail.html";
    public static final String videoDetailsUrl     = ApiUrls.appPath + "/newPage/tv/VideoDetails.html";
    public static final String tvDetailUrl         = ApiUrls.appPath + "/newPage/tv/tvxiangqingye.html";
    public static final String appDetailUrl        = ApiUrls.appPath + "/page/Coll/ApplicationDetail.html";
    public static final String funIntroUrl         = ApiUrls.appPath + "/page/my/funIntroduction.html";
    public static final String recruitmentUrl      = ApiUrls.appPath + "/page/my/recruitment.html";
    public static final String offShelfVideoUrl    = ApiUrls.appPath + "/page/undercarriageVideo/undercarriage.html";
    public static final String feedbackUrl         = ApiUrls.appPath + "/page/my/feedback.html";
    /**
     * This page, kukaiUrl and cwtvUrl share the deviceConnectionUseHelp directory with
     * specialTopicUrl. Of the four, only specialTopicUrl is routed, to TopicActivity.
     */
    public static final String deviceSearchHelpUrl = ApiUrls.appPath + "/page/deviceConnectionUseHelp/searchF.html";
    /**
     * Routed to RankListActivity. rankingUrl two lines down is a different page with no route, so
     * find returns null for its path.
     */
    public static final String rankListUrl         = ApiUrls.appPath + "/page/Coll/rankList.html";
    public static final String recommendUrl        = ApiUrls.appPath + "/page/Coll/recommend.html";
    public static final String rankingUrl          = ApiUrls.appPath + "/page/Coll/paihang.html";
    /**
     * Routed to SelectBrandActivity, whose result code 12312 reaches the web screen that opened it
     * through the request code RouteTarget gives.
     */
    public static final String feedbackBrandUrl    = ApiUrls.appPath + "/page/my/feedbackbrand.html";
    public static final String loginNameUrl        = ApiUrls.appPath + "/page/my/login/name.html";
    /**
     * Routed to EditSignActivity, which sets result code 1000. loginNameUrl just above has no
     * route.
     */
    public static final String loginSignUrl        = ApiUrls.appPath + "/page/my/login/sign.html";
    public static final String feedbackSuccessUrl  = ApiUrls.appPath + "/page/my/feedbacksuccess.html";
    public static final String recordUrl           = ApiUrls.appPath + "/page/my/record.html";
    /**
     * favoriteFilmUrl opens NewCollectActivity and orderFilmUrl opens BespokeActivity. orderUrl
     * further down is a separate page under /page/order/ with no route.
     */
    public static final String favoriteFilmUrl     = ApiUrls.appPath + "/page/my/favoritefilm.html";
    public static final String orderFilmUrl        = ApiUrls.appPath + "/page/my/orderfilm.html";
    public static final String settingsUrl         = ApiUrls.appPath + "/page/my/set.html";
    public static final String aboutUrl            = ApiUrls.appPath + "/page/my/about.html";
    public static final String personalDetailUrl   = ApiUrls.appPath + "/page/my/login/newpersonalDetail.html";
    public static final String pushUrl             = ApiUrls.appPath + "/page/my/push.html";
    public static final String messageUrl          = ApiUrls.appPath + "/page/my/new-message.html";
    public static final String commentUrl          = ApiUrls.appPath + "/page/my/new-comment.html";
    public static final String userAgreementUrl    = ApiUrls.appPath + "/page/my/yonghuxieyi.html";
    public static final String specialTopicUrl     = ApiUrls.appPath + "/page/deviceConnectionUseHelp/zhuantiye.html";
    public static final String moreTvUrl           = ApiUrls.appPath + "/newPage/tv/MoreTv.html";
    public static final String moreCollectionUrl   = ApiUrls.appPath + "/newPage/tv/morezhuanji.html";
    public static final String collectionDetailUrl = ApiUrls.appPath + "/newPage/tv/zjxiangqingye.html";
    public static final String commentListUrl      = ApiUrls.appPath + "/newPage/tv/watercresscomment.html";
    public static final String hotIndexUrl         = ApiUrls.appPath + "/hotready/hotindex.html";
    public static final String smallFilmUrl        = ApiUrls.appPath + "/smallfilm/index.html";
    public static final String highlightsPlayUrl   = ApiUrls.appPath + "/newPage/tv/highLightsplay.html";
    public static final String cartoonUrl          = ApiUrls.appPath + "/newPage/tv/cartoon.html";
    public static final String filterUrl           = ApiUrls.appPath + "/siftings/index.html";
    public static final String representativeWorksUrl = ApiUrls.appPath + "/newPage/tv/represents-work.html";
    public static final String actorShowUrl        = ApiUrls.appPath + "/newPage/tv/actorshow.html";
    public static final String tvCollectionUrl     = ApiUrls.appPath + "/newPage/tv/tvcollection.html";
    /**
     * Each of these four live channel pages maps to its own PlayLive screen in WebRouter.
     */
    public static final String hotPlayUrl          = ApiUrls.appPath + "/newPage/tvseries/hotplay.html";
    public static final String allChannelUrl       = ApiUrls.appPath + "/newPage/tvseries/allchannel.html";
    public static final String variousChannelUrl   = ApiUrls.appPath + "/newPage/tvseries/variouschannel.html";
    public static final String localChannelUrl     = ApiUrls.appPath + "/newPage/tvseries/localchannel.html";
    public static final String highlightsUrl       = ApiUrls.appPath + "/newPage/highlights/highlights.html";
    public static final String mustWatchUrl        = ApiUrls.appPath + "/page/Coll/must.html";
    public static final String oldTvUrl            = ApiUrls.appPath + "/newPage/tvseries/oldtv.html";
    public static final String cloudResultUrl      = ApiUrls.appPath + "/page/search/cloud-result.html";
    public static final String hotContentDetailUrl = ApiUrls.appPath + "/page/hotcontent/hotcontent-details.html";
    public static final String hotContentClassifyUrl = ApiUrls.appPath + "/page/hotcontent/hotcontent-classify.html";
    public static final String atlasCommentUrl     = ApiUrls.appPath + "/page/hotcontent/atlas-comment.html";
    public static final String turntableUrl        = ApiUrls.appPath + "/activity/turntable.html";
    /**
     * Sits directly under the web root rather than in page/ or newPage/, and is routed to
     * FilmTabModuleActivity.
     */
    public static final String indexUrl            = ApiUrls.appPath + "/index2.html";
    public static final String classifyBoxUrl      = ApiUrls.appPath + "/page/Coll/classify-box.html";
    public static final String videoUpdatedUrl     = ApiUrls.appPath + "/page/my/video-updated.html";
    public static final String orderUrl            = ApiUrls.appPath + "/page/order/order_1.html";
    public static final String searchUrl           = ApiUrls.appPath + "/page/search/search.html";

    /**
     * Two more connection help pages with no route in WebRouter.
     */
    public static final String kukaiUrl = ApiUrls.appPath + "/page/deviceConnectionUseHelp/kukai.html";
    public static final String cwtvUrl = ApiUrls.appPath + "/page/deviceConnectionUseHelp/cwtv.html";

    /**
     * Both routed, to SportDetailActivity and SportListDetailActivity.
     */
    public static final String sportsLiveUrl = ApiUrls.appPath + "/newPage/tv/sportsLive.html";
    public static final String sportsListUrl = ApiUrls.appPath + "/newPage/tv/sportsList.html";
}
