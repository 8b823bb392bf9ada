/*
 * Shows a home screen with a swipeable pager of tabs under a tab strip, a custom title bar, a
 * two-page "playing" banner and a last-played strip. Tab JSON comes from the main activity service
 * when it already holds it, or else from a network request. parseTabInfos filters and renames the
 * server tabs, appends two local tabs, builds one child fragment per tab, then rebuilds the pager
 * adapter and tab strip. Device-connection events and a one-shot connectivity receiver ask for the
 * tabs again, and speech results open the search screen. The tabs and fragments lists must stay
 * index-aligned, and AppGlobals fields carry the banner state between showPlayLast, onStart and
 * hidePlayingBanner.
 */
package com.braderio.m9ikandian.module.film.component.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.Logger;
import com.braderio.m9ikandian.base.PlaybackPrefs;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.entity.HomeTabDBInfo;
import com.braderio.m9ikandian.base.entity.HomeTabInfo;
import com.braderio.m9ikandian.base.entity.HomeTabModel;
import com.braderio.m9ikandian.base.entity.RegulationModel;
import com.braderio.m9ikandian.base.entity.TabModel;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.cache.MovieLocalSource;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.base.report.ReportSender;
import com.braderio.m9ikandian.base.util.QqInstallChecker;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.SearchActivity;
import com.braderio.m9ikandian.module.film.component.activity.SectionActivity;
import com.braderio.m9ikandian.module.film.component.speech.SpeechManager;
import com.braderio.m9ikandian.module.film.discovery.fragment.HotArticleFragment;
import com.braderio.m9ikandian.module.film.discovery.fragment.ShortVideoFragment;
import com.braderio.m9ikandian.module.film.view.FilmTitleBar;
import com.braderio.m9ikandian.router.MainActivityService;
import com.braderio.m9ikandian.router.SpeechSearchCallback;
import com.braderio.m9ikandian.uikit.WebViewPage;
import com.braderio.m9ikandian.uikit.tablayout.ColorTransitionTitleView;
import com.braderio.m9ikandian.uikit.tablayout.CommonNavigator;
import com.braderio.m9ikandian.util.net.DensityUtil;
import com.braderio.m9ikandian.uikit.tablayout.LinePagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.MagicIndicator;
import com.braderio.m9ikandian.uikit.tablayout.NavigatorAdapter;
import com.braderio.m9ikandian.uikit.tablayout.PagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.PagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.SimplePagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.ViewPagerHelper;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.MediaConstants;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.net.AppVersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilmHomePageFragment extends BaseFragment implements View.OnClickListener,
        ConnectStateListener, FilmTitleBar.OnConnectClickListener {
    private static final String TAG = "FilmHomePageFragment";
    private RelativeLayout titleBarLayout;
    private WebViewPage homePager;
    private FilmTitleBar homeTitleBar;
    private View tabBackground;
    private CommonNavigator tabNavigator;
    private final String LOG_TAG = "FilmHomePageFragment";
    private MagicIndicator tabIndicator;
    private RelativeLayout playLastLayout;
    /**
     * Cleared in onDestroy so the delayed auto-hide posted by showPlayLast does nothing once the
     * fragment is gone.
     */
    private boolean active = true;
    /**
     * Set once by hidePlayLast and never reset here, so the strip can slide away only once.
     */
    private boolean playLastClosed;
    private ViewPager playingPager;
    private FragmentStatePagerAdapter playingAdapter;
    private ReportSender dataCache;
    private Map<String, Fragment> fragmentMap = new HashMap<>();
    /**
     * One child fragment per entry in tabs at the same index; HomeTabPagerAdapter reads items from
     * this list but takes its count from tabs, so both lists must be rebuilt together.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Visible tabs after the filtering in parseTabInfos, in pager order.
     */
    private List<HomeTabInfo> tabs = new ArrayList<>();
    /**
     * Tabs the server lists as hidden; selectTabById opens these in a separate activity instead of
     * the pager.
     */
    private List<HomeTabInfo> hiddenTabs = new ArrayList<>();
    private HomeTabInfo currentTab;
    private LinkedHashMap<String, String> settingsMap;
    private FragmentActivity activity;
    private String playLastUrl;
    /**
     * Makes showPlayLast a one-shot: it is cleared on the first call and never set again in this
     * fragment.
     */
    private boolean canPlayLast = true;
    public static final int REQUEST_CODE_PLAY_DETAIL = 114;
    /**
     * Non-null only while registered; unregisterConnectivityReceiver sets it to null after a
     * successful unregister.
     */
    private ConnectivityReceiver connectivityReceiver;
    private HomeTabPagerAdapter homePagerAdapter;
    private Context mContext;
    /**
     * Bound to the looper of the thread that constructs the fragment; every delayed step in this
     * class (speech debounce, connection refetch, search-hint refresh) posts through it.
     */
    private Handler mainHandler = new Handler();
    /**
     * Starts empty so the first non-empty payload is always parsed; after that, identical payloads
     * are skipped.
     */
    private String lastTabJson = "";
    /**
     * Caps how often loadTabsFromDb falls back to a network request; it only ever increases.
     */
    private int tabRetryCount = 0;
    private View statusBarPlace;
    private boolean showHotspot;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_film_home_page;
    }

    /**
     * Order matters: the activity must be cached before bindViews builds the title bar with it,
     * and the views must be bound before initData attaches the page listener to homePager.
     */
    @Override
    public void setupView(View rootView, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        readHotspotArgument();
        bindViews();
        initData();
    }

    private void readHotspotArgument() {
        Bundle bundle = getArguments();
        // getArguments() must return a bundle here; a fragment created without arguments fails at
        // this line.
        showHotspot = bundle.getBoolean("showHotspot", false);
        Log.i(TAG, showHotspot ? "Hotspot" : "recommend");
    }

    private void bindViews() {
        // Registers for connection events; onDestroy removes the observer again.
        ConnectEventManager.getInstance().addObserver(this);
        tabIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        playLastLayout = (RelativeLayout) findView(R.id.rl_play_last_home_fr);
        homePager = (WebViewPage) findView(R.id.vp_re_home_fragment);
        titleBarLayout = (RelativeLayout) findView(R.id.rl_titlebar_home_fragment);
        tabBackground = findView(R.id.rl_frame_tab_bg);
        homeTitleBar = new FilmTitleBar.Builder(activity).createView();
        homeTitleBar.setClickListener(this);
        titleBarLayout.addView(homeTitleBar);
        statusBarPlace = findView(R.id.view_status_bar_place);
        // Sizes the placeholder view to the status bar height so content below it is not drawn
        // under the status bar.
        ViewGroup.LayoutParams lp = statusBarPlace.getLayoutParams();
        lp.height = getStatusBarHeight();
        statusBarPlace.setLayoutParams(lp);
    }

    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height;
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            height = getResources().getDimensionPixelSize(resourceId);
        } else {
            // Falls back to 0 when the platform has no such dimension, which leaves the
            // placeholder with zero height.
            height = 0;
        }
        return height;
    }

    /**
     * Marks the fragment inactive before releasing observers, the speech engine and the receiver,
     * so pending delayed work sees the flag.
     */
    @Override
    public void onDestroy() {
        active = false;
        ConnectEventManager.getInstance().removeObserver(this);
        SpeechManager.getInstance(getActivity()).release();
        unregisterConnectivityReceiver();
        super.onDestroy();

    }

    private void initData() {
        setupPageListener();
        dataCache = new ReportSender();
        settingsMap = PlaybackPrefs.getInstance(getActivity()).getHomeTabHeaders();
        ConnectEventManager.getInstance().addObserver(this);
        registerConnectivityReceiver();
        // Uses the main activity's cached tab JSON when present and parses it synchronously; only
        // a null value triggers a network request with the stored tab date.
        String tabInfos = ARouter.getInstance().navigation(MainActivityService.class).getTabInfosJson();
        if (tabInfos == null) {
            Log.d(LOG_TAG, "request tabInfos from Service");
            requestTabs(ClientConfig.deviceId, null, true);
        } else {
            Log.d(LOG_TAG, "deal tabInfos from MainActivity");
            parseTabInfos(tabInfos);
        }
        TipPopup.allowRefresh = true;
        SpeechManager.getInstance(getActivity()).loadHotWords();
        requestRegulation();
        // Runs right after the tab load, so it only sees tabs that were already parsed at this
        // point.
        autoSelectVideoTab();
    }

    private void autoSelectVideoTab() {
        if (!isAdded() || homePager == null) {
            return;
        }
        // Auto-selection happens only outside the restricted edition and only on Wi-Fi.
        if (QqInstallChecker.isRestrictedEdition(getActivity())
                || !NetworkUtils.isWifi(getActivity())) {
            return;
        }
        // The loop does not break, so if several tabs carry the name "影视TV" the last one ends up
        // selected.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getName().equals("影视TV")) {
                homePager.setCurrentItem(i, false);
            }
        }
    }

    private void setupPageListener() {
        homePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position < tabs.size()) {
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private final int REQUEST_CODE_AUDIO_PERMISSION = 1111;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the audio request code is handled: a grant starts speech input, and a denial shows
        // a toast and opens this app's system settings page.
        if (requestCode == REQUEST_CODE_AUDIO_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startSpeechRecognition();
            } else {
                ToastUtils.showToast(activity, activity
                        .getString(R.string.please_open_audio_permission));
                startActivity(buildPermissionSettingsIntent(activity));
            }
        }
    }

    /**
     * Builds an intent for this app's details screen in system settings, flagged as a new task.
     */
    private Intent buildPermissionSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On SDK 9 and above the standard app-details action is used, with a "package:" URI that
        // carries this app's package name.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            // On older SDKs the settings app's InstalledAppDetails screen is opened directly, with
            // the package name passed as an extra.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return intent;
    }

    //开始数据的解析
    private void parseTabInfos(String tabInfosJson) {
        // Empty input (including the null passed on request errors) and a payload equal to the
        // last one parsed both return at once, so repeated deliveries do not rebuild the pager.
        if (TextUtils.isEmpty(tabInfosJson) || lastTabJson.equals(tabInfosJson)) {
            return;
        }
        // A payload that fails to parse leaves lastTabJson unchanged, so the same string is tried
        // again on a later call.
        TabModel tabModel = JsonUtils.fromJsonOrNull(tabInfosJson, TabModel.class);
        if (tabModel == null) {
            return;
        }
        lastTabJson = tabInfosJson;
        tabs.clear();
        if (tabs.size() == 0) {
            // Starts from the server list; when the model has no list, the tabs list stays empty
            // and only the local tabs can be added.
            List<HomeTabInfo> listTabs = tabModel.getList();
            if (listTabs != null) {
                tabs = listTabs;
            }
            List<HomeTabInfo> lists = new ArrayList<>();
            // Keeps only three server names and drops every other tab. Example: server tabs "精选",
            // "热点", "电视台", "X" outside the restricted edition become "影视TV", "热点", "高清直播", then
            // "淘视频" and "大咖说"; in the restricted edition only "影视TV" remains.
            for (HomeTabInfo tab : tabs) {
                Log.d(LOG_TAG, tab.getName());
                if (tab.getName().equals("热点") && !QqInstallChecker.isRestrictedEdition(getActivity())) {
                    lists.add(tab);
                }
                if (tab.getName().equals("精选")) {
                    // Renames the model object in place, so later lookups by name must use the new
                    // name.
                    tab.setName("影视TV");
                    lists.add(tab);
                }
                if (tab.getName().equals("电视台") && !QqInstallChecker.isRestrictedEdition(getActivity())) {
                    tab.setName("高清直播");
                    lists.add(tab);
                }
            }

            HomeTabInfo tabInfo = new HomeTabInfo();
            HomeTabInfo dtContent = new HomeTabInfo();
            tabInfo.setName("淘视频");
            tabInfo.setId("10086");
            dtContent.setName("大咖说");
            dtContent.setId("10088");
            tabs = lists;
            // The two locally defined tabs are always appended after the server tabs, with fixed
            // ids, and only outside the restricted edition.
            if (!QqInstallChecker.isRestrictedEdition(getActivity())) {
                tabs.add(tabInfo);
                tabs.add(dtContent);
            }
            // Hidden tabs are replaced only when the server sends a list; otherwise the previous
            // hidden tabs stay.
            List<HomeTabInfo> hideTabs = tabModel.getListHide();
            if (hideTabs != null) {
                hiddenTabs = hideTabs;
            }
        }
        // Rebuilds the fragments list in the same order as tabs: the two local names get their own
        // fragment types, and every other tab gets a HomeTabFragment built from its info.
        fragments.clear();
        for (int i = 0; i < tabs.size(); i++) {
            HomeTabInfo tabInfo = tabs.get(i);
            if (tabInfo.getName().equals("淘视频")) {
                ShortVideoFragment shortVideoFragment = new ShortVideoFragment();
                fragments.add(shortVideoFragment);
            } else if (tabInfo.getName().equals("大咖说")) {
                HotArticleFragment hotArticleFragment = new HotArticleFragment();
                fragments.add(hotArticleFragment);
            } else {
                HomeTabFragment homeTabFragment = HomeTabFragment.newInstance(tabInfo);
                fragments.add(homeTabFragment);
                if (currentTab != null && tabInfo.getId().equals(currentTab.getId())) {

                }
            }

        }
        // UI work runs only while the fragment is attached; when it is not, the lists are updated
        // but the pager keeps its old adapter.
        if (isAdded()) {
            homePagerAdapter = new HomeTabPagerAdapter(getChildFragmentManager());
            homePager.setAdapter(homePagerAdapter);
            setupTabIndicator();
            // currentTab is read before the selection below changes, so it reflects the pager
            // position at the moment the adapter was set.
            if (tabs.size() > 0) {
                int currentItem = homePager.getCurrentItem();
                currentTab = tabs.get(currentItem);
                tabBackground.setVisibility(View.GONE);
            }
            // Selects the second tab when any device has been found, otherwise the first.
            if (DeviceSearchManager.getDevices().size() > 0) {
                homePager.setCurrentItem(1, false);
            } else {
                homePager.setCurrentItem(0, false);
            }
        }
    }

    /**
     * The close button hides the last-played strip; a tap on the strip itself opens the matching
     * detail screen and then hides the strip.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close_play_last_home_fr) {
            if (!playLastClosed) {
                hidePlayLast();
            }
        } else if (id == R.id.rl_play_last_home_fr) {
            Intent intent = new Intent();
            intent.putExtra("url", playLastUrl);
            // A URL containing "selectchannel=zhibotai" opens the live detail screen; any other
            // URL opens the movie detail screen.
            if (playLastUrl.contains("selectchannel=zhibotai")) {
                intent.setClass(activity, PlayLiveDetailActivity.class);
            } else {
                intent.setClass(activity, MovieDetailActivity.class);
            }
            startActivityForResult(intent, 14);
            hidePlayLast();
        }
    }

    /**
     * 语音输入
     */
    private void startSpeechRecognition() {
        // Sets up the speech engine and starts recording; both the text result and the detail-URL
        // result are sent to startSpeechSearch as search text.
        SpeechManager.getInstance(getActivity()).init(getActivity(), 1);
        SpeechManager.getInstance(getActivity()).setMode(1);
        SpeechManager.getInstance(getActivity()).actionRecode(activity, new SpeechSearchCallback() {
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
     * 防止连续操作
     */
    public static boolean canSearchSpeech = true;
    public static final int REQUEST_CODE_SEARCH = 116;

    /**
     * Drops empty text and any request within one second of the previous one. The flag is static,
     * so it is shared by every instance of this fragment: two results 300 ms apart open the search
     * screen only once.
     */
    private void startSpeechSearch(String searchText) {
        if (TextUtils.isEmpty(searchText) || !canSearchSpeech) {
            return;
        }
        canSearchSpeech = false;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                canSearchSpeech = true;
            }
        }, 1000);
        // Opens the search screen in speech mode with the recognised text and the search page URL.
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("speech_search", true);
        intent.putExtra("extra_search", true);
        intent.putExtra("extra_search_text", searchText);
        intent.putExtra("extra_navigate_url", ApiUrls.searchPageUrl);
        startActivity(intent);
    }

    /**
     * Parses the JSON and uses its BID field as the target tab id; the other extracted fields are
     * not used further here.
     */
    public void changeHomeTab(String jsonString) {
        HomeTabModel homeTabModel = JsonUtils.fromJsonOrNull(jsonString, HomeTabModel.class);
        String mSession = homeTabModel.getName();
        String mToken = homeTabModel.getMID();
        String mName = homeTabModel.getBID();
        String mHover = homeTabModel.getDataid();
        // A pager position beyond the tab list means there is nothing to compare against, so the
        // method returns.
        int currentItem = homePager.getCurrentItem();
        if (currentItem >= tabs.size()) {
            return;
        }
        // This local variable shadows the field, so the field currentTab is not updated here.
        HomeTabInfo currentTab = tabs.get(currentItem);
        if (mName == null) {
            Logger.e(TAG, "changeHomeTab mName is null");
        } else {
            // Switches without animation to the first visible tab whose id matches, and only when
            // it is not already the current tab; an unknown id leaves the pager unchanged.
            if (!mName.equals(currentTab.getId())) {
                for (int i = 0; i < tabs.size(); i++) {
                    HomeTabInfo tabInfo = tabs.get(i);
                    if (mName.equals(tabInfo.getId())) {
                        homePager.setCurrentItem(i, false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Visible tabs take priority: a match moves the pager without animation. Otherwise the first
     * hidden tab with that id opens in SectionActivity, and an id found in neither list does
     * nothing.
     */
    public void selectTabById(@NonNull String tabId) {
        boolean selected = false;
        for (int i = 0; i < tabs.size(); i++) {
            HomeTabInfo tabInfo = tabs.get(i);
            if (tabId.equals(tabInfo.getId())) {
                homePager.setCurrentItem(i, false);
                selected = true;
                break;
            }
        }
        if (!selected) {
            for (HomeTabInfo tabInfo : hiddenTabs) {
                if (tabId.equals(tabInfo.getId())) {
                    Intent intent = new Intent(activity, SectionActivity.class);
                    intent.putExtra("extra_tab_info", tabInfo);
                    startActivity(intent);
                    break;
                }
            }
        }
    }

    /**
     * Requests tabs, comparing against the stored date, only while no tab has been loaded yet.
     */
    public void reloadTabsIfEmpty() {
        if (tabs.size() == 0) {
            requestTabs(ClientConfig.deviceId, null, true);
        }
    }

    /**
     * The event must be an int (boxed Integer), or the cast fails.
     */
    @Override
    public void onEvent(Object event) {
        int connectState = (int) event;
        // Only states 1 and 4 cause a refetch; all others are ignored.
        if (connectState == 1 || connectState == 4) {
            // Waits 600 ms, then requests the tabs again with the connected device's box id as a
            // string.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestTabs(ClientConfig.deviceId,
                            "" + DeviceSearchManager.connectedDev.getBoxId(), true);
                }
            }, 600);
        }
    }

    public void refreshSearchHint() {
        homeTitleBar.startConnect();
    }

    /**
     * Shows the banner when it is not globally disabled and either a banner is pending or the
     * caller is watching; the pending flag is consumed at once.
     */
    protected void showPlayingBanner(final boolean isWatching) {
        if (!MediaConstants.bannerDisabled && (AppGlobals.playingBannerPending || isWatching)) {
            AppGlobals.playingBannerPending = false;
            if (playingPager == null) {
                // The ViewStub is inflated on the first show only; later calls reuse the same
                // pager and adapter.
                playingPager = (ViewPager) ((ViewStub) findView(R.id.sb_playing)).inflate();
                // Gives the inflated pager a fixed id, which a FragmentStatePagerAdapter needs to
                // attach its page fragments to the container.
                playingPager.setId("ADVP".hashCode());
                playingPager.setVisibility(View.VISIBLE);
                // isWatching is captured when the adapter is created, so pages built later still
                // use the value from the first call.
                playingAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        PlayingFragment playingFragment = (PlayingFragment) PlayingFragment.newInstance(position);
                        playingFragment.setWatchingState(isWatching);
                        return playingFragment;
                    }

                    @Override
                    public int getCount() {
                        // Two pages: the banner opens on page 1 and page 0 acts as the dismissed
                        // position.
                        return 2;
                    }
                };
                playingPager.setAdapter(playingAdapter);
                playingPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Fires when the pager sits exactly on page 0 with no pixel offset, so
                        // swiping the banner back to the first page hides it.
                        if (position == 0 && positionOffsetPixels == 0) {
                            hidePlayingBanner();
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                playingPager.setCurrentItem(1);
            } else {
                // The existing pager is cleared and its adapter set again so the pages are
                // rebuilt, then it returns to page 1.
                playingPager.removeAllViews();
                playingPager.setVisibility(View.VISIBLE);
                playingPager.setAdapter(playingAdapter);
                playingPager.setCurrentItem(1);
            }
        }
    }

    public void hidePlayingBanner() {
        if (playingPager != null) {
            // Clearing the message stops onStart from showing the banner again on the next start.
            AppGlobals.lastErrorMessage = "";
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_playing_hide);
            playingPager.startAnimation(animation);
            playingPager.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty lastErrorMessage, which showPlayLast sets to the last URL, makes the banner
     * reappear on every start until hidePlayingBanner clears it.
     */
    @Override
    public void onStart() {
        if (!"".equals(AppGlobals.lastErrorMessage)) {
            showPlayingBanner(false);
        }
        super.onStart();
    }

    public void setPagerIntercept(boolean isIntercept) {
        homePager.setIntercept(isIntercept);
    }


    /**
     * Synchronized so only one caller can use the single chance guarded by canPlayLast.
     */
    public synchronized void showPlayLast(String playName, String lastUrl) {
        if (!canPlayLast) {
            return;
        }
        // The chance is used up before the null check, so a call with a null URL also blocks every
        // later call.
        canPlayLast = false;
        if (null == lastUrl) {
            return;
        }
        playLastUrl = lastUrl;
        AppGlobals.playName = playName;
        AppGlobals.lastErrorMessage = lastUrl;
        showPlayingBanner(true);
        // Hides the banner after 4000 ms unless the strip was closed or the fragment was destroyed
        // meanwhile.
        playLastLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!playLastClosed && active) {
                    hidePlayingBanner();
                }
            }
        }, 4000);
    }


    /**
     * Slides the strip down by its own height over 500 ms and then sets it to GONE; the flag makes
     * repeated calls do nothing.
     */
    private void hidePlayLast() {
        if (!playLastClosed) {
            playLastClosed = true;
            ValueAnimator va = ValueAnimator.ofFloat(0.0f, playLastLayout.getHeight());
            va.setTarget(playLastLayout);
            va.setDuration(500).start();
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    playLastLayout.setTranslationY((Float) animation.getAnimatedValue());
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    playLastLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Forwards the visibility change to whichever fragment the adapter last reported as primary,
     * using the method each fragment type provides; with no tabs it returns early.
     */
    public void refreshCurrentTab(boolean isVisible) {
        int currentItem = homePager.getCurrentItem();
        if (tabs.size() < 1) {
            return;
        }
        // This is null until the pager has shown a page, and then none of the branches below
        // apply.
        Fragment fragment = homePagerAdapter.getCurrentFragment();
        if (fragment instanceof ShortVideoFragment) {
            ShortVideoFragment shortVideoFragment = (ShortVideoFragment) fragment;
            shortVideoFragment.onVisibilityChanged(isVisible);
        } else if (fragment instanceof HomeTabFragment) {
            HomeTabFragment homeTabFragment = (HomeTabFragment) fragment;
            homeTabFragment.scrollToTopAndRefresh(false, isVisible);
        } else if (fragment instanceof HotArticleFragment) {
            HotArticleFragment dtContentFragment = (HotArticleFragment) fragment;
            dtContentFragment.onVisibleChanged(isVisible);
        }
    }

    /**
     * When the main activity service allows it, clears that flag after 200 ms and restarts the
     * title bar's connect hint.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ARouter.getInstance().navigation(MainActivityService.class).canSearch()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ARouter.getInstance().navigation(MainActivityService.class).setCanSearch(false);
                    refreshSearchHint();
                }
            }, 200);
        }
    }

    private void setupTabIndicator() {
        // With no tabs there is nothing to show, so the old navigator stays in place.
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        tabNavigator = new CommonNavigator(getActivity());
        // Sets where the selected title settles while scrolling, as a fraction of the strip width.
        tabNavigator.setScrollPivotX(0.65f);
        tabNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                PagerTitleView titleView;
                // The first title outside the restricted edition is a plain title view; every
                // other title is a colour-transition view with the tab name, text colour when
                // unselected and the main colour when selected. Each title switches the pager to
                // its index.
                if (index == 0 && !QqInstallChecker.isRestrictedEdition(context)) {
                    SimplePagerTitleView simpleTitleView = new SimplePagerTitleView(context);
                    titleView = simpleTitleView;
                    simpleTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            homePager.setCurrentItem(index);
                        }
                    });
                } else {
                    ColorTransitionTitleView colorTransitionPagerTitleView = new ColorTransitionTitleView(context, 4);
                    colorTransitionPagerTitleView.setText(tabs.get(index).getName());
                    colorTransitionPagerTitleView.setNormalColor(getActivity().getResources().getColor
                            (R.color.text_color));
                    colorTransitionPagerTitleView.setSelectedColor(getActivity().getResources().getColor
                            (R.color.main));
                    colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            homePager.setCurrentItem(index);
                        }
                    });
                    titleView = colorTransitionPagerTitleView;
                }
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
                indicator.setColors(getActivity().getResources().getColor(R.color.main));
                return indicator;
            }
        });
        // Binding keeps the indicator in step with the pager's scroll and selection.
        tabIndicator.setNavigator(tabNavigator);
        ViewPagerHelper.bind(tabIndicator, homePager);
        tabNavigator.getAdapter().getTitleView(getActivity(), 0);
    }

    @Override
    public void onConnectClicked() {

    }

    /**
     * Parses the first stored tab row; when no rows exist it asks the network without the date, at
     * most three times over the fragment's life.
     */
    private void loadTabsFromDb() {
        List<HomeTabDBInfo> list = AppDbManager.getInstance(getActivity()).getHomeTabList();
        if (list != null && list.size() > 0) {
            HomeTabDBInfo tabInfo = list.get(0);
            parseTabInfos(tabInfo.getHometabData());
        } else if (tabRetryCount < 3) {
            tabRetryCount++;
            requestTabs(ClientConfig.deviceId, null, false);
        }
    }

    //请求数据
    private void requestTabs(String mac, String boxId, boolean compareDate) {
        // With compareDate false the stored tab date is replaced by null in the request.
        String homeTabDate = PlaybackPrefs.getInstance(AppContext.mContext).getHomeTabDate();
        if (!compareDate) {
            homeTabDate = null;
        }
        // The proxy is built from the local movie source and the remote repository; the result
        // string goes to parseTabInfos, whose own checks drop empty and repeated payloads.
        HomeApiProxy homeApiProxy = new HomeApiProxy(MovieLocalSource.getInstance(AppContext.mContext),
                VideoRepository.getInstance());
        homeApiProxy.fetchPageList(homeTabDate, mac, boxId, ClientConfig.installResourceType,
                ClientConfig.installResourceNumber, AppVersionUtils.getVersionCode(AppContext.mContext), new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((String) result);
                    }

                    public void handleResult(String jsonString) {
                        parseTabInfos(jsonString);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // On error, null is passed on, and parseTabInfos returns at once for null,
                        // so the current tabs stay.
                        parseTabInfos(null);
                    }
                });
    }

    private void setTabNames(List<String> names) {
        // Null or empty input returns before the tab list is cleared.
        if (names == null || names.size() <= 0) {
            return;
        }
        tabs.clear();
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            new HomeTabInfo().setName(name);
        }
    }

    /**
     * Requests the tab regulation list and stores it joined with "-", for example ["a","b","c"]
     * becomes "a-b-c" and a single entry is stored as is; a null model or empty list stores
     * nothing, and errors are ignored.
     */
    private void requestRegulation() {
        HomeApiProxy homeApiProxy = new HomeApiProxy(VideoRepository.getInstance());
        homeApiProxy.getRegulation(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleRegulation((RegulationModel) result);
            }

            public void handleRegulation(RegulationModel model) {
                if (model != null) {
                    List<String> regulations = model.getList();
                    if (regulations != null && regulations.size() > 0) {
                        StringBuffer allRegulation = new StringBuffer();
                        for (int i = 0; i < regulations.size(); i++) {
                            String all = regulations.get(i);
                            allRegulation.append(all);
                            if (i != regulations.size() - 1) {
                                allRegulation.append("-");
                            }
                        }
                        AppUtils.setTabRegulation(AppContext.mContext, allRegulation.toString());
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * One-shot watcher: the first connectivity broadcast that finds mobile or Wi-Fi connected
     * reloads the tabs if none are loaded, then unregisters itself.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //获取联网状态的NetworkInfo对象
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (null != connectivityManager) {
                    // The mobile and Wi-Fi networks are checked separately, and either one being
                    // connected is enough.
                    NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if ((activeNetInfo != null && activeNetInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
                        reloadAfterNetworkRestored();
                        unregisterConnectivityReceiver();
                    }
                }
            }
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught; the field is set to null only after a successful unregister.
     */
    private void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            try {
                mContext.unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uses mContext, which is set in onAttach, so this must run after the fragment is attached.
     */
    private void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(connectivityReceiver, filter);
    }

    /**
     * Serves the prebuilt fragments by position and keeps track of the one the pager reports as
     * current.
     */
    private class HomeTabPagerAdapter extends FragmentStatePagerAdapter {

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        private Fragment currentFragment;

        public HomeTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the fragment made in parseTabInfos, so position must stay below
         * fragments.size(), which matches tabs.size().
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            HomeTabInfo tabInfo = tabs.get(position);
            return tabInfo.getName();
        }

        // Remember the fragment currently shown so refreshCurrentTab can reach it
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * Stores the context before the superclass call so receiver registration in setupView has it.
     */
    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
    }

    public void onTabsHidden() {
    }

    /**
     * Reached only from the connectivity receiver; it reloads the tabs only when none are loaded.
     */
    private void reloadAfterNetworkRestored() {
        reloadTabsIfEmpty();
    }
}
