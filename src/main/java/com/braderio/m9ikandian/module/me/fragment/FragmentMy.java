/*
 * Hosts the "my" web page in a WebComponent wrapped by a pull-to-refresh SpringView with a thin
 * progress bar, and answers page calls for login, third-party OAuth and sharing through dispatch.
 * When online, user data is requested from the network. When offline, cached play record and login
 * or nickname entries are read from the local database and pushed into the page by script calls
 * once it finishes loading. AppGlobals.lastSource is shared state: dispatch stores "loginSuccess"
 * data there, refreshData in onStart consumes the value "refresh" by reloading the page, and
 * onResume loads any other value as a URL and clears it. The message badge is set through
 * MainActivityService, either from UpdateInfoProxy or from fetchPushSum.
 */
package com.braderio.m9ikandian.module.me.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.framework.ui.bridge.UrlInterceptor;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.remote.MiscRepository;
import com.braderio.m9ikandian.base.cache.MeLocalSource;
import com.braderio.m9ikandian.base.proxy.UpdateInfoProxy;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.dialog.ShareSelectDialog;
import com.braderio.m9ikandian.base.play.PlayRecordManager;
import com.braderio.m9ikandian.base.play.RecordListener;
import com.braderio.m9ikandian.base.entity.LoginInfoDBInfo;
import com.braderio.m9ikandian.base.entity.LoginRandomDBInfo;
import com.braderio.m9ikandian.base.entity.PlayRecordDBInfo;
import com.braderio.m9ikandian.base.network.response.PushMsgSumResponse;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.MeJsBridge;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.module.me.activity.BaiduActivity;
import com.braderio.m9ikandian.router.MainActivityService;
import com.braderio.m9ikandian.uikit.ProgressController;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;
import com.braderio.m9ikandian.uikit.UikitResources.DrawableRes;
import com.braderio.m9ikandian.util.EventBus;
import com.braderio.m9ikandian.util.EventListener;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.Base64Utils;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMy extends BaseFragment implements EventListener, RecordListener, JsCallback {
    private final String LOG_TAG = "FragmentMy";
    private RelativeLayout parentLayout;
    private SpringView springView;
    private View statusBarPlaceholder;
    private FragmentActivity activity;
    private WebComponent webComponent;
    private ShareSelectDialog shareDialog;
    private ProgressController progressController;

    /**
     * 缓存播放记录数据
     */
    private PlayRecordDBInfo playRecordCache;
    /**
     * 缓存登录信息
     */
    private LoginInfoDBInfo loginInfoCache;
    /**
     * 缓存随机昵称
     */
    private LoginRandomDBInfo loginRandomCache;
    /**
     * 缓存播放记录的key值
     */
    public static final String CACHE_PLAYRECORD_KEY = "cache_playrecord";
    /**
     * 缓存用户登录信息的key值
     */
    public static final String CACHE_HEADIMG_KEY = "cache_headimg";
    /**
     * 缓存随机昵称的key值
     */
    public static final String CACHE_RANDOMNICK_KEY = "cache_randomnick";

    /**
     * Static flag shared by all instances. When set to true, the next onResume runs loadWebContent
     * again and clears the flag.
     */
    public static boolean reloadOnResume = false;

    /**
     * 主页是否显示
     */
    private boolean isResumed = false;
    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs it;
     * onRecordChanged posts to it.
     */
    private Handler mHandler = new Handler();


    @Override
    public int getLayoutResId() {
        return MeResource.LayoutRes.fragment_my_web;
    }


    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        // Registered with each view, as onDestroyView unregisters.
        EventBus.getInstance().register(this);
        // initViews must run first, because it creates webComponent and the layouts that
        // loadWebContent uses.
        initViews();
        loadWebContent();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and removed in onDestroy, unlike the EventBus
        // listener, which follows the view.
        PlayRecordManager.getInstance().addListener(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        // A non-empty lastSource gets the default params and is loaded as a URL, unless its
        // trimmed scheme is javascript in any letter case; for example " JavaScript:x()" is not
        // loaded. Either way the value is cleared and user data is reloaded.
        if (!AppGlobals.lastSource.equals("")) {
            String resultData = UrlUtils.addDefaultParams(AppGlobals.lastSource);
            if (resultData != null && !"javascript".equalsIgnoreCase(Uri.parse(resultData.trim()).getScheme())) {
                webComponent.loadUrl(resultData);
            }
            AppGlobals.lastSource = "";
            loadUserData();
        }
        // A forced full reload: loadWebContent sets the callback again, adds another bridge and
        // interceptor to webComponent, and reloads the page and user data.
        if (reloadOnResume) {
            loadWebContent();
            reloadOnResume = false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }


    @Override
    public void onEvent(EventBus bus, Object data) {
        // Events are dropped while the fragment is paused. The data is cast to String only inside
        // the runnable, and the load is posted to the main looper so it runs on the UI thread
        // whichever thread published the event.
        if (isResumed) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webComponent.loadUrl((String) data);
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayRecordManager.getInstance().removeListener(this);
    }


    private void loadUserData() {
        // The branch decides where the data comes from. Only the offline branch fills the cache
        // fields that onPageFinished later injects.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            loadFromCache();
        } else {
            loadFromNetwork();
        }
    }


    @Override
    public void onStart() {
        // refreshData runs before onResume, so a lastSource of "refresh" is consumed and cleared
        // here and never reaches the URL load in onResume.
        refreshData();
        super.onStart();

    }


    /**
     * 加载网页内容
     */
    private void loadWebContent() {
        String finalUrlByChannel = UrlUtils.addDefaultParams(ApiUrls.myPageUrl);

        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Offline only: the cached play record, then either the cached login info (token
                // present) or the cached random nickname (no token), is passed as a raw script
                // argument to the page's functions. These fields are set only in loadFromCache, so
                // online they keep whatever an earlier offline load left.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    if (webComponent == null) {
                        return;
                    }
                    if (playRecordCache != null && !TextUtils.isEmpty(playRecordCache.getmPlayRecordData())) {
                        webComponent.evaluateScript("javascript: recordByCache(" + playRecordCache.getmPlayRecordData() + ")");
                    }

                    String token = AppUtils.getToken(AppContext.getContext());
                    if (!TextUtils.isEmpty(token)) {
                        //登录情况下，读取登录信息缓存
                        if (loginInfoCache != null && !TextUtils.isEmpty(loginInfoCache.getmLoginInfoDBData())) {
                            webComponent.evaluateScript("javascript: getUserInfoByCache(" + loginInfoCache.getmLoginInfoDBData() + ")");
                        }
                    } else {
                        //未登录情况下，读取随机昵称缓存
                        if (loginRandomCache != null && !TextUtils.isEmpty(loginRandomCache.getmLoginRandomDBData())) {
                            webComponent.evaluateScript("javascript: setNickNameByCache(" + loginRandomCache.getmLoginRandomDBData() + ")");
                        }
                    }
                }
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The check is on springView, while updateProgress has its own null check on the
                // controller.
                if (springView != null) {
                    updateProgress(newProgress);
                }
            }


            @Override
            public void onPageStarted(WebView view, String url) {
                super.onPageStarted(view, url);
                if (springView != null) {
                    showProgress();
                }
            }
        });
        // The bridge is added before the load, so the page can call dispatch.
        webComponent.addPlugin(new MeJsBridge(FragmentMy.this));
        webComponent.loadUrl(finalUrlByChannel);
        webComponent.evaluateScript("javascript:pageinit()");
        loadUserData();

        webComponent.addInterceptor(new UrlInterceptor() {
            @Override
            public boolean shouldOverrideUrl(WebView view, Uri uri) {
                boolean handled = false;
                // Any URL containing "pan.baidu.com" opens BaiduActivity with the full URL as
                // "extra_navigate_url" and is reported as handled; all other URLs return false.
                // The NEW_TASK flag lets the start go through AppContext.mContext, which Android
                // requires when the context is not an Activity.
                if (uri.toString().contains("pan.baidu.com")) {
                    Log.d("这是什么地址", uri.toString());
                    Intent intent = new Intent(AppContext.mContext, BaiduActivity.class);
                    intent.putExtra("extra_navigate_url", uri.toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.mContext.startActivity(intent);

                    handled = true;
                }
                return handled;
            }
        });
    }


    private void initViews() {
        activity = getActivity();

        statusBarPlaceholder = findViewById(MeResource.IdRes.view_status_bar_place);
        ViewGroup.LayoutParams placeholderParams = statusBarPlaceholder.getLayoutParams();
        // The placeholder takes the system status bar height, or 0 if that resource is missing, so
        // the page starts below the status bar.
        placeholderParams.height = getStatusBarHeight();
        statusBarPlaceholder.setLayoutParams(placeholderParams);

        parentLayout = (RelativeLayout) findViewById(MeResource.IdRes.rl_parent);
        //webview的外面包一层自定义的webcomponent，使用其提供的getWebView
        webComponent = new WebComponent(getActivity(), true);

        // initSpringView adds the SpringView to parentLayout before initProgressBar adds the bar,
        // so the bar lies on top of it.
        initSpringView();
        initProgressBar();

        // Built once with the app share URL plus "?isApp=1" for both URL arguments; share() shows
        // a toast instead if the dialog is null.
        shareDialog = ShareSelectDialog.newInstance(getResources().getString(MeResource.StringRes.share_app_title), getResources().getString(MeResource.StringRes.share_app_content),
                ApiUrls.shareAppUrl + "?isApp=1", ApiUrls.shareAppUrl + "?isApp=1", true);
    }


    public void refreshData() {
        if (webComponent != null) {

            // On every onStart the page is asked to refresh its sum and to run its pull-down
            // refresh.
            webComponent.evaluateScript("javascript: flashSum()");
            webComponent.evaluateScript("javascript:jiPullRefresh.pullDownByNative()");

            // Only a lastSource equal to "refresh" reloads the base page with default params,
            // clears the value and reloads user data.
            if (!AppGlobals.lastSource.equals("") && AppGlobals.lastSource.equals("refresh")) {
                String resultData = UrlUtils.addDefaultParams(ApiUrls.myPageUrl);
                webComponent.loadUrl(resultData);
                AppGlobals.lastSource = "";
                loadUserData();
            }
        }
        // The badge update runs even when webComponent is null.
        updateMessageCount();
    }


    @Override
    public void onRecordChanged(int type) {
        // Only type 1 refreshes the page's record list; other types are ignored.
        if (type == 1) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    webComponent.evaluateScript("javascript: refreshRecord()");
                }
            });
        }
    }


    /**
     * 从网络拉取播放记录和用户登录信息
     */
    private void loadFromNetwork() {
        loadPlayRecord();
        loadLoginInfo();
    }


    /**
     * 加载用户信息
     */
    private void loadLoginInfo() {
        String token = AppUtils.getToken(AppContext.getContext());

        // A token selects getMarkUrl with that token, and no token selects getAltUrl with the
        // device id; neither passes a callback.
        if (!TextUtils.isEmpty(token)) {
            //从网络拉取登录用户信息，从token拿
            new UpdateInfoProxy(MiscRepository.getInstance()).getMarkUrl(AppUtils.getToken(AppContext.getContext()), null);
        } else {
            //从网络拉取非登录用户信息
            new UpdateInfoProxy(MiscRepository.getInstance()).getAltUrl(ClientConfig.deviceId, null);
        }
    }


    /**
     * 加载播放记录
     */
    private void loadPlayRecord() {
        //第一页，10条记录
        final String pageNo = "1";
        final String pageSize = "10";
        // Both the local source and the remote repository are handed over, and the null callback
        // means this fragment does not read the reply.
        new UpdateInfoProxy(MeLocalSource.getInstance(AppContext.mContext),
                MiscRepository.getInstance()).getLiveSourceUrl(ClientConfig.deviceId, AppUtils.getToken(AppContext.getContext()), pageNo, pageSize, null);
    }


    /**
     * 无网络时，直接读缓存
     */
    private void loadFromCache() {
        // Entries are read under fixed keys. The play record is always read, login info only with
        // a token and the random nickname only without one, so the other field keeps its earlier
        // value.
        playRecordCache = AppDbManager.getInstance(getActivity()).getPlayRecordByIndexId(CACHE_PLAYRECORD_KEY);

        String token = AppUtils.getToken(AppContext.getContext());
        if (!TextUtils.isEmpty(token)) {
            loginInfoCache = AppDbManager.getInstance(getActivity()).getLoginInfoByIndexId(CACHE_HEADIMG_KEY);
        } else {
            loginRandomCache = AppDbManager.getInstance(getActivity()).getLoginRandomByIndexId(CACHE_RANDOMNICK_KEY);
        }

        // Uses addCommonParams with false rather than addDefaultParams. The caches above are read
        // before this load, so they are in place when onPageFinished injects them.
        String finalUrlByChannel = UrlUtils.addCommonParams(ApiUrls.myPageUrl, false);
        if (webComponent != null) {
            webComponent.loadUrl(finalUrlByChannel);
        }
    }


    @Override
    public Object dispatch(String methodName, final String data) {
        if ("tripartiteLogin".equals(methodName)) {
            // "1" maps to WEIXIN, "2" to QQ, and anything else, null included, to SINA. The same
            // data is passed on to the page after a successful login.
            final SHARE_MEDIA share_media = "1".equals(data) ? SHARE_MEDIA.WEIXIN : "2".equals(data) ? SHARE_MEDIA.QQ : SHARE_MEDIA.SINA;
            // Calls made while the fragment is detached are ignored. Accepted calls run on the UI
            // thread whichever thread the bridge used.
            if (getActivity() == null || !isAdded()) {
                return null;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doThirdPartyLogin(share_media, data);
                }
            });
        } else if ("postToken".equals(methodName)) {
            if (getActivity() == null || !isAdded()) {
                return null;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // toJsString quotes and escapes the token, so its characters cannot end the
                    // script's string literal.
                    webComponent.loadUrl("javascript:loginSuccess(" + toJsString(data) + ")");
                }
            });
        } else if ("loginSuccess".equals(methodName)) {
            // Kept for onResume or refreshData to consume.
            AppGlobals.lastSource = data;
        } else if (!"endPullDownToRefresh".equals(methodName) && "shareFriends".equals(methodName)) {
            share();
        }
        return null;
    }


    private void share() {
        // A null dialog gives an "unable to share" toast and an already visible one gives a "don't
        // tap twice" toast; otherwise it is shown through the child fragment manager with an empty
        // tag.
        if (shareDialog == null) {
            ToastUtils.showToast(getContext(), getString(MeResource.StringRes.unable_to_share));
        } else {
            if (shareDialog.isVisible()) {
                ToastUtils.showToast(getContext(), getString(MeResource.StringRes.dont_tap_twice));
            } else {
                shareDialog.show(getChildFragmentManager(), "");
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored, so any result reloads user data.
        loadUserData();
    }


    private void finishRefresh() {
        if (springView != null) {
            springView.finishRefresh();
        }
    }


    public int getStatusBarHeight() {
        int result = 0;
        // The platform dimen is found by name; getIdentifier returns 0 when it does not exist,
        // which leaves the result at 0 px.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    private void doThirdPartyLogin(SHARE_MEDIA share_media, final String data) {
        if (getActivity() != null && isAdded()) {
            // Runs only while attached. Errors and cancels are only logged.
            UMShareAPI.get(getActivity()).doOauthVerify(getActivity(), share_media, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }


                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    Log.d(LOG_TAG, "数据: " + map.keySet());
                    Log.d(LOG_TAG, "第三方登录成功");
                    JSONObject jsonObject = new JSONObject();
                    // Each map entry becomes a JSON field; an entry whose put fails is logged and
                    // left out.
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        try {
                            jsonObject.put(entry.getKey(), entry.getValue());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // The JSON text is Base64-encoded and passed to the page's
                        // thirdPlatformLogin with the original data, the fixed string "Android"
                        // and the package name, each quoted by toJsString.
                        String mapStr = Base64Utils.encode(jsonObject.toString().getBytes());
                        webComponent.evaluateScript("javascript:thirdPlatformLogin(" + toJsString(mapStr) + "," + toJsString(data) + ",'" + "Android'," + toJsString(AppContext.mContext.getPackageName()) + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    Log.d(LOG_TAG, "第三方登录错误");
                }


                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    Log.d(LOG_TAG, "第三方登录取消");
                }
            });
        }
    }


    private static String toJsString(String value) {
        return JSONObject.quote(value)
                .replace("%", "\\u0025")
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }


    private void initSpringView() {
        // The SpringView wraps the WebView and goes into parentLayout; setAttachView below hands
        // the wrapper back to webComponent.
        springView = new SpringView(getActivity(), webComponent.getWebView());
        parentLayout.addView(springView);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                if (webComponent != null) {
                    webComponent.evaluateScript("javascript:jiPullRefresh.pullDownByNative()");
                }
                // The header is closed after a fixed 2300 ms, whether or not the page has finished
                // refreshing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishRefresh();
                    }
                }, 2300);
            }


            @Override
            public void onLoadmore() {

            }
        });
        springView.setHeader(new SpringHeader(getActivity()));
        webComponent.setAttachView(springView);
    }


    private void updateMessageCount() {
        String token = AppUtils.getToken(AppContext.getContext());
        // Without a token the badge is set to 0 and no request is made.
        if (TextUtils.isEmpty(token)) {
            ARouter.getInstance().navigation(MainActivityService.class).setSelectSum(0);

            return;
        }
        UpdateInfoProxy proxy = new UpdateInfoProxy(MiscRepository.getInstance());
        proxy.getPushSummary(ClientConfig.deviceId, AppUtils.getToken(AppContext.getContext()), new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // A null response leaves the badge unchanged, while onError resets it to 0.
                applySum((PushMsgSumResponse) obj);
            }


            private void applySum(PushMsgSumResponse response) {
                if (null != response) {
                    int sum = response.getSum();
                    Log.d("getJsonByInternet", "onDataLoaded: " + sum);
                    ARouter.getInstance().navigation(MainActivityService.class).setSelectSum(sum);
                }
            }


            @Override
            public void onError(int code, String msg) {
                ARouter.getInstance().navigation(MainActivityService.class).setSelectSum(0);
            }
        });
    }


    /**
     * Opens the connection and reads on the calling thread, so it cannot run on the main thread,
     * where Android throws NetworkOnMainThreadException. Only an HTTP 200 body is read.
     */
    public static void fetchPushSum(String finalUrlByChannel) {
        String result = null;
        URL url;
        try {
            url = new URL(finalUrlByChannel);
            //通过URL获取HttpUrlConnection对象，并强转为HttpUrlConnection
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            if (200 == connection.getResponseCode()) {
                //获得httpUrlconnection对象的时候获得他的inputstream对他的数据进行读取
                InputStream is = connection.getInputStream();
                //通过bytearrayoutputstream把inputstream中的数据写入到内存中
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Reads in 1024-byte chunks until read returns -1, then decodes all collected
                // bytes as UTF-8.
                byte[] buffer = new byte[1024];
                int len = 0;
                while (-1 != (len = is.read(buffer))) {
                    //字节输出流--字节输出流  写到一个字节输出流中
                    baos.write(buffer, 0, len);
                    baos.flush();//刷新
                }
                //字节数组  字节数组转成字符串
                result = baos.toString("utf-8");
            }
        } catch (IOException e) {
            // On an IOException the result stays null and the badge is left unchanged.
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(result)) {
            Log.d("getJsonByInternet", result);
            // A body that does not parse as PushMsgSumResponse gives null, which also leaves the
            // badge unchanged.
            PushMsgSumResponse response = JsonUtils.fromJsonOrNull(result, PushMsgSumResponse.class);
            if (null != response) {
                int sum = response.getSum();
                ARouter.getInstance().navigation(MainActivityService.class).setSelectSum(sum);
            }
        }
    }


    private void initProgressBar() {
        // Horizontal bar with max 100, matching the 0 to 100 scale of WebView progress. It is full
        // width and 10 px tall, and it is added after the SpringView so it draws on top.
        ProgressBar progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(DrawableRes.bg_web_view_progress));
        progressController = new ProgressController(progressBar);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10);
        parentLayout.addView(progressBar, params);
    }


    public void showProgress() {
        // This and updateProgress check for a missing controller, so progress callbacks do nothing
        // if the bar has not been created.
        if (progressController != null) {
            progressController.showProgress();
        }
    }


    public void updateProgress(int progress) {
        if (progressController != null) {
            progressController.setProgress(progress);
        }
    }
}
