/*
 * Shows a short highlight video in a native player above a bridged web page, reached through the
 * router path on the class. Startup reads the navigate URL from the intent. It then either pulls
 * relationId out of that URL and asks the tidbits API for the first entry, or reads a serialized
 * VideoTadbitsInfo extra. Both paths fill videoInfo and then call prepareVideo and loadWebPage in
 * that order, since both read it. prepareVideo scrapes the real stream address from a play page on
 * a worker thread, then starts the player on the UI thread. The page drives sharing, navigation,
 * login and OAuth through named bridge calls, and results go back to it as JavaScript calls whose
 * arguments pass through jsString.
 */
package com.braderio.m9ikandian.module.film.discovery.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.OrientationSwitcher;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.dialog.ShareSelectDialog;
import com.braderio.m9ikandian.base.entity.TidbitsModel;
import com.braderio.m9ikandian.base.entity.VideoTadbitsInfo;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.ShortVideoJsBridge;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.Base64Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Registered under this router path; it also receives the landscape and portrait callbacks from
 * the OrientationSwitcher set up in initPage.
 */
@Route(path = "/module_discovery/short_tadbits_detail")
public class ShortTadbitsDetailActivity extends BaseActivity implements OrientationSwitcher.OrientationCallback {
    private final String LOG_TAG = "ShortTadbitsActivity";
    /**
     * Request code for the login screen; onActivityResult compares against it to decide when to
     * push the token back into the page.
     */
    private final int loginRequestCode = 185;
    private String fastPlayUrl;
    private VideoTadbitsInfo videoInfo;
    private OrientationSwitcher orientationHelper;

    /**
     * Values the page sends with tripartiteLogin: "1" selects WeChat, "2" selects QQ, and any
     * other value, null included, falls through to Sina Weibo.
     */
    private final String weixinCode = "1";
    private final String qqCode = "2";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_headline_video_detail;
    }

    private JCVideoPlayerStandard videoPlayer;
    /**
     * Chooses the startup path in initData: false fetches the clip through the tidbits API, true
     * reads it from the intent's videoInfo extra.
     */
    private boolean fromVideoInfo = false;

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Views are found first because initData ends in prepareVideo and loadWebPage, which use
        // videoPlayer and webView.
        initViews();
        orientationHelper = OrientationSwitcher.getInstance(this);
        orientationHelper.setCallback(this);
        initData();
    }

    @Override
    protected View createTitleBar() {
        // No title bar is supplied; the back control comes from the layout and is wired in
        // initViews.
        return null;
    }

    /**
     * Installs the JavaScript bridge and then loads navigateUrl. Each bridge call is matched by
     * method name, and every branch returns null except toRegister, which returns false.
     */
    private void loadWebPage() {
        webView.addPlugin(new ShortVideoJsBridge(this, new JsCallback() {
            @Override
            public Object dispatch(String methodName, final String param) {
                if ("share".equals(methodName)) {
                    // Shares the page URL now loaded, using the video title for both title and
                    // description and the cover as the image.
                    ShareSelectDialog.newInstance(videoInfo.getTitle(), videoInfo.getTitle(), navigateUrl, videoInfo.getVideoCover())
                            .show(ShortTadbitsDetailActivity.this.getSupportFragmentManager(), "");
                } else if ("tvPlaysfilm".equals(methodName)) {
                    // Assumes localLinks already has a query string, so x?id=7 becomes
                    // x?id=7&fastPlay=1. Two variants that differ only in the flag given to
                    // addCommonParams travel as extras to the movie detail route.
                    fastPlayUrl = videoInfo.getLocalLinks() + "&fastPlay=1";
                    String noTokenUrl = UrlUtils.addCommonParams(fastPlayUrl, false);
                    String url = UrlUtils.addCommonParams(fastPlayUrl, true);
                    ARouter.getInstance()
                            .build("/module_film/movie_detail")
                            .withString("extra_navigate_url", url)
                            .withString("noTokenUrl", noTokenUrl)
                            .navigation();
                } else if ("smallfilmUrl".equals(methodName)) {
                    // The param is URL-encoded JSON describing another clip; an empty param does
                    // nothing.
                    if (!TextUtils.isEmpty(param)) {
                        String videoDataParam;
                        // API 18 及以下先还原被编码的引号
                        if (Build.VERSION.SDK_INT <= 18) {
                            videoDataParam = param.replace("%22", "\"");
                        } else {
                            videoDataParam = param;
                        }
                        try {
                            videoDataParam = URLDecoder.decode(videoDataParam, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        VideoTadbitsInfo videoData = JsonUtils.fromJsonOrNull(videoDataParam, VideoTadbitsInfo.class);
                        Bundle bundle = new Bundle();
                        // The highlights URL is built by plain concatenation of id, relationId,
                        // title and cover, none re-encoded. A fresh instance of this activity
                        // starts with the parsed object under videoInfo, and this one finishes, so
                        // switching clips replaces the screen rather than stacking it.
                        bundle.putSerializable("extra_navigate_url", ApiUrls.baseUrl + "/newPage/highlights/highlights.html?id="
                                + videoData.getId() + "&relationId=" + videoData.getRelationId() + "&title=" + videoData.getTitle() + "&videoCover=" + videoData.getVideoCover());
                        bundle.putSerializable("videoInfo", videoData);
                        bundle.putBoolean("native", true);
                        Intent intent = new Intent(ShortTadbitsDetailActivity.this, ShortTadbitsDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                } else if ("toRegister".equals(methodName)) {
                    // Opens login for a result, passing the page-supplied URL; the answer arrives
                    // in onActivityResult under loginRequestCode.
                    ARouter.getInstance()
                            .build("/module_me/login")
                            .withString("extra_navigate_url", param)
                            .navigation(ShortTadbitsDetailActivity.this, loginRequestCode);
                    return false;
                } else if ("tripartiteLogin".equals(methodName)) {
                    final SHARE_MEDIA platform;
                    if (weixinCode.equals(param)) {
                        platform = SHARE_MEDIA.WEIXIN;
                    } else if (qqCode.equals(param)) {
                        platform = SHARE_MEDIA.QQ;
                    } else {
                        platform = SHARE_MEDIA.SINA;
                    }
                    // Posted to the UI thread because dispatch may arrive on another thread. The
                    // raw param goes along unchanged and is echoed back to the page in
                    // thirdPlatformLogin.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doTripartiteLogin(platform, param);
                        }
                    });
                } else if ("postToken".equals(methodName)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The token from the page is quoted through jsString, so any character
                            // in it stays inside the JavaScript string literal; WebView calls must
                            // run on the main thread, hence the post.
                            webView.loadUrl("javascript:loginSuccess(" + jsString(param) + ")");
                        }
                    });
                } else if ("loginSuccess".equals(methodName)) {
                    // Only records the param globally; nothing is sent back to the page.
                    AppGlobals.lastSource = param;
                }
                return null;
            }
        }));
        webView.requestFocus();

        // When the clip came from the intent, navigateUrl is rebuilt from videoInfo, replacing the
        // intent URL, and default params are added to it.
        if (fromVideoInfo && videoInfo != null) {
            navigateUrl = ApiUrls.baseUrl + "/newPage/highlights/highlights.html?id="
                    + videoInfo.getId() + "&relationId=" + videoInfo.getRelationId() + "&title=" + videoInfo.getTitle() + "&videoCover=" + videoInfo.getVideoCover();
            navigateUrl = UrlUtils.addDefaultParams(navigateUrl);
        }

        webView.loadUrl(navigateUrl);
    }


    private WebComponent webView;
    private String navigateUrl;

    private void initData() {
        // Read on both paths: the API path parses relationId from it, and loadWebPage loads it
        // unless it is rebuilt from videoInfo.
        navigateUrl = getIntent().getStringExtra("extra_navigate_url");
        if (!fromVideoInfo) {
            requestTidbits(navigateUrl);
        } else {
            videoInfo = (VideoTadbitsInfo) getIntent().getSerializableExtra("videoInfo");
            if (videoInfo == null) {
                Toast.makeText(this, getString(R.string.short_video_gain_player_source_fail), Toast.LENGTH_SHORT).show();
                finish();
            }
            // Titles arrive URL-encoded on this path, so they are decoded before the player and
            // share dialog use them; for example, a%20b becomes "a b".
            try {
                videoInfo.setTitle(URLDecoder.decode(videoInfo.getTitle(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            prepareVideo();
            loadWebPage();
        }
    }

    private void requestTidbits(String url) {
        String id = null;
        if (!TextUtils.isEmpty(url)) {
            // matches() needs the whole URL to fit the pattern. The greedy leading .* takes the
            // last relationId= that is followed by &, and the lazy group stops at the next &. For
            // ...?id=5&relationId=42&title=x the id is 42. If relationId is the last parameter
            // there is no trailing &, and id stays null.
            Pattern pattern = Pattern.compile(".*relationId=(.*?)&.*");
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                id = matcher.group(1);
                Log.i(LOG_TAG, "id =" + id);
            }
            if (TextUtils.isEmpty(id)) {
                Log.i(LOG_TAG, "match failure");
            }
        }

        // The request runs even when no id was found, in which case null is passed to getTidbits.
        new HomeApiProxy(VideoRepository.getInstance())
                .getTidbits(id, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleTidbits((TidbitsModel) result);
                    }

                    public void handleTidbits(TidbitsModel tidbits) {
                        // A null model, a null or empty list, or a null first entry all end in
                        // showLoadError; only the first entry is ever used.
                        if (tidbits == null) {
                            showLoadError();
                        } else {
                            List<TidbitsModel.ListBean> dataList = tidbits.getList();
                            if (dataList == null) {
                                showLoadError();
                            } else if (dataList.size() == 0) {
                                showLoadError();
                            } else {
                                TidbitsModel.ListBean videoInfoBean = dataList.get(0);
                                if (videoInfoBean == null) {
                                    showLoadError();
                                } else {
                                    // The entry is copied into a fresh VideoTadbitsInfo, with
                                    // videoId mapped to relationId and playUrl to playLinks. The
                                    // same prepareVideo then loadWebPage sequence follows as on
                                    // the intent path.
                                    videoInfo = new VideoTadbitsInfo();
                                    videoInfo.setId(videoInfoBean.getId());
                                    videoInfo.setPlayLinks(videoInfoBean.getPlayUrl());
                                    videoInfo.setLocalLinks(videoInfoBean.getLocalLinks());
                                    videoInfo.setTitle(videoInfoBean.getTitle());
                                    videoInfo.setType(videoInfoBean.getType());
                                    videoInfo.setRelationId(videoInfoBean.getVideoId());
                                    prepareVideo();
                                    loadWebPage();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        showLoadError();
                    }
                });
    }

    private void prepareVideo() {
        playVideoLinks();
    }

    private void playVideoLinks() {
        playFromPage(videoInfo.getPlayLinks());
    }

    /**
     * playUrl is an HTML page, not a stream. It is fetched on a worker thread because Jsoup's get
     * does blocking network I/O, which Android refuses on the main thread.
     */
    private void playFromPage(final String playUrl) {
        // When the player prefs report status 4 and the show flag is set, ahB runs and the flag is
        // cleared, so this happens at most once until the flag is set again.
        if (fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.getNetStatus(this) == 4
                && fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.getShowFlag(this)) {
            videoPlayer.ahB();
            fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.setShowFlag(this, false);
        }

        // 从页面中解析出真实的播放地址
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection connection = Jsoup.connect(playUrl);
                Document doc = null;
                try {
                    // On IOException, doc stays null and the thread ends without touching the UI.
                    doc = connection.get();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (doc != null) {
                    // attr on the selection returns the src of the first matching element, or an
                    // empty string when nothing matched.
                    final String url = doc.select("#movie_player .video-js source").attr("src");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty address closes the screen with result code 23. Otherwise
                            // the player gets the address and title, ahy is called, and a count is
                            // reported with the device id, token and title.
                            if (TextUtils.isEmpty(url)) {
                                ToastUtils.showToast(AppContext.mContext, "视频飞到火星不见了~换个视频吧!");
                                setResult(23);
                                finish();
                            } else {
                                videoPlayer.y(url, videoInfo.getTitle());
                                videoPlayer.ahy();
                                new CommonApiProxy(StatisticsRemote.getInstance())
                                        .reportCount(ClientConfig.deviceId, 75, "modic", AppUtils.getToken(AppContext.mContext), videoInfo.getTitle());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void initViews() {
        videoPlayer = (JCVideoPlayerStandard) findView(R.id.video_player);
        webView = (WebComponent) findView(R.id.wv_video_detail);
        findView(R.id.iv_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fm.jiecao.jcvideoplayer_lib.g.ahw();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to UMShareAPI first, so the OAuth flow started in
        // doTripartiteLogin receives its answer; the login check follows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == loginRequestCode) {
            Log.d(LOG_TAG, "onActivityResult");
            // After login, the current token is handed to the page's loginSuccess function.
            webView.evaluateScript("javascript:loginSuccess(" + jsString(AppUtils.getToken(this)) + ")");
        }
    }

    /**
     * Builds a single-quoted JavaScript string literal. ASCII letters and digits are kept, and
     * every other UTF-16 unit becomes a backslash-u escape, so quotes, backslashes and markup
     * cannot end the literal. For a'b, the output holds a, the escape for 0027, then b. Null
     * becomes the text null through String.valueOf, and a character outside the BMP becomes two
     * escapes that JavaScript rejoins.
     */
    private static String jsString(String value) {
        String text = String.valueOf(value);
        StringBuilder builder = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                builder.append(c);
            } else {
                // %04x gives four lowercase hex digits, which is enough for any char, since char
                // values stop at ffff.
                builder.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return builder.append('\'').toString();
    }

    /**
     * Failure path for the tidbits request: shows a toast, then closes the screen.
     */
    private void showLoadError() {
        Toast.makeText(ShortTadbitsDetailActivity.this, getString(R.string.short_video_gain_player_source_fail), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onLandscape() {
        Log.i("ScreenSwitch", "Detail screenChangeLandscape");
        if (videoPlayer != null) {
            // Mirrors the device orientation into the player's full-screen state; onPortrait
            // clears it the same way.
            videoPlayer.setFullScreenStatus(true);
        }
    }

    @Override
    public void onPortrait() {
        Log.i("ScreenSwitch", "Detail screenChangePortrait");
        if (videoPlayer != null) {
            videoPlayer.setFullScreenStatus(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after initPage, so the page reloads each
        // time the screen returns. The result is stored back, so default params are applied again
        // to the already-processed URL.
        navigateUrl = UrlUtils.addDefaultParams(navigateUrl);
        webView.loadUrl(navigateUrl);

        if (videoPlayer != null) {
            videoPlayer.setFullState(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.ahl();
        }
    }

    /**
     * code is the page's own platform value, returned untouched so the page can match the reply.
     */
    private void doTripartiteLogin(SHARE_MEDIA platform, final String code) {
        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                Log.d(LOG_TAG, "数据: " + map.keySet());
                Log.d(LOG_TAG, "第三方登录成功");
                JSONObject object = new JSONObject();
                Set<Map.Entry<String, String>> entrys = map.entrySet();
                for (Map.Entry<String, String> item : entrys) {
                    try {
                        object.put(item.getKey(), item.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    final String encoded = Base64Utils.encode(object.toString().getBytes());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateScript("javascript:thirdPlatformLogin(" + jsString(encoded) + "," + jsString(code) + ",'Android'," + jsString(AppContext.mContext.getPackageName()) + ")");
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors and cancellation are only logged, and the page is not notified.
            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                Log.d(LOG_TAG, "第三方登录错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {
                Log.d(LOG_TAG, "第三方登录取消");
            }
        });
    }
}
