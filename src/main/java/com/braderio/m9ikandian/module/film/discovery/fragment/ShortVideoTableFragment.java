/*
 * Shows one category of short videos as a paged, pull-to-refresh list, plays the chosen row
 * inline, and reacts to network-state and orientation changes. loadVideoList feeds videoList, and
 * its callback hands the list to ShortVideoAdapter. The adapter calls back through the
 * ActionListener methods to play a row, open its detail page, or toggle "want see". The fields
 * pageIndex, isLoading, currentPosition and detailPosition tie those asynchronous replies back to
 * list entries. Tapping "want see" while logged out can lead to a login dialog and third-party
 * OAuth, which stores the token the server returns.
 */
package com.braderio.m9ikandian.module.film.discovery.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.net.AppVersionUtils;
import com.braderio.m9ikandian.util.net.Base64Utils;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.OrientationSwitcher;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.dialog.LoginDialog;
import fm.jiecao.jcvideoplayer_lib.component.bean.PlaySourceInfo;
import com.braderio.m9ikandian.base.entity.ThirdLoginModel;
import com.braderio.m9ikandian.base.entity.VideoListInfo;
import com.braderio.m9ikandian.base.entity.WantSeeInfo;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.observer.ObjectNotifier;
import com.braderio.m9ikandian.base.observer.ObjectObserver;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.proxy.VideoInfoProxy;
import com.braderio.m9ikandian.base.cache.MovieLocalSource;
import com.braderio.m9ikandian.base.remote.RemoteVideoSource;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.discovery.adapter.ShortVideoAdapter;
import com.braderio.m9ikandian.module.film.discovery.activity.ShortVideoDetailActivity;
import com.braderio.m9ikandian.module.film.discovery.view.ResourceShelfDialog;
import com.braderio.m9ikandian.module.film.discovery.view.WantSeeDialog;
import com.braderio.m9ikandian.uikit.springview.SpringView;
import com.braderio.m9ikandian.uikit.springview.SpringFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers with ObjectNotifier to get integer network states in onChanged, and with
 * OrientationSwitcher to get onLandscape and onPortrait.
 */
public class ShortVideoTableFragment extends BaseFragment
	implements ObjectObserver, OrientationSwitcher.OrientationCallback, ShortVideoAdapter.ActionListener{

	private RelativeLayout loadingLayout;
	private List<VideoListInfo> videoList;
	private RecyclerView recyclerView;
	private SpringView refreshView;
	private fm.jiecao.jcvideoplayer_lib.component.player.PlayerController videoPlayer;
	private ShortVideoAdapter adapter;
	private LinearLayoutManager layoutManager;
	private View noNetworkView;
	private Handler handler;
	/**
	 * Page 1 replaces the list and later pages append to it. The scroll listener raises this
	 * value, pull-to-refresh resets it to 1, and a failed paging request lowers it again.
	 */
	private int pageIndex = 1;
	private String categoryName;
	private WantSeeDialog wantSeeDialog;
	private ValueAnimator loadingAnimator;
	private boolean isDataLoaded;
	private int typeId;
	private OrientationSwitcher networkMonitor;
	private ResourceShelfDialog resourceShelfDialog;
	private LoginDialog loginDialog;
	/**
	 * Holds the last network state seen by onChanged (3, 4 or 5) and passes it to PlayerPrefs.
	 * lastState only matters when it is 5, which marks a period without network that must trigger
	 * a reload once the network returns.
	 */
	public int playerState = 3;
	private int lastState = 3;
	/**
	 * Set by onVideoPlay, so a row whose play source comes back empty can be removed.
	 * detailPosition below is set when a detail page opens and is used by onActivityResult.
	 */
	private int currentPosition = 0;
	private int detailPosition = 0;
	/**
	 * Stops the scroll listener from starting a second page request. Both the success and the
	 * error callback clear it.
	 */
	private boolean isLoading;
	/**
	 * Passed to getVideoList as the refresh type. Paging requests pass null instead, which is what
	 * lets onError tell them apart.
	 */
	public static final String TYPE_INITIAL = "0";
	public static final String TYPE_REFRESH = "1";
	/**
	 * A detail page opened with this request code can answer RESULT_CODE_REMOVE, which drops that
	 * row from the list.
	 */
	public static final int REQUEST_CODE_DETAIL = 35;
	public static final int RESULT_CODE_REMOVE = 23;
	/**
	 * Action codes sent to reportIndexed for statistics.
	 */
	public static final int ACTION_SHARE = 117;
	public static final int ACTION_OPEN_DETAIL = 124;
	public static final int ACTION_WANT_SEE = 125;
	public static String EXTRA_ID = "extra_id";
	public static String EXTRA_NAME = "extra_name";
	/**
	 * Tracked by setUserVisibleHint; orientation callbacks are ignored while this is false.
	 */
	private boolean isUserVisible = false;
	private boolean isMicroTheater =false;
	public static final String LOG_TAG = "ShortVideoTableFragment";


	@Override
	public int getLayoutResId() {
		return FilmResources.LayoutRes.fragment_discovery_short_video;
	}




	@Override
	public void setupView(View view, @Nullable Bundle savedInstanceState) {
		// initViews must run first because initData configures recyclerView, and the no-network
		// and loading views, that initViews looks up.
		initViews();
		initData();
	}

	/**
	 * Use this factory so that initData finds the type id and the category name in the arguments.
	 */
	public static ShortVideoTableFragment newInstance(int typeId, String name) {
		Bundle args = new Bundle();
		args.putInt(EXTRA_ID, typeId);
		args.putString(EXTRA_NAME, name);
		ShortVideoTableFragment shortVideoTableFragment = new ShortVideoTableFragment();
		shortVideoTableFragment.setArguments(args);
		return shortVideoTableFragment;
	}

	private void initViews() {
		noNetworkView = findView(FilmResources.IdRes.layout_no_network);
		loadingLayout = (RelativeLayout) findView(FilmResources.IdRes.rl_loading);
		recyclerView = (RecyclerView) findView(FilmResources.IdRes.rv_video_list);
		refreshView = (SpringView) findView(FilmResources.IdRes.vg_refresh_view);
		initRefreshView();
	}

	private void initData() {
		// Falls back to 1 when no id was passed. typeId is sent with every list request and
		// selects the statistics module in reportVideoClick.
		typeId = getArguments().getInt(EXTRA_ID, 1);
		categoryName = getArguments().getString(EXTRA_NAME);
		// The isEmpty check keeps a null name away from equals. The micro-theater flag is passed
		// to the adapter.
		if (!TextUtils.isEmpty(categoryName) && categoryName.equals(getString(FilmResources.FilmStringRes.title_micro_theater))) {
			isMicroTheater = true;
		}

		// The instance is fetched with the application context; this fragment becomes its
		// orientation callback.
		networkMonitor = OrientationSwitcher.getInstance(AppContext.mContext);
		networkMonitor.setCallback(this);
		// 注册观察者所有被观察者状态变化回调
		ObjectNotifier.getInstance().addObserver(this);
		fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.setShowFlag(getContext(), true);
		handler = new Handler();
		videoList = new ArrayList<>();
		// The adapter starts with the same empty list object. After page 1 loads, videoList may be
		// replaced, so the new list is handed over through setVideoList.
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ShortVideoAdapter(getActivity(), videoList, this, typeId, isMicroTheater);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(scrollListener);
		// One player controller serves every row; the adapter receives it as its player listener.
		videoPlayer = new fm.jiecao.jcvideoplayer_lib.component.player.PlayerController(getActivity());
		adapter.setPlayerListener(videoPlayer);
		// The first request is sent even when offline. In that case the no-network view shows, the
		// loading overlay fades, and lastState becomes 5 so that onChanged reloads when the
		// network comes back.
		loadVideoList(TYPE_INITIAL);
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			noNetworkView.setVisibility(View.VISIBLE);
			showLoadingAnimation();
			lastState = 5;
		}
	}

	/**
	 * forceRefresh is true on the first call of a new day, and on the same day it follows
	 * HotArticleFragment.firstLoad. For example, a stored day 120 and today 121 stores 121 and
	 * forces a refresh. Only the day of the year is compared, so the same day number in a
	 * different year counts as the same day.
	 */
	private void loadVideoList(final String refreshType) {
		boolean forceRefresh = false;
		int lastDay = AppUtils.getSameDayDays(AppContext.mContext);
		long currentTime = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTime);
		int day = calendar.get(Calendar.DAY_OF_YEAR);
		if (lastDay == day) {
			if (HotArticleFragment.firstLoad) {
				forceRefresh = true;
			}else {
				forceRefresh = false;
			}
		}else {
			AppUtils.setSameDayDays(getActivity(), day);
			forceRefresh = true;
		}
		int versionCode = AppVersionUtils.getVersionCode(AppContext.mContext);
		VideoInfoProxy videoInfoProxy = new VideoInfoProxy(RemoteVideoSource.getInstance());
		// Arguments in order: force flag, page, refresh type, device id, app version code,
		// category type id, then the callback.
		videoInfoProxy.getVideoList(forceRefresh, pageIndex, refreshType,ClientConfig.deviceId,versionCode,typeId, new ResultCallback() {
			@Override
			public void onSuccess(Object response) {
				// Cleared before the list is handled, so the next idle scroll at the bottom can
				// request another page.
				isLoading = false;
				handleVideoList((List<VideoListInfo>) response);
			}

			public void handleVideoList(List<VideoListInfo> data) {
				// Later pages append, and an empty later page shows a toast. A non-empty page 1
				// replaces videoList with the reply list itself. The adapter only receives a
				// non-empty list.
				if (pageIndex != 1) {
					if (data == null || data.size() == 0) {
						Toast.makeText(getActivity(), getString(FilmResources.FilmStringRes.hot_article_load_more_data), Toast.LENGTH_SHORT).show();
					}
					if (videoList != null && data != null) {
						videoList.addAll(data);
					}
				} else if (data != null && data.size() > 0) {
					videoList = data;
				}
				if (videoList != null && videoList.size() > 0) {
					adapter.setVideoList(videoList);
					adapter.notifyDataSetChanged();
				}
				// Runs after every successful reply, fading out the loading overlay even when the
				// page was empty.
				showLoadingAnimation();
			}

			@Override
			public void onError(int error, String msg) {
				isLoading = false;
				// Only paging requests roll back. For example, if page 3 fails, pageIndex returns
				// to 2 and the next bottom stop asks for page 3 again. A failed refresh leaves the
				// page at 1.
				if (refreshType == null && pageIndex > 1) pageIndex--;
				showLoadingAnimation();
			}
		});

	}

	/**
	 * Resolves a row's page URL and title to a playable link, then starts it in the shared player
	 * or removes the row at currentPosition.
	 */
	private void loadPlaySource(String playUrl, String videoTitle) {
		VideoInfoProxy videoInfoProxy = new VideoInfoProxy(RemoteVideoSource.getInstance());
		videoInfoProxy.getPlaySource(playUrl, videoTitle, new ResultCallback() {

			@Override
			public void onSuccess(Object response) {
				handleResult((PlaySourceInfo) response);
			}

			public void handleResult(PlaySourceInfo playSourceInfo) {
				if (playSourceInfo != null) {
					// A description of "empty" means there is no source, so the row is removed and
					// the player torn down. If currentPosition is already out of range, control
					// falls through to the link check below.
					if (!TextUtils.isEmpty(playSourceInfo.getRetDesc()) && "empty".equals(playSourceInfo.getRetDesc())) {
						Log.i(LOG_TAG, playSourceInfo.getRetDesc());
						ToastUtils.showToast(AppContext.mContext, "视频飞到火星不见了~换个视频吧!");
						if (currentPosition < videoList.size()) {
							// The adapter's playing position is reset before the list shrinks and
							// is redrawn.
							adapter.playingPosition = -1;
							videoList.remove(currentPosition);
							adapter.notifyDataSetChanged();
							videoPlayer.resetPlayer();
							releasePlayer();
							return;
						}
					}
					// A non-empty link plays directly. With no link, the same removal as the
					// "empty" case runs, but only while the position is in range.
					if (!TextUtils.isEmpty(playSourceInfo.getPlayLinks())) {
						Log.i(LOG_TAG, playSourceInfo.getPlayLinks());
						videoPlayer.playUrl(playSourceInfo.getPlayLinks());
					}else {
						ToastUtils.showToast(AppContext.mContext, "视频飞到火星不见了~换个视频吧!");
						if (currentPosition < videoList.size()) {
							adapter.playingPosition = -1;
							videoList.remove(currentPosition);
							adapter.notifyDataSetChanged();
							videoPlayer.resetPlayer();
							releasePlayer();
						}
					}
				}
			}

			@Override
			public void onError(int error, String msg) {
				// When the source request fails, the player is sent a back press.
				Log.i(LOG_TAG, "获取播放源失败");
				if (videoPlayer != null) {
					videoPlayer.backPress();
				}
			}
		});
	}

	private void playVideo(String url, String source) {
		// Code 4 is the same value onChanged passes to setNetStatus for state 4. The flag set true by setShowFlag in
		// initData is cleared here after recycle runs.
		if (fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.getNetStatus(getContext()) == 4) {
			if (fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.getShowFlag(getContext())) {
				if (videoPlayer != null) {
					videoPlayer.recycle();
				}
				fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.setShowFlag(getContext(), false);
			}
		}
		// The play source is requested every time, whatever the network state or the show flag.
		loadPlaySource(url, source);
	}

	/**
	 * init refresh view
	 */
	private void initRefreshView() {
		// Both scroll callbacks are empty; only the refresh listener below does any work.
		refreshView.setScrollCallback(new SpringView.ScrollCallback() {
			@Override
			public void onScroll(int y) {
			}

			@Override
			public void onScrollFinished() {

			}
		});
		refreshView.setType(SpringView.SpringType.FOLLOW);
		refreshView.setListener(new SpringView.SpringListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts at page 1 and stops playback before the new list arrives.
				pageIndex = 1;
				adapter.playingPosition = -1;
				releasePlayer();
				// Both delays are fixed and do not depend on the reply: the request goes out after
				// 1 s and the header closes after 2.3 s.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshView.finishRefresh();
					}
				}, 2300L);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadVideoList(TYPE_REFRESH);
					}
				}, 1000L);
			}

			// Loading more is handled by scrollListener, so the footer's load-more callback does
			// nothing.
			@Override
			public void onLoadmore() {

			}
		});
		refreshView.setHeader(new SpringHeader(getActivity()));
		refreshView.setFooter(new SpringFooter(getActivity()));
	}

	/**
	 * 滑动监听
	 */
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		// Updated on every scroll event and read when scrolling settles.
		private int lastVisiblePosition;

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// Load more when scrolling stops with the last item visible. For example, with 20
			// items a last visible position of 19 matches 19 + 1 == 20 and moves to page 2. Every
			// idle stop at the bottom with no page loading advances pageIndex by one. Paging passes
			// null as the refresh type.
			if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading
				&& lastVisiblePosition + 1 == adapter.getItemCount()) {
				Log.i(LOG_TAG,"onScrollStateChanged 加载更多");
				isLoading = true;
				pageIndex++;
				loadVideoList(null);
			}
		}
	};

	private void releasePlayer() {
		if (videoPlayer != null)
			videoPlayer.releaseAll();
	}

	/**
	 * Removing the observer stops ObjectNotifier from calling onChanged on a destroyed fragment.
	 * The orientation monitor is stopped as well.
	 */
	@Override
    public void onDestroy() {
        super.onDestroy();
        fm.jiecao.jcvideoplayer_lib.g.ahw();
        ObjectNotifier.getInstance().removeObserver(this);
        if (networkMonitor != null) {
            networkMonitor.stop();
        }
    }

	/**
	 * Remembers the row so that onActivityResult can remove it, reports the click, and opens the
	 * detail page for a result with the item, a native flag and the type id.
	 */
	@Override
	public void onBottomBarClick(int position) {
		VideoListInfo item = videoList.get(position);
		if (item != null) {
			detailPosition = position;
			reportVideoClick(item.getTitle());
			Intent intent = new Intent(getActivity(), ShortVideoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("videoInfo", item);
			bundle.putBoolean("native", true);
			bundle.putInt("typeId", typeId);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_DETAIL);
		}
	}

	/**
	 * Maps the category to a statistics module name. For example, typeId 5 gives "mfunny". Any id
	 * other than 1, 3, 4 or 5 leaves module null, and nothing is reported. The event code sent is
	 * 67.
	 */
	private void reportVideoClick(String videoTitle) {
		String module = null;
		switch (typeId) {
			case 1:
				module = "mvidoe";
				break;
			case 5:
				module = "mfunny";
				break;
			case 4:
				module = "mgame";
				break;
			case 3:
				module = "mrrt";
				break;
		}
		if (module != null) {
			CommonApiProxy commonApiProxy = new CommonApiProxy(StatisticsRemote.getInstance());
			commonApiProxy.reportCount(ClientConfig.deviceId, 67, module, AppUtils.getToken(AppContext.mContext), videoTitle);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This removes the entry whose detail page was opened.
		if (requestCode == REQUEST_CODE_DETAIL && resultCode == RESULT_CODE_REMOVE) {
			// The bounds check skips the removal if the list has since shrunk below the remembered
			// position.
			if (detailPosition < videoList.size()) {
				adapter.playingPosition = -1;
				videoList.remove(detailPosition);
				adapter.notifyDataSetChanged();
				videoPlayer.resetPlayer();
				releasePlayer();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Titles that are null or empty are not reported.
	 */
	private void reportShare(String videoTitle) {
		if (!TextUtils.isEmpty(videoTitle)) {
			CommonApiProxy commonApiProxy = new CommonApiProxy(StatisticsRemote.getInstance());
			commonApiProxy.reportIndexed(ClientConfig.deviceId, ACTION_SHARE, AppUtils.getToken(AppContext.mContext), videoTitle);
		}
	}

	@Override
	public void onVideoPlay(String url, String source, int position) {
		currentPosition = position;
		playVideo(url, source);
	}

	/**
	 * The path is expected to already carry a query string, since "&fastPlay=1" is appended as is.
	 * For example, "p?id=7" becomes "p?id=7&fastPlay=1". The detail route gets two URLs built with
	 * common parameters: one with the token and one without.
	 */
	@Override
	public void onLocalLinksClick(String path, String title) {
		String hPath = path + "&fastPlay=1";
		String url = UrlUtils.addCommonParams(hPath, false);
		String token_url = UrlUtils.addCommonParams(hPath, true);
		ARouter.getInstance().build("/module_film/movie_detail")
			.withString("extra_navigate_url", token_url)
			.withString("noTokenUrl", url)
			.navigation();
		reportShare(title);
	}


	/**
	 * Same as onBottomBarClick, but also sets openEdit so that the detail page opens ready for a
	 * comment.
	 */
	@Override
	public void onCommentClick(int position) {
		VideoListInfo item = videoList.get(position);
		if (item != null) {
			detailPosition = position;
			reportVideoClick(item.getTitle());
			Intent intent = new Intent(getActivity(), ShortVideoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("videoInfo", item);
			bundle.putBoolean("native", true);
			bundle.putInt("typeId", typeId);
			bundle.putBoolean("openEdit", true);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_DETAIL);
		}
	}

	@Override
	public void onWantSeeClick(int position) {
		if (position < videoList.size()) {
			final VideoListInfo item = videoList.get(position);
			if (item != null) {
				//上报想看操作
				CommonApiProxy commonApiProxy = new CommonApiProxy(StatisticsRemote.getInstance());
				// The tap is reported before the login check, so taps from logged-out users are
				// counted too.
				commonApiProxy.reportIndexed(ClientConfig.deviceId, ACTION_WANT_SEE, AppUtils.getToken(AppContext.mContext), item.getVideoName());
				// With no token, the login tip is shown and shelf is false, so the shelf dialog is
				// suppressed later. The toggle request is still sent.
				boolean s = true;
				if (TextUtils.isEmpty(AppUtils.getToken(AppContext.mContext))) {
					showLoginTipDialog();
					s = false;
				}
				final boolean shelf = s;
				VideoInfoProxy videoInfoProxy = new VideoInfoProxy(RemoteVideoSource.getInstance());
				// Sends the current state as "1" or "0"; the server's ok value decides whether the
				// toggle takes effect.
				videoInfoProxy.getWantSeeInfo(ClientConfig.deviceId, item.getId(), item.isWantsee()?"1":"0", new ResultCallback() {
					@Override
					public void onSuccess(Object response) {
						handleResult((WantSeeInfo)response);
					}

					public void handleResult(WantSeeInfo wantSeeInfo) {
						if (wantSeeInfo != null) {
							String ok = wantSeeInfo.getOk();
							if (!TextUtils.isEmpty(ok)) {
								// Only ok "1" flips the item. Turning it on may first show the
								// shelf dialog, if the activity is alive, the saved preference
								// allows it, and the user is logged in. Any other non-empty ok
								// only redraws the list.
								if ("1".equals(ok)) {
									if (item.isWantsee()) {
										item.setWantsee(false);
									} else {
										if (getActivity() != null && AppUtils.getWantSeeStatus(AppContext.mContext)) {
											if (shelf) {
												showResourceShelfDialog(getActivity(), item.getTitle());
											}
										}
										item.setWantsee(true);
									}
								}
								adapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onError(int error, String msg) {

					}
				});
			}
		}
	}

	/**
	 * 网络状态变化监听
	 */
	@Override
	public void onChanged(Object state) {
		// The state arrives as an Object and is unboxed to int. The work is posted to the handler
		// created in initData, so the views are touched on the main thread.
		final int state2 = (int) state;
		Log.i(LOG_TAG, "state:" + state2);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// States 3 and 4 both hide the no-network view, but reload only after a period in
				// state 5. For example, the sequence 3, 5, 4 reloads once at 4 and leaves
				// lastState at 4. A move from 3 to 4 does not reload.
				if (state2 == 3) {
					playerState = 3;
					fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.setNetStatus(AppContext.mContext, playerState);
					noNetworkView.setVisibility(View.GONE);
					if (lastState == 5) {
						loadingLayout.setVisibility(View.VISIBLE);
						loadVideoList(TYPE_INITIAL);
						lastState = state2;
					}
				}else if (state2 == 4) {
					playerState = 4;
					fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.setNetStatus(AppContext.mContext, playerState);
					noNetworkView.setVisibility(View.GONE);
					if (lastState == 5) {
						loadingLayout.setVisibility(View.VISIBLE);
						loadVideoList(TYPE_INITIAL);
						lastState = state2;
					}
				}else if (state2 == 5) {
					// With no network, the no-network view is shown and the current list stays in
					// place.
					playerState = 5;
					fm.jiecao.jcvideoplayer_lib.component.prefs.PlayerPrefs.setNetStatus(AppContext.mContext, playerState);
					lastState = state2;
					noNetworkView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (videoPlayer != null) {
			// Playback is unblocked on every resume.
			videoPlayer.setPlaybackBlocked(false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(LOG_TAG,"setUserVisibleHint onStart()");
		//设置不是全屏
		if (videoPlayer != null) {
			videoPlayer.setFullScreenStatus(false);
		}
		// The monitor is started, and this fragment is set as the callback again, each time the
		// fragment starts.
		if (networkMonitor != null) {
			networkMonitor.start();
			networkMonitor.setCallback(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(LOG_TAG,"setUserVisibleHint onStop()");
		// pauseVideo is skipped while the player reports full screen.
		if (videoPlayer != null && !videoPlayer.getFullScreenStatus()) {
			videoPlayer.pauseVideo();
		}
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The animator is created once and restarted on each call. It fades the overlay's alpha from 1
	 * to 0 over 800 ms and hides the overlay at 0. onChanged makes the overlay visible again
	 * before a reload, so the next fade has something to hide.
	 */
	private void showLoadingAnimation() {
		if (loadingAnimator == null) {
			loadingAnimator = ValueAnimator.ofFloat(1.0f, 0);
			loadingAnimator.setDuration(800);
			loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float alphaValue = (float) animation.getAnimatedValue();
					if (loadingLayout != null) {
						loadingLayout.setAlpha(alphaValue);
						if (alphaValue == 0) {
							loadingLayout.clearAnimation();
							loadingLayout.setVisibility(View.GONE);
						}
					}
				}
			});
		}
		loadingAnimator.start();
	}

	/**
	 * Only the page the user can see switches the player's full-screen status.
	 */
	@Override
	public void onLandscape() {
		if (isUserVisible) {
			Log.i("ScreenSwitch","screenChangeLandscape");
			if (videoPlayer != null) {
				videoPlayer.setFullScreenStatus(true);
			}
		}
	}

	@Override
	public void onPortrait() {
		if (isUserVisible) {
			Log.i("ScreenSwitch","screenChangePortrait");
			if (videoPlayer != null) {
				videoPlayer.setFullScreenStatus(false);
			}
		}
	}

	/**
	 * Reads getUserVisibleHint after calling super and stores the result in isUserVisible for the
	 * orientation callbacks.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			Log.i("ScreenSwitch","setUserVisibleHint onVisible()");
			isUserVisible = true;
		} else {
			Log.i("ScreenSwitch","setUserVisibleHint onInvisible()");
			isUserVisible = false;
		}
	}

	/**
	 * The dialog and its listener are built on the first call and reused afterwards, so the
	 * reported title is the one from that first call.
	 */
	private void showResourceShelfDialog(final Context context, final String videoTitle) {
		if (resourceShelfDialog == null) {
			resourceShelfDialog = new ResourceShelfDialog.Builder(context)
				.setInfo(context.getString(FilmResources.FilmStringRes.short_video_resource_shelf_tip))
				.build();
			resourceShelfDialog.setListener(new ResourceShelfDialog.Listener() {
				@Override
				public void onLeftClick(boolean isOpen) {
					ARouter.getInstance().build("/module_film/search").withString("extra_navigate_url", ApiUrls.searchPageUrl).navigation();
					CommonApiProxy commonApiProxy = new CommonApiProxy(StatisticsRemote.getInstance());
					commonApiProxy.reportCount(ClientConfig.deviceId, 109, "modic", AppUtils.getToken(AppContext.mContext), videoTitle);
					// The checkbox state is saved inverted. For example, isOpen true stores false,
					// and onWantSeeClick then stops offering this dialog.
					AppUtils.setWantSeeStatus(AppContext.mContext, !isOpen);
					resourceShelfDialog.dismiss();
				}
				@Override
				public void onRightClick(boolean isOpen) {
					AppUtils.setWantSeeStatus(AppContext.mContext, !isOpen);
					resourceShelfDialog.dismiss();
				}
			});
		}
		resourceShelfDialog.show(getChildFragmentManager(), "");
	}

	/**
	 * 登录
	 */
	private void showLoginDialog() {
		// A new dialog replaces the field on each call. Type 0 opens the register page. Types 2, 3
		// and 4 start OAuth with server type codes 2, 1 and 3.
		loginDialog = new LoginDialog(getActivity(), FilmResources.StyleRes.myDialog, FilmResources.LayoutRes.dialog_login, new LoginDialog.LoginListener() {
			@Override
			public void onCloseClick() {
				if (loginDialog != null && loginDialog.isShowing()) {
					loginDialog.dismiss();
				}
			}

			@Override
			public void onLoginTypeSelected(int type) {
				if (loginDialog != null && loginDialog.isShowing()) loginDialog.dismiss();
				if (type == 0) {
					ARouter.getInstance().build("/module_me/login")
						.withString("extra_navigate_url", ApiUrls.registerPageUrl)
						.navigation();
				}else if (type == 2) {
					SHARE_MEDIA platform = SHARE_MEDIA.QQ;
					doThirdPartyLogin(platform, 2);
				}else if (type == 3) {
					SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
					doThirdPartyLogin(platform, 1);
				}else if (type == 4) {
					SHARE_MEDIA platform = SHARE_MEDIA.SINA;
					doThirdPartyLogin(platform, 3);
				}
			}
		});
		if (!loginDialog.isShowing()) {
			loginDialog.show();
		}
	}

	/**
	 * "Log in now" opens the login dialog; the other button only closes the tip.
	 */
	private void showLoginTipDialog() {
		ComDialog mcd = new ComDialog.Builder(getActivity())
			.setMessage("已收到命令！小编会快马加鞭上架该影片！登录后可在第一时间收到影片上架消息哦。")
			.setPositiveText("马上登录")
			.setPositiveTextColor(getResources().getColor(FilmResources.Color2.text_color_light))
			.setNegativeText("暂不登录")
			.setNegativeTextColor(getResources().getColor(FilmResources.Color2.color_dialog_ignore))
			.build();
		mcd.setButtonListener(new ComDialog.ButtonListener() {
			@Override
			public void onPositiveClick() {
				showLoginDialog();
			}

			@Override
			public void onNegativeClick() {

			}
		});
		mcd.show(getChildFragmentManager(), "");
	}

	/**
	 * 第三方登录
	 */
	private void loginThirdParty(String obj, final int type, final String deviceType, String deviceId) {
		// Sends the encoded OAuth data to the server. Only ok "1" with a non-empty token stores
		// the token and marks lastSource as "refresh"; errors are ignored.
		HomeApiProxy homeApiProxy = new HomeApiProxy(MovieLocalSource.getInstance(getActivity()), VideoRepository.getInstance());
		homeApiProxy.thirdLogin(obj, type, deviceType, deviceId, new ResultCallback() {

			@Override
			public void onSuccess(Object response) {
				handleResult((ThirdLoginModel)response);
			}

			public void handleResult(ThirdLoginModel loginInfo) {
				if (loginInfo != null) {
					Log.d(LOG_TAG, "onDataLoaded: " + loginInfo.toString());
					if (!TextUtils.isEmpty(loginInfo.getOk())
						&& loginInfo.getOk().equals("1")) {
						if (!TextUtils.isEmpty(loginInfo.getToken())) {
							AppUtils.setToken(AppContext.mContext, loginInfo.getToken());
							AppGlobals.lastSource = "refresh";
						}
					}
				}
			}

			@Override
			public void onError(int error, String msg) {

			}
		});
	}
	/**
	 * login to third platform
	 * @param platform 第三方平台
	 * @param type 登录的类型
	 */
	private void doThirdPartyLogin(SHARE_MEDIA platform,final int type) {
		// On success, every OAuth field goes into a JSON object, and a field that fails to
		// serialize is skipped. The JSON text is encoded with the default charset, Base64-encoded,
		// and passed to loginThirdParty.
		UMShareAPI.get(getActivity()).doOauthVerify(getActivity(), platform, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				Log.d(LOG_TAG, "数据: " + data.keySet());
				Log.d(LOG_TAG, "第三方登录成功");
				JSONObject jsonObject = new JSONObject();
				for (Map.Entry<String, String> entry : data.entrySet()) {
					try {
						jsonObject.put(entry.getKey(), entry.getValue());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				try {
					String obj = Base64Utils.encode(jsonObject.toString().getBytes());
					loginThirdParty(obj, type, "Android", ClientConfig.deviceId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Log.d(LOG_TAG, "第三方登录错误");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Log.d(LOG_TAG, "第三方登录取消");
			}
		});
	}

}
