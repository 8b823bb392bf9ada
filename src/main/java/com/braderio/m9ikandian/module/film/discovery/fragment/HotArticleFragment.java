/*
 * Shows a paged list of hot articles with pull-to-refresh, loading at the end of the scroll, a
 * local cache used when offline, and a no-network panel driven by ObjectNotifier broadcasts. Setup
 * registers as an observer and builds the RecyclerView and the refresh view; then loadArticles
 * chooses between the cache and fetchArticles. Network results flow through handleArticles, which
 * replaces the list on page 1 and appends on later pages. pageIndex and loadingMore are shared by
 * the scroll listener, the refresh listener and the fetch callbacks, and every fetch outcome ends
 * in hideLoading fading out the loading overlay. Day-of-year values stored through AppUtils decide
 * whether read marks are cleared and whether a fetch is flagged as an initial load.
 */
package com.braderio.m9ikandian.module.film.discovery.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.cache.HotArticleLocalSource;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.entity.ArticleReadInfo;
import com.braderio.m9ikandian.base.entity.HotArticleInfo;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.observer.ObjectNotifier;
import com.braderio.m9ikandian.base.observer.ObjectObserver;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.VideoInfoProxy;
import com.braderio.m9ikandian.base.remote.RemoteVideoSource;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.discovery.activity.HotArticleDetailActivity;
import com.braderio.m9ikandian.module.film.discovery.adapter.HotArticleAdapter;
import com.braderio.m9ikandian.uikit.springview.SpringFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HotArticleFragment extends BaseFragment implements ObjectObserver, HotArticleAdapter.OnArticleClickListener {

    public static final String LOG_TAG = "HotArticle";

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SpringView springView;
    private HotArticleAdapter articleAdapter;
    private List<HotArticleInfo> articles;
    /**
     * 1-based page number for the next fetch; page 1 replaces the list and higher pages append to
     * it.
     */
    private int pageIndex = 1;
    /**
     * Set by the scroll listener before a next-page fetch and cleared in both fetch callbacks, so
     * reaching the end again starts no new page fetch until the current one returns.
     */
    private boolean loadingMore;
    public static final String TYPE_HOT_ARTICLE = "64";
    public static final String ACTION_REFRESH = "refresh";
    public static final String STATE_EMPTY = "0";
    public static final String STATE_FILLED = "1";
    private RelativeLayout loadingLayout;
    private ValueAnimator loadingAnimator;
    /**
     * Static, so its value is shared with every instance. initData sets it from whether the
     * articles were already refreshed today, and fetchArticles reads it to flag an initial load.
     */
    public static boolean firstLoad = true;
    /**
     * Last network state seen. 5 is the value set here when no network is available, and onChanged
     * reloads only when the state leaves that value.
     */
    private int lastNetState = 3;
    private View noNetworkView;

    @Override
    public int getLayoutResId() {
        return FilmResources.LayoutRes.fragment_discovery_hot_article;
    }

    @Override
    public void setupView(View view, @Nullable Bundle savedInstanceState) {
        initViews();
        initData();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(FilmResources.IdRes.rv_hot_article);
        springView = (SpringView) findView(FilmResources.IdRes.sv_pull_refresh);
        loadingLayout = (RelativeLayout) findView(FilmResources.IdRes.rl_loading);
        noNetworkView = findView(FilmResources.IdRes.layout_no_network);
    }

    private void initData() {
        // This registration pairs with removeObserver in onDestroy.
        ObjectNotifier.getInstance().addObserver(this);
        articles = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        articleAdapter = new HotArticleAdapter(getActivity(), articles, this);
        recyclerView.setAdapter(articleAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        initSpringView();

        // When the fragment starts offline, the no-network panel replaces the loading overlay.
        // loadArticles still runs and may fill the list from the cache.
        if(!NetworkUtils.isNetworkAvailable(getActivity())) {
            noNetworkView.setVisibility(View.VISIBLE);
            hideLoading();
            lastNetState = 5;
        }
        if (isRefreshedToday()) {
            firstLoad = false;
        } else {
            firstLoad = true;
        }
        loadArticles();
    }

    /**
     * Compares only day-of-year numbers (1 to 366), so the stored value matches whenever the day
     * index is the same, whatever the year.
     */
    private boolean isRefreshedToday() {
        int refreshDay = AppUtils.getArticleTime(getActivity());
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        return refreshDay == today;

    }

    @Override
    public void onItemClick(int position) {
        // Ignores a position beyond the current list.
        if (position < articles.size()) {
            HotArticleInfo article = articles.get(position);
            if (article != null) {
                article.setHasRead(true);
                // Read state is kept both on the item, for the list display, and in the database;
                // the visit count is raised only on the in-memory item.
                AppDbManager.getInstance(getActivity()).saveArticleRead(new ArticleReadInfo(article.getId(), true));
                article.setDummyVisits(article.getDummyVisits() + 1);
                articleAdapter.notifyDataSetChanged();
                Intent intent = new Intent(getActivity(), HotArticleDetailActivity.class);
                intent.putExtra("native", true);
                intent.putExtra("title", article.getAuthor());
                intent.putExtra("detail", article.getDigest());
                // The detail URL is the page URL with the article id as its query, plus the common
                // parameters added by UrlUtils, with the device id appended last.
                intent.putExtra("url", UrlUtils.addCommonParams(ApiUrls.hotReadyPageUrl + "?id=" + article
                        .getId(), true) + "&deviceId=" + ClientConfig.deviceId);
                intent.putExtra("imgUrl", article.getAuthorImgUrl());
                startActivity(intent);
            }
        }
    }

    /**
     * There are three cases. Loaded today with network: clear read marks and fetch. Loaded today
     * without network: show the cached articles, or fetch if the cache is null or empty. First
     * load of the day: clear read marks and fetch. The load day is stored afterwards in every
     * case.
     */
    private void loadArticles() {
        int loadDay = AppUtils.getLoadDay(getActivity());
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        if (loadDay == today) {
            if (NetworkUtils.isNetworkAvailable(AppContext.mContext)){
                AppDbManager.getInstance(getActivity()).clearArticleRead();
                fetchArticles(null);
            } else {
                List<HotArticleInfo> datas = HotArticleLocalSource.getInstance(getActivity()).getCachedArticles();
                if (datas != null && datas.size() > 0) {
                    articles = datas;
                    articleAdapter.setArticles(articles);
                    articleAdapter.notifyDataSetChanged();
                } else fetchArticles(null);
            }
        } else {
            AppDbManager.getInstance(getActivity()).clearArticleRead();
            fetchArticles(null);
        }
        AppUtils.setLoadDay(getActivity(), today);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisibleItem;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recorded on each scroll so the idle check below knows the last item position on
            // screen.
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires when scrolling stops with the final adapter item visible. With 20 items, a
            // last visible position of 19 gives 19 + 1 == 20, so page 2 is requested.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadingMore &&
                    lastVisibleItem + 1 == articleAdapter
                            .getItemCount()) {
                loadingMore = true;
                pageIndex++;
                fetchArticles(null);
            }
        }
    };

    private void initSpringView() {
        springView.setScrollCallback(new SpringView.ScrollCallback() {
            @Override
            public void onScroll(int distance) {
            }

            @Override
            public void onScrollFinished() {
            }
        });
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, so the result replaces the list instead of being
                // appended.
                pageIndex = 1;
                String flagStr = NetworkUtils.isWifi(getActivity()) ? "1" : "0";
                reportRefresh(TYPE_HOT_ARTICLE, flagStr, ClientConfig.deviceId, ACTION_REFRESH);
                // The header stays open for 2.3 s whatever the fetch does; the fetch starts after
                // 1 s with the STATE_FILLED state.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        springView.finishRefresh();
                    }
                }, 2300);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        fetchArticles(STATE_FILLED);
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {

            }
        });

        springView.setHeader(new SpringHeader(getActivity()));
        springView.setFooter(new SpringFooter(getActivity()));
    }

    /**
     * Sends a refresh statistics event through a new proxy over the shared StatisticsRemote
     * instance on each call.
     */
    private void reportRefresh(String moduleId, String
            wifiFlag, String deviceId, String action) {
        new CommonApiProxy(StatisticsRemote.getInstance())
                .sendFeedback(moduleId, wifiFlag, deviceId, action);
    }

    /**
     * state is passed straight to the remote call: null for normal and paged loads, STATE_FILLED
     * from pull-to-refresh.
     */
    private void fetchArticles(String state) {
        boolean init = false;
        int refreshDay = AppUtils.getArticleTime(getActivity());
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        // init is true when the stored refresh day differs from today, which also stores today, or
        // when it matches and firstLoad is set. Example: stored day 40 and today 41 give init true
        // and save 41; a later call on the same day then depends on firstLoad.
        if (refreshDay == today) {
            if (firstLoad) {
                init = true;
            }
        } else {
            init = true;
            AppUtils.setArticleTime(getActivity(), today);
        }
        new VideoInfoProxy(RemoteVideoSource.getInstance())
                .getHotArticles(init, pageIndex, state,
                        new ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                // Unchecked cast: the callback result must be a list of
                                // HotArticleInfo.
                                List<HotArticleInfo> articleList = (List<HotArticleInfo>) result;
                                loadingMore = false;
                                handleArticles(articleList);
                            }

                            @Override
                            public void onError(int code, String description) {
                                loadingMore = false;
                                // Undoes the increment made by the scroll listener, so the same
                                // page is requested next time; pageIndex never drops below 1.
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                                hideLoading();
                            }
                        });
    }

    private void handleArticles(List<HotArticleInfo> articleList) {
        try {
            // On page 1 a null or empty result keeps the current list and cache. A non-empty
            // result replaces both, clearing the cache before saving the new list.
            if (pageIndex == 1) {
                if (articleList != null && articleList.size() > 0) {
                    articles = articleList;
                    HotArticleLocalSource.getInstance(getActivity()).clearArticles();
                    HotArticleLocalSource.getInstance(getActivity()).saveArticles(articles);
                }
            } else {
                // On later pages a null or empty result shows the no-more-data toast and leaves
                // the list unchanged.
                if (articleList == null || articleList.size() == 0) {
                    Toast.makeText(getActivity(), getString(FilmResources.FilmStringRes.hot_article_load_more_data), Toast
                            .LENGTH_SHORT).show();
                }
                if (articles != null && articleList != null) {
                    articles.addAll(articleList);
                }
            }
            // The adapter is given the list reference again because page 1 may have swapped in a
            // new list object.
            if (articles != null && articles.size() > 0) {
                articleAdapter.setArticles(articles);
                articleAdapter.notifyDataSetChanged();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Runs after a success and after a caught JsonSyntaxException alike.
        hideLoading();
    }

    private void hideLoading() {
        // The animator is built once and restarted on later calls. It fades the overlay from
        // opaque to transparent over 800 ms.
        if (loadingAnimator == null) {
            loadingAnimator = ValueAnimator.ofFloat(1.0f, 0.00f);
            loadingAnimator.setDuration(800);
            loadingAnimator.addUpdateListener(new ValueAnimator
                    .AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alphaValue = (float) valueAnimator
                            .getAnimatedValue();
                    if (loadingLayout != null) {
                        loadingLayout.setAlpha(alphaValue);
                        // The last frame yields exactly 0, and at that point the overlay is
                        // removed from the layout.
                        if (alphaValue == 0.0f) {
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
    public void onChanged(Object msg) {
        // msg must be an Integer, which the cast unboxes; any other type throws. The values 1 and
        // 2 broadcast by FindFragment.switchTab match neither branch below, so they change nothing
        // here.
        final int state=(int)msg;
        new Handler().post(new Runnable(){
            public void run(){
                // 3 or 4 hide the no-network panel, but only a change away from 5 brings back the
                // overlay and reloads. lastNetState is updated only inside that inner branch, so a
                // 3 after a 4 leaves it unchanged.
                if(state == 3 || state == 4) {
                    noNetworkView.setVisibility(View.GONE);
                    if(lastNetState == 5) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadArticles();
                        lastNetState = state;
                    }
                }else if(state == 5){
                    lastNetState = state;
                    noNetworkView.setVisibility(View.VISIBLE);
                }
            }
        });
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the notifier stops calling onChanged on this destroyed fragment's views.
        ObjectNotifier.getInstance().removeObserver(this);
    }
    public void onVisibleChanged(boolean visible){}
}
