package com.braderio.m9ikandian.base;

/**
 * Web pages the TV screens open, on the backend's web base (ApiUrls.webBaseUrl, set at start-up
 * before any screen reads this class).
 */
public class UrlConstants {

    /**
     * The page that explains the TV assistant's common functions.
     */
    public static final String TV_FUNCTION_URL = ApiUrls.webBaseUrl + "/page/deviceConnectionUseHelp/tvFunction.html";
}
