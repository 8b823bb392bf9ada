/*
 * Shows a short video, with a player on top and a web page below whose JavaScript bridge lets the
 * page trigger sharing, login, playback in the movie detail page, and switching to another video.
 * The "native" extra picks one of two start-up paths. When the video is passed in, as a JSON
 * string or a serializable extra, it plays at once and builds a share URL that onResume loads.
 * Otherwise it pulls an id out of the navigate URL, fetches the video data, and then plays the
 * video and loads that URL. videoInfo is the state every path reads, so it must be set before the
 * bridge handlers run. Login results from the login page or third-party auth are sent back into
 * the page as JavaScript calls.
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
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.AppVersionUtils;
import com.braderio.m9ikandian.util.net.Base64Utils;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.OrientationSwitcher;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.dialog.ShareSelectDialog;
import fm.jiecao.jcvideoplayer_lib.component.bean.PlaySourceInfo;
import com.braderio.m9ikandian.base.entity.ShortVideoData;
import com.braderio.m9ikandian.base.entity.VideoListInfo;
import com.braderio.m9ikandian.base.proxy.VideoInfoProxy;
import com.braderio.m9ikandian.base.remote.RemoteVideoSource;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.ShortVideoJsBridge;
import com.braderio.m9ikandian.module.film.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.g;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/module_discovery/short_video_detail")
public class ShortVideoDetailActivity extends BaseActivity implements OrientationSwitcher.OrientationCallback {
    private final String LOG_TAG = "ShortVideoDetail";
    /**
     * Request code for the login page opened by the toRegister bridge command; onActivityResult
     * matches it to push the token back into the page.
     */
    private final int LOGIN_REQUEST_CODE = 185;

    /**
     * 是否由调用方直接传入视频信息
     */
    @Autowired(name = "native")
    boolean isNative = false;
    /**
     * Video details as a JSON string; when non-empty, loadVideoInfo parses it in preference to the
     * serializable "videoInfo" extra.
     */
    @Autowired
    String smallVideoInfo;

    private WebComponent webComponent;
    private JCVideoPlayerStandard videoPlayer;
    private OrientationSwitcher presenter;

    /**
     * Navigate URL with common params added; only loaded in the non-native path.
     */
    private String currentUrl;
    private VideoListInfo videoInfo;
    /**
     * Set only in the native path by setupWebView; when non-null, onResume loads it and the share
     * command uses it instead of the navigate URL.
     */
    private String shareUrl;
    private String playUrl;

    /**
     * Taken from the "typeId" extra, default 0; only used as a query parameter of the share URL.
     */
    private int typeId;

    private InputMethodManager inputMethodManager;

    private final String LOGIN_TYPE_WEIXIN = "1";
    private final String LOGIN_TYPE_QQ = "2";
    /**
     * Taken from the "openEdit" extra; it adds fastGo=1 to the share URL and makes a finished page
     * load toggle the soft keyboard when a token is present.
     */
    private boolean openEdit = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_headline_video_detail;
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    /**
     * Installs the bridge and the page callback, then either builds shareUrl (native) or loads
     * currentUrl; videoInfo must be set first because the share and tvPlaysfilm handlers
     * dereference it.
     */
    private void setupWebView() {
        webComponent.addPlugin(new ShortVideoJsBridge(this, new JsCallback() {
            @Override
            public Object dispatch(String s, final String value) {
                final SHARE_MEDIA platform;
                if ("share".equals(s)) {
                    // Falls back to the launch navigate URL when no share URL was built, which is
                    // always the case in the non-native path.
                    String url = shareUrl != null ? shareUrl : UrlUtils.addCommonParams(getIntent().getStringExtra("extra_navigate_url"), false);
                    ShareSelectDialog.newInstance(videoInfo.getAuthor(), videoInfo.getTitle(), url, videoInfo.getVideoCover())
                            .show(getSupportFragmentManager(), "");

                } else if ("tvPlaysfilm".equals(s)) {
                    // For example, local links "a?x=1" become "a?x=1&fastPlay=1". Two variants,
                    // built with addCommonParams false and true, are then passed to the movie
                    // detail route.
                    playUrl = videoInfo.getLocalLinks() + "&fastPlay=1";
                    String noTokenUrl = UrlUtils.addCommonParams(playUrl, false);
                    String extraNavigateUrl = UrlUtils.addCommonParams(playUrl, true);
                    ARouter.getInstance()
                            .build("/module_film/movie_detail")
                            .withString("extra_navigate_url", extraNavigateUrl)
                            .withString("noTokenUrl", noTokenUrl)
                            .navigation();
                } else if ("smallfilmUrl".equals(s)) {
                    if (!TextUtils.isEmpty(value)) {
                        String result;
                        // On API 18 and below, %22 sequences become double quotes before the full
                        // URL decode; newer versions decode the value as it is.
                        if (Build.VERSION.SDK_INT <= 18) {
                            result = value.replace("%22", "\"");
                        } else {
                            result = value;
                        }

                        try {
                            result = URLDecoder.decode(result, "utf-8");

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // A value that fails to parse yields null, so the relaunched activity
                        // finds no video info and closes with a toast.
                        VideoListInfo videoListInfo = JsonUtils.fromJsonOrNull(result, VideoListInfo.class);

                        Bundle data = new Bundle();
                        data.putSerializable("videoInfo", videoListInfo);
                        data.putBoolean("native", true);

                        // Relaunches this activity in native mode with the parsed info, then
                        // finishes the current one so only the new detail page remains.
                        Intent intent = new Intent(ShortVideoDetailActivity.this, ShortVideoDetailActivity.class);
                        intent.putExtras(data);
                        startActivity(intent);
                        finish();
                    }
                } else if ("toRegister".equals(s)) {
                    ARouter.getInstance()
                            .build("/module_me/login")
                            .withString("extra_navigate_url", value)
                            .navigation(ShortVideoDetailActivity.this, LOGIN_REQUEST_CODE);
                    return false;
                } else if ("tripartiteLogin".equals(s)) {
                    // Value "1" selects WeChat, "2" selects QQ, and anything else, null included,
                    // falls through to Sina; the raw value is also passed on as the login type.
                    if (LOGIN_TYPE_WEIXIN.equals(value)) {
                        platform = SHARE_MEDIA.WEIXIN;
                    } else if (LOGIN_TYPE_QQ.equals(value)) {
                        platform = SHARE_MEDIA.QQ;
                    } else {
                        platform = SHARE_MEDIA.SINA;
                    }

                    // The auth start and the later page call are posted to the UI thread rather
                    // than run inside the bridge callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doThirdPartyLogin(platform, value);
                        }
                    });
                } else if ("postToken".equals(s)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // jsString quotes the value, so a token containing quotes or
                            // backslashes stays a single JavaScript string argument.
                            webComponent.loadUrl("javascript:loginSuccess(" + jsString(value) + ")");
                        }
                    });

                } else if ("loginSuccess".equals(s)) {
                    AppGlobals.lastSource = value;
                }
                return null;
            }
        }));

        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                // Runs only when editing was requested and a token exists; toggleSoftInput flips
                // the keyboard's state rather than forcing it open.
                if (openEdit && !TextUtils.isEmpty(AppUtils.getToken(AppContext.mContext))) {
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        webComponent.requestFocus();
        // Native mode loads no page here; onResume later loads the shareUrl built below.
        if (isNative) {
            if (videoInfo != null) {
                String sn = videoInfo.getSourceId();
                String id = videoInfo.getId();
                // For example, id 42, typeId 3 and sourceId 7 give the detail URL followed by
                // ?appVersion= with the version name, then &id=42&typeId=3&sourceId=7 and
                // &uniqueIdentifier= with the device id, and &fastGo=1 when openEdit is set.
                StringBuffer shareUrlBuffer = new StringBuffer(ApiUrls.SHORT_VIDEO_DETAIL_URL);
                shareUrlBuffer.append("?appVersion=").
                        append(AppVersionUtils.getVersionName(ShortVideoDetailActivity.this))
                        .append("&id=").append(id)
                        .append("&typeId=").append(typeId)
                        .append("&sourceId=").append(sn)
                        .append("&uniqueIdentifier=" + ClientConfig.getDeviceId()).toString();
                if (openEdit) {
                    shareUrlBuffer.append("&fastGo=1");
                }
                shareUrl = shareUrlBuffer.toString();
            }
        } else {
            webComponent.loadUrl(currentUrl);
        }
    }

    /**
     * Reads video info, openEdit and typeId from the intent. With no info it toasts and finishes,
     * but initPage still calls startPlayer and setupWebView, which both skip their work while
     * videoInfo is null.
     */
    private void loadVideoInfo() {
        if (!TextUtils.isEmpty(smallVideoInfo)) {
            videoInfo = JsonUtils.fromJsonOrNull(smallVideoInfo, VideoListInfo.class);
        } else {
            videoInfo = (VideoListInfo) getIntent().getSerializableExtra("videoInfo");
        }

        if (videoInfo != null) {
            try {
                // The title is URL-decoded once here, so for example "a%20b" becomes "a b".
                videoInfo.setTitle(URLDecoder.decode(videoInfo.getTitle(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        openEdit = getIntent().getBooleanExtra("openEdit", false);
        typeId = getIntent().getIntExtra("typeId", 0);
        if (videoInfo == null) {
            Toast.makeText(this, getString(R.string.short_video_gain_player_source_fail), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void startPlayer() {
        playFromVideoInfo();
    }

    private void playFromVideoInfo() {
        if (videoInfo != null) {
            requestPlaySource(videoInfo.getShortVideoLinks(), videoInfo.getSource());
        }
    }

    /**
     * Asks for the play links of a video by its short-video link and source, then either plays
     * them or closes the page with result code 23 when none are available.
     */
    private void requestPlaySource(String id, String sn) {
        // Runs only while the stored network status is 4 and the show flag is set; clearing the
        // flag afterwards makes this run once until the flag is set again.
        if (fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.getNetStatus(this) == 4
                && fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.getShowFlag(this)) {
            videoPlayer.ahB();
            fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.setShowFlag(this, false);
        }
        VideoInfoProxy proxy = new VideoInfoProxy(RemoteVideoSource.getInstance());
        proxy.getPlaySource(id, sn, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handlePlaySource((PlaySourceInfo) object);
            }

            @Override
            public void onError(int code, String error) {

            }

            public void handlePlaySource(PlaySourceInfo playSourceInfo) {
                // A null result does nothing. A retDesc of "empty" and a blank play link both end
                // the same way, with a toast, result code 23 and finish.
                if (playSourceInfo != null) {
                    if (!TextUtils.isEmpty(playSourceInfo.getRetDesc())
                            && "empty".equals(playSourceInfo.getRetDesc())) {
                        Log.i(LOG_TAG, playSourceInfo.getRetDesc());
                        ToastUtils.showToast(AppContext.mContext, "视频飞到火星不见了~换个视频吧!");
                        setResult(23);
                        finish();
                    } else if (!TextUtils.isEmpty(playSourceInfo.getPlayLinks())) {
                        videoPlayer.y(playSourceInfo.getPlayLinks(), videoInfo.getTitle());
                        videoPlayer.ahy();
                    } else {
                        ToastUtils.showToast(AppContext.mContext, "视频飞到火星不见了~换个视频吧!");
                        setResult(23);
                        finish();
                    }
                }
            }
        });
    }

    private void initViews() {
        videoPlayer = (JCVideoPlayerStandard) findView(R.id.video_player);
        webComponent = (WebComponent) findView(R.id.wv_video_detail);
        findView(R.id.iv_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initPage(@Nullable Bundle state) {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        ARouter.getInstance().inject(this);
        initViews();

        presenter = OrientationSwitcher.getInstance(this);
        presenter.setCallback(this);
        // Reads the same extra with the same default as the injector, so isNative keeps the value
        // injected above.
        isNative = getIntent().getBooleanExtra("native", false);
        if (!isNative) {
            // Common params are added before the id is extracted, and this same URL is what
            // setupWebView later loads once the asynchronous fetch succeeds.
            currentUrl = getIntent().getStringExtra("extra_navigate_url");
            currentUrl = UrlUtils.addCommonParams(currentUrl, true);
            // 从链接中解析视频 id，再请求视频数据
            loadShortVideoDetail(currentUrl);
        } else {
            // 使用传入的视频信息直接播放并加载网页
            loadVideoInfo();
            startPlayer();
            setupWebView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        g.ahw();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first, for every request code, so third-party auth started by
        // doThirdPartyLogin can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST_CODE) {
            Log.d(LOG_TAG, "onActivityResult has token:" + !TextUtils.isEmpty(AppUtils.getToken(this)));
            // The token is sent to the page even when it is empty; a null token reaches JavaScript
            // as the string "null".
            webComponent.evaluateScript("javascript:loginSuccess(" + jsString(AppUtils.getToken(this)) + ")");
        }
    }

    /**
     * Wraps text as a quoted JSON string for JavaScript calls, so for example a"b becomes "a\"b".
     * Through String.valueOf, null becomes the quoted word null.
     */
    private static String jsString(String text) {
        return JSONObject.quote(String.valueOf(text));
    }

    private void loadShortVideoDetail(String url) {
        String id = null;
        if (!TextUtils.isEmpty(url)) {
            // The leading .* is greedy, so this takes the last "id=" that is followed by an "&";
            // for example "...?appVersion=1&id=42&typeId=3" gives "42". An id that is the last
            // parameter does not match, and id stays null.
            Pattern pattern = Pattern.compile(".*id=(.*?)&.*");
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                id = matcher.group(1);
                Log.i(LOG_TAG, "id =" + id);
            }
            if (TextUtils.isEmpty(id)) {
                Log.i(LOG_TAG, "match failure");
            }
        }
        VideoInfoProxy proxy = new VideoInfoProxy(RemoteVideoSource.getInstance());
        // The request is made even when id is null; an error or a missing dto closes the page
        // through showLoadFailure.
        proxy.getShortVideoData(id, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleShortVideo((ShortVideoData) object);
            }

            @Override
            public void onError(int code, String error) {
                showLoadFailure();
            }

            public void handleShortVideo(ShortVideoData data) {
                if (data != null) {
                    VideoListInfo videoInfo = data.getDto();
                    if (videoInfo != null) {
                        // Stored on the activity, which the local of the same name shadows, so the
                        // bridge handlers can read it later.
                        ShortVideoDetailActivity.this.videoInfo = videoInfo;
                        try {
                            ShortVideoDetailActivity.this.videoInfo.setTitle(URLDecoder.decode(ShortVideoDetailActivity.this.videoInfo
                                    .getTitle(), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        requestPlaySource(videoInfo.getShortVideoLinks(), videoInfo.getSource());
                        // isNative is false here, so setupWebView loads currentUrl instead of
                        // building a share URL.
                        setupWebView();
                    } else {
                        showLoadFailure();
                    }
                } else {
                    showLoadFailure();
                }
            }
        });
    }

    private void showLoadFailure() {
        Toast.makeText(this, getString(R.string.short_video_gain_player_source_fail), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onLandscape() {
        Log.i("ScreenSwitch", "Detail screenChangeLandscape");
        if (videoPlayer != null) {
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
        if (shareUrl != null) {
            // shareUrl is replaced by its extended form, so each resume starts from the URL left
            // by the previous one before reloading the page.
            shareUrl = UrlUtils.addDefaultParams(shareUrl);
            webComponent.loadUrl(shareUrl);
        }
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

    /***
     * 第三方登录
     */
    private void doThirdPartyLogin(final SHARE_MEDIA platform, final String loginType) {
        // The authorization result comes back through onActivityResult, which forwards it to
        // UMShareAPI before anything else.
        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {
            /**
             * @desc 授权开始的回调
             * @param platform 平台名称
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            /**
             * @desc 授权成功的回调
             * @param platform 平台名称
             * @param action 行为序号
             * @param data 用户资料返回
             */
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d(LOG_TAG, "数据: " + data.keySet());
                Log.d(LOG_TAG, "第三方登录成功");
                JSONObject jsonObject = new JSONObject();
                // Every returned field is copied into one JSON object, which is then
                // Base64-encoded using the default charset that getBytes() applies.
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    try {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    final String token = Base64Utils.encode(jsonObject.toString().getBytes());
                    // The page call runs one second after authorization completes; loginType is
                    // the raw bridge value, such as "1" for WeChat.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webComponent.evaluateScript("javascript:thirdPlatformLogin(" + jsString(token) + "," + jsString(loginType) + ",'Android'," + jsString(AppContext.mContext.getPackageName()) + ")");
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * @desc 授权错误的回调
             * @param platform 平台名称
             * @param action 行为序号
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.d(LOG_TAG, "第三方登录错误");
            }

            /**
             * @desc 授权取消的回调
             * @param platform 平台名称
             * @param action 行为序号
             */
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.d(LOG_TAG, "第三方登录取消");
            }
        });
    }
}
