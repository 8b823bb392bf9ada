/*
 * Shows the reservation page from ApiUrls.RESERVE_URL in the layout's WebComponent, hidden behind
 * a loading view until a page finishes. The page reaches native code through a FilmJsBridge. Its
 * handler starts third-party OAuth, relays tokens, records a login source or opens the login
 * route. Results from other screens arrive in onActivityResult and are pushed into the page as
 * script calls. OAuth results go back the same way as Base64-encoded JSON.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.entity.MovieInfo;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.util.net.Base64Utils;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:预约
 */
public class ReserveActivity extends BaseActivity {

    public static final String LOG_TAG = "ReserveActivity";
    private WebComponent webComponent;
    private String mBaseUrl;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedState) {
        // setupLoadingView must run first, because it looks up webComponent, which setupWebAndLoad
        // then uses.
        setupLoadingView();
        setupWebAndLoad();
    }

    private void setupLoadingView() {
        loadingContainer = (RelativeLayout) findView(R.id.rl_add_view_stub);
        View loadingView = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
        // The inflated loading layout fills the stub container; on page finish the container is
        // hidden, not removed.
        loadingContainer.addView(loadingView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webComponent = (WebComponent) findView(R.id.web_com_web);
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingContainer.setVisibility(View.GONE);
            }
        });
    }

    private void setupWebAndLoad() {
        mBaseUrl = UrlUtils.addCommonParams(ApiUrls.RESERVE_URL, true);
        jsBridge = new FilmJsBridge(this, new ReserveJsBridgeHandler());
        webComponent.addPlugin(jsBridge);
        webComponent.loadUrl(mBaseUrl);
        setTitle(getString(R.string.title_host_reserve));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share SDK receives every result first, so an OAuth verification started by
        // thirdPartyLogin can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Result code 2 with data carries a MovieInfo under extar_movie_info; its video id and
        // collection go to the page's returnLaodData as two quoted string arguments.
        if (resultCode == 2 && data != null) {
            MovieInfo selectData = (MovieInfo) data.getSerializableExtra("extar_movie_info");
            webComponent.evaluateScript("javascript: returnLaodData('" + selectData.getVideoId() + "','" + selectData.getCollection() + "')");
        }
        if (requestCode == REQUEST_DELETE && resultCode == RESULT_DELETE && data != null) {
            ArrayList<String> jsonDeleteIds = data.getStringArrayListExtra(EXTRA_DELETE_IDS);
            if (jsonDeleteIds != null && jsonDeleteIds.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                // Ids are joined with commas and no trailing comma, e.g. [7, 9] gives 7,9 and the
                // call toHotBespeak('7,9'); an empty or missing list sends nothing.
                for (int i = 0; i < jsonDeleteIds.size(); i++) {
                    stringBuilder.append(jsonDeleteIds.get(i));
                    if (i < jsonDeleteIds.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
                webComponent.evaluateScript("javascript:toHotBespeak('" + stringBuilder.toString() + "')");
            }
        }
    }

    /**
     * tag is the raw platform code from the page and is returned unchanged as the second argument
     * of thirdPlatformLogin.
     */
    private void thirdPartyLogin(final SHARE_MEDIA platform, final String tag) {
        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d(LOG_TAG, "数据: " + data.keySet());
                Log.d(LOG_TAG, "第三方登录成功");
                // Each entry of the OAuth result map becomes a JSON string field; an entry that
                // fails to insert is logged and skipped, and the rest still go through.
                JSONObject json = new JSONObject();
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    try {
                        json.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The JSON text is encoded via getBytes with the platform default charset. The
                    // script call adds the tag, the literal Android and the app package name as
                    // further quoted arguments.
                    String allInfoStr = Base64Utils.encode(json.toString().getBytes());
                    webComponent.evaluateScript("javascript:thirdPlatformLogin('"
                            + allInfoStr + "','" + tag + "','" + "Android" + "','" + AppContext.mContext.getPackageName() + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Errors and cancellations are only logged; the page receives no call.
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.d(LOG_TAG, "第三方登录错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.d(LOG_TAG, "第三方登录取消");
            }
        });
    }

    private FilmJsBridge jsBridge;
    private RelativeLayout loadingContainer;
    private boolean pending;

    private class ReserveJsBridgeHandler implements JsCallback {
        @Override
        public Object dispatch(String channel, final String data) {
            // Code 1 picks WEIXIN, 2 picks QQ, and any other value, including null, falls back to
            // SINA.
            if ("tripartiteLogin".equals(channel)) {
                final SHARE_MEDIA platform;
                if ("1".equals(data)) {
                    platform = SHARE_MEDIA.WEIXIN;
                } else if ("2".equals(data)) {
                    platform = SHARE_MEDIA.QQ;
                } else {
                    platform = SHARE_MEDIA.SINA;
                }
                // The OAuth start and the WebView call are posted with runOnUiThread, because
                // WebView methods must run on the UI thread.
                ReserveActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thirdPartyLogin(platform, data);
                    }
                });
            } else if ("postToken".equals(channel)) {
                ReserveActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The token string is placed between single quotes in a loginSuccess call
                        // and loaded as a javascript: URL.
                        webComponent.loadUrl("javascript:loginSuccess('" + data + "')");
                    }
                });
            } else if ("loginSuccess".equals(channel)) {
                // The login source is only stored in AppGlobals.lastSource; nothing goes back to
                // the page.
                AppGlobals.lastSource = data;
            } else if ("toRegister".equals(channel)) {
                // Opens the /module_me/login route with the page-supplied data as its
                // extra_navigate_url.
                ARouter.getInstance().build("/module_me/login").withString("extra_navigate_url", data).navigation();
            }
            return null;
        }
    }

    private final String PLATFORM_WEIXIN_TYPE = "1";
    /**
     * REQUEST_DELETE and RESULT_DELETE must both match in onActivityResult before the deleted ids
     * are read.
     */
    private final int REQUEST_DELETE = 123;
    private final int RESULT_DELETE = 223;
    private final String EXTRA_DELETE_IDS = "extra_delete_ids";
    private final String PLATFORM_WEIXIN_CODE = "1";
    private final String PLATFORM_QQ_CODE = "2";
}
