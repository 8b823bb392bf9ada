/*
 * Exposes native actions to page JavaScript: toasts, closing the host screen, clipboard copy,
 * launching an external group-join link, and opening help, login, play and search screens through
 * SimpleWebActivity or ARouter routes. Methods called from JavaScript run off the main thread, so
 * the navigations and toasts in formMyHtml and toRegister are posted to a main-looper handler. The
 * close-style methods finish the context only when it is an Activity and otherwise do nothing.
 * String-returning methods hand their value back to the calling script.
 */
package com.braderio.m9ikandian.base.web.jsbridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.framework.ui.web.BaseJsBridge;
import com.braderio.m9ikandian.base.ResourceIds;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.util.ChannelUtils;
import com.braderio.m9ikandian.base.containers.SimpleWebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CommonJsBridge extends BaseJsBridge {

    private Context context;
    //自己搜索参数
    private final String searchTextKey = "extra_search_text";
    //搜索接口(适用广告)
    private final String searchKey = "extra_search";
    //语音搜索
    private final String speechSearchKey = "speech_search";
    //跳转语音搜索
    private final String jumpSpeechKey = "ctr_jump_speech";
    //召唤隐藏搜索页面
    private final String hideInputKey = "ctr_hide_input";

    /**
     * Shared by all instances and false by default; mobileplay does nothing until it is set to
     * true.
     */
    public static boolean localPlayEnabled = false;

    public CommonJsBridge(Context context) {
        this.context = context;
    }


    private final String TAG = "CommonJsBridge";

    @JavascriptInterface
    public void toast(String msg) {
        // Null or empty messages are skipped. The text is URL-decoded first, so a "+" shows as a
        // space, and a malformed percent escape makes decode throw IllegalArgumentException, which
        // this catch does not cover.
        if (!TextUtils.isEmpty(msg)) {
            try {
                ToastUtils.showToast(context.getApplicationContext(), URLDecoder.decode(msg, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void close() {
        // close, navGoBack and both commonBreak overloads behave the same way: they finish the
        // host Activity and do nothing for any other context.
        if (context instanceof Activity) { //Web Activity
            ((Activity) context).finish();
        }
    }

    // 返回方法
    @JavascriptInterface
    public void navGoBack() {
        if (context instanceof Activity) { //Web Activity
            ((Activity) context).finish();
        }
    }

    // 返回方法
    @JavascriptInterface
    public void commonBreak() {
        if (context instanceof Activity) { //Web Activity
            ((Activity) context).finish();
        }
    }

    @JavascriptInterface
    public void commonBreak(String paramString) {
        if (context instanceof Activity) { //Web Activity
            ((Activity) context).finish();
        }
    }

    // 复制文本
    @JavascriptInterface
    public String copy(String data) {
        // If decoding fails the raw text is copied instead; the clip is labelled "text", a toast
        // confirms it, and null is always returned to the script.
        try {
            data = URLDecoder.decode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("text", data));
        ToastUtils.showToast(context, "成功复制，请打开微信添加");
        return null;
    }


    // 打开qq加群 地址
    @JavascriptInterface
    public String joinGroup() {
        // 按渠道选择不同的群
        if(!ChannelUtils.isThirdParty(context)){
            // The channel check only picks which key is passed; either way the launch result is
            // discarded and the script gets null.
            openQqGroup("QQ_GROUP_KEY_PLACEHOLDER_1");
        }else{
            openQqGroup("QQ_GROUP_KEY_PLACEHOLDER_2");
        }
        return null;
    }

    /********************
     * 发起手Q客户端申请加群流程。
     *
     * @param key 群唯一标识
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    private boolean openQqGroup(String key) {
        Intent intent = new Intent();
        // The key is appended unescaped to the end of the fixed uri.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        boolean result = false;
        // startActivity throws when no installed app handles the uri; any such Exception becomes a
        // toast and a false result.
        try {
            context.startActivity(intent);
            result=true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            ToastUtils.showToast(context, "未安装手Q或安装的版本不支持");
        }
        return result;
    }

    /**
     * 页面点击事件处理
     * <p/>
     * val 值
     * <p/>
     * userHelp：帮助反馈
     * myApplication：我的应用
     */
    @JavascriptInterface
    public String formMyHtml(final String val) {

        // Only "userHelp" and "myApplication" act; any other value does nothing, and val is echoed
        // back unchanged in every case.
        if ("userHelp".equals(val)) {
            Intent intent = new Intent(context, SimpleWebActivity.class);
            // These literal keys equal the values of PathRouteInterceptor.EXTRA_NAVIGATE_URL and
            // EXTRA_TITLE.
            intent.putExtra("extra_navigate_url", ApiUrls.HELP_FEEDBACK_URL);
            intent.putExtra("extra_title", context.getString(ResourceIds.string.help_and_feed_back));
            context.startActivity(intent);

        } else if ("myApplication".equals(val)) {
            //我的应用
            handler.post(new Runnable() {
                @Override
                public void run() {

                    ARouter.getInstance().build("/module_tv/categoryApps")
                            .navigation();
                }
            });
        }
        return val;
    }


    /**************************************************登陆、注册相关***********************************************************/
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Time of the last accepted toRegister call, 0 until the first one; it lets toRegister drop
     * repeats within one second.
     */
    private long lastRegisterClickTime = 0;

    /**
     * 登陆注册事件
     *
     * @param val 登陆后需要跳转的页面地址
     */
    @JavascriptInterface
    public String toRegister(final String val) {
        // Example: a call accepted at 5000 ms makes a call at 5600 drop (600 < 1000) without
        // updating the time, so a call at 6100 is accepted. The first call always passes because
        // the time is still 0.
        if (lastRegisterClickTime != 0 && (System.currentTimeMillis() - lastRegisterClickTime) < 1000) {
            return null;
        }
        lastRegisterClickTime = System.currentTimeMillis();
        Log.i("toRegister", "login");

        // Three package names are special-cased: the first returns null with no action, the next
        // two only post a toast, and every other package posts the login route with val as its
        // navigate url and returns val.
        if ("com.braderio.m9ikandianyk".equals(context.getPackageName())) {
            return null;
        } else if ("com.cantv.remote.assistant.android".equals(context.getPackageName())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context, "暂不支持此功能");

                }
            });
        } else if ("com.vsoontech.lequjia.helper".equals(context.getPackageName())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context, "请在电视上登录");

                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ARouter.getInstance().build("/module_me/login")
                            .withString("extra_navigate_url", val)
                            .navigation();
                }
            });
        }
        return val;
    }

    /**
     * 跳转到web页面播放
     *
     * @param url
     */
    @JavascriptInterface
    public void mobileplay(String url) {
        // msourceplay and goUrl open this same route without checking the flag.
        if (localPlayEnabled) {
            ARouter.getInstance().build("/module_film/local_web")
                    .withString("extra_navigate_url", url)
                    .navigation();
        }
    }

    /**
     * 跳转到web页面
     *
     * @param url
     */
    @JavascriptInterface
    public void msourceplay(String url) {
        ARouter.getInstance().build("/module_film/local_web")
                .withString("extra_navigate_url", url)
                .navigation();
    }

    /**
     * 跳转到web页面
     *
     * @param url
     */
    @JavascriptInterface
    public void goUrl(String url) {
        ARouter.getInstance().build("/module_film/local_web")
                .withString("extra_navigate_url", url)
                .navigation();
    }

    /**
     * 跳转到原生的搜索页面
     */
    @JavascriptInterface
    public void toSearchPage(String url) {
        // Always opens with ApiUrls.SEARCH_URL and an empty search text.
        ARouter.getInstance().build("/module_film/search")
                .withString("extra_navigate_url", ApiUrls.SEARCH_URL)
                .withString(searchTextKey, "")
                .navigation();

    }
}
