/*
 * Turns this screen into a remote control for a music or video file that is playing on the TV. The
 * file list and start index come from the launching intent. Taps on previous, next and play/pause,
 * and the final seek bar position, go out as TvMediaReq packets through the shared
 * ConnectionManager. Incoming play packets update the seek bar, times, type icon and play button,
 * and a quit response sets hasQuit. Every exit goes through goBack, which hands the current index
 * and hasQuit back to the caller. The packet listener is added in initPage and removed in
 * onDestroy.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.TvMediaReq;
import com.braderio.m9ikandian.model.connect.packet.response.TvFilePlayQuitResp;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.manager.RemoteControlPanel;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

/**
 * 电视音视播放界面
 */

public class TvMediaActivity extends BaseActivity implements View.OnClickListener, PacketListener {
    /**
     * Index into mediaList of the file being controlled. Only music mode moves it, through
     * checkPosition's wrap-around. It is returned to the caller as EXTRA_RESULT.
     */
    private int position;
    private boolean isMusic;
    private StringBuilder timeBuilder;
    private Formatter timeFormatter;
    private ImageView backButton;
    private TextView titleView;
    private ArrayList<TvFileInfo> mediaList;
    private RelativeLayout lastLayout;
    private RemoteControlPanel controllerManager;
    private RelativeLayout nextLayout;
    private ImageView playButton;
    /**
     * Starts true, so the first tap on the play button takes the branch that sends operate 2.
     * Later packets overwrite it from the TV's playState.
     */
    private boolean playing = true;
    private TextView currentTimeView;
    private TextView durationView;
    private TextView lastButton;
    private TextView nextButton;
    private SeekBar seekBar;
    /**
     * True while the user drags the seek bar, so onPacket does not move the thumb under their
     * finger.
     */
    private boolean seeking;
    /**
     * Set by a quit response and cleared again by any packet with nonzero progress, so it reflects
     * the latest TV report when goBack runs.
     */
    private boolean hasQuit;
    private long currentTime;
    /**
     * Starting at 0 means the first play packet always passes the 5000 ms check and sets the play
     * button.
     */
    private long lastUpdateTime = 0;
    private ImageView playIcon;

    public static int REQUEST_CODE_MEDIA = 303;
    public static int RESULT_CODE_MEDIA = 304;
    public static String EXTRA_RESULT = "extra_result";
    public static String EXTRA_HAS_QUIT = "extra_hasquit";

    @Override
    public int getLayoutResId() {
        return TvR.LayoutRes.activity_tv_media;
    }

    @Override
    public void initPage(@Nullable Bundle bundle) {
        // Reads the same extra keys that TvMusicActivity.onItemClick writes. A missing isMusic
        // extra defaults to music.
        mediaList = getIntent().getParcelableArrayListExtra(TvImageDetailActivity.extraList);
        position = getIntent().getIntExtra(TvImageDetailActivity.extraPosition, 0);
        isMusic = getIntent().getBooleanExtra(TvImageDetailActivity.extraIsMusic, true);
        initViews();
        initListeners();
    }

    private void initViews() {
        controllerManager = new RemoteControlPanel();
        controllerManager.setUp(this);
        playIcon = (ImageView) findView(TvR.IdRes.iv_play_icon);
        playButton = (ImageView) findView(TvR.IdRes.iv_media_play);
        currentTimeView = (TextView) findView(TvR.IdRes.tv_media_current_time);
        durationView = (TextView) findView(TvR.IdRes.tv_media_durition);
        lastButton = (TextView) findView(TvR.IdRes.iv_media_video_last);
        nextButton = (TextView) findView(TvR.IdRes.iv_media_video_next);
        seekBar = (SeekBar) findView(TvR.IdRes.seekbar_video_music);
        lastLayout = (RelativeLayout) findView(TvR.IdRes.rl_media_last);
        nextLayout = (RelativeLayout) findView(TvR.IdRes.rl_media_next);

        if (isMusic) {
            playIcon.setImageResource(TvR.IconRes.ic_music_detail);
        } else {
            playIcon.setImageResource(TvR.IconRes.ic_video_detail);
        }

        backButton = (ImageView) findView(TvR.IdRes.iv_back);
        titleView = (TextView) findView(TvR.IdRes.tv_title);
        backButton.setOnClickListener(this);
        lastLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // timeFormatter appends into this one builder, which formatTime empties before each use.
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        // Requires a non-null list and a position inside it, otherwise the title lookup throws.
        setTitle(mediaList.get(position).getFileName());
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    private void initListeners() {
        // Paired with removePacketListener in onDestroy.
        ConnectionManager.getInstance().addPacketListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            // The progress is sent once, when the finger is lifted, not on every change during the
            // drag.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                int progress = seekBar.getProgress();
                sendProgress(0, progress);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In music mode the index moves and wraps before sendOperate, so the request carries the
        // new file's path and the title updates. Video mode leaves position alone and sends
        // operate 7 or 6 with the current path.
        if (id == TvR.IdRes.rl_media_last) {
            if (isMusic) {
                position--;
                checkPosition();
                sendOperate(4);
            } else {
                sendOperate(7);
            }
        } else if (id == TvR.IdRes.rl_media_next) {
            if (isMusic) {
                position++;
                checkPosition();
                sendOperate(5);
            } else {
                sendOperate(6);
            }
        } else if (id == TvR.IdRes.iv_media_play) {
            // The flag flips locally right after the request, without waiting for the TV. A later
            // play packet can reset it.
            if (playing) {
                sendOperate(2);
                playButton.setImageResource(TvR.IconRes.icon_upnp_play);
            } else {
                sendOperate(1);
                playButton.setImageResource(TvR.IconRes.icon_upnp_stop);
            }
            playing = !playing;
        } else if (id == TvR.IdRes.iv_back) {
            goBack();
        }
    }

    /**
     * Wraps the index at both ends. With 5 files, -1 becomes 4 and 5 becomes 0.
     */
    private void checkPosition() {
        if (position < 0) {
            position = mediaList.size() - 1;
        } else if (position >= mediaList.size()) {
            position = 0;
        }
    }

    /**
     * Path and title are read from the current position, so callers must adjust position first.
     */
    private void sendOperate(int operate) {
        TvMediaReq req = new TvMediaReq();
        req.operateType = operate;
        if (isMusic) {
            req.fileType = 3;
        } else {
            req.fileType = 2;
        }
        req.filePath = mediaList.get(position).getFilePath();
        setTitle(mediaList.get(position).getFileName());
        ConnectionManager.getInstance().sendPacket(req);
    }

    /**
     * Carries only the file type and progress, with no file path. The progress is the seek bar
     * value, whose max comes from the TV's totalProgress.
     */
    private void sendProgress(int operate, int progress) {
        TvMediaReq req = new TvMediaReq();
        req.operateType = 3;
        if (isMusic) {
            req.fileType = 3;
        } else {
            req.fileType = 2;
        }
        req.progress = progress;
        ConnectionManager.getInstance().sendPacket(req);
    }


    @Override
    protected void onPause() {
        super.onPause();
        controllerManager.hidePanel();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps packets from reaching this screen's views while it is being
        // torn down.
        ConnectionManager.getInstance().removePacketListener(this);
        controllerManager.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Both the back button and the system back key end here, so the caller always receives the
     * index and hasQuit.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT, position);
        intent.putExtra(EXTRA_HAS_QUIT, hasQuit);
        setResult(RESULT_CODE_MEDIA, intent);
        finish();
    }

    @Override
    public void onPacket(BasePacket packet) {

        if (packet.getCtrlType() == PacketFactory.REQUST_TV_MEDIA_PLAY) {
            TvMediaReq req = (TvMediaReq) packet;
            // Only packets with operateResult 0 change the screen.
            if (req.operateResult == 0) {

                // Progress of 0 is ignored, which leaves the last shown time and bar position in
                // place.
                if (!seeking) {
                    if (req.progress != 0) {
                        hasQuit = false;
                        seekBar.setMax(req.totalProgress);
                        seekBar.setProgress(req.progress);
                        currentTimeView.setText(formatTime(req.progress));
                        durationView.setText(formatTime(req.totalProgress));
                    }
                }

                // The type icon follows the file type reported by the TV, not the isMusic extra.
                if (req.fileType == 2) {
                    playIcon.setImageResource(TvR.IconRes.ic_video_detail);
                } else if (req.fileType == 3) {
                    playIcon.setImageResource(TvR.IconRes.ic_music_detail);
                }

                // the play button follows the TV state at most every 5 seconds
                currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > 5000) {
                    lastUpdateTime = currentTime;
                    // playState 0 sets playing to true and shows the stop icon; any other value
                    // sets it to false and shows the play icon.
                    if (req.playState == 0) {
                        playing = true;
                        playButton.setImageResource(TvR.IconRes.icon_upnp_stop);
                    } else {
                        playing = false;
                        playButton.setImageResource(TvR.IconRes.icon_upnp_play);
                    }
                }
            }
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_TV_PLAY_QUET) {
            TvFilePlayQuitResp resp = (TvFilePlayQuitResp) packet;
            // Recorded so that goBack reports the quit to the caller.
            hasQuit = true;
        }
    }

    /**
     * Converts milliseconds to HH:MM:SS. For example, 3725000 gives 3725 s, which is 1 h, 2 min, 5
     * s, printed as "01:02:05". Hours are not wrapped, so 100 or more hours prints three digits.
     */
    private String formatTime(int mms) {
        int totalSeconds = mms / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Formatter appends to the builder, so without this reset each result would include all
        // the earlier ones.
        timeBuilder.setLength(0);
        return timeFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }
}
