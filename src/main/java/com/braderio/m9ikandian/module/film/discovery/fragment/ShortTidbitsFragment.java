/*
 * Shows a paged feed of short tidbit videos for one category tab, with inline playback and
 * pull-to-refresh. Page loads go through loadVideoList, and onVideoListLoaded merges the results
 * into videoList, which both the adapter and the removal paths share. Tapping a video resolves its
 * real stream URL off the main thread with Jsoup before handing it to the shared PlayerController.
 * Network-state values arriving through onChanged are applied on the main thread, and they reload
 * the list once a state other than 5 follows state 5. Lifecycle callbacks start the orientation
 * monitor, pause playback and unregister the observer.
 */
package com.braderio.m9ikandian.module.film.discovery.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.OrientationSwitcher;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.entity.VideoTadbitsInfo;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.VideoInfoProxy;
import com.braderio.m9ikandian.base.remote.RemoteVideoSource;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.observer.ObjectNotifier;
import com.braderio.m9ikandian.base.observer.ObjectObserver;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.discovery.activity.ShortTadbitsDetailActivity;
import com.braderio.m9ikandian.module.film.discovery.adapter.ShortTadbitsAdapter;
import com.braderio.m9ikandian.module.film.discovery.view.WantSeeDialog;
import com.braderio.m9ikandian.uikit.springview.SpringFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.net.AppVersionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ShortTidbitsFragment extends BaseFragment implements ObjectObserver, OrientationSwitcher.OrientationCallback,
        ShortTadbitsAdapter.OnTadbitsClickListener {

    public static final String LOAD_INIT = "0";
    public static final String LOAD_REFRESH = "1";

    public static final String LOG_TAG = "ShortVideoTableFragment";
    public static String EXTRA_ID = "extra_id";
    public static String EXTRA_NAME = "extra_name";
    private SpringView springView;

    private ShortTadbitsAdapter videoAdapter;
    private fm.jiecao.jcvideoplayer_lib.component.player.PlayerController videoPlayer;
    private OrientationSwitcher netStateMonitor;
    private List<VideoTadbitsInfo> videoList;

    private LinearLayoutManager layoutManager;
    private WantSeeDialog wantSeeDialog;
    private RecyclerView recyclerView;
    private RelativeLayout loadingLayout;
    private ValueAnimator loadingAnimator;

    private int categoryId;

    private boolean isLoading;

    private int pageIndex = 1;
    private View noNetworkView;

    public int playerState = 3;
    private Handler handler;

    /**
     * Packs the tab id and name into the arguments bundle; initData later reads the id back as
     * categoryId.
     */
    public static ShortTidbitsFragment newInstance(final int tabId, String tabName) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ID, tabId);
        bundle.putString(EXTRA_NAME, tabName);
        ShortTidbitsFragment videoTableFragment = new ShortTidbitsFragment();
        videoTableFragment.setArguments(bundle);
        return videoTableFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_discovery_short_video;
    }

    /**
     * Views must be looked up first, because initData wires the adapter, the RecyclerView and the
     * scroll listener into them.
     */
    @Override
    public void setupView(View contentView, @Nullable Bundle savedInstanceState) {
        initViews();
        initData();
    }

    private void initViews() {
        noNetworkView = findView(R.id.layout_no_network);
        loadingLayout = (RelativeLayout) findView(R.id.rl_loading);
        recyclerView = (RecyclerView) findView(R.id.rv_video_list);
        springView = (SpringView) findView(R.id.vg_refresh_view);
        initSpringView();
    }

    private void initData() {
        // When the argument is absent, the category falls back to 2.
        categoryId = getArguments().getInt(ShortVideoTableFragment.EXTRA_ID, 2);
        netStateMonitor = OrientationSwitcher.getInstance(AppContext.mContext);
        // The fragment registers itself as both orientation callback and object observer, so
        // onDestroy has to undo both.
        netStateMonitor.setCallback(this);
        ObjectNotifier.getInstance().addObserver(this);
        // The show flag starts as true here; playVideo clears it the first time it recycles the
        // player under net status 4.
        fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.setShowFlag(getContext(), true);
        // The Handler is bound to the thread that runs initData, and onChanged posts its UI work
        // through it.
        handler = new Handler();

        videoList = new ArrayList<>();

        layoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);
        videoAdapter = new ShortTadbitsAdapter(getHostActivity(), videoList, this);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.addOnScrollListener(scrollListener);

        videoPlayer = new fm.jiecao.jcvideoplayer_lib.component.player.PlayerController(getHostActivity());
        videoAdapter.setPlayerListener(videoPlayer);
        // The first page is requested even when offline. State 5 is then recorded so that a later
        // change to state 3 or 4 retries the load.
        loadVideoList(LOAD_INIT);
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            noNetworkView.setVisibility(View.VISIBLE);
            showLoadingAnimation();
            lastPlayerState = 5;
        }

    }

    /**
     * checkType is LOAD_INIT, LOAD_REFRESH, or null for a load-more that the scroll listener
     * started; onError uses the null case to roll back the page.
     */
    private void loadVideoList(final String checkType) {

        boolean loadFilmData = false;

        // Compares the stored day-of-year with today's. For example, a stored 100 and a current
        // 101 sets loadFilmData and stores 101. A second call on day 101 then sets it only while
        // HotArticleFragment.firstLoad is true.
        int lastDay = AppUtils.getSameDayDays(AppContext.mContext);
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int today = calendar.get(Calendar.DAY_OF_YEAR);

        // On the same day film data is only requested while the hot article list is on its first load
        if (lastDay == today) {
            if (HotArticleFragment.firstLoad) {
                loadFilmData = true;
            }
        } else {
            loadFilmData = true;
            AppUtils.setSameDayDays(getHostActivity(), today);
        }

        int versionCode = AppVersionUtils.getVersionCode(AppContext.mContext);
        VideoInfoProxy videoInfoProxy = new VideoInfoProxy(RemoteVideoSource.getInstance());
        videoInfoProxy.getVideoTadbits(loadFilmData, pageIndex, checkType,
                ClientConfig.deviceId, versionCode, categoryId, new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // isLoading is cleared on both success and error, so the scroll listener
                        // can request again after either outcome.
                        isLoading = false;
                        onVideoListLoaded((List<VideoTadbitsInfo>) o);
                    }

                    @Override
                    public void onError(int errorRescode, String errorReason) {
                        isLoading = false;
                        // Only a failed load-more is rolled back. For example, page 3 failing
                        // returns pageIndex to 2, so the next scroll retries page 3.
                        if (checkType == null && pageIndex > 1) pageIndex--;
                        // On both paths the loading overlay fades out, even when no data arrived.
                        showLoadingAnimation();
                    }
                });
    }

    /**
     * Page 1 replaces the list reference with a non-empty result, while later pages append to it. A null
     * or empty first page leaves the adapter showing its old data. An empty later page only shows
     * a toast, and pageIndex stays advanced.
     */
    public void onVideoListLoaded(List<VideoTadbitsInfo> videoItemList) {
        if (pageIndex != 1) {
            if (videoItemList == null || videoItemList.size() == 0) {
                Toast.makeText(getHostActivity(), getString(R.string.hot_article_load_more_data), Toast.LENGTH_SHORT).show();
            }
            if (videoList != null && videoItemList != null) videoList.addAll(videoItemList);
        } else if (videoItemList != null && videoItemList.size() > 0) {
            videoList = videoItemList;
        }
        // The adapter is updated only when the merged list has items, so an empty result keeps
        // whatever rows are on screen.
        if (videoList != null && videoList.size() > 0) {
            videoAdapter.setVideos(videoList);
            videoAdapter.notifyDataSetChanged();
        }
        showLoadingAnimation();
    }

    /**
     * Set in onVideoClick and read later by parseAndPlay, so it acts on the
     * last video tapped to play.
     */
    private int currentPosition = 0;

    /**
     * A fetch that throws IOException leaves document null, and then nothing further happens: no
     * toast and no playback.
     */
    private void parseAndPlay(final String url, final String title) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection connect = Jsoup.connect(url);
                Document document = null;
                try {
                    document = connect.get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (document != null) {
                    // The playable URL is the src attribute of the source elements matched by this
                    // CSS selector. If nothing matches, the attribute is empty and the empty-URL
                    // branch runs.
                    Elements sources = document.select("#movie_player .video-js source");
                    final String videoUrl = sources.attr("src");
                    // Adapter, list and player changes must happen on the main thread, so the
                    // result is posted back to it.
                    getHostActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(videoUrl)) {
                                ToastUtils.showToast(AppContext.mContext, "视频飞到火星不见了~换个视频吧!");
                                videoAdapter.selectedPosition = -1;
                                // Drops the entry at currentPosition, the last one tapped for
                                // play, so a video that cannot be resolved disappears from the
                                // feed.
                                videoList.remove(currentPosition);
                                videoAdapter.notifyDataSetChanged();
                                videoPlayer.resetPlayer();
                                releasePlayer();
                            } else {
                                videoPlayer.playUrl(videoUrl);
                                CommonApiProxy commonApiProxy = new CommonApiProxy(StatisticsRemote.getInstance());
                                // A view count is reported only after a stream URL was found and
                                // handed to the player.
                                commonApiProxy.reportCount(ClientConfig.deviceId, 75, "modic", AppUtils.getToken(AppContext.mContext), title);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void playVideo(String url, String title) {
        // Under net status 4 the player is recycled before the first play after initData. Clearing
        // the flag means later plays skip this step until it is set again.
        if (fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.getNetStatus(getContext()) == 4
                && fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.getShowFlag(getContext())) {
            if (videoPlayer != null) videoPlayer.recycle();
            fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.setShowFlag(getContext(), false);
        }
        parseAndPlay(url, title);
    }

    private void initSpringView() {
        springView.setScrollCallback(new SpringView.ScrollCallback() {
            @Override
            public void onScroll(int scrollY) {

            }

            @Override
            public void onScrollFinished() {

            }
        });

        // FOLLOW mode is set before the listener and header/footer views are attached.
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {

            @Override
            public void onRefresh() {
                // A refresh returns to page 1 and stops any inline playback, so the replacement
                // first page starts without a selected row.
                pageIndex = 1;
                videoAdapter.selectedPosition = -1;
                releasePlayer();
                // The header is closed 2300 ms after the pull and the reload fires after 1000 ms,
                // so the indicator stays up for about 1.3 s after the request goes out.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishRefresh();
                    }
                }, 2300);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadVideoList(LOAD_REFRESH);
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {

            }
        });
        springView.setHeader(new SpringHeader(getHostActivity()));
        springView.setFooter(new SpringFooter(getHostActivity()));
    }

    private void releasePlayer() {
        if (videoPlayer != null) videoPlayer.releaseAll();
    }

    /**
     * The observer is removed here to match the addObserver in initData; the orientation monitor
     * is stopped as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fm.jiecao.jcvideoplayer_lib.g.ahw();
        ObjectNotifier.getInstance().removeObserver(this);
        if (netStateMonitor != null) netStateMonitor.stop();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisibleItem;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Remembers the last visible adapter position while scrolling, so the idle-state check
            // can compare it with the item count.
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires each time scrolling stops with the final adapter item visible and no page
            // loading, and each firing requests the next page.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading
                    && lastVisibleItem + 1 == videoAdapter.getItemCount()) {
                Log.i(LOG_TAG, "onScrollStateChanged 加载更多");
                isLoading = true;
                // The page is advanced before the request; onError reverts it for this null
                // checkType.
                pageIndex++;
                loadVideoList(null);
            }
        }
    };

    @Override
    public void onItemClick(int position) {
        VideoTadbitsInfo info = videoList.get(position);
        if (info != null) {
            // Saved so onActivityResult knows which row to remove when the detail screen returns
            // RESULT_CODE_DELETE.
            detailPosition = position;
            Intent intent = new Intent(getHostActivity(), ShortTadbitsDetailActivity.class);
            Bundle bundle = new Bundle();
            // The detail page URL carries the id, relationId, title and cover as query parameters
            // appended by plain concatenation, with fastGo=1 at the end.
            bundle.putSerializable("extra_navigate_url", ApiUrls.webBaseUrl + "/newPage/highlights/highlights.html?id=" +
                    info.getId() + "&relationId=" + info.getRelationId() + "&title=" + info.getTitle() + "&videoCover=" + info.getVideoCover() + "&fastGo=1");
            bundle.putSerializable("videoInfo", info);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_DETAIL);
        }
    }

    /**
     * The request code pairs with RESULT_CODE_DELETE in onActivityResult to identify a deletion
     * coming back from ShortTadbitsDetailActivity.
     */
    public static final int REQUEST_CODE_DETAIL = 35;
    public static final int RESULT_CODE_DELETE = 23;

    private int detailPosition = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A delete result from the detail screen removes the entry at detailPosition,
        // bounds-checked against the current list size.
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == RESULT_CODE_DELETE && detailPosition < videoList.size()) {
            videoAdapter.selectedPosition = -1;
            videoList.remove(detailPosition);
            videoAdapter.notifyDataSetChanged();
            // Removing a row shifts adapter positions, so the selection is cleared and the player
            // is reset and released, so it is no longer bound to a row.
            videoPlayer.resetPlayer();
            releasePlayer();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports the click only when there is a non-empty title.
     */
    private void reportVideoClick(String title) {
        if (!TextUtils.isEmpty(title)) {
            CommonApiProxy commonApiProxy = new CommonApiProxy(StatisticsRemote.getInstance());
            commonApiProxy.reportIndexed(ClientConfig.deviceId, 117, AppUtils.getToken(AppContext.mContext), title);
        }
    }

    @Override
    public void onVideoClick(VideoTadbitsInfo videoInfo, int position) {
        // Stored before playback starts; the background lookup in parseAndPlay reads it to decide
        // which row to drop when no stream is found.
        currentPosition = position;
        playVideo(videoInfo.getPlayLinks(), videoInfo.getTitle());
    }

    @Override
    public void onFilmInfoClick(String url, String title) {
        // fastPlay=1 is appended before common parameters are added, so both the tokened and the
        // untokened variants carry it.
        url += "&fastPlay=1";
        String noTokenUrl = UrlUtils.addCommonParams(url, false);
        String tokenUrl = UrlUtils.addCommonParams(url, true);
        com.alibaba.android.arouter.launcher.ARouter
                .getInstance()
                .build("/module_film/movie_detail")
                .withString("extra_navigate_url", tokenUrl)
                .withString("noTokenUrl", noTokenUrl)
                .navigation();

        reportVideoClick(title);
    }

    @Override
    public void onChanged(final Object newValue) {
        // The notified value must be an Integer or this cast throws. ShortVideoFragment sends 1 on
        // tab changes, and 1 matches none of the branches below, so it is only logged.
        final int state = (Integer) newValue;
        Log.i(LOG_TAG, "state:" + state);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // States 3 and 4 are handled the same apart from the stored value: each saves the
                // net status, hides the no-network view and reloads the first page only if the
                // previous state was 5.
                if (state == 3) {
                    playerState = 3;
                    fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.setNetStatus(AppContext.mContext, playerState);
                    noNetworkView.setVisibility(View.GONE);
                    if (lastPlayerState == 5) {//无网络切视频模式
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadVideoList(LOAD_INIT);
                        lastPlayerState = state;
                    }
                } else if (state == 4) {
                    playerState = 4;
                    fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.setNetStatus(AppContext.mContext, playerState);
                    noNetworkView.setVisibility(View.GONE);
                    if (lastPlayerState == 5) {//无网络切视频模式
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadVideoList(LOAD_INIT);
                        lastPlayerState = state;
                    }
                } else if (state == 5) {
                    // State 5 is recorded in lastPlayerState, so the next 3 or 4 knows it must
                    // reload.
                    playerState = 5;
                    fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.setNetStatus(AppContext.mContext, playerState);
                    lastPlayerState = state;
                    noNetworkView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifts any playback block when the fragment comes back to the foreground.
        if (videoPlayer != null) videoPlayer.setPlaybackBlocked(false);
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.i(LOG_TAG, "setUserVisibleHint onStart()");
        if (videoPlayer != null) videoPlayer.setFullScreenStatus(false);
        if (netStateMonitor != null) {
            netStateMonitor.start();
            // The monitor is restarted and this fragment re-set as its callback on every start.
            netStateMonitor.setCallback(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(LOG_TAG, "setUserVisibleHint onStop()");
        // Playback pauses when the fragment stops, except in full-screen mode.
        if (videoPlayer != null && !videoPlayer.getFullScreenStatus()) {
            videoPlayer.pauseVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * The animator is built once and restarted on each call. It fades the loading layout's alpha
     * from 1 to 0 over 800 ms and hides the layout when the value reaches 0.
     */
    private void showLoadingAnimation() {
        if (loadingAnimator == null) {
            loadingAnimator = ValueAnimator.ofFloat(1f, 0);
            loadingAnimator.setDuration(800);
            loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (loadingLayout != null) {
                        loadingLayout.setAlpha(value);
                        if (value == 0) {
                            loadingLayout.clearAnimation();
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        loadingAnimator.start();
    }

    @Override
    public void onPortrait() {
        // Orientation changes reach the player only while this tab is the one the user can see, as
        // tracked by setUserVisibleHint.
        if (isVisibleToUser) {
            Log.i("ScreenSwitch", "screenChangePortrait");
            if (videoPlayer != null) videoPlayer.setFullScreenStatus(false);
        }
    }

    @Override
    public void onLandscape() {
        if (isVisibleToUser) {
            Log.i("ScreenSwitch", "screenChangeLandscape");
            if (videoPlayer != null) videoPlayer.setFullScreenStatus(true);
        }
    }

    private boolean isVisibleToUser = false;
    /**
     * Starts at 3; initData sets it to 5 when no network is found, and onChanged updates it.
     */
    private int lastPlayerState = 3;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            Log.i("ScreenSwitch", "setUserVisibleHint onVisible()");
            this.isVisibleToUser = true;
        } else {
            Log.i("ScreenSwitch", "setUserVisibleHint onInvisible()");
            this.isVisibleToUser = false;
        }
    }
}
