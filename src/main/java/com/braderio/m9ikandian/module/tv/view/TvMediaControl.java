/*
 * Inflates a media control bar that shows the current file's name and a music or video icon, with
 * play/pause and next buttons. setData stores the file and decides whether it counts as music,
 * which later controls the fileType that togglePlayPause sends through ConnectionManager in a
 * TvMediaReq. The next button either calls a registered listener or advances the shared
 * MediaPlaylist and shows its new current file. Tapping the bar opens TvMediaActivity with the
 * playlist and position. setPlaying lets outside state updates change the button, but ignores them
 * within five seconds of the last one it accepted.
 */
package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.packet.requst.TvMediaReq;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.activity.TvImageDetailActivity;
import com.braderio.m9ikandian.module.tv.activity.TvMediaActivity;
import com.braderio.m9ikandian.module.tv.manager.MediaPlaylist;

import java.util.ArrayList;

/**
 * 媒体播放控制布局
 *
 */
public class TvMediaControl extends RelativeLayout implements View.OnClickListener {

    private String TAG;
    private Context mContext;
    private RelativeLayout mediaLayout;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView musicIcon;

    private ImageView playButton;
    private ImageView nextButton;
    private View view;
    /**
     * Local view of the playback state: togglePlayPause flips it and setPlaying overwrites it.
     */
    private boolean isPlaying;
    private OnNextPlayClickListener nextPlayListener;
    private TvFileInfo fileInfo;
    /**
     * Set only by setData; stays false for file types other than 3.
     */
    private boolean isMusic;

    public TvMediaControl(Context context) {
        this(context, null);
    }

    public TvMediaControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvMediaControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TAG = "TvMediaControl";
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(TvR.LayoutRes.view_tv_demia_control, this, true);
        musicIcon = (ImageView) view.findViewById(TvR.IdRes.iv_control_music_icon);
        titleView = (TextView) view.findViewById(TvR.IdRes.tv_control_title);
        mediaLayout = (RelativeLayout) view.findViewById(TvR.IdRes.rlt_control_media);
        playButton = (ImageView) view.findViewById(TvR.IdRes.iv_contol_play);
        nextButton = (ImageView) view.findViewById(TvR.IdRes.iv_contol_next);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The control starts in the playing state.
        playButton.setImageResource(TvR.IconRes.icon_upnp_stop);
        isPlaying = true;
        mediaLayout.setOnClickListener(this);
    }

    /**
     * Time of the last update that setPlaying accepted; at 0, the first call is always accepted.
     */
    private long lastToggleTime = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == TvR.IdRes.iv_contol_play) {
            togglePlayPause();
        } else if (id == TvR.IdRes.iv_contol_next) {
            // A registered listener fully replaces the built-in playlist advance.
            if (nextPlayListener != null) {
                nextPlayListener.onNextClick();
            } else {
                // After advancing, the display is refreshed only when the playlist reports a
                // current file.
                MediaPlaylist.getInstance().playNext();
                TvFileInfo info = MediaPlaylist.getInstance().getCurrentFile();
                if (info != null) {
                    setData(info);
                }
            }
        } else if (id == TvR.IdRes.rlt_control_media) {
            // The playlist and position are passed under TvImageDetailActivity's extra keys;
            // nothing starts when the playlist or the current file is null.
            ArrayList<TvFileInfo> mediaFiles = MediaPlaylist.getInstance().getPlaylist();
            if (mediaFiles != null) {
                Intent intent1 = new Intent(mContext, TvMediaActivity.class);
                intent1.putExtra(TvImageDetailActivity.extraList, mediaFiles);
                intent1.putExtra(TvImageDetailActivity.extraPosition, MediaPlaylist.getInstance().getPosition());
                TvFileInfo info = MediaPlaylist.getInstance().getCurrentFile();
                if (info != null) {
                    // File type 2 is flagged as not music; every other type is sent as music.
                    if (info.getFileType() == 2) {
                        intent1.putExtra(TvImageDetailActivity.extraIsMusic, false);
                    } else {
                        intent1.putExtra(TvImageDetailActivity.extraIsMusic, true);
                    }
                    mContext.startActivity(intent1);
                }
            }
        }
    }

    /**
     * Sends operate 2 when leaving the playing state and 1 when entering it, then flips the flag;
     * it does not touch lastToggleTime, so a later setPlaying can still override it.
     */
    public void togglePlayPause() {
        if (isPlaying) {
            playButton.setImageResource(TvR.IconRes.ic_media_play_background);
            sendMediaOperate(2);
        } else {
            playButton.setImageResource(TvR.IconRes.ic_media_pause_background);
            sendMediaOperate(1);
        }
        isPlaying = !isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        long currentToggleTime = System.currentTimeMillis();
        // Needs more than 5000 ms since the last accepted call: after one at t=10000, a call at
        // 13000 is dropped and one at 15001 is applied.
        if (currentToggleTime - lastToggleTime > 5000) {
            lastToggleTime = currentToggleTime;
            this.isPlaying = isPlaying;
            if (isPlaying) {
                playButton.setImageResource(TvR.IconRes.ic_media_pause_background);
            } else {
                playButton.setImageResource(TvR.IconRes.ic_media_play_background);
            }
        }
    }

    /**
     * setData must have run first, because the file path is read from fileInfo; fileType is 3 for
     * music and 2 otherwise.
     */
    private void sendMediaOperate(int operate) {
        TvMediaReq tvMediaReq = new TvMediaReq();
        tvMediaReq.operateType = operate;
        if (isMusic) {
            tvMediaReq.fileType = 3;
        } else {
            tvMediaReq.fileType = 2;
        }
        tvMediaReq.filePath = fileInfo.getFilePath();
        ConnectionManager.getInstance().sendPacket(tvMediaReq);
    }

    public void setData(TvFileInfo fileInfo) {
        this.fileInfo = fileInfo;
        setMusicName(fileInfo.getFileName());
        // Type 3 shows the next button and the music icon, and type 2 hides it and shows the video
        // icon; any other type only updates the title, leaving isMusic, the button and the icon as
        // they were.
        if (fileInfo.getFileType() == 3) {
            isMusic = true;
            nextButton.setVisibility(View.VISIBLE);
            musicIcon.setImageResource(TvR.IconRes.ic_tv_music_play_back_icon);
        } else if (fileInfo.getFileType() == 2) {
            isMusic = false;
            nextButton.setVisibility(View.GONE);
            musicIcon.setImageResource(TvR.IconRes.ic_tv_video_play_back_icon);
        }
    }

    public void setMusicName(String musicName) {
        titleView.setText(musicName);
    }

    public void setOnNextPlayClickListener(OnNextPlayClickListener listener) {
        this.nextPlayListener = listener;
    }

    /**
     * Registered through setOnNextPlayClickListener; while set, it takes over the next-button
     * click from the shared playlist.
     */
    public interface OnNextPlayClickListener {
        void onNextClick();
    }
}
