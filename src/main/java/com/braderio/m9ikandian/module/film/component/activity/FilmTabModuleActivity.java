/*
 * Hosts a tabbed film home screen: it fetches a tab list as JSON, builds one HomeTabFragment per
 * tab inside a WebViewPage pager, and binds a scrolling title navigator to that pager. A
 * SearchFilterView above the pager follows the selected tab, showing filter words, live program
 * names and rotating search hints, and its callbacks open search, filter, reserve, history and
 * live screens. mTabs, mFragments and mCurrentTab are shared between the fetch callback, the pager
 * adapter and the page listener. initPage must find the views before initData, because initData
 * attaches a page listener to the pager and registers a connectivity receiver.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMShareAPI;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.cache.MovieLocalSource;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.base.entity.HomeTabInfo;
import com.braderio.m9ikandian.base.entity.PlayLiveInfoModel;
import com.braderio.m9ikandian.base.entity.RegulationModel;
import com.braderio.m9ikandian.base.entity.TabHintInfo;
import com.braderio.m9ikandian.base.entity.TabModel;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.PlaybackPrefs;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.report.ReportSender;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.component.fragment.HomeTabFragment;
import com.braderio.m9ikandian.module.film.component.speech.SpeechManager;
import com.braderio.m9ikandian.module.film.view.SearchFilterView;
import com.braderio.m9ikandian.router.SpeechSearchCallback;
import com.braderio.m9ikandian.uikit.WebViewPage;
import com.braderio.m9ikandian.uikit.tablayout.MagicIndicator;
import com.braderio.m9ikandian.uikit.tablayout.CommonNavigator;
import com.braderio.m9ikandian.uikit.tablayout.PagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.LinePagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.ColorTransitionTitleView;
import com.braderio.m9ikandian.util.net.DensityUtil;
import com.braderio.m9ikandian.uikit.tablayout.NavigatorAdapter;
import com.braderio.m9ikandian.uikit.tablayout.PagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.ViewPagerHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives clicks from the back button and connect events from ConnectEventManager. It
 * registers itself as an observer on start and removes itself in onDestroy.
 */
public class FilmTabModuleActivity extends BaseActivity implements View.OnClickListener, ConnectStateListener {

    public static final String LOG_TAG = "FilmTabModuleActivity";

    private final int mStartRequestCode = 0x65;
    /**
     * Matched in onRequestPermissionsResult. A grant with this code starts speech recognition.
     */
    private final int mAudioPermissionRequestCode = 0x457;

    /**
     * Id of the tab to select once tabs load, parsed from the navigate URL in initPage. When no
     * tab has this id, applyTabJson selects index 0.
     */
    private String mPoltId = "0";
    private boolean mAlive = true;
    private Context mContext;
    private FragmentActivity mActivity;
    /**
     * Filled alongside mFragments in applyTabJson and keyed by HomeTabInfo id.
     */
    private Map<String, Fragment> mFragmentsById = new HashMap<>();
    /**
     * Index-aligned with mTabs: HomeTabPagerAdapter.getItem reads this list, while getCount reads
     * mTabs, so both must hold the same number of entries.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<HomeTabInfo> mTabs = new ArrayList<>();
    /**
     * Tabs that are not shown in the pager. selectTabById opens one of these in SectionActivity
     * instead of switching pages.
     */
    private List<HomeTabInfo> mHiddenTabs = new ArrayList<>();
    private HomeTabPagerAdapter mTabAdapter;
    private boolean mInitialized = true;
    private MagicIndicator mMagicIndicator;
    private CommonNavigator mNavigator;
    /**
     * Created along with the activity, so its posts run on the main thread. It is used only to
     * reset the speech-search gate after one second.
     */
    private Handler mHandler = new Handler();
    /**
     * The hint currently shown in the search box. When it equals the placeholder text, it is
     * replaced by an empty string before being sent to SearchActivity.
     */
    private String mSearchHint;
    private String mLastPlayUrl;
    private List<TabHintInfo> mHints = new ArrayList<>();
    /**
     * Advanced before each lookup in rotateSearchHint and wrapped with modulo, so it can grow
     * without bound.
     */
    private int mHintIndex;
    /**
     * Starts as an empty string, so the first non-empty response always differs and gets applied.
     */
    private String mLastTabJson = "";
    private WebViewPage mHomePager;

    /**
     * Set from the pager position in applyTabJson and later by setCurrentTab. Its resourceId
     * decides the live-tab handling, and the object itself is passed to FilterActivity as
     * extra_type.
     */
    private HomeTabInfo mCurrentTab;
    private boolean mHintEnabled;
    private SearchFilterView mSearchFilterView;


    private ImageView mBackButton;
    private ReportSender mEventTracker;
    private ViewPager mViewPager;
    private int mLastIndex = 0;
    private LinkedHashMap<String, String> mSettings;

    private FragmentPagerAdapter mPagerAdapter;
    private boolean mShowHotspot;
    /**
     * Registered in initData and unregistered either on the first connected broadcast or in
     * onDestroy. It is null after a successful unregister.
     */
    private ConnectivityReceiver mConnectivityReceiver;

    @Override
    public int getLayoutResId() {
        return FilmResources.LayoutRes.activity_film_tab_module;
    }

    public static boolean sDefaultEnabled = true;
    private PlayLiveInfoModel mPlayLiveInfo;
    /**
     * Sent as a report code by requestRecentLive. LIVE_DETAIL_REQUEST_CODE plays the same role in
     * reportPlayedLive.
     */
    public static final int RECENT_LIVE_REQUEST_CODE = 0x072;
    public static final int LIVE_DETAIL_REQUEST_CODE = 0x074;
    public static final String PUSH_MSG_ACTION = "com.action.push_msg";
    public static final String EXTRA_PUSH_MSG_TYPE = "extra_push_msg_type";
    public static final String EXTRA_PUSH_MSG_DATA = "extra_push_msg_data";
    /**
     * Compared with a tab's resourceId in updateTabUi. Only this value makes the filter view's
     * updateVisibility receive true.
     */
    public static final String HOT_TAB_ID = "81db97c32d9a4cbd97d6fc2cc9883be8";

    /**
     * The navigate URL extra must be present, since Pattern.matcher throws on null. Because
     * matches() needs the whole string to match, the greedy prefix lands on the last "poltId=" and
     * the reluctant group stretches to the end. For example, "a.html?poltId=12&x=1" yields
     * "12&x=1". mActivity and mContext are assigned before initViews and initData, which both use
     * them.
     */
    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        String str = getIntent().getStringExtra("extra_navigate_url");
        Pattern r = Pattern.compile(".*poltId=(.*?)");
        Matcher m = r.matcher(str);

        if (m.matches()) {
            this.mPoltId = m.group(1);
        }
        this.mActivity = FilmTabModuleActivity.this;
        this.mContext = this;
        readHotspotFlag();
        initViews();
        initData();
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    /**
     * Stores the showHotspot extra, which is false when absent, and logs which mode was asked for.
     */
    private void readHotspotFlag() {
        mShowHotspot = getIntent().getBooleanExtra("showHotspot", false);
        Log.i(LOG_TAG, mShowHotspot ? "Hotspot" : "recommend");
    }

    /**
     * The back button is the only view given this activity as its click listener here. onClick
     * finishes the activity for it.
     */
    private void initViews() {
        ConnectEventManager.getInstance().addObserver(this);

        mMagicIndicator = (MagicIndicator) findView(FilmResources.IdRes.magic_indicator);

        mHomePager = (WebViewPage) findView(FilmResources.IdRes.vp_re_home_fragment);

        mBackButton = (ImageView) findView(FilmResources.IdRes.iv_back_btn);
        mBackButton.setOnClickListener(this);

        initSearchFilter();
    }

    /**
     * Releases the speech manager and the connectivity receiver before super.onDestroy, while the
     * context is still usable.
     */
    @Override
    public void onDestroy() {
        mAlive = false;
        ConnectEventManager.getInstance().removeObserver(this);
        SpeechManager.getInstance(this).release();
        unregisterConnectivity();

        super.onDestroy();
    }

    /**
     * setupPageListener runs first so that page changes made when tabs arrive already update the
     * filter view. The event tracker is created before any click can use it. The tab request is
     * asynchronous, and its result reaches applyTabJson through requestTabInfo's callback.
     */
    private void initData() {
        setupPageListener();

        mEventTracker = new ReportSender();

        mSettings = PlaybackPrefs.getInstance(FilmTabModuleActivity.this).getHomeTabHeaders();

        ConnectEventManager.getInstance().addObserver(this);

        registerConnectivity();

        requestTabInfo(ClientConfig.deviceId, null, true);

        TipPopup.allowRefresh = true;

        SpeechManager.getInstance(this).loadHotWords();

        fetchRegulation();
    }

    /**
     * With forceJump true, a successful response opens the live detail page at once. Otherwise the
     * first live program's name becomes the filter text for the current tab, which requires
     * mCurrentTab to be set. A null result keeps any earlier mPlayLiveInfo, and errors are
     * dropped.
     */
    private void requestLiveInfo(final boolean forceJump) {
        HomeApiProxy apiProxy = new HomeApiProxy(VideoRepository.getInstance());
        apiProxy.getPlayLiveInfo(AppUtils.getToken(mContext), ClientConfig.deviceId, 1, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                PlayLiveInfoModel playLiveInfoModel = (PlayLiveInfoModel) result;
                handlePlayLiveInfo(playLiveInfoModel);
            }

            public void handlePlayLiveInfo(PlayLiveInfoModel result) {
                if (null != result) {
                    FilmTabModuleActivity.this.mPlayLiveInfo = result;
                    if (forceJump) {
                        openLiveDetails();
                    } else if (FilmTabModuleActivity.this.mPlayLiveInfo.getResult() != null
                            && FilmTabModuleActivity.this.mPlayLiveInfo.getResult() != null
                            && FilmTabModuleActivity.this.mPlayLiveInfo.getResult().size() > 0) {
                        FilmTabModuleActivity.this.applyFilterText(FilmTabModuleActivity.this.mPlayLiveInfo.getResult().get(0).getName(), FilmTabModuleActivity.this.mCurrentTab.getResourceId());
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Only page selection is handled. mCurrentTab is not changed here, only the filter text.
     */
    private void setupPageListener() {
        mHomePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position check guards against a selection event that arrives while mTabs has
                // been replaced by a shorter list.
                if (position < mTabs.size()) {
                    // The live tab shows the first live program's name, and only once
                    // requestLiveInfo has stored a non-empty result. Until then the filter text is
                    // left as it was.
                    if (mTabs.get(position).getResourceId().equals("live")) {
                        if (FilmTabModuleActivity.this.mPlayLiveInfo != null
                                && FilmTabModuleActivity.this.mPlayLiveInfo.getResult() != null
                                && FilmTabModuleActivity.this.mPlayLiveInfo.getResult() != null
                                && FilmTabModuleActivity.this.mPlayLiveInfo.getResult().size() > 0) {
                            FilmTabModuleActivity.this.applyFilterText(FilmTabModuleActivity.this.mPlayLiveInfo.getResult().get(0).getName(), mTabs.get(position).getResourceId());
                        }
                    } else {
                        applyFilterText(mTabs.get(position).getFilterWord(), mTabs.get(position).getResourceId());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * An empty grantResults array, as from a cancelled request, counts as a denial. A denial shows
     * a toast and then opens this app's system settings page so the user can grant audio access.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == mAudioPermissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startSpeechRecognition();
            } else {
                ToastUtils.showToast(mActivity, mActivity.getString(FilmResources.FilmStringRes.please_open_audio_permission));
                Intent intent = buildSettingsIntent(mActivity);
                startActivity(intent);
            }
        }
    }

    /**
     * On API 9 and above, this uses the application-details settings action with a package URI.
     * The other branch targets the legacy InstalledAppDetails screen by class name.
     * FLAG_ACTIVITY_NEW_TASK lets the intent be started from any context.
     */
    private Intent buildSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return intent;
    }

    private void applyTabJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // Identical JSON is ignored, so a repeated response does not rebuild the fragments or the
        // adapter. mLastTabJson is updated once the text parses, so the same text is never applied
        // twice.
        if (!mLastTabJson.equals(json)) {
            // When parsing fails, the method returns before mLastTabJson is updated, so the same
            // text is parsed again on the next response.
            TabModel data = JsonUtils.fromJsonOrNull(json, TabModel.class);
            if (data == null) {
                return;
            }
            mLastTabJson = json;
            mTabs.clear();
            if (mTabs.size() == 0) {
                List<HomeTabInfo> tabs;
                // When the list is missing, mTabs stays the empty list just cleared, and the pager
                // ends up with zero pages. A missing hidden list keeps the previous hidden tabs.
                tabs = data.getList();
                if (tabs != null) {
                    mTabs = tabs;
                }

                tabs = data.getListHide();
                if (tabs != null) {
                    mHiddenTabs = tabs;
                }

                // Fragments are rebuilt in tab order, so index i in mFragments always belongs to
                // mTabs index i.
                mFragments.clear();
                for (int i = 0; i < mTabs.size(); i++) {
                    HomeTabInfo tab = mTabs.get(i);
                    HomeTabFragment f = HomeTabFragment.newInstance(tab);
                    mFragments.add(f);
                    mFragmentsById.put(tab.getId(), f);
                    if (mCurrentTab != null && tab.getId().equals(mCurrentTab.getId())) {
                    }
                }
                // A new adapter is created for every accepted response. The navigator is built
                // after the adapter is set, so ViewPagerHelper binds to the updated pager.
                mTabAdapter = new HomeTabPagerAdapter(getSupportFragmentManager());
                mHomePager.setAdapter(mTabAdapter);
                initNavigator();

                if (mTabs.size() > 0) {
                    // The current tab is taken from the pager's current position, and its
                    // resourceId drives updateTabUi, which for "live" also starts a live info
                    // request.
                    int index = mHomePager.getCurrentItem();
                    mCurrentTab = mTabs.get(index);
                    updateTabUi(mCurrentTab.getResourceId());
                }
                if (mHomePager != null) {
                    int poltId = 0;
                    // If several tabs share mPoltId, the last one wins. With no match, index 0 is
                    // chosen, and the jump happens without a scroll animation.
                    for (int i = 0; i < mTabs.size(); i++) {
                        if (mTabs.get(i).getId().equals(mPoltId)) {
                            poltId = i;
                        }
                    }
                    mHomePager.setCurrentItem(poltId, false);
                }
            }
        }
    }




    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == FilmResources.IdRes.iv_search_re_home_fr) {
            // Reports event "61" together with whether the network is currently available, before
            // opening the search page.
            mEventTracker.reportSwitch("61", NetworkUtils.isNetworkAvailable(FilmTabModuleActivity.this));
            Intent searchIntent = new Intent(mActivity, SearchActivity.class);
            String searchText = mSearchHint;
            if ("输入影视/演员名称搜索".equals(searchText)) {
                searchText = "";
            }
            searchIntent.putExtra("speech_search", false);
            searchIntent.putExtra("extra_search", false);
            searchIntent.putExtra("extra_search_text", searchText);

            searchIntent.putExtra("extra_navigate_url", ApiUrls.searchPageUrl);
            startActivity(searchIntent);
        } else if (id == FilmResources.IdRes.rl_play_last_home_fr) {
            Intent intent = new Intent();
            intent.putExtra("url", mLastPlayUrl);

            // A last-played URL containing "selectchannel=zhibotai" opens the live detail screen.
            // Any other URL opens the movie detail screen, and both use request code 14.
            if (mLastPlayUrl.contains("selectchannel=zhibotai")) {
                intent.setClass(mActivity, PlayLiveDetailActivity.class);
            } else {
                intent.setClass(mActivity, MovieDetailActivity.class);
            }

            startActivityForResult(intent, 14);
        } else if (id == FilmResources.IdRes.iv_back_btn) {
            finish();
        }
    }

    /**
     * Uses mode 1 for both init and setMode. Both recognizer callbacks go to startSpeechSearch, so
     * a detail URL is also sent on as search text.
     */
    private void startSpeechRecognition() {
        SpeechManager.getInstance(this).init(this, 1);
        SpeechManager.getInstance(this).setMode(1);
        SpeechManager.getInstance(this).actionRecode(mActivity, new SpeechSearchCallback() {
            @Override
            public void callback(String text) {
                startSpeechSearch(text);
            }

            @Override
            public void jumpDetailCallback(String url) {
                startSpeechSearch(url);
            }
        });
    }

    /**
     * Static, so the one-second gate is shared by every instance of this activity.
     */
    public static boolean sSpeechSearchReady = true;

    /**
     * Debounces recognition results. The first non-empty text closes the gate and opens
     * SearchActivity in speech mode, and the handler reopens the gate 1000 ms later. For example,
     * results at 0 ms and 300 ms open one search page, while a result at 1200 ms opens another.
     */
    private void startSpeechSearch(String text) {
        if (!TextUtils.isEmpty(text) && sSpeechSearchReady) {
            sSpeechSearchReady = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sSpeechSearchReady = true;
                }
            }, 1000);

            Intent intent = new Intent(mActivity, SearchActivity.class);
            intent.putExtra("speech_search", true);
            intent.putExtra("extra_search", true);
            intent.putExtra("extra_search_text", text);
            intent.putExtra("extra_navigate_url", ApiUrls.searchPageUrl);
            startActivity(intent);
        }
    }

    /**
     * Does nothing until mCurrentTab has first been set by applyTabJson. After that it stores the
     * new tab, hides the filter view only for the tab named "热点", and refreshes the tab UI.
     */
    public void setCurrentTab(HomeTabInfo mCurrentTab) {

        if (this.mCurrentTab != null) {
            this.mCurrentTab = mCurrentTab;
            String str = this.mCurrentTab.getResourceId();
            if (("live".equals(str) && mSearchFilterView.getVisibility() == View.VISIBLE) || "live".equals(str) || mSearchFilterView.getVisibility() != View.GONE) {
            }
            if (this.mCurrentTab.getName().equals("热点")) {
                mSearchFilterView.setVisibility(View.GONE);
            } else {
                mSearchFilterView.setVisibility(View.VISIBLE);
            }
            updateTabUi(str);
        }
    }

    /**
     * The hot tab id passes true to updateVisibility. "live" passes false and also fetches live
     * info. "-111" leaves visibility untouched, and every other id passes false. Every path then
     * advances the search hint without pushing it to the view.
     */
    private void updateTabUi(String str) {
        if (HOT_TAB_ID.equals(str)) {
            mSearchFilterView.updateVisibility(true, str);
        } else if ("live".equals(str)) {
            mSearchFilterView.updateVisibility(false, str);
            requestLiveInfo(false);
        } else if (!"-111".equals(str)) {
            mSearchFilterView.updateVisibility(false, str);
        }
        rotateSearchHint(false);
    }

    /**
     * The index is incremented before use, so the first call after setSearchHints picks hint 1,
     * not 0. With 3 hints and the index at 2, the next call makes it 3 and picks 3 % 3 = 0. With
     * no hints, the placeholder is used. The text reaches the view only when forceRandom is true.
     */
    public void rotateSearchHint(boolean forceRandom) {
        mHintIndex++;
        if (mHints.size() > 0) {
            mSearchHint = mHints.get(mHintIndex % mHints.size()).getText();
            if (mSearchFilterView != null) {
                mSearchFilterView.restartScroll();
            }
        } else {
            mSearchHint = "输入影视/演员名称搜索";
        }

        if (forceRandom) {
            if (mSearchFilterView != null) {
                mSearchFilterView.setSearchText(mSearchHint);
            }
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy. A non-empty list shows its first hint at
     * once. An empty list gets a placeholder hint added to it, which changes the caller's list
     * too, and the placeholder is shown only when switchTab is true. data must not be null.
     */
    public void setSearchHints(List<TabHintInfo> data, boolean switchTab) {
        mHints = data;
        mHintIndex = 0;
        if (data.size() > 0) {
            mSearchFilterView.setSearchText(data.get(0).getText());
        } else {
            TabHintInfo hintInfo = new TabHintInfo();
            hintInfo.setText("输入影视/演员名称搜索");
            mHints.add(hintInfo);

            if (switchTab) {
                mSearchFilterView.setSearchText("输入影视/演员名称搜索");
            }
        }
    }

    public void applyFilterText(String text, String resourceId) {
        mSearchFilterView.setFilterTexts(text, resourceId);
    }

    /**
     * A visible tab is selected by pager index without animation, using the first match. Otherwise
     * the first matching hidden tab opens in SectionActivity. An id found in neither list does
     * nothing.
     */
    public void selectTabById(@NonNull String tabId) {
        boolean hasTab = false;
        for (int i = 0; i < mTabs.size(); i++) {
            if (tabId.equals(mTabs.get(i).getId())) {
                mHomePager.setCurrentItem(i, false);
                hasTab = true;
                break;
            }
        }

        if (!hasTab) {
            for (HomeTabInfo homeTabInfo : mHiddenTabs) {
                if (tabId.equals(homeTabInfo.getId())) {
                    Intent intent = new Intent(mActivity, SectionActivity.class);
                    intent.putExtra("extra_tab_info", homeTabInfo);
                    startActivity(intent);
                    break;
                }
            }
        }
    }

    public void checkTabsLoaded() {
        if (mTabs.size() == 0) {
        }
    }

    @Override
    public void onEvent(Object eventObject) {
        int action = (int) eventObject;
    }

    /**
     * Serializes id, name, resourceId and img for each visible and each hidden tab into two JSON
     * arrays. It sends them with an empty first argument and the device id. If a put throws, the
     * partly filled object is still appended.
     */
    private void uploadTabs(List<HomeTabInfo> tabs, List<HomeTabInfo> hiddenTabs) {
        JSONArray sTabArray = new JSONArray();
        for (HomeTabInfo tab : tabs) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", tab.getId());
                jsonObject.put("name", tab.getName());
                jsonObject.put("resourceId", tab.getResourceId());
                jsonObject.put("img", tab.getImg());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sTabArray.put(jsonObject);
        }

        JSONArray hTabArray = new JSONArray();
        for (HomeTabInfo tab : hiddenTabs) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", tab.getId());
                jsonObject.put("name", tab.getName());
                jsonObject.put("resourceId", tab.getResourceId());
                jsonObject.put("img", tab.getImg());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hTabArray.put(jsonObject);
        }

        HomeApiProxy apiProxy = new HomeApiProxy(VideoRepository.getInstance());
        apiProxy.reportEvent("", ClientConfig.deviceId, sTabArray.toString(), hTabArray.toString());
    }

    /**
     * Refreshes live info before the activity becomes visible when the live tab is current, and
     * pushes the next search hint into the view.
     */
    @Override
    public void onStart() {
        if (mCurrentTab != null && mCurrentTab.getResourceId().equals("live")) {
            requestLiveInfo(false);
        }
        rotateSearchHint(true);
        super.onStart();
    }

    public void setPagerIntercept(boolean isIntercept) {
        mHomePager.setIntercept(isIntercept);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Pages come from mFragments, while the count and titles come from mTabs. The two lists must
     * stay the same length, which applyTabJson keeps.
     */
    private class HomeTabPagerAdapter extends FragmentPagerAdapter {
        private HomeTabFragment mCurrentFragment;

        public HomeTabFragment getCurrentFragment() {
            return mCurrentFragment;
        }

        public HomeTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).getName();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the fragment now shown. The cast needs every page to be a HomeTabFragment,
            // which holds because applyTabJson creates only those.
            mCurrentFragment = (HomeTabFragment) object;
            super.setPrimaryItem(container, position, object);
        }


    }

    /**
     * With no tabs it returns early, leaving any earlier navigator in place. Each title, drawn
     * with an argument of 10, switches the pager with its default smooth scroll when clicked. The
     * indicator line is 24 dp wide and 2 dp high, with a 1 dp corner radius, mode 2, accelerating
     * at the start and decelerating at the end.
     */
    private void initNavigator() {
        if (mTabs == null || mTabs.size() == 0) {
            return;
        }
        mNavigator = new CommonNavigator(this);
        mNavigator.setScrollPivotX(0.65f);
        mNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return mTabs == null ? 0 : mTabs.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionTitleView titleView = new ColorTransitionTitleView(context, 10);
                titleView.setText(mTabs.get(position).getName());
                titleView.setNormalColor(getResources().getColor(FilmResources.Color2.text_color));
                titleView.setSelectedColor(getResources().getColor(FilmResources.Color2.main));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomePager.setCurrentItem(position);
                    }
                });
                return titleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtil.dpToPx(context, 2.0));
                indicator.setLineWidth(DensityUtil.dpToPx(context, 24.0));
                indicator.setRoundRadius(DensityUtil.dpToPx(context, 1.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(FilmResources.Color2.main));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(mNavigator);
        // Ties the indicator to the pager so that swipes move the indicator and the highlighted
        // title.
        ViewPagerHelper.bind(mMagicIndicator, mHomePager);
        mNavigator.getAdapter().getTitleView(this, 0);

    }

    /**
     * The proxy is given both the local movie source and the remote repository. The result is cast
     * to a String of tab JSON, empty strings are skipped, and errors are dropped, so the pager
     * stays as it was on failure.
     */
    private void requestTabInfo(String newFacmac, String oldFacmac, boolean connect) {
        HomeApiProxy proxy = new HomeApiProxy(MovieLocalSource.getInstance(AppContext.mContext), VideoRepository.getInstance());
        proxy.getWelcomeText(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                String json = (String) result;
                handleTabJson(json);
            }

            public void handleTabJson(String result) {
                if (!TextUtils.isEmpty(result)) {
                    applyTabJson(result);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Joins the returned strings with "-" and stores the result through AppUtils.setTabRegulation.
     * For example, ["a", "b", "c"] becomes "a-b-c". A null model or an empty list leaves the
     * stored value unchanged.
     */
    private void fetchRegulation() {
        HomeApiProxy proxy = new HomeApiProxy(VideoRepository.getInstance());
        proxy.getRegulation(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                RegulationModel model = (RegulationModel) result;
                applyRegulation(model);
            }

            public void applyRegulation(RegulationModel model) {
                if (null != model) {
                    List<String> list = model.getList();
                    if (null != list && list.size() > 0) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < list.size(); i++) {
                            sb.append(list.get(i));
                            if (i != list.size() - 1) {
                                sb.append("-");
                            }
                        }
                        AppUtils.setTabRegulation(AppContext.mContext, sb.toString());
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Called from both the receiver and onDestroy. The null check makes a second call a no-op, and
     * the field is cleared only after a successful unregister, with an unregistered receiver's
     * IllegalArgumentException caught.
     */
    private void unregisterConnectivity() {
        if (mConnectivityReceiver != null) {
            try {
                mContext.unregisterReceiver(mConnectivityReceiver);
                mConnectivityReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerConnectivity() {
        mConnectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mConnectivityReceiver, filter);
    }

    /**
     * One-shot: the first broadcast that reports connected mobile or Wi-Fi calls onNetworkRestored
     * and then unregisters this receiver.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo mobInfo = manager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiInfo = manager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if ((mobInfo != null && mobInfo.isConnected())
                            || (wifiInfo != null && wifiInfo.isConnected())) {
                        onNetworkRestored();
                        unregisterConnectivity();
                    }
                }
            }
        }

    }

    private void onNetworkRestored() {
        checkTabsLoaded();
    }


    /**
     * Binds the filter view's callbacks. Every search or filter launch carries the search page URL
     * or the current tab, so these actions assume the tabs have loaded.
     */
    private void initSearchFilter() {
        mSearchFilterView = (SearchFilterView) findView(FilmResources.IdRes.rl_search_filter_frame);
        mSearchFilterView.setCallback(new SearchFilterView.Callback() {
            @Override
            public void onFilterCloseClick() {
                // The placeholder hint is replaced by an empty string so that the search page does
                // not get the placeholder as a query.
                String searchText = FilmTabModuleActivity.this.mSearchHint;
                if ("输入影视/演员名称搜索".equals(searchText)) {
                    searchText = "";
                }
                Intent intent = new Intent(FilmTabModuleActivity.this.mActivity, SearchActivity.class);
                intent.putExtra("extra_search", false);
                intent.putExtra("extra_search_text", searchText);
                intent.putExtra("extra_navigate_url", ApiUrls.searchPageUrl);
                startActivity(intent);
            }

            @Override
            public void onReserveClick() {
                FilmTabModuleActivity.this.startActivity(new Intent(FilmTabModuleActivity.this.mActivity, ReserveActivity.class));
            }

            @Override
            public void onFilterButtonClick() {
                Intent intent = new Intent(FilmTabModuleActivity.this.mActivity, FilterActivity.class);
                intent.putExtra("extra_type", FilmTabModuleActivity.this.mCurrentTab);
                startActivity(intent);
            }

            @Override
            public void onHistoryClick() {
                // Navigates by ARouter path to the play-record page, passing the record page URL.
                ARouter.getInstance().build("/module_me/play_record").withString("extra_navigate_url", ApiUrls.recordPageUrl).navigation();
            }

            @Override
            public void onFilterItemClick(String value) {
                if (!TextUtils.isEmpty(value)) {
                    try {
                        // The value is URL-encoded twice, so "a b" becomes "a+b" and then "a%2Bb".
                        // Empty values open nothing.
                        String filterValue = URLEncoder.encode(URLEncoder.encode(value, "utf-8"), "utf-8");
                        Intent intent = new Intent(FilmTabModuleActivity.this.mActivity, FilterActivity.class);
                        intent.putExtra("extra_type", FilmTabModuleActivity.this.mCurrentTab);
                        intent.putExtra("extra_filter_value", filterValue);
                        FilmTabModuleActivity.this.startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLiveRecentlyClick() {
                // Opens the recently played live page and also reports the click with
                // RECENT_LIVE_REQUEST_CODE.
                ARouter.getInstance().build("/module_film/live_recently").withString("extra_navigate_url", ApiUrls.latelyPlayPageUrl).navigation();
                requestRecentLive();
            }

            @Override
            public void onLiveButtonClick() {
                // Without cached live info, this fetches it and opens the detail page when the
                // response arrives. With cached info, it opens the page at once.
                if (mPlayLiveInfo == null) {
                    requestLiveInfo(true);
                } else {
                    openLiveDetails();
                }
            }
        });
    }

    /**
     * Sends the device id, the report code and the current user token.
     */
    private void requestRecentLive() {
        new CommonApiProxy(StatisticsRemote.getInstance()).reportShort(ClientConfig.deviceId, RECENT_LIVE_REQUEST_CODE, AppUtils.getToken(AppContext.mContext));
    }

    private void reportPlayedLive(String name) {
        if (!TextUtils.isEmpty(name)) {
            new CommonApiProxy(StatisticsRemote.getInstance()).reportDetail(ClientConfig.deviceId, LIVE_DETAIL_REQUEST_CODE, AppUtils.getToken(AppContext.mContext), name);
        }
    }

    /**
     * Builds the detail URL from the first live result's id, image, category and name, inserted
     * without escaping. The whole URL is then encoded once with URLEncoder before it is put in the
     * intent. Nothing happens if no live result is cached, and the play is reported only after the
     * activity starts.
     */
    private void openLiveDetails() {
        if (mPlayLiveInfo != null && mPlayLiveInfo.getResult() != null && mPlayLiveInfo.getResult().size() > 0) {
            PlayLiveInfoModel.ResultBean bean = mPlayLiveInfo.getResult().get(0);
            String url = ApiUrls.webBaseUrl + "/newPage/tv/tvxiangqingye.html?channelId=" + bean.getResourceId() + "&Img=" + bean.getImg() + "&pagetype=index2&seriesType=" + bean.getCat() + "&parentPage=index2" + "&selectchannel=zhibotai" + "&movieName=" + bean.getName();
            try {
                url = URLEncoder.encode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Log.d(LOG_TAG, " toLiveDetails url = " + url);
            Intent intent = new Intent(AppGlobals.mContext, PlayLiveDetailActivity.class);
            intent.putExtra("extra_navigate_url", url);
            startActivity(intent);
            reportPlayedLive(bean.getName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK so it can finish any share or login flow it
        // started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
