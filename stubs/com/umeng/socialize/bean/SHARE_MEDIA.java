// Stand-in for the Umeng share and sign-in SDK (not served by any registry). See the class comment.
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
