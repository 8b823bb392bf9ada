/*
 * Shows one home tab: its web page plus a search bar whose hint text rotates. readIntent supplies
 * the HomeTabInfo; loadData then loads the tab URL with common params and asynchronously fetches
 * hint texts through HomeApiProxy. A background thread writes the current hint into hintText and
 * signals TitleHandler on the main thread, which shows it. The running flag, cleared in onDestroy,
 * ends that thread. Page scripts call dispatch through HomeTabJsBridge, and a "getRemindState"
 * request is answered by evaluating returnState in the page. The tab's resource id decides whether
 * the right-hand button opens the reserve screen or the filter screen.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.entity.HomeTabInfo;
import com.braderio.m9ikandian.base.entity.TabHintInfo;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.base.network.response.TabHintResponse;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.web.jsbridge.HomeTabJsBridge;
import com.braderio.m9ikandian.uikit.ScrollVTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionActivity extends BaseActivity implements View.OnClickListener, JsCallback {

    private static final String LOG_TAG = SectionActivity.class.getSimpleName();

    public static final String EXTRA_TAB_INFO = "extra_tab_info";

    private HomeTabInfo tabInfo;
    private ScrollVTextView searchHintText;
    private TextView reserveText;
    private RelativeLayout searchLayout;
    private ImageView filterIcon;

    private WebComponent webComponent;
    private String mBaseUrl;
    /**
     * A tab whose resource id equals this constant gets the reserve button and opens
     * ReserveActivity; every other tab gets the filter button.
     */
    private final String reserveId = "81db97c32d9a4cbd97d6fc2cc9883be8";
    /**
     * Message code telling TitleHandler to show the current hintText.
     */
    private final int hintMessageWhat = 1;

    private List<TabHintInfo> hintList = new ArrayList<>();
    /**
     * Only ever grows; hintIndex % hintList.size() picks the hint. With 3 hints the order is 0, 1,
     * 2, 0, 1 and so on.
     */
    private int hintIndex;
    /**
     * Written by the hint thread and read on the main thread by TitleHandler and onClick.
     */
    private String hintText;
    private boolean running = true;

    @Override
    public int getLayoutResId() {
        return FilmResources.LayoutRes.activity_section;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Must run before loadData, which dereferences tabInfo and so fails if the extra is
        // absent.
        readIntent(getIntent());
        initViews();
        loadData();
    }

    private void readIntent(Intent intent) {
        tabInfo = (HomeTabInfo) intent.getSerializableExtra(EXTRA_TAB_INFO);
    }

    private void initViews() {
        searchLayout = (RelativeLayout) findView(FilmResources.IdRes.rl_search_re_section_ac);
        searchHintText = (ScrollVTextView) findView(FilmResources.IdRes.tv_search_re_section_ac);
        reserveText = (TextView) findView(FilmResources.IdRes.tv_reserve_re_section_ac);
        filterIcon = (ImageView) findView(FilmResources.IdRes.iv_filter_re_section_ac);
        searchHintText.setOnClickListener(this);
        findView(FilmResources.IdRes.iv_search_re_section_ac).setOnClickListener(this);
        findView(FilmResources.IdRes.rl_reserve_re_section_ac).setOnClickListener(this);
        webComponent = (WebComponent) findView(FilmResources.IdRes.web_section_ac);
        webComponent.addPlugin(new HomeTabJsBridge(this));
    }

    private void loadData() {
        String tabId = tabInfo.getResourceId();

        HomeApiProxy homeApiProxy = new HomeApiProxy(new VideoRepository());
        // Asynchronous, so the page load and the button setup below do not wait for hints.
        homeApiProxy.fetchTabHint(tabId, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                onHintsLoaded((TabHintResponse) response);
            }

            private void onHintsLoaded(TabHintResponse tabHintResponse) {
                // Replaces the empty initial list with the server's result.
                hintList = tabHintResponse.getResult();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // More than one hint rotates until running is false, sleeping 5000 ms per
                        // step, so the loop ends up to 5 s after onDestroy. A single hint is shown
                        // once, and no hints show the default search prompt.
                        if (hintList.size() > 1) {
                            hintText = hintList.get(hintIndex % hintList.size()).getText();
                            // The UI is touched only through mHandler, because this code runs off
                            // the main thread.
                            mHandler.sendEmptyMessage(hintMessageWhat);
                            while (running) {
                                hintIndex++;
                                hintText = hintList.get(hintIndex % hintList.size()).getText();
                                mHandler.sendEmptyMessage(hintMessageWhat);
                                SystemClock.sleep(5000);
                            }
                        } else if (hintList.size() == 1) {
                            hintText = hintList.get(0).getText();
                            mHandler.sendEmptyMessage(hintMessageWhat);
                        } else {
                            hintText = "输入影视/演员名称搜索";
                            mHandler.sendEmptyMessage(hintMessageWhat);
                        }
                    }
                }).start();
            }

            @Override
            public void onError(int error, String message) {

            }
        });

        setTitle(tabInfo.getName());
        mBaseUrl = UrlUtils.addCommonParams(tabInfo.getUrl(), true);
        webComponent.loadUrl(mBaseUrl);

        updateReserveButton(tabId);
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there.
     */
    private Handler mHandler = new TitleHandler();

    private class TitleHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == hintMessageWhat) {
                searchHintText.updateAnimations();
                searchHintText.setText(hintText);
            }
        }
    }

    /**
     * JS回调
     *
     * @param method 方法名
     * @param params 参数
     * @return 返回值
     */
    @Override
    public Object dispatch(String method, final String params) {

        if ("getRemindState".equals(method)) {
            try {
                // Keys missing from params become empty strings through optString. Malformed JSON
                // is only printed, and no reply is sent to the page.
                final JSONObject jsonObject = new JSONObject(params);
                final String resourceId = jsonObject.optString("resourceId");
                final String type = jsonObject.optString("type");
                final String part = jsonObject.optString("part");
                final String deviceId = ClientConfig.getDeviceId();
                // The reply is run on the UI thread, because WebView must be used from the thread
                // that owns it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Arguments in order: resourceId, type, device id, the literal Android, an
                        // empty string, part. Each value is escaped for a single-quoted string.
                        String url = "javascript:returnState('" + escapeJs(resourceId) + "','" + escapeJs(type) + "','" + escapeJs(deviceId) + "','Android','','" + escapeJs(part) + "')";
                        webComponent.evaluateScript(url);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String escapeJs(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    //切换预约按钮条件
    private void updateReserveButton(String resourceId) {
        if (reserveId.equals(resourceId)) {
            reserveText.setText("预约");
            filterIcon.setImageResource(FilmResources.DrawableRes.ic_home_reserve);
        } else {
            reserveText.setText("筛选");
            filterIcon.setImageResource(FilmResources.DrawableRes.ic_filter_home);
        }
        // The "live" tab hides the search bar entirely; this is checked separately from the
        // reserve/filter choice.
        if ("live".equals(resourceId)) {
            searchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the hint loop at its next check; the thread is not interrupted.
        running = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FilmResources.IdRes.rl_reserve_re_section_ac) {
            if (reserveId.equals(tabInfo.getResourceId())) {
                startActivity(new Intent(this, ReserveActivity.class));
            } else {
                Intent intent = new Intent(this, FilterActivity.class);
                intent.putExtra("extra_type", tabInfo);
                startActivity(intent);
            }
        } else if (id == FilmResources.IdRes.tv_search_re_section_ac) {
            // The default prompt counts as no query, so the search screen opens empty; a real hint
            // is passed in as prefilled text. The icon branch below does the same.
            String hintText = "输入影视/演员名称搜索".equals(this.hintText) ? "" : this.hintText;
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("extra_search", false);
            intent.putExtra("extra_search_text", hintText);
            intent.putExtra("extra_navigate_url", ApiUrls.searchPageUrl);
            startActivity(intent);
        } else if (id == FilmResources.IdRes.iv_search_re_section_ac) {
            String hintText = "输入影视/演员名称搜索".equals(this.hintText) ? "" : this.hintText;
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("extra_search", false);
            intent.putExtra("extra_search_text", hintText);
            intent.putExtra("extra_navigate_url", ApiUrls.searchPageUrl);
            startActivity(intent);
        }
    }
}
