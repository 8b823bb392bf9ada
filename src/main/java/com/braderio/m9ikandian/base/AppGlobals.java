/*
 * Holds process-wide static state that screens read and write directly: session identity, player
 * defaults and flags, connection details from the TV, and play-page state. Nothing here saves or
 * synchronizes these fields. After a process restart each one goes back to its initializer, or to
 * false, 0 or null.
 */
package com.braderio.m9ikandian.base;

import android.content.Context;

public class AppGlobals {

    public static String versionName;

    public static String channelName;

    public static String deviceId;

    public static String userToken;

    public static String cookie;

    public static boolean isLogin;

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String AD_APP_KEY = "YOUR_AD_APP_KEY";



    public static String OLD_PACKAGE_NAME = "com.braderio.t9ikandian";

    public static String searchKeyword = "";

    public static String homeSearchKeyword = "";

    public static Context mContext;


    public static int screenOrientation;

    public static String playName;


    /**
     * Player defaults: volume starts at 94, and volumeMax is 100. The URL, title and cover strings
     * start empty rather than null.
     */
    public static int playerType = 4;
    public static String url = "";
    public static int volumeMax = 100;
    public static int volumeDefault = 94;
    public static String defaultPlayUrl = "";
    public static String defaultTitle = "";
    public static String defaultCover = "";

    public static int screenWidth = 0;
    public static int screenHeight = 0;


    /**
     * Play-state codes run from 0 to 4. The boolean flags that follow are separate fields, and
     * this class does not derive them from these codes.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_ERROR = 4;
    public static boolean isFullScreen = false;
    public static boolean isMuted = false;
    public static boolean isPlaying = false;

    public static boolean isBuffering = false;

    public static boolean isSeeking = false;

    public static boolean isLocked = false;

    public static boolean isHidden = false;

    public static boolean isDebugPanel = false;

    public static boolean isUpdating = false;

    public static String pendingTask = null;

    public static boolean isPreloaded = false;

    public static boolean isCached = false;

    public static boolean isAdShown = false;


    public static String APP_KEY_A = "YOUR_APP_KEY_A";

    public static String APP_KEY_B = "YOUR_APP_KEY_B";

    public static int retryCount = 0;

    public static String lastSource = "";

    public static int lastPosition = 0;


    /**
     * A compile-time constant, so javac can leave out any if block that tests it.
     */
    public static final boolean DEBUG_MODE = false;

    /**
     * Starts at -1 rather than 0, while the message and tip start as empty strings.
     */
    public static int lastErrorCode = -1;

    public static String lastErrorMessage = "";

    public static String lastTip = "";

    public static final String XUNFEI_APPID = "YOUR_XUNFEI_APPID";

    public static final String XUNFEI_APPID_CANTV = "YOUR_XUNFEI_APPID_CANTV";

    /**
     * Connection state: isSuperChannel is set by the connection handlers, connectMode by the
     * connect events.
     */
    public static boolean isSuperChannel = false;

    public static int connectMode;

    /**
     * Values from the TV's login packet and later replies.
     */
    public static String channelType;

    public static String channelNumber;

    /**
     * These fields have no initializer, so they read false, null or 0 until a write reaches them.
     */
    public static boolean canScreenRecording;

    public static boolean isTvIdle;

    public static String tvRootPath;

    public static String tvScreenshotsPath;

    public static int tvAppUpdateNum;

    public static boolean videoTypeEmpty;

    public static boolean playSucceeded;

    /**
     * Play state kept by the film pages and the play list request.
     */
    public static String playPageUrl = "";

    public static String lastPlayInfo;

    public static String currentPlayInfo;

    /**
     * playMode, selectedPlayMode and playState default to 0, and singleSeries to false.
     */
    public static int playMode;

    public static int selectedPlayMode;

    public static int playState;

    public static boolean singleSeries;

    public static boolean playingBannerPending = false;


}
