/*
 * Hosts a web page that lists push messages and keeps four native title-bar buttons in step with
 * the page's delete mode. Native clicks run page scripts (toDelete, quanxuan, cancelDelete,
 * onEvent). The page calls back into dispatch through PushMsgJsBridge with events such as
 * whetherData, showEdit and deleteResult, and their view changes are applied on the UI thread. The
 * same bridge drives login: it starts third-party OAuth through UMShareAPI and forwards the result
 * to the page, or opens a login screen for a result. After that, and on every resume, the stored
 * token is handed back to the page. A new Intent reloads the page with its URL.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.PushMsgJsBridge;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.util.net.Base64Utils;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/module_me/push_msg")
public class PushMessageActivity extends BaseActivity implements View.OnClickListener, JsCallback {

    private static final String LOG_TAG = "MyPushMessage";
    /**
     * Set by finish() for every way the screen closes, so callers get this code whether the user
     * pressed back or the page ended it.
     */
    public static final int RESULT_CODE = 723;

    /**
     * loadNavigateUrl reads the same extra itself and replaces this value with a copy that has
     * default parameters added, so the loaded URL does not depend on injection alone.
     */
    @Autowired(name = "extra_navigate_url")
    public String navigateUrl = null;

    private ImageView imgBack;
    private TextView rightButton;
    private TextView leftButton;
    private TextView rightCancelButton;
    private WebComponent webComponent;

    /**
     * Set by whetherData ("1" true, "0" false). showEdit reads it to decide whether the edit
     * button appears.
     */
    private boolean hasData = false;
    /**
     * Only the first "1" from whetherData resets the title bar to browse mode; later "1"s only
     * trigger the select-all click.
     */
    private boolean firstCheck = true;

    /**
     * Codes sent by the page with tripartiteLogin: "1" maps to WEIXIN, "2" to QQ, and any other
     * value falls through to SINA.
     */
    private final String LOGIN_TYPE_WEIXIN ="1";
    private final String LOGIN_TYPE_QQ = "2";
    /**
     * Marks the login screen's result in onActivityResult, which then re-sends the token to the
     * page.
     */
    private final int REQUEST_CODE_LOGIN =185;

    @Override
    public int getLayoutResId() {
        return MeResource.LayoutRes.activity_web_push;
    }

    @Override
    public void initPage(@Nullable Bundle saveBundle) {
        // The URL must be prepared first, because initViews loads navigateUrl into the web
        // component straight away.
        loadNavigateUrl(getIntent());
        initViews();

    }

    /**
     * The page's quanxuan script toggles selection both ways, so this flag is the only record of
     * the current state. The left button's label follows it: false shows "全选", true shows "全不选".
     */
    private boolean allSelected = false;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == imgBack.getId()){
            finish();
        }else if(id == rightButton.getId()){
            // Enters delete mode: the back and edit buttons are swapped for cancel and select-all,
            // and the select-all state restarts as unselected.
            webComponent.evaluateScript("javascript:toDelete()");
            rightButton.setVisibility(View.GONE);
            imgBack.setVisibility(View.GONE);
            rightCancelButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText("全选");
            allSelected = false;
        }else if(id == leftButton.getId()){
            // Each click toggles the page and the flag together. For example, with allSelected
            // false, one click runs quanxuan, sets true and shows "全不选"; a second click runs it
            // again and returns to false and "全选".
            webComponent.evaluateScript("javascript:quanxuan()");
            if(allSelected){
                allSelected = false;
                leftButton.setText("全选");
            }else{
                allSelected = true;
                leftButton.setText("全不选");
            }
        }else if(id == rightCancelButton.getId()){
            // If everything is still selected, quanxuan runs once more to toggle the selection off
            // before cancelDelete ends delete mode.
            if(allSelected){
                webComponent.evaluateScript("javascript:quanxuan()");
            }
            webComponent.evaluateScript("javascript:cancelDelete()");
            webComponent.evaluateScript("javascript:onEvent()");
            rightButton.setVisibility(View.VISIBLE);
            imgBack.setVisibility(View.VISIBLE);
            rightCancelButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            leftButton.setText("全选");
            allSelected = false;
        }
    }


    /**
     * Used both at startup and from onNewIntent, so each new Intent replaces the URL. The raw
     * extra is passed through UrlUtils.addDefaultParams.
     */
    private void loadNavigateUrl(Intent intent) {
        // 默认参数
        navigateUrl = intent.getStringExtra("extra_navigate_url");
        navigateUrl = UrlUtils.addDefaultParams(navigateUrl);
    }


    private void initViews() {
        //标题栏.
        imgBack = (ImageView) findViewById(MeResource.IdRes.img_msg_back);
        rightButton = (TextView) findViewById(MeResource.IdRes.tv_msg_right);
        leftButton = (TextView) findViewById(MeResource.IdRes.tv_msg_left);
        rightCancelButton = (TextView) findViewById(MeResource.IdRes.tv_msg_right_cancel);
        //添加点击事件.
        imgBack.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightCancelButton.setOnClickListener(this);

        webComponent = (WebComponent) findView(MeResource.IdRes.web);
        // The bridge plugin is registered before the page is loaded, so calls from the page reach
        // dispatch through this activity.
        webComponent.addPlugin(new PushMsgJsBridge(this));
        webComponent.loadUrl(navigateUrl);
    }


    @Override
    protected View createTitleBar() {
        // Returns no title bar; the layout's own back, edit, select-all and cancel buttons are
        // used instead.
        return null;
    }

    /**
     * Receives calls from the page's bridge. Every view change is posted with runOnUiThread so it
     * runs on the main thread whichever thread the bridge calls from. Unknown method names do
     * nothing, and the result is always null.
     */
    @Override
    public Object dispatch(String method, String params) {
        if("deleteResult".equals(method)){
            Log.i(LOG_TAG, "deleteResult");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reuses the cancel button's handler to leave delete mode, including undoing
                    // select-all and running the page's cancelDelete and onEvent scripts.
                    rightCancelButton.performClick();
                }
            });
        }else if("whetherData".equals(method)){

            Log.i(LOG_TAG, "whetherData"+params);
            final String value = params;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "1" means there are messages and "0" means none; any other value changes
                    // nothing.
                    if("1".equals(value)){
                        if(firstCheck){
                            firstCheck = false;
                            hasData = true;
                            rightCancelButton.setVisibility(View.GONE);
                            rightButton.setVisibility(View.VISIBLE);
                            imgBack.setVisibility(View.VISIBLE);
                            leftButton.setVisibility(View.GONE);
                        }

                        // performClick runs onClick even while leftButton is hidden. So every "1"
                        // runs quanxuan and flips allSelected and the label.
                        leftButton.performClick();
                    }else if("0".equals(value)){
                        hasData = false;
                        rightCancelButton.setVisibility(View.GONE);
                        rightButton.setVisibility(View.GONE);
                        imgBack.setVisibility(View.VISIBLE);
                        leftButton.setVisibility(View.GONE);
                    }
                }
            });
        }else if("showEdit".equals(method)){
            Log.i(LOG_TAG, "showEdit");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The edit button appears only if the last whetherData said "1"; the back
                    // button is always left visible.
                    if (hasData){
                        rightCancelButton.setVisibility(View.GONE);
                        rightButton.setVisibility(View.VISIBLE);
                        imgBack.setVisibility(View.VISIBLE);
                        leftButton.setVisibility(View.GONE);
                    }else{
                        rightCancelButton.setVisibility(View.GONE);
                        rightButton.setVisibility(View.GONE);
                        imgBack.setVisibility(View.VISIBLE);
                        leftButton.setVisibility(View.GONE);
                    }
                }
            });
        }else if ("hideEdit".equals(method)){
            // Leaves only the back button, whatever hasData says.
            Log.i(LOG_TAG, "hideEdit");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rightCancelButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                    imgBack.setVisibility(View.VISIBLE);
                    leftButton.setVisibility(View.GONE);
                }
            });
        }else if("smallfilmUrl".equals(method)){
            Log.d(LOG_TAG, "onMethodCall: " + params);

            // Opens the short-video detail screen, passing the page's params unchanged as the
            // smallVideoInfo string and native as true.
            ARouter.getInstance().build("/module_discovery/short_video_detail").withBoolean("native", true)
                    .withString("smallVideoInfo", params)
                    .navigation();
        }else if("tripartiteLogin".equals(method)){
            SHARE_MEDIA platform;
            if (LOGIN_TYPE_WEIXIN.equals(params)) {
                platform = SHARE_MEDIA.WEIXIN;
            } else if (LOGIN_TYPE_QQ.equals(params)) {
                platform = SHARE_MEDIA.QQ;
            } else  {
                platform = SHARE_MEDIA.SINA;
            }

            final SHARE_MEDIA finalPlatform = platform;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The OAuth flow is started from the UI thread; the original page code in
                    // params is passed along so it can be sent back to the page.
                    doThirdPartyLogin(finalPlatform, params);
                }
            });
        }else if("postToken".equals(method)){
            final String value = params;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // JSONObject.quote wraps the token in double quotes and escapes it, so the
                    // value is inserted as one JavaScript string literal.
                    webComponent.loadUrl("javascript:loginModule.judgmentLogin(" + JSONObject.quote(value) + ")");
                }
            });
        }else if("loginSuccess".equals(method)){
            // The page's params are stored in AppGlobals.lastSource; loginModule.judgmentLogin
            // below stores them the same way.
            AppGlobals.lastSource = params;
        }else if("toRegister".equals(method)){
            // Opens the login screen with params as its URL. Its result comes back to
            // onActivityResult under REQUEST_CODE_LOGIN.
            ARouter.getInstance().build("/module_me/login")
                    .withString("extra_navigate_url", params)
                    .navigation(this, REQUEST_CODE_LOGIN);
        }else if("loginModule.judgmentLogin".equals(method)){
            AppGlobals.lastSource = params;
        }
        return null;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new Intent. The page is then reloaded
        // with the new URL and default parameters.
        setIntent(intent);
        loadNavigateUrl(intent);
        webComponent.loadUrl(navigateUrl);
    }

    @Override
    public void finish() {
        // Always sends RESULT_CODE with an empty Intent, for every path that closes the screen.
        setResult(RESULT_CODE, new Intent());
        super.finish();
    }

    @Override
    protected void onResume() {
        // Guarded because webComponent is only assigned in initViews. Each resume sends the
        // current token from AppUtils.getToken to the page.
        if (webComponent != null) {
            webComponent.evaluateScript("javascript:loginModule.judgmentLogin('" + AppUtils.getToken(this) + "')");
        }
        super.onResume();
    }

    /**
     * platformName is the raw page code ("1", "2" or another value) and is returned to the page as
     * is.
     */
    private void doThirdPartyLogin(SHARE_MEDIA share_media, final String  platformName) {

        UMShareAPI.get(this).doOauthVerify(this, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }


            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d(LOG_TAG,"数据: " + data.toString());

                Log.d(LOG_TAG, "第三方登录成功");
                JSONObject jsonObject = new JSONObject();
                // Every key and value in the OAuth data is cast to String and copied into one JSON
                // object. If one put fails, it is logged and that entry is skipped.
                Set entrySet = data.entrySet();
                for (Object o : entrySet) {
                    Map.Entry entry = (Map.Entry) o;
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    try {
                        jsonObject.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The JSON text is turned into bytes with the platform default charset and
                    // then Base64-encoded by Base64Utils.
                    final String encoded = Base64Utils.encode(jsonObject.toString().getBytes());

                    // give the page a moment before handing over the login data
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            // The page's thirdPlatformLogin gets four arguments: the encoded data,
                            // the quoted platform code, "Android", and the app's package name.
                            webComponent.evaluateScript("javascript:thirdPlatformLogin('" + encoded + "'," + JSONObject.quote(platformName) + ",'Android','" + AppContext.mContext.getPackageName() + "')");
                        }
                    }, 1000);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Errors and cancellations are only logged; the page receives no call for them.
                Log.d(LOG_TAG, "第三方登录错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.d(LOG_TAG, "第三方登录取消");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to UMShareAPI first, so its OAuth flow can finish. For the
        // login request, the token is re-sent whatever resultCode the login screen returned.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_LOGIN){
            Log.d("MyPushMessage", "onActivityResult Token:"+AppUtils.getToken(this));
            webComponent.evaluateScript("javascript:loginModule.judgmentLogin('" + AppUtils.getToken(this) + "')");
        }
    }
}
