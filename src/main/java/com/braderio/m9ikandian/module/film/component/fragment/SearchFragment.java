/*
 * Hosts the whole-network search web page and turns the page's goAllNet calls into native
 * navigation. setupView sizes a status-bar spacer, registers this fragment as the page's bridge
 * callback, and loads the page with a URL interceptor. It then requests the search source list
 * asynchronously into searchResults. A goAllNet call carries JSON with an index into that list,
 * and the chosen entry's search or homepage URL is opened in BaiduActivity or in
 * SearchDetailActivity.
 */
package com.braderio.m9ikandian.module.film.component.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.braderio.framework.ui.bridge.UrlInterceptor;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.entity.SearchJsInfo;
import com.braderio.m9ikandian.base.entity.WholeNetSearchModel;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.WholeNetSearchProxy;
import com.braderio.m9ikandian.base.remote.SearchRepository;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.WholeNetSearchJsBridge;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.component.activity.SearchDetailActivity;
import com.braderio.m9ikandian.module.me.activity.BaiduActivity;
import com.braderio.m9ikandian.util.JsonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * function: 全网搜索页
 */
public class SearchFragment extends BaseFragment implements JsCallback {
    public static final String LOG_TAG = "SearchFragment";

    private View statusBarPlaceholder;
    private WebComponent webComponent;
    private FragmentActivity activity;
    private String pageUrl;
    /**
     * Null until the request in loadSearchData succeeds; dispatch checks it before every lookup.
     */
    private List<WholeNetSearchModel.ListBean> searchResults; //json数据

    @Override
    public int getLayoutResId() {
        return FilmResources.LayoutRes.fragment_whole_net_search;
    }

    @Override
    public void setupView(View contentView, @Nullable Bundle saveInstanceState) {
        activity = getActivity();
        pageUrl = UrlUtils.addDefaultParams(ApiUrls.allSearchPageUrl);

        initViews();

        initWebView();

        // The list is requested after the page has started loading, so an early goAllNet can still
        // find it null and be ignored.
        loadSearchData();
    }

    //加载全网搜索的json数据
    private void loadSearchData() {
        new WholeNetSearchProxy(SearchRepository.getInstance()).getWholeNetSearch(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast assumes the repository delivers a WholeNetSearchModel.
                handleResult((WholeNetSearchModel) data);
            }

            @Override
            public void onError(int errCode, String message) {
                Log.i(LOG_TAG, "onDataNotAvailable " + errCode);
            }

            public void handleResult(WholeNetSearchModel result) {
                // A null result keeps any earlier list, and onError leaves it untouched as well.
                if (result != null) {
                    Log.i(LOG_TAG, "result ==> " + result.toString());
                    searchResults = result.getList();
                }
            }
        });
    }

    private void initViews() {
        webComponent = (WebComponent) findView(FilmResources.IdRes.web_fragment);

        // 状态栏
        statusBarPlaceholder = findView(FilmResources.IdRes.view_status_bar_place);
        ViewGroup.LayoutParams statusBarParam = statusBarPlaceholder.getLayoutParams();
        // Sets the spacer height to the system status bar height so that the page content starts
        // below the status bar.
        statusBarParam.height = getStatusBarHeight();
        statusBarPlaceholder.setLayoutParams(statusBarParam);
    }

    //获取状态栏高度
    public int getStatusBarHeight(){
        Resources resources = getResources();
        // Looks up the platform dimen by name; when it is absent this returns 0, which collapses
        // the spacer.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    private void initWebView() {
        // this is registered as the JsCallback, so page calls land in dispatch below.
        webComponent.addPlugin(new WholeNetSearchJsBridge(activity, this));
        webComponent.loadUrl(pageUrl);
        webComponent.addInterceptor(new UrlInterceptor() {
            @Override
            public boolean shouldOverrideUrl(WebView webView, Uri uri) {
                Log.d(LOG_TAG,webView.getUrl());
                boolean intercept = false;
                String url = uri.toString();
                // Links containing this host go to BaiduActivity; FLAG_ACTIVITY_NEW_TASK is needed
                // because the start comes from the application context, not an activity. The
                // interceptor returns true only in that case, otherwise false.
                if (url.contains("pan.baidu.com")) {
                    Intent intent = new Intent(AppContext.mContext,BaiduActivity.class);
                    intent.putExtra("extra_navigate_url",uri.toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.mContext.startActivity(intent);
                    intercept = true;
                }
                return intercept;
            }
        });
    }

    //原生js回传方法
    @Override
    public Object dispatch(String name, String type) {
        if ("goAllNet".equals(name)) {
            Log.i(LOG_TAG, "onMethodCall goAllNet() " + type);

            if (!TextUtils.isEmpty(type)) {
                // type is JSON; text that does not parse gives null and the call is ignored.
                SearchJsInfo searchInfo = JsonUtils.fromJsonOrNull(type, SearchJsInfo.class);
                if (searchInfo != null) {
                    int index = searchInfo.getIndex();
                    // Only an index below the list size is used; an empty or not-yet-loaded list
                    // makes the call do nothing.
                    if (searchResults != null && searchResults.size() > 0
                            && index < searchResults.size()) {
                        WholeNetSearchModel.ListBean item = searchResults.get(index);
                        if (item != null) {
                            //从ListBean里面取出url
                            String url;
                            // A source search appends the name to the entry's search interface,
                            // e.g. interface ...?q= with name abc gives ...?q=abc; otherwise the
                            // entry's homepage link is used.
                            if (searchInfo.isSource()) {
                                url = item.getSearchInterface() + searchInfo.getName();
                            } else {
                                url = item.getHomepageLink();
                            }

                            Log.d(LOG_TAG,url);
                            if (url.contains("pan.baidu.com")) {
                                Intent intent = new Intent(AppContext.mContext,BaiduActivity.class);
                                intent.putExtra("extra_navigate_url",url);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContext.mContext.startActivity(intent);
                                // Only this branch returns true; the detail-activity branch and
                                // every ignored case return null.
                                return true;
                            } else if (isAdded()) {
                                //内嵌一个activity实现搜索功能
                                Intent intent = new Intent(getActivity(), SearchDetailActivity.class);
                                // Reached only while isAdded is true. The detail screen receives
                                // the name, the whole list, the index, the URL and the source
                                // flag; the cast requires the list object to be Serializable.
                                intent.putExtra("extra_name", searchInfo.getName());
                                intent.putExtra("extra_list", (Serializable)searchResults);
                                intent.putExtra("extra_index", index);
                                intent.putExtra("extra_req_url", url);
                                intent.putExtra("extra_type", searchInfo.isSource());
                                startActivity(intent);
                            }
                        }
                    }

                }
            }
        }

        return null;
    }

}
