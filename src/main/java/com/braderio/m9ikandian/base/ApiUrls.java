package com.braderio.m9ikandian.base;

/**
 * Addresses the app talks to: the vendor's backend (its actions, files and web pages) and the TV
 * box's HTTP server.
 * <p>
 * The backend's address is the NotificationSettings ip:port setting. M9iApp.onCreate passes it to
 * setHost, which fills in every backend address below, before any screen reads them. The TV box's
 * base (baseTvUrl) is set when the phone logs in to a TV.
 */
public class ApiUrls {

    /**
     * Backend name used while the ip:port setting is empty: a reserved name that never resolves,
     * so calls fail at once instead of reaching some other machine.
     */
    public static final String UNSET_HOST = "backend.invalid";

    // ---------- backend ----------

    /** "http://" + the backend's ip:port; the base URL of NetworkClient. */
    public static String HOST;
    public static String host;

    /** Root of the backend's web pages. */
    public static String appPath;
    public static String baseUrl;
    public static String webBaseUrl;
    public static String CLOUD_URL;

    /** Backend files. */
    public static String imageUploadUrl;
    public static String SPEECH_LIB_DOWNLOAD_URL;
    public static String tvUtilJsUrl;
    public static String videoUrlJsUrl;
    public static String videoPageJsUrl;

    /** Backend web pages. */
    public static String searchPageUrl;
    public static String SEARCH_URL;
    public static String allSearchPageUrl;
    public static String feedbackPageUrl;
    public static String HELP_FEEDBACK_URL;
    public static String HELP_URL;
    public static String USE_HELP_PAGE_URL;
    public static String installHelpUrl;
    public static String partnerHelpPageUrl;
    public static String registerPageUrl;
    public static String REGISTER_PAGE_URL;
    public static String recordPageUrl;
    public static String RECORD_PAGE_URL;
    public static String newMessagePageUrl;
    public static String NEW_MESSAGE_PAGE_URL;
    public static String videoUpdatedPageUrl;
    public static String myPageUrl;
    public static String shareAppUrl;
    public static String SHORT_VIDEO_DETAIL_URL;
    public static String hotReadyPageUrl;
    public static String hotContentClassifyUrl;
    public static String siftingsPageUrl;
    public static String latelyPlayPageUrl;
    public static String albumPageUrl;
    public static String favoriteFilmPageUrl;
    public static String favoriteTvPageUrl;
    public static String bespokeFilm;
    public static String bespokeTvStation;
    public static String bespokeWantSee;
    public static String RESERVE_URL;
    public static String cwHzPageUrl;
    public static String cwTvPageUrl;

    // ---------- TV box ----------

    /** "http://" + TV ip + ":" + its HTTP port, set at TV login (PacketRecvListener). */
    public static String baseTvUrl = "";
    /** The TV box's HTTP base as the TV tools address it. */
    public static String URL_HOST = baseTvUrl;
    public static String emptyUrl = baseTvUrl;
    public static String pcServerUrl = baseTvUrl;

    /** Paths on the TV box's HTTP server. */
    public static final String URL_VOLUME = "/volume/";
    public static final String URL_ABOUT_TV = "/aboutTv/";
    public static final String URL_SCREEN_RECODING = "/screenRecording/";
    public static final String URL_TV_STATUS = "/tvStatus/";
    public static final String classificationAppListPath = "/classificationAppList/";
    public static final String saveAppListPath = "/saveAppList/";

    /**
     * Points every backend address at ipPort ("host:port", the NotificationSettings setting).
     */
    public static void setHost(String ipPort) {
        HOST = "http://" + ipPort;
        host = HOST;

        appPath = HOST + "/jitvui/webresources";
        baseUrl = appPath;
        webBaseUrl = appPath;
        CLOUD_URL = appPath;

        imageUploadUrl = HOST + "/jitvui/action/uploadImage.action";
        SPEECH_LIB_DOWNLOAD_URL = HOST + "/jitvui/sdkfile/get.action";
        tvUtilJsUrl = HOST + "/jitvui/webresources/js/tvUtil.js";
        videoUrlJsUrl = HOST + "/jitvui/webresources/js/getVideoUrl.js";
        videoPageJsUrl = HOST + "/jitvui/webresources/js/videoPage.js";

        searchPageUrl = appPath + "/page/search/search.html";
        SEARCH_URL = searchPageUrl;
        allSearchPageUrl = appPath + "/page/search/cloud-result.html";
        feedbackPageUrl = appPath + "/page/my/feedback.html";
        HELP_FEEDBACK_URL = feedbackPageUrl;
        HELP_URL = appPath + "/page/deviceConnectionUseHelp/searchF.html";
        USE_HELP_PAGE_URL = HELP_URL;
        installHelpUrl = appPath + "/page/deviceConnectionUseHelp/install.html";
        partnerHelpPageUrl = appPath + "/page/deviceConnectionUseHelp/partner.html";
        registerPageUrl = appPath + "/page/my/login/register.html";
        REGISTER_PAGE_URL = registerPageUrl;
        recordPageUrl = appPath + "/page/my/record.html";
        RECORD_PAGE_URL = recordPageUrl;
        newMessagePageUrl = appPath + "/page/my/new-message.html";
        NEW_MESSAGE_PAGE_URL = newMessagePageUrl;
        videoUpdatedPageUrl = appPath + "/page/my/video-updated.html";
        myPageUrl = appPath + "/page/my/my.html";
        shareAppUrl = appPath + "/page/share/share.html";
        SHORT_VIDEO_DETAIL_URL = appPath + "/newPage/shortVideo/detail.html";
        hotReadyPageUrl = appPath + "/hotready/hotindex.html";
        hotContentClassifyUrl = appPath + "/page/hotcontent/hotcontent-classify.html";
        siftingsPageUrl = appPath + "/siftings/index.html";
        latelyPlayPageUrl = appPath + "/page/my/lately-play.html";
        albumPageUrl = appPath + "/page/my/favoritealbum.html";
        favoriteFilmPageUrl = appPath + "/page/my/favoritefilm.html";
        favoriteTvPageUrl = appPath + "/page/my/favoritetv.html";
        bespokeFilm = appPath + "/page/order/order_1.html";
        bespokeTvStation = appPath + "/page/order/order_2.html";
        bespokeWantSee = appPath + "/page/order/order_3.html";
        RESERVE_URL = bespokeFilm;
        cwHzPageUrl = appPath + "/page/deviceConnectionUseHelp/hwhz.html";
        cwTvPageUrl = appPath + "/page/deviceConnectionUseHelp/cwtv.html";
    }
}
