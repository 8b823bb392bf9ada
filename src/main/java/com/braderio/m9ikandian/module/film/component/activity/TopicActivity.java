/*
 * Shows a topic page: the URL from "extra_navigate_url" is loaded into a WebComponent with
 * FilmJsBridge attached. The title starts as the hot-topic string and is replaced by the page's
 * own title whenever that title is not empty.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;

public class TopicActivity extends BaseActivity implements JsCallback {

	@Override
	public int getLayoutResId() {
		return FilmResources.LayoutRes.activity_com_web;
	}

	@Override
	public void initPage(@Nullable Bundle savedInstanceState) {
		String url = getIntent().getStringExtra("extra_navigate_url");
		WebComponent webComponent = (WebComponent) findView(FilmResources.IdRes.web_com_web);
		webComponent.setWebViewCallback(new WebViewCallback() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (!TextUtils.isEmpty(title)) {
					setTitle(title);
				}
			}
		});
		webComponent.addPlugin(new FilmJsBridge(this, this));
		webComponent.loadUrl(url);
		// WebView delivers onReceivedTitle later through the message loop, so a non-empty page
		// title still replaces this default.
		setTitle(getString(FilmResources.FilmStringRes.title_hot_topic));
	}

	@Override
	public Object dispatch(String action, String params) {
		return null;
	}
}
