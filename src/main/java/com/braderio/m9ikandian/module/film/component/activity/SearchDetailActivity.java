/*
 * Shows one source from a list of whole-net search results in a WebComponent and lets the user
 * send a video found on that page to a connected device. After each page load, two remote scripts
 * are injected. Through UpTvUrlJsBridge they report whether the page is a video page, which
 * enables or disables the "up" button. Tapping that button injects a second script pair, which
 * answers with a play URL or "error". The URL is sent as an UpnpPathReq at once if
 * AppGlobals.isPlaying is set; otherwise it is kept and sent on the next connect event of type 1
 * or 4. The title dropdown (SearchLinkPopup) switches between sources in the same list.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.dialog.BasePopupWindow;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.WholeNetSearchModel;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.UpTvUrlJsBridge;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.model.connect.packet.requst.UpnpPathReq;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.view.SearchLinkPopup;
import com.braderio.m9ikandian.module.me.activity.BaiduActivity;
import com.braderio.m9ikandian.util.net.DensityUtil;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.util.List;

public class SearchDetailActivity extends BaseActivity
		implements View.OnClickListener, BasePopupWindow.StateListener, ConnectStateListener,
		SearchLinkPopup.OnSourceSelectedListener {
	/**
	 * Boolean extra. When true, a source URL is the bean's search interface followed by the
	 * EXTRA_NAME text; when false, it is the bean's homepage link.
	 */
	public static final String EXTRA_REQUEST_TYPE = "extra_type";

	public static final String EXTRA_REQ_URL = "extra_req_url";
	/**
	 * Position in EXTRA_LIST of the source shown first. setupContent reads it with get(index), so
	 * it must be a valid position in a non-null list.
	 */
	public static final String EXTRA_INDEX = "extra_index";

	private static final String TAG = "wenxiangli";

	public static final String EXTRA_LIST = "extra_list";

	public static final String EXTRA_NAME = "extra_name";

	private WebComponent webComponent;

	/**
	 * Last URL requested. onSourceSelected updates it even when the URL is handed to BaiduActivity
	 * instead of this web view.
	 */
	public String currentUrl;

	private ImageView upIcon;
	private TextView upText;

	private TextView titleText;

	private LinearLayout upLayout;

	private TipPopup popup;

	private String itemName;

	private ImageView returnButton;

	private RelativeLayout popWindowWrapper;
	private RelativeLayout titleLayout;
	private List<WholeNetSearchModel.ListBean> searchResults;

	private Drawable arrowUp;

	private Drawable arrowDown;

	private int index;

	private boolean useSearchInterface = false;

	/**
	 * Play URL most recently reported by the page. casted makes castPlayUrl send each URL at most
	 * once, although onPlayUrlReceived and onEvent can both call it.
	 */
	private String playUrl;

	private boolean casted;

	public String title;

	private SearchLinkPopup searchDropdown;

	@Override
	public int getLayoutResId() {
		return FilmResources.LayoutRes.activity_whole_search_detail;
	}

	@Override
	protected View createTitleBar() {
		return null;
	}

	@Override
	public void initPage(@Nullable Bundle savedInstanceState) {
		ARouter.getInstance().inject(this);
		currentUrl = this.getIntent().getStringExtra(EXTRA_REQ_URL);

		// Only the URL from the intent gets default params; URLs picked later in the dropdown are
		// loaded as built.
		currentUrl = UrlUtils.addDefaultParams(currentUrl);

		useSearchInterface = getIntent().getBooleanExtra(EXTRA_REQUEST_TYPE, false);
		index = getIntent().getIntExtra(EXTRA_INDEX, 0);
		searchResults = (List<WholeNetSearchModel.ListBean>) getIntent().getSerializableExtra(EXTRA_LIST);

		itemName = getIntent().getStringExtra(EXTRA_NAME);

		// Registered here and removed in onDestroy, so onEvent can arrive at any time while the
		// activity exists.
		ConnectEventManager.getInstance().addObserver(this);

		// initViews must come first, because the next three steps use webComponent, titleText and
		// the up-button views it assigns.
		initViews();
		setupJsBridge();
		setWebCallback();
		setupContent();
		// The first load happens only after the bridge and callback are installed, so the first
		// page's events are not missed.
		webComponent.loadUrl(currentUrl);
	}

	private void setWebCallback() {
		webComponent.setWebViewCallback(new WebViewCallback() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished page, because a new document no longer holds script
				// elements added to the previous one.
				injectPageScripts();
			}

			@Override
			public void onPageStarted(WebView view, String url) {
				super.onPageStarted(view, url);
				// The up button stays disabled from each page start until the injected script
				// reports isVideoPage "true".
				upLayout.setEnabled(false);
				upIcon.setImageResource(FilmResources.DrawableRes.icon_up_disabled);
				upText.setTextColor(getResources().getColor(FilmResources.Color2.color_dialog_ignore));
			}
		});
	}

	/**
	 * Builds two JavaScript snippets. Each creates a script element whose src is an ApiUrls
	 * address and appends it to the body, first tvUtilJsUrl and then videoPageJsUrl.
	 */
	private void injectPageScripts() {
		String script = "var newscript = document.createElement(\"script\");";
		String redirectWasuUrl = script + "newscript.src=\"" + ApiUrls.tvUtilJsUrl + "\";";
		redirectWasuUrl += "document.body.appendChild(newscript);";

		String filmDetailScript = script + "newscript.src=\"" + ApiUrls.videoPageJsUrl + "\";";
		filmDetailScript += "document.body.appendChild(newscript);";

		webComponent.loadUrl("javascript:" + redirectWasuUrl);
		webComponent.loadUrl("javascript:" + filmDetailScript);
	}

	/**
	 * 添加JsBridge
	 */
	private void setupJsBridge() {
		webComponent.addPlugin(new UpTvUrlJsBridge(new JsCallback() {
			@Override
			public Object dispatch(String action, String data) {
				Log.d(TAG, action + data);
				if (action.equals("isVideoPage")) {
					if (data.equals("true")) {
						upLayout.setEnabled(true);
						upIcon.setImageResource(FilmResources.DrawableRes.icon_up_abled);
						upText.setTextColor(getResources().getColor(FilmResources.Color2.colorPrimaryDark));
					} else {
						upLayout.setEnabled(false);
						upIcon.setImageResource(FilmResources.DrawableRes.icon_up_disabled);
						upText.setTextColor(getResources().getColor(FilmResources.Color2.color_dialog_ignore));
					}
				} else if (action.equals("giveVideoUrl")) {
					final ComDialog dialog = new ComDialog.Builder(AppContext.mContext)
							.setTitle("解析失败").setMessage("有问题，请反馈，谢谢合作^^")
							.setNegativeText("我再思考一下").setPositiveText("反馈")
							.build();
					dialog.setButtonListener(new ComDialog.ButtonListener() {
						@Override
						public void onNegativeClick() {

						}

						@Override
						public void onPositiveClick() {
							// The positive button opens the feedback route through ARouter and
							// passes ApiUrls.feedbackPageUrl.
							ARouter.getInstance().build("/lib_base/feed_back")
									.withString("extra_navigate_url", ApiUrls.feedbackPageUrl)
									.navigation();
						}
					});
					if (data.equals("error")) {
						// Shown through the fragment manager held by AppContext, not one taken
						// from this activity.
						dialog.show(AppContext.getInstance().getFragmentManager().getSupportFragmentManager(), "SearchDetailActivity");
					} else {
						onPlayUrlReceived(data);
					}
				}
				return null;
			}
		}));
	}

	private void initViews() {
		returnButton = (ImageView) findView(FilmResources.IdRes.iv_return_btn);
		webComponent = (WebComponent) findView(FilmResources.IdRes.wc_content_activity_base_web);
		popWindowWrapper = (RelativeLayout) findView(FilmResources.IdRes.rl_pop_window_wrapper);
		titleLayout = (RelativeLayout) findView(FilmResources.IdRes.rl_title);
		titleText = (TextView) findViewById(FilmResources.IdRes.tv_title_new_titleBar);
		upIcon = (ImageView) findView(FilmResources.IdRes.iv_local_play_up);
		upText = (TextView) findView(FilmResources.IdRes.tv_local_play_up);
		upLayout = (LinearLayout) findView(FilmResources.IdRes.ll_local_play_up);

		titleText.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		upLayout.setOnClickListener(this);
		findView(FilmResources.IdRes.iv_local_play_last).setOnClickListener(this);
		findView(FilmResources.IdRes.iv_local_play_next).setOnClickListener(this);
		findView(FilmResources.IdRes.iv_local_play_refresh).setOnClickListener(this);
		// setMediaPlaybackRequiresUserGesture exists from API 17 on, hence the check for SDK_INT
		// greater than JELLY_BEAN (16). It lets page media play without a tap.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			webComponent.getWebView().getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
	}

	private void setupContent() {
		setupArrowDrawables();
		popup = new TipPopup(this);
		searchDropdown = new SearchLinkPopup(this);
		searchDropdown.setSources(searchResults, index);
		// The tag "searchLink" is what onStateChanged compares against to tell dropdown events
		// apart.
		searchDropdown.setTagAndListener(this, "searchLink");
		searchDropdown.setOnSourceSelectedListener(this);
		// Throws if searchResults is null or index is out of range.
		titleText.setText(searchResults.get(index).getName() + " ");
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setupArrowDrawables() {
		// Bounds are set by hand because setCompoundDrawables draws at each drawable's existing
		// bounds; both arrows are 9 by 5 dp.
		int w = DensityUtil.dpToPx(this, 9);
		int h = DensityUtil.dpToPx(this, 5);
		// The two-argument getDrawable with a theme exists from API 21; older releases use the
		// single-argument form.
		arrowUp = (Build.VERSION.SDK_INT >= 21) ? getResources().getDrawable(FilmResources.DrawableRes.icon_control_search_dev_up, null) :
				getResources().getDrawable(FilmResources.DrawableRes.icon_control_search_dev_up);
		arrowDown = (Build.VERSION.SDK_INT >= 21) ? getResources().getDrawable(FilmResources.DrawableRes.icon_control_search_dev_down, null) :
				getResources().getDrawable(FilmResources.DrawableRes.icon_control_search_dev_down);
		arrowUp.setBounds(0, 0, w, h);
		arrowDown.setBounds(0, 0, w, h);
		titleText.setCompoundDrawables(null, null, arrowUp, null);
	}

	@Override
	public void onStateChanged(String tag, int state) {
		if (tag.equals(searchDropdown.getTag())) {
			// State 0 shows the down arrow and every other state shows the up arrow; events whose
			// tag differs from the dropdown's are ignored.
			if (state == 0) {
				titleText.setCompoundDrawables(null, null, arrowDown, null);
			} else {
				titleText.setCompoundDrawables(null, null, arrowUp, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == FilmResources.IdRes.tv_title_new_titleBar) {
			showSearchPopup();
		} else if (id == FilmResources.IdRes.iv_return_btn) {
			finish();
		} else if (id == FilmResources.IdRes.iv_local_play_last) {
			// "Last" walks back through web history and closes the activity when there is none;
			// "next" does nothing without forward history.
			if (webComponent.getWebView().canGoBack()) {
				webComponent.getWebView().goBack();
			} else {
				finish();
			}
		} else if (id == FilmResources.IdRes.iv_local_play_next) {
			if (webComponent.getWebView().canGoForward()) {
				webComponent.getWebView().goForward();
			}
		} else if (id == FilmResources.IdRes.iv_local_play_refresh) {
			webComponent.getWebView().reload();
		} else if (id == FilmResources.IdRes.ll_local_play_up) {
			// The injected scripts answer through the bridge with the "giveVideoUrl" action.
			injectUpScripts();
		}
	}

	/**
	 * Same pattern as injectPageScripts, but the second script is videoUrlJsUrl.
	 */
	private void injectUpScripts() {
		String script = "var newscript = document.createElement(\"script\");";
		String redirectUrl = script + "newscript.src=\"" + ApiUrls.tvUtilJsUrl + "\";";
		redirectUrl += "document.body.appendChild(newscript);";

		String upTvScript = script + "newscript.src=\"" + ApiUrls.videoUrlJsUrl + "\";";
		upTvScript += "document.body.appendChild(newscript);";

		webComponent.loadUrl("javascript:" + redirectUrl);
		webComponent.loadUrl("javascript:" + upTvScript);
	}

	private double getArrowOffsetPx(Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// ceil(20 × 1.25 × density): at density 2.0 this gives 50; at density 1.5 it gives
		// ceil(37.5) = 38.
		return Math.ceil(20 * 1.25f * scale);
	}

	private void showSearchPopup() {
		// With NO_GRAVITY the y value counts from the window top: 44 dp plus the arrow offset,
		// minus 1 px. titleLayout only supplies the window.
		searchDropdown.showAtLocation(titleLayout, Gravity.NO_GRAVITY, 0,
				DensityUtil.dpToPx(this, 44) + (int) getArrowOffsetPx(this) - 1);
	}

	@Override
	public void onSourceSelected(int position) {
		// Positions at or past the list size are ignored.
		if (position < searchResults.size()) {
			String requestUrl;
			WholeNetSearchModel.ListBean bean = searchResults.get(position);
			titleText.setText(searchResults.get(position).getName() + " ");
			if (useSearchInterface) {
				// itemName is appended directly to the search interface string.
				requestUrl = bean.getSearchInterface() + itemName;
			} else {
				requestUrl = bean.getHomepageLink();
			}

			currentUrl = requestUrl;
			Log.d("SearchDetailActivity", requestUrl);
			// URLs containing this host go to BaiduActivity. NEW_TASK is set because it is started
			// from the application context, not from this activity.
			if (requestUrl.contains("pan.baidu.com")) {
				Intent intent = new Intent(AppContext.mContext, BaiduActivity.class);
				intent.putExtra("extra_navigate_url", requestUrl);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.mContext.startActivity(intent);
			} else {
				webComponent.loadUrl(currentUrl);
			}
		}
	}

	private void onPlayUrlReceived(String url) {
		// The "end" marker from the script is ignored.
		if (!url.equals("end")) {
			playUrl = url;
			casted = false;
			// casted is reset for each new URL. When nothing is playing, the URL is only kept and
			// the tip popup is shown; otherwise the new URL is sent right away.
			if (!AppGlobals.isPlaying) {
				showPopup(titleLayout);
			} else {
				castPlayUrl();
			}
		}
	}

	private void castPlayUrl() {
		// Does nothing without a URL or if this URL was already sent; the toast follows the
		// sendPacket call.
		if (!casted && playUrl != null) {
			UpnpPathReq req = new UpnpPathReq();
			req.upnpPath = playUrl;
			ConnectionManager.getInstance().sendPacket(req);
			ToastUtils.showToast(SearchDetailActivity.this, "投屏成功");

			casted = true;
		}
	}

	protected void showPopup(View parent) {
		// Shown only if it is not already visible; whether the network is Wi-Fi is passed along.
		if (popup != null && !popup.isShowing()) {
			popup.showPopup(parent, 0, 0, NetworkUtils.isWifi(this));
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered first so that no connect event reaches castPlayUrl while the activity is
		// being torn down.
		ConnectEventManager.getInstance().removeObserver(this);
		if (popup != null) {
			popup.release();
		}
		super.onDestroy();
	}

	@Override
	public void onEvent(Object eventType) {
		// eventType is unboxed as an int. Only types 1 and 4 attempt a cast; all other values are
		// ignored.
		int type = (int) eventType;
		if (type == 1 || type == 4) {
			castPlayUrl();
		}
	}
}
