/*
 * Relays login-page script calls to a JsCallback, naming each event after its method, with calls
 * that take no argument sending "" as payload. Calls are dropped when the callback is null, except
 * that postToken always stores the token through AppUtils.setToken first.
 */
package com.braderio.m9ikandian.base.web.jsbridge;

import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.web.BaseJsBridge;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;

public class LoginJsBridge extends BaseJsBridge {

    private JsCallback callback;

    public LoginJsBridge(JsCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void loginSuccess(String type) {

        if (callback != null) {
            callback.dispatch("loginSuccess", type);
        }
    }

    @JavascriptInterface
    public void loginOutUser(){
        if (callback != null) {
            callback.dispatch("loginOutUser", "");
        }
    }

    @JavascriptInterface
    public void postToken(String token) {
        // Stored with the app-wide AppContext.mContext rather than a screen context, before the
        // same token is forwarded to the callback.
        AppUtils.setToken(AppContext.mContext,token);
        if (callback != null) {
            callback.dispatch("postToken", token);

        }

    }

    @JavascriptInterface
    public void takePhoto() {
        if (callback != null) {
            callback.dispatch("takePhoto", "");

        }

    }

    @JavascriptInterface
    public void passNumber(String phoneNumber) {
        if (callback != null) {
            callback.dispatch("passNumber", phoneNumber);

        }

    }

    @JavascriptInterface
    public void tripartiteLogin(String type) {//第三方登录
        if (callback != null) {
            callback.dispatch("tripartiteLogin", type);

        }

    }

    @JavascriptInterface
    public void refreshSign() {//刷新签到状态
        if (callback != null) {
            callback.dispatch("refreshSign", "");

        }

    }



}
