/*
 * Relays profile-page script calls to a JsCallback, naming each event after its method and passing
 * the script's argument through. tvBrand URL-decodes its data first and postToken stores the token
 * through AppUtils.setToken before forwarding, while every other method is a plain pass-through.
 * No method returns a value, so getVersionName gives the script nothing directly and only signals
 * the callback with an empty payload.
 */
package com.braderio.m9ikandian.base.web.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.web.BaseJsBridge;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MeJsBridge extends BaseJsBridge {

    private JsCallback callback;
    private Context context;

    public MeJsBridge(JsCallback callback) {
        this.callback = callback;
        // Taken from AppContext.mContext at construction, so it is the app-wide context rather
        // than anything the caller supplies.
        context = AppContext.mContext;
    }

    @JavascriptInterface
    public void endPullDownToRefresh() {
        if (callback != null) {
            // This event carries null, whereas the other argument-free events here send "".
            callback.dispatch("endPullDownToRefresh", null);
        }
    }

    @JavascriptInterface
    public void tvBrand(String data) {
        if (callback != null) {
            try {
                // A "+" decodes to a space; a malformed percent escape throws
                // IllegalArgumentException, which this catch does not cover, and the event is then
                // not sent. With a null callback nothing is decoded.
                String da = URLDecoder.decode(data, "UTF-8");
                callback.dispatch("tvBrand", da);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    @JavascriptInterface
    public void getVersionName() {
        if (callback != null) {
            callback.dispatch("getVersionName", "");

        }

    }

    @JavascriptInterface
    public void tripartiteLogin(String type) {
        if (callback != null) {
            callback.dispatch("tripartiteLogin", type);
        }
    }

    @JavascriptInterface
    public void postToken(String token) {
        // Saved even when no callback is set.
        AppUtils.setToken(AppContext.mContext, token);
        if (callback != null) {
            callback.dispatch("postToken", token);

        }
    }

    @JavascriptInterface
    public void loginSuccess(String type) {
        if (callback != null) {
            callback.dispatch("loginSuccess", type);
        }
    }


    @JavascriptInterface
    public void openBaidu(String data) {
        if (callback != null) {
            // openBaidu, openXunlei and baiduTouping forward their data as received, without the
            // decoding tvBrand does.
            callback.dispatch("openBaidu", data);
        }
    }

    @JavascriptInterface
    public void openXunlei(String data) {
        if (callback != null) {
            callback.dispatch("openXunlei", data);
        }
    }

    @JavascriptInterface
    public void baiduTouping(String data) {
        if (callback != null) {
            callback.dispatch("baiduTouping", data);
        }
    }

    @JavascriptInterface
    public void giveVideoUrl(String nativeUrl) {
        if (callback != null) {
            callback.dispatch("giveVideoUrl",nativeUrl);
        }
    }

    @JavascriptInterface
    public void isVideoPage(String data) {
        if (callback != null) {
            callback.dispatch("isVideoPage",data);
        }
    }


    @JavascriptInterface
    public void toHomePage(String tab) {
        if (callback != null) {
            callback.dispatch("toHomePage", tab);
        }
    }

    @JavascriptInterface
    public void shareFriends() {
        if (callback != null) {
            callback.dispatch("shareFriends","");
        }
    }



}
