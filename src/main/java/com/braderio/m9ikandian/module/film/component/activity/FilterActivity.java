/*
 * Shows a filtered film list in a WebComponent, with a loading view on top until the page
 * finishes. The target url comes from the "extra_navigate_url" extra. When that extra is empty,
 * the url is built from the siftings page url, the HomeTabInfo passed under EXTRA_TYPE and the
 * EXTRA_FILTER_VALUE string; either way common parameters are added before loading. A FilmJsBridge
 * plugin lets the page call back into SearchJsBridgeHandler to open the search page. The title
 * comes from the tab name or a default, and is replaced by a twice-decoded columnName parameter
 * when the final url holds one. The class also serves as a SerializationService, converting JSON
 * through JsonUtils and Gson.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.entity.HomeTabInfo;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;
import com.braderio.m9ikandian.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 筛选里的影片列表的activity
 */

public class FilterActivity extends BaseActivity implements SerializationService {

    public final static String LOG_TAG = "FilterActivity";

    // Intent参数
    public final static String EXTRA_TYPE = "extra_type";
    public final static String EXTRA_FILTER_VALUE = "extra_filter_value";

    /**
     * True when the intent carried a non-empty navigate url; set in initViews.
     */
    private boolean hasNavigateUrl = false;

    // Vars:变量

    private String filterValue;
    /**
     * Null when the intent has no EXTRA_TYPE; the title and the built url then fall back to forms
     * without it.
     */
    public HomeTabInfo homeTabInfo;
    private String mBaseUrl;

    // Views: 界面元素
    private RelativeLayout loadingContainer;
    private WebComponent webComponent;

    // Privates:其它
    // 页面的栏目名称
    private String columnName = null;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_com_web;
    }

    /**
     * Required by the service interface; nothing is set up here because the conversion methods
     * keep no state.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Must come before initViews, which chooses the title and url from the values read here.
        readIntentExtras(getIntent());

        initViews();
    }

    private void readIntentExtras(Intent intent) {
        mBaseUrl = intent.getStringExtra("extra_navigate_url");
        homeTabInfo = (HomeTabInfo) intent.getSerializableExtra(EXTRA_TYPE);
        filterValue = intent.getStringExtra(EXTRA_FILTER_VALUE);
    }

    /**
     * 创建并拼接Views
     */
    private void initViews() {
        loadingContainer = (RelativeLayout) findView(R.id.rl_add_view_stub);

        // Loading
        View loadingView = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
        // The loading view fills its container and stays visible until onPageFinished hides it.
        loadingContainer.addView(loadingView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // 根据是否有路由参数使用不同的脚本url
        if (TextUtils.isEmpty(mBaseUrl)) {
            hasNavigateUrl = false;
            // Only the no-url case sets a title here; with a navigate url the title comes from
            // columnName, if any.
            setTitle(homeTabInfo == null
                    ? getString(R.string.title_saixuan)
                    : homeTabInfo.getName());
        } else {
            hasNavigateUrl = true;
        }

        // 初始化WebView
        webComponent = (WebComponent) findView(R.id.web_com_web);
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingContainer.setVisibility(View.GONE);
            }
        });
        webComponent.addPlugin(new FilmJsBridge(this, new SearchJsBridgeHandler()));

        // 如果没有路由参数,则使用HomeTabInfo构造路由地址.
        if (TextUtils.isEmpty(mBaseUrl)) {
            // This path uses homeTabInfo from EXTRA_TYPE when present. For example, it builds siftingsPageUrl
            // + "?videoType=<resourceId>&selectType=<filterValue>" before the common parameters
            // are added; without homeTabInfo the videoType parameter is omitted.
            mBaseUrl = UrlUtils.addCommonParams(ApiUrls.siftingsPageUrl
                    + (homeTabInfo == null ? "?" : "?videoType=" + homeTabInfo.getResourceId() + "&")
                    + "selectType=" + filterValue, true);
        } else {
            mBaseUrl = UrlUtils.addCommonParams(mBaseUrl, true);
        }
        webComponent.loadUrl(mBaseUrl);

        // 使用正则找到筛选栏目的名称
        Pattern pattern = Pattern.compile(".*columnName=(.*?)&.*");
        // The pattern needs an '&' after the value, so columnName is found only when another
        // parameter follows it: for "p?columnName=abc&t=1" group 1 is "abc", while
        // "p?t=1&columnName=abc" does not match.
        Matcher matcher = pattern.matcher(mBaseUrl);
        if (matcher.matches()) {
            columnName = matcher.group(1);
        }

        if (TextUtils.isEmpty(columnName)) {
            Log.i(LOG_TAG, "match failure");
        } else {
            Log.i(LOG_TAG, "columnName=" + columnName);
            // Decoded twice, so a doubly encoded value such as "a%2520b" becomes "a%20b" and then
            // "a b"; this title replaces any title set earlier.
            try {
                // 进行二次解码获取最终栏目名称
                setTitle(URLDecoder.decode(URLDecoder.decode(columnName, "utf-8"), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported on Java, so this branch only logs.
                e.printStackTrace();
            }
        }
    }

    @Override
    public <T> T json2Object(String json, Class<T> classOfT) {
        // Delegates to JsonUtils, while parseObject below builds its own Gson instead.
        return JsonUtils.fromJsonOrNull(json, classOfT);
    }

    @Override
    public String object2Json(Object object) {
        return JsonUtils.toJson(object);
    }

    @Override
    public <T> T parseObject(String input, java.lang.reflect.Type clazz) {
        return new com.google.gson.Gson().fromJson(input, clazz);
    }

    // 从影库的筛选webView打开搜索页面
    private class SearchJsBridgeHandler implements JsCallback {
        @Override
        public Object dispatch(String methodName, String content) {
            // Only "toSearchPage" is handled: it opens SearchActivity on the search page url with
            // an empty search text and returns the content it received. Any other method name gets
            // null.
            if ("toSearchPage".equals(methodName)) {
                Intent intent = new Intent(FilterActivity.this, SearchActivity.class);
                intent.putExtra("extra_search", false);
                intent.putExtra("extra_search_text", "");
                intent.putExtra("extra_navigate_url", ApiUrls.searchPageUrl);
                startActivity(intent);
                return content;
            }
            return null;
        }
    }

}
