/*
 * Plays a list of audio items or videos either on the phone or on a TV over UPnP, with play/pause,
 * previous/next, seek, list and volume controls. The static nativeMode flag picks the path: when
 * true, a local MediaPlayer or VideoView plays the items; when false, playback actions go to the
 * UpnpPlayer singleton and the screen mirrors the index and progress it reports. initPage reads
 * the intent, builds the views, then configures the player. mPathList and currentPosition are the
 * shared state that advancePosition, the list dialog callbacks and the UpnpPlayer callbacks all
 * update. A connection event can move a local session over to the TV mid-play.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.braderio.m9ikandian.util.net.DensityUtil;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.net.PrefsUtils;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.dialog.SingerComfirmDialog;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.base.entity.TvVolume;
import com.braderio.m9ikandian.base.widget.titlebar.ConnectStatusCallback;
import com.braderio.m9ikandian.base.widget.titlebar.TitleBar;
import com.braderio.m9ikandian.base.network.ApiCallback;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.model.connect.packet.requst.TvVoiceReq;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.adapter.MusicListAdapter;
import com.braderio.m9ikandian.module.tv.manager.BitmapLoader;
import com.braderio.m9ikandian.module.tv.manager2.UpnpHelper;
import com.braderio.m9ikandian.module.tv.manager2.UpnpPlayer;
import com.braderio.m9ikandian.module.tv.dialog.DialogUpnpConnect;
import com.braderio.m9ikandian.module.tv.dialog.DialogUpnplist;
import com.braderio.m9ikandian.module.tv.fragment.UpnpMusicFragment;
import com.braderio.m9ikandian.module.tv.fragment.UpnpPictureFragment;
import com.braderio.m9ikandian.module.tv.view.UpnpSeekBar;
import com.braderio.m9ikandian.uikit.VerticalSeekBar;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the listener for the title bar, connect events, list rows, UpnpPlayer
 * progress and index, the exit dialog, the list dialog and seek-bar stops, so most behaviour
 * arrives through these callbacks.
 */
public class UpnpShowMusicActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ConnectStatusCallback, ConnectStateListener , MusicListAdapter.MusicClickListener , UpnpPlayer.PlayerListener , DialogUpnpConnect.OnDialogClickListener , DialogUpnplist.OnUpnpListListener ,UpnpSeekBar.OnSeekStopListener{

    /**
     * Static, so its value is shared by every instance and outlives this activity; true shows the
     * music list, false shows the video view or thumbnail.
     */
    public static boolean musicMode = true;

    private RecyclerView mRVMusic;
    private ImageView mIVList;
    private ImageView mIVNext;
    private ImageView mIVPlay;
    private ImageView mIVLast;
    private ImageView mIVVoice;
    private VideoView mVVVoice;
    private ImageView mIVImage;
    private TitleBar mTitleBar;
    /**
     * Play mode cycled by switchPlayMode: 0 is repeat one, 1 is list, 2 is shuffle. setupPlayer
     * starts music at 1 and video at 0.
     */
    private int mPlayMode;
    /**
     * Index of the current item in mPathList, and in native music mode also in audioPaths, which
     * is built in the same order.
     */
    private int currentPosition;
    private LinearLayout mRVBoss;
    private MediaPlayer mMediaPlayer;
    private DialogUpnpConnect connectDialog;
    /**
     * Static and set from the intent's native extra; true plays on the phone, false drives the TV.
     * onEvent can reset it to false at runtime.
     */
    public static boolean nativeMode = false;
    private ImageView tipsView;
    private MusicListAdapter mMusicListAdapter;
    private TextView mTVTipVideo;
    /**
     * Playable paths built by buildAudioPaths, one per mPathList entry at the same index.
     */
    private ArrayList<String> audioPaths;
    private TipPopup mVoiceMenu;
    /**
     * Holds the TV volume popup while it is shown; onClick and dispatchTouchEvent test it for null
     * to toggle and dismiss the popup.
     */
    private PopupWindow mVolumPopupWindow;
    private VerticalSeekBar volumeSeekBar;

    private ArrayList<IconifiedText> mPathList = new ArrayList<>();
    /**
     * Remote play state, flipped by togglePlayPause; it starts true, so the first press in remote
     * mode pauses.
     */
    private boolean playing = true;
    private UpnpSeekBar mSeekbar;
    /**
     * Taken from the control extra; when true, setupPlayer skips resetting UpnpPlayer's selection
     * and reporting a projection.
     */
    private boolean mControl;
    /**
     * Polls local playback every 500 ms to move the seek bar; startProgressTimer replaces it and
     * cancelProgressTimer clears it.
     */
    private Timer progressTimer;
    String TAG = "UpnpShowMusicActivity";
    /**
     * Preference keys for showTipsOnce; each tip is shown only until its key is stored as false.
     */
    private String frist_music_not_wife = "fristMuiscNoWife";
    private String frist_video_not_wife = "fristVideoNoWife";
    /**
     * Chosen by mode in initViews and passed to setTitle.
     */
    private String mTitle = "";



    @Override
    public int getLayoutResId() {
        return TvR.LayoutRes.activity_upnp_show_musics;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        handleIntent(getIntent());
        // handleIntent calls finish when no list can be found, but finishing does not stop this
        // method, so this check keeps views and players from being built for a closing activity.
        if (mPathList == null) return;
        initViews();
        setupPlayer();
        // Runs only when a TV connection already exists; it shows a dialog if projection is not
        // available.
        if (ConnectionManager.getInstance().isConnected())
            checkProjectionSupport();
    }

    /**
     * Picks the list and start index. An intent list wins; a missing or empty list falls back to
     * the first group of the music or picture fragment list; a start index past the end of a
     * non-empty list becomes 0, so a size of 3 with an index of 5 starts at 0.
     */
    protected void handleIntent(Intent intent) {
        mControl = intent.getBooleanExtra("control", false);
        mPathList = intent.getParcelableArrayListExtra("list");
        currentPosition = intent.getIntExtra("currentPosition", 0);
        nativeMode = intent.getBooleanExtra("native", false);

        if (mPathList == null) {
            if (musicMode) {
                mPathList = UpnpMusicFragment.musicList.get(0).getPathList();
            } else {
                mPathList = UpnpPictureFragment.pictureList.get(0).getPathList();
            }
        } else if (mPathList.size() <= currentPosition) {
            if (mPathList.size() == 0) {
                if (musicMode) {
                    mPathList = UpnpMusicFragment.musicList.get(0).getPathList();
                } else {
                    mPathList = UpnpPictureFragment.pictureList.get(0).getPathList();
                }
            } else {
                currentPosition = 0;
            }
        }

        if (mPathList == null) {
            ToastUtils.showToast(this, "投屏异常,请稍后重试");
            finish();
        }

        // In remote mode a toast may tell the user to watch the TV; in native mode any running
        // UPnP playback is stopped before local playback starts.
        if (!nativeMode) {
            if (!mControl && musicMode && AppGlobals.isUpdating) {
                ToastUtils.showToast(this, "开始播放,请在电视上欣赏");
            }
        } else {
            UpnpHelper.stopUpnpPlayback();
        }
    }

    private void initViews() {
        mRVMusic = (RecyclerView) findViewById(TvR.IdRes.rv_upnp_show_music);
        mRVMusic.setLayoutManager(new LinearLayoutManager(this));

        mIVList = (ImageView) findViewById(TvR.IdRes.iv_upnp_music_list);
        mIVNext = (ImageView) findViewById(TvR.IdRes.iv_upnp_music_next);
        mIVPlay = (ImageView) findViewById(TvR.IdRes.iv_upnp_music_play);
        mIVLast = (ImageView) findViewById(TvR.IdRes.iv_upnp_music_last);
        mIVVoice = (ImageView) findViewById(TvR.IdRes.iv_upnp_music_voice);
        mVVVoice = (VideoView) findViewById(TvR.IdRes.iv_upnp_show_music_video_view);
        mSeekbar = (UpnpSeekBar) findViewById(TvR.IdRes.upnp_seekbar);

        mIVList.setOnClickListener(this);
        mIVNext.setOnClickListener(this);
        mIVPlay.setOnClickListener(this);
        mIVLast.setOnClickListener(this);
        mIVVoice.setOnClickListener(this);

        mRVBoss = (LinearLayout) findViewById(TvR.IdRes.rv_upnp_show_music_boss);
        mRVBoss.setOnTouchListener(this);
        mIVImage = (ImageView) findViewById(TvR.IdRes.iv_upnp_show_video_image);
        mTVTipVideo = (TextView) findView(TvR.IdRes.tv_tips_on_play_video);

        // Music shows the list on white. Video shows the VideoView for native play, or a thumbnail
        // image for remote play, on black.
        if (musicMode) {
            mRVMusic.setVisibility(View.VISIBLE);
            mIVImage.setVisibility(View.GONE);
            mVVVoice.setVisibility(View.GONE);
            mTitle = "音乐";
            mRVBoss.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            if (nativeMode) {
                mIVImage.setVisibility(View.GONE);
                mVVVoice.setVisibility(View.VISIBLE);
            } else {
                mIVImage.setVisibility(View.VISIBLE);
                mVVVoice.setVisibility(View.GONE);
            }
            mRVBoss.setBackgroundColor(Color.parseColor("#000000"));
            mRVMusic.setVisibility(View.GONE);
            mTitle = "视频";
        }

        // Created in both modes; showVoiceMenu uses it only in native mode, and onDestroy releases
        // it.
        mVoiceMenu = new TipPopup(this);

        setTitle(mTitle);
    }


    private void setupPlayer() {
        // Needs handleIntent to have run first, so that currentPosition is a valid index into
        // mPathList.
        setDuration(currentPosition);

        // The UpnpPlayer flags mirror mPlayMode: music starts in list mode with slideshow and
        // sequential play on; video starts in mode 0 with all three off. switchPlayMode keeps the
        // same mapping.
        if (musicMode){
            mPlayMode = 1;

            UpnpPlayer.getInstance().slideshowEnabled = true;
            UpnpPlayer.getInstance().sequentialPlay = true;
            UpnpPlayer.getInstance().shufflePlay = false;

        } else {
            mPlayMode = 0;

            UpnpPlayer.getInstance().slideshowEnabled = false;
            UpnpPlayer.getInstance().sequentialPlay = false;
            UpnpPlayer.getInstance().shufflePlay = false;
        }

        if (nativeMode) {
            mTVTipVideo.setVisibility(View.GONE);
            // The seek bar listener is set only in native mode, so only local playback reaches
            // onSeekStop.
            mSeekbar.setOnUpnpSeekBarChangeListener(this);
            mIVVoice.setImageResource(TvR.IconRes.icon_upnp_show_music_tips);
            if (musicMode) {
                mMusicListAdapter = new MusicListAdapter(this, mPathList);
                mRVMusic.setAdapter(mMusicListAdapter);
                mMusicListAdapter.setPosition(currentPosition);
                mMusicListAdapter.setOnMusicClickListener(this);
                startAudioPlayback();
                showTipsOnce(frist_music_not_wife);
            } else {
                showTipsOnce(frist_video_not_wife);
                startVideoPlayback();
            }
        } else {
            // Unless the screen was opened only to control an existing session, this marks the
            // selection as new and wakes UpnpPlayer so it picks up the list, then reports the
            // projection type.
            if (!mControl){
                UpnpPlayer.getInstance().markSelectionChanged();
                UpnpPlayer.getInstance().interruptWait();
                if (musicMode) {
                    UpnpHelper.reportProjection("", getString(TvR.StringRes.upnp_music));//投屏音乐item
                } else {
                    UpnpHelper.reportProjection("", getString(TvR.StringRes.upnp_video));//投屏视频item
                }
            }
            // Clearing the VideoView reference makes onPause, onSeekStop and the progress timer
            // skip local video in remote mode; startVideoPlayback looks it up again if needed.
            mVVVoice = null;

            if (musicMode) {
                mMusicListAdapter = new MusicListAdapter(this, mPathList);
                mRVMusic.setAdapter(mMusicListAdapter);
                mMusicListAdapter.setPosition(currentPosition);
                mMusicListAdapter.setOnMusicClickListener(this);
                mTVTipVideo.setVisibility(View.GONE);
            } else {
                mTVTipVideo.setVisibility(View.VISIBLE);
                showPicture();
            }
            mIVVoice.setImageResource(TvR.IconRes.icon_upnp_voice);
        }

        // Sends a TvVoiceReq packet on every setup, in both modes.
        ConnectionManager.getInstance().sendPacket(new TvVoiceReq());
    }

    /**
     * Plays mPathList at currentPosition in the VideoView. Both an error and completion move to
     * the next item, so a failing file is skipped instead of stopping the list.
     */
    private void startVideoPlayback() {
        if (mVVVoice == null) {
            mVVVoice = (VideoView) findViewById(TvR.IdRes.iv_upnp_show_music_video_view);
        }

        mVVVoice.setVideoPath(mPathList.get(currentPosition).getPath());
        mVVVoice.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                String path = advancePosition(1);
                playVideoPath(path);
                // Returning true marks the error as handled, so the VideoView neither shows its
                // own error dialog nor calls the completion listener as well.
                return true;
            }
        });
        mVVVoice.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                String path = advancePosition(1);
                playVideoPath(path);

            }
        });
        mVVVoice.start();
        startProgressTimer();
    }

    /**
     * Creates a fresh MediaPlayer and prepares it asynchronously; playback and the progress timer
     * begin in the onPrepared listener from setAudioListeners. With an empty list, or an
     * IOException that is only logged, the player stays unprepared.
     */
    private void startAudioPlayback() {
        mMediaPlayer = new MediaPlayer();
        audioPaths = new ArrayList<>();
        buildAudioPaths();
        if (audioPaths.size() > 0) {
            try {
                mMediaPlayer.setDataSource(audioPaths.get(currentPosition));
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.prepareAsync();
                setAudioListeners();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each path must contain "??", because otherwise lastIndexOf returns -1 and substring(0, -1)
     * throws. For "a.mp3??x" the index is 5 and the result is "a.mp3".
     */
    public void buildAudioPaths() {
        audioPaths = new ArrayList<>();
        for (IconifiedText text : mPathList) {
            // the playable path is the part before the last "??"
            int i = text.getPath().lastIndexOf("??");
            audioPaths.add(text.getPath().substring(0, i));
        }
    }

    /**
     * Loads a thumbnail of the current item, sized to the image view's layout params. The returned
     * bitmap is shown at once and the callback may replace it later; both fall back to the
     * placeholder shape when there is no bitmap. The title is updated only once the title bar
     * exists.
     */
    private void showPicture() {
        Bitmap bitmap = BitmapLoader.getInstance()
                .loadVideoThumbnail(mPathList.get(currentPosition).getPath(), mIVImage.getLayoutParams().width, mIVImage.getLayoutParams().height, new BitmapLoader.BitmapCallback() {

                    @Override
                    public void onBitmapLoaded(Bitmap result, String url) {
                        if (result != null) {
                            mIVImage.setImageBitmap(result);
                        } else {
                            mIVImage.setImageResource(TvR.DrawableRes.shape_upnp_image_bg);
                        }
                    }

                });

        if (bitmap != null) {
            mIVImage.setImageBitmap(bitmap);
        } else {
            mIVImage.setImageResource(TvR.DrawableRes.shape_upnp_image_bg);
        }
        if (mTitleBar != null)
            mTitleBar.setTitle(mPathList.get(currentPosition).getText());
    }


    /**
     * Sets the seek bar's total length from the item's stored duration, so index must be within
     * mPathList.
     */
    private void setDuration(int index) {
        mSeekbar.setDuration(mPathList.get(index).getDuration());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connect-event observation starts here and ends in onPause, so onEvent runs only while
        // the screen is in the foreground.
        ConnectEventManager.getInstance().addObserver(this);
        UpnpPlayer.getInstance().setListener(this);

        // In video mode the title bar shows the current item's name.
        if (!musicMode){
            mTitleBar.setTitle(mPathList.get(currentPosition).getText());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Local players are released and the timer is stopped on every pause. Later actions find
        // the fields null and recreate the players from currentPosition.
        ConnectEventManager.getInstance().removeObserver(this);

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (mVVVoice != null) {
            mVVVoice.stopPlayback();
            mVVVoice = null;
        }

        cancelProgressTimer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // In remote mode the UPnP service is started each time the activity becomes visible.
        if (!nativeMode) UpnpHelper.ensureUpnpRunning(this);
    }

    /**
     * Does nothing when no timer is running; nulling the field lets startProgressTimer create a
     * new one.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * The preference defaults to true, so the tip appears on the first call for a key and is then
     * stored as false. It hides after 3000 ms, or earlier on a tap or any touch. Setting tipsView
     * to null marks it as gone, so the delayed task then does nothing.
     */
    private void showTipsOnce(String key) {
        if ((boolean) PrefsUtils.get(this, key, true)) {
            PrefsUtils.put(this, key, false);
            tipsView = (ImageView) findViewById(TvR.IdRes.iv_upnp_show_muisc_tips);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setOnClickListener(this);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tipsView != null) {
                        tipsView.setVisibility(View.GONE);
                        tipsView = null;
                    }
                }
            }, 3000);
        }
    }

    /**
     * Builds the title bar with a right view labelled TV; its icon is set only in music mode, and
     * switchPlayMode later swaps it through getRightView(0). Title clicks arrive in
     * onTitleBarClick.
     */
    @Override
    protected View createTitleBar() {
        ImageView iv = new ImageView(this);
        if (musicMode)
            iv.setImageResource(TvR.IconRes.icon_upnp_model);
        mTitleBar = new TitleBar.TitleBarBuilder(this)
                .setTitle(mTitle)
                .addRightView(iv, "TV")
                .setBackgroundRes(TvR.MiscRes.titlebar_bg)
                .setListener(this)
                .build();
        return mTitleBar;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == TvR.IdRes.iv_upnp_music_list) {
            DialogUpnplist dialog = new DialogUpnplist();
            dialog.setData(mPathList, currentPosition, this);
            dialog.setListener(this);
            dialog.show(getSupportFragmentManager(), "");
        } else if (vid == TvR.IdRes.iv_upnp_music_next) {
            // advancePosition moves currentPosition. In remote mode it returns null after pushing
            // the new index to UpnpPlayer, so a path is played here only in native mode.
            String path = advancePosition(1);
            if (path != null && nativeMode)
                if (musicMode) {
                    playAudio(mMediaPlayer, path);
                } else {
                    playVideoPath(path);
                }
        } else if (vid == TvR.IdRes.iv_upnp_music_play) {
            togglePlayPause();
        } else if (vid == TvR.IdRes.iv_upnp_music_last) {
            String path = advancePosition(-1);
            if (path != null && nativeMode)
                if (musicMode) {
                    playAudio(mMediaPlayer, path);
                } else {
                    playVideoPath(path);
                }
        } else if (vid == TvR.IdRes.iv_upnp_music_voice) {
            // In native mode the voice button shows the tip popup; in remote mode it opens or
            // closes the TV volume popup.
            if (nativeMode) {
                showVoiceMenu(mTitleBar);
            } else {
                if (mVolumPopupWindow != null) {
                    mVolumPopupWindow.dismiss();
                    mVolumPopupWindow = null;
                } else
                    mVolumPopupWindow = showVolumePopup(mIVVoice);
            }
        } else if (vid == TvR.IdRes.iv_upnp_show_muisc_tips) {
            if (tipsView != null) {
                tipsView.setVisibility(View.GONE);
                tipsView = null;
            }
        }
    }


    /**
     * Cycles 0 to 1 to 2 and back to 0 (list, shuffle, repeat one) and sets the UpnpPlayer flags,
     * the icon and a toast to match. advancePosition reads the same flags to choose between a
     * random and a sequential move.
     */
    private void switchPlayMode() {
        if (mPlayMode == 0) {
            mPlayMode = 1;
            //开启播放列表
            UpnpPlayer.getInstance().slideshowEnabled = true;
            UpnpPlayer.getInstance().sequentialPlay = true;
            UpnpPlayer.getInstance().shufflePlay = false;
            if (mTitleBar.getRightView(0) != null)
                ((ImageView) mTitleBar.getRightView(0)).setImageResource(TvR.IconRes.icon_upnp_model);
            ToastUtils.showToast(this, "列表播放");
        } else if (mPlayMode == 1) {
            mPlayMode = 2;
            //随机播放
            UpnpPlayer.getInstance().slideshowEnabled = true;
            UpnpPlayer.getInstance().sequentialPlay = false;
            UpnpPlayer.getInstance().shufflePlay = true;
            if (mTitleBar.getRightView(0) != null)
                ((ImageView) mTitleBar.getRightView(0)).setImageResource(TvR.IconRes.icon_upnp_model_random);
            ToastUtils.showToast(this, "随机播放");
        } else if (mPlayMode == 2) {
            mPlayMode = 0;
            //重复播放
            UpnpPlayer.getInstance().slideshowEnabled = false;
            UpnpPlayer.getInstance().sequentialPlay = false;
            UpnpPlayer.getInstance().shufflePlay = false;
            if (mTitleBar.getRightView(0) != null)
                ((ImageView) mTitleBar.getRightView(0)).setImageResource(TvR.IconRes.icon_upnp_model_one);
            ToastUtils.showToast(this, "重复播放");
        }
    }

    /**
     * Moves currentPosition and returns the path to play locally, or null in remote mode. With
     * slideshow and shuffle on, it picks a random index from 0 to size-1. Otherwise it wraps at
     * the ends: with a size of 5, position 4 plus 1 gives 0 and position 0 minus 1 gives 4. A step
     * past an end lands on 0 or the last item rather than wrapping by the remainder.
     */
    public String advancePosition(int amount) {
        String result = null;
        if (UpnpPlayer.getInstance().slideshowEnabled && UpnpPlayer.getInstance().shufflePlay) {
            currentPosition = new Random().nextInt(mPathList.size());
        } else {
            if (currentPosition + amount < 0) {
                currentPosition = mPathList.size() - 1;
            } else if (currentPosition + amount >= mPathList.size()) {
                currentPosition = 0;
            } else {
                currentPosition = currentPosition + amount;
            }
        }
        // Remote mode pushes the new index to UpnpPlayer and wakes it so the TV switches item,
        // then updates the seek bar length.
        if (!nativeMode) {
            UpnpPlayer.getInstance().markSelectionChanged();
            UpnpPlayer.getInstance().setPlaylist(mPathList, currentPosition);
            UpnpPlayer.getInstance().interruptWait();
            setDuration(currentPosition);
        }

        // The list highlight follows the new index in both modes. Reading audioPaths relies on it
        // having been built, which happens only in native music mode.
        if (musicMode) {
            Log.e("currentPosition", "currentPosition = " + currentPosition);
            mRVMusic.scrollToPosition(currentPosition);
            mMusicListAdapter.setPosition(currentPosition);
            mMusicListAdapter.notifyDataSetChanged();
            if (nativeMode)
                result = audioPaths.get(currentPosition);

        } else {
            if (nativeMode) {
                result = mPathList.get(currentPosition).getPath();
            } else
                showPicture();
        }
        return result;
    }

    /**
     * Native mode reads the local player's own state and recreates a released (null) player at
     * currentPosition. Remote mode has no state to read, so it flips the playing field after each
     * press even if the UpnpPlayer call threw.
     */
    private void togglePlayPause() {
        if (nativeMode) {
            if (musicMode) {
                if (mMediaPlayer == null) {
                    startAudioPlayback();
                } else {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        mIVPlay.setImageResource(TvR.IconRes.icon_upnp_play);
                    } else {
                        mMediaPlayer.start();
                        mIVPlay.setImageResource(TvR.IconRes.icon_upnp_stop);
                    }
                }
            } else {
                if (mVVVoice == null) {
                    startVideoPlayback();
                } else if (mVVVoice.isPlaying()) {
                    mVVVoice.pause();
                    mIVPlay.setImageResource(TvR.IconRes.icon_upnp_play);
                } else {
                    mVVVoice.resume();
                    mIVPlay.setImageResource(TvR.IconRes.icon_upnp_stop);
                }
            }
        } else {
            if (playing) {
                mIVPlay.setImageResource(TvR.IconRes.icon_upnp_play);
                try {
                    UpnpPlayer.getInstance().pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mIVPlay.setImageResource(TvR.IconRes.icon_upnp_stop);
                try {
                    UpnpPlayer.getInstance().resume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            playing = !playing;
        }
    }

    @Override
    public void onBackPressed() {
        // back() already calls finish; super.onBackPressed then runs the default back handling as
        // well.
        back();
        super.onBackPressed();
    }

    /**
     * Builds a confirmation dialog whose button click returns through onDialogClick, which leaves
     * the screen.
     */
    private void showExitDialog() {
        connectDialog = new DialogUpnpConnect();
        connectDialog.setTexts("退出提示", "是否退出当前电视投屏？", "取消", "确定");
        connectDialog.setListener(this);
        connectDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public boolean onTitleBarClick(int keyCode) {
        // Key 53 leaves the screen; key 100 cycles the play mode, but only for music playing on
        // the TV. The method returns false in every case.
        switch (keyCode) {
            case 53:
                back();
                break;
            case 100:
                if (!nativeMode && musicMode) {
                    switchPlayMode();
                }
                break;
            default:
                break;
        }
        return false;
    }


    @Override
    public void onDialogClick(View v) {
        back();
    }

    /**
     * When leaving, video projection is stopped and cleared on the TV; music is left running.
     */
    private void back() {
        if (!musicMode) {
            UpnpPlayer.getInstance().stopAndClear();
        }
        finish();
    }


    /* UpnpPlayer.PlayerListener */

    @Override
    public void onProgress(int position, int duration) {
        // Progress reported by UpnpPlayer moves the same seek bar that the local timer updates.
        if (mSeekbar != null)
            mSeekbar.updateProgress(position, duration);
    }

    @Override
    public void onIndexChanged(int index) {
        // UpnpPlayer reports the item it moved to. currentPosition is updated at once, and the
        // list or thumbnail is refreshed inside runOnUiThread. Native mode ignores these reports.
        if (!nativeMode) {
            currentPosition = index;
            Log.e(TAG, "currentPosition back " + currentPosition);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (musicMode) {
                        mRVMusic.smoothScrollToPosition(index);
                        mMusicListAdapter.setPosition(currentPosition);
                        mMusicListAdapter.notifyDataSetChanged();
                    } else {
                        showPicture();
                    }
                }
            });

        }
    }

    @Override
    public void onTitle(String title) {

    }

    protected void showVoiceMenu(View anchor) {
        // Passes the current Wi-Fi state to the tip popup.
        if (mVoiceMenu != null)
            mVoiceMenu.showPopup(anchor, 0, 0, NetworkUtils.isWifi(this));
    }


    @Override
    protected void onDestroy() {
        // Releases the tip popup before the base class tears down.
        if (mVoiceMenu != null) {
            mVoiceMenu.release();
        }
        super.onDestroy();
    }

    // DialogUpnplist.OnUpnpListListener

    @Override
    public void onItemsConfirmed(ArrayList<IconifiedText> selectList, int item) {
        // Applies the list dialog's result. An empty selection stops the TV and leaves. An item of
        // -1 restarts from the first entry, pushes the list to UpnpPlayer, wakes it, and in native
        // mode plays that entry at once. Any other item replaces the list and index for UpnpPlayer
        // without waking it.
        if (selectList.size() > 0) {

            if (item == -1) {
                mPathList = selectList;
                currentPosition = 0;
                UpnpPlayer.getInstance().setPlaylist(mPathList, currentPosition);
                UpnpPlayer.getInstance().markSelectionChanged();
                UpnpPlayer.getInstance().interruptWait();
                if (nativeMode) {//本地播放逻辑
                    // For music, audioPaths is rebuilt from the new list before it is indexed.
                    String path;
                    if (musicMode) {
                        buildAudioPaths();
                        path = audioPaths.get(currentPosition);
                    } else {
                        path = mPathList.get(currentPosition).getPath();
                    }
                    if (path != null) {
                        if (musicMode) {
                            playAudio(mMediaPlayer, path);
                        } else {
                            playVideoPath(path);
                        }
                    }
                }
            } else {
                mPathList = selectList;
                if (nativeMode && musicMode)
                    buildAudioPaths();
                currentPosition = item;
                UpnpPlayer.getInstance().setPlaylist(mPathList, currentPosition);

            }

            // Resets an index that is negative or past the end of the new list to 0, so item 5 on
            // a 3-item list becomes 0.
            if (mPathList.size() <= currentPosition || currentPosition < 0) {
                currentPosition = 0;
            }

            // Refreshes the music list with the new data, or the video thumbnail.
            if (musicMode) {
                mMusicListAdapter.setPosition(currentPosition);
                mMusicListAdapter.setData(mPathList);
                mMusicListAdapter.notifyDataSetChanged();
                mRVMusic.smoothScrollToPosition(currentPosition);
            } else {
                showPicture();
            }
        } else {
            UpnpPlayer.getInstance().stopAndClear();
            back();
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // Native mode plays the item at position without changing currentPosition; for music, the
        // player and the bounds of audioPaths are checked first.
        if (nativeMode) {
            if (musicMode) {
                if (mMediaPlayer != null && audioPaths != null && audioPaths.size() > position)
                    playAudio(mMediaPlayer, audioPaths.get(position));
            } else {
                playVideoPath(mPathList.get(position).getPath());
            }
        }
    }

    //Music click
    @Override
    public void onMusicClick(int item) {
        // The tapped row becomes current. Native mode reads its path from audioPaths and plays it,
        // recreating the player if onPause released it. Remote mode asks UpnpHelper to play the
        // list from that item.
        currentPosition = item;
        if (nativeMode) {
            String path = audioPaths.get(currentPosition);
            if (path != null && nativeMode) {
                if (musicMode) {
                    if (mMediaPlayer == null) {
                        startAudioPlayback();
                    } else {
                        playAudio(mMediaPlayer, path);
                    }
                } else {
                    if (mVVVoice == null) {
                        startVideoPlayback();
                    } else {
                        playVideoPath(path);
                    }
                }
            }
        } else {
            UpnpHelper.playFromList(mPathList, item);
        }
    }

    @Override
    public void onEvent(Object event) {
        // The event must be an Integer, because it is cast to int. Only ids 1 and 4 are handled,
        // and only in native mode. When AppGlobals.isUpdating is true, the list and index are
        // handed to UpnpPlayer and playback moves to the TV; otherwise checkProjectionSupport
        // shows its dialog.
        int eventId = (int) event;
        if (nativeMode && (eventId == 1 || eventId == 4)) {
            if (AppGlobals.isUpdating) {
                UpnpPlayer.getInstance().markSelectionChanged();
                UpnpPlayer.getInstance().setPlaylist(mPathList, currentPosition);
                UpnpPlayer.getInstance().start(this);
                if (musicMode) {
                    UpnpHelper.reportProjection("", getString(TvR.StringRes.upnp_music));//投屏音乐item
                } else {
                    UpnpHelper.reportProjection("", getString(TvR.StringRes.upnp_video));//投屏视频item
                }
                // Player release and view changes run on the UI thread. nativeMode is cleared
                // there, so the remote-mode branches handle every later action.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeMode = false;
                        mIVVoice.setImageResource(TvR.IconRes.icon_upnp_voice);
                        cancelProgressTimer();
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                        if (mVVVoice != null) {
                            mVVVoice.stopPlayback();
                            mVVVoice.setVisibility(View.GONE);
                            mVVVoice = null;
                        }

                        if (!musicMode) {
                            mIVImage.setVisibility(View.VISIBLE);
                            mTVTipVideo.setVisibility(View.VISIBLE);
                            showPicture();
                        }
                    }
                });
            } else {
                checkProjectionSupport();
            }
        }
    }

    /**
     * Must run after mMediaPlayer is created; onPrepared starts playback and the seek bar timer.
     */
    private void setAudioListeners() {
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                startProgressTimer();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // No error listener is set on this player, and MediaPlayer then reports errors by
                // calling onCompletion. Requiring more than 1000 ms of played position keeps such
                // early completions from racing through the list.
                if (mp.getCurrentPosition() > 1000) {
                    Log.e("currentPosition", "currentPosition =  setOnCompletionListener " + currentPosition);
                    String path = advancePosition(1);
                    playAudio(mp, path);
                }


            }
        });
    }

    /**
     * With no VideoView (remote mode cleared it, or onPause released it), startVideoPlayback plays
     * mPathList at currentPosition instead of path; callers set currentPosition first, so the two
     * match.
     */
    private void playVideoPath(String path) {
        if (mVVVoice == null) {
            startVideoPlayback();
        } else {
            mIVPlay.setImageResource(TvR.IconRes.icon_upnp_stop);
            mVVVoice.setVideoPath(path);
            mVVVoice.start();
        }
    }

    /**
     * reset returns the player to idle so a new source can be set, and prepare here is
     * synchronous, blocking until the source is ready. Failures are only logged and leave the
     * player unprepared. A null player is rebuilt at currentPosition.
     */
    private void playAudio(MediaPlayer mp, String path) {
        if (mp == null) {
            startAudioPlayback();
        } else {
            mp.reset();
            mIVPlay.setImageResource(TvR.IconRes.icon_upnp_stop);
            try {
                mp.setDataSource(path);
                mp.prepare();
                mp.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onSeekStop(int position) {
        if (nativeMode) {
            if (musicMode) {
                if (mMediaPlayer != null)
                    mMediaPlayer.seekTo(position);
            } else {
                if (mVVVoice != null) {
                    mVVVoice.seekTo(position);
                }
            }

        }
    }

    public void startProgressTimer() {

        // Any running timer is cancelled first so that only one polls. The task starts after 1000
        // ms and repeats every 500 ms on the timer's own thread. Exceptions are caught because
        // onPause or onEvent can release the player between the null check and the calls.
        cancelProgressTimer();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (musicMode) {
                        if (mMediaPlayer != null) {
                            mSeekbar.updateProgress(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
                        }
                    } else {
                        if (mVVVoice != null) {
                            mSeekbar.updateProgress(mVVVoice.getCurrentPosition(), mVVVoice.getDuration());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000, 500);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
            tipsView = null;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mVolumPopupWindow != null){
            mVolumPopupWindow.dismiss();
            mVolumPopupWindow = null;
            return true;
        } else
            return super.dispatchTouchEvent(ev);
    }

    /**
     * Asks the TV for its volume asynchronously and, when a reply with a body arrives, sets the
     * seek bar's max and position. The popup is 24 dp wide and 225 dp tall. Its bottom sits at the
     * anchor's top, and its left edge is the anchor's left plus half the popup width minus 20 px;
     * at 3x density that is 72 px wide, giving anchor left + 16.
     */
    public PopupWindow showVolumePopup(View v) {

        new TvApiProxy(TvInfoRemoteSource.getInstance()).getTvVolume(new ApiCallback<TvVolume>() {
            @Override
            public void onSuccess(Call<TvVolume> call, Response<TvVolume> response) {
                TvVolume tvVolume = response.body();
                if (tvVolume != null){
                    if (volumeSeekBar != null){
                        volumeSeekBar.setMax(tvVolume.getMaxVolume());
                        volumeSeekBar.setPosition(tvVolume.getCurVolume());
                    }
                }

                Log.d(TAG, "request music success response = " + response.toString());

            }

            @Override
            public void onError(int errorCode, Throwable t) {
                Log.d(TAG, "request music onFail   code = " + errorCode);
            }
        });

        View containerView = getLayoutInflater().inflate(TvR.LayoutRes.item_upnp_popo, null);
        mVolumPopupWindow = new PopupWindow(containerView, DensityUtil.dpToPx(AppGlobals.mContext, 24), DensityUtil.dpToPx(AppGlobals.mContext, 225), true);
        mVolumPopupWindow.setOutsideTouchable(true);
        mVolumPopupWindow.setFocusable(false);
        int popuHeight = DensityUtil.dpToPx(AppGlobals.mContext, 225);
        int widthPopu = DensityUtil.dpToPx(AppGlobals.mContext, 24);

        int[] positions = new int[2];
        v.getLocationOnScreen(positions);
        mVolumPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, positions[0] + widthPopu / 2 - 20, positions[1] - popuHeight);
        volumeSeekBar = (VerticalSeekBar) containerView.findViewById(TvR.IdRes.upnp_vertical_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Starts at 0, whatever the TV's current volume is.
            int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress change sends one volume key step: down when the value fell since
                // the last sent step, up otherwise. lastProgress moves only while connected, so
                // later changes are compared with the last value sent while connected.
                volumeSeekBar.setProgress(progress);
                if (ConnectionManager.getInstance().isConnected()) {
                    // 8 lowers the TV volume, 7 raises it
                    if (lastProgress > progress)
                        BoxManager.getInstance().sendKey(8);
                    else
                        BoxManager.getInstance().sendKey(7);
                    lastProgress = progress;
                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return mVolumPopupWindow;
    }

    private void checkProjectionSupport() {
        // Returns without a dialog when AppGlobals.isUpdating is true. Otherwise it shows a notice
        // that closes the screen on confirm, and stops UPnP playback right away rather than
        // waiting for the confirm.
        if (AppGlobals.isUpdating) return;

        SingerComfirmDialog dialog = new SingerComfirmDialog.Builder(this)
                .setPositiveText("确定")
                .setMessage("该电视不支持投屏功能")
                .build();

        dialog.setCallback(new SingerComfirmDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
        UpnpHelper.stopUpnpPlayback();
    }
}
