package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng SDK's platform enum (com.umeng.socialize.bean.SHARE_MEDIA): only the
 * platforms the app names.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    QQ,
    SINA
}
