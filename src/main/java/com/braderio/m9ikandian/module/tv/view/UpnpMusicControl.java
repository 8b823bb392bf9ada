/*
 * Bar that controls DLNA music playback. Its buttons call the UpnpPlayer singleton to pause,
 * resume or skip ahead. Stop goes through UpnpHelper and hides the bar. Tapping the bar opens
 * UpnpShowMusicActivity with the playing list and the position last given to setCurrentPosition.
 * The view keeps only a local playing flag and the button icon, updated alongside those calls; the
 * track name and position are pushed in by the host.
 */
package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.UpnpShowMusicActivity;
import com.braderio.m9ikandian.module.tv.manager2.UpnpHelper;
import com.braderio.m9ikandian.module.tv.manager2.UpnpPlayer;

import java.util.ArrayList;

/**
 * Music DLNA playback container.
 */
public class UpnpMusicControl extends RelativeLayout implements android.view.View.OnClickListener {

    private Context mContext; // Context
    private MediaPlayer mediaPlayer;
    private String TAG; // Log tag
    private View view; // The containers currently display the music
    private TextView musicNameText; // Music Name
    private ImageView playButton; // Play button
    private ImageView nextButton; // Next button
    private ImageView stopButton; // Stop button
    private boolean playing; // Play state true play false pause
    private int position = 0; // Current position
    private ArrayList<IconifiedText> musicList; // Music list
    private RelativeLayout controlLayout;

    public UpnpMusicControl(Context context) {
        this(context, null);
    }

    public UpnpMusicControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpnpMusicControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TAG = UpnpMusicControl.class.getSimpleName();
        initView();
    }

    /**
     * 添加控件
     */
    private void initView() {
        // The layout is attached to this view, so the returned view is this container and the
        // lookups search its children.
        view = LayoutInflater.from(mContext).inflate(R.layout.view_upnp_music_control, this, true);
        controlLayout = (RelativeLayout) view.findViewById(R.id.rlt_control_music);
        musicNameText = (TextView) view.findViewById(R.id.tv_control_music_name);
        playButton = (ImageView) view.findViewById(R.id.iv_contol_play);
        nextButton = (ImageView) view.findViewById(R.id.iv_contol_next);
        stopButton = (ImageView) view.findViewById(R.id.iv_contol_stop);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        controlLayout.setOnClickListener(this);

        // The bar starts in the playing state, with the stop icon acting as the pause control, so
        // the first tap on play pauses.
        playButton.setImageResource(R.drawable.icon_upnp_stop);
        playing = true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_contol_play) {
            togglePlayback();
        } else if (id == R.id.iv_contol_next) {
            playNext();
            playButton.setImageResource(R.drawable.icon_upnp_stop);
        } else if (id == R.id.iv_contol_stop) {
            stop();
        } else if (id == R.id.rlt_control_music) {
            openMusicList();
        }
    }

    /**
     * 跳转到音乐列表
     */
    private void openMusicList() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. Starting an
        // activity from a non-Activity context without this flag throws an exception.
        Intent intent = new Intent(mContext, UpnpShowMusicActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The list extra is read from UpnpHelper at the moment of the tap, not from musicList. The
        // control extra is always true from here.
        intent.putExtra("list", UpnpHelper.getPlayingList());
        intent.putExtra("currentPosition", position);
        intent.putExtra("control", true);
        mContext.startActivity(intent);
    }

    /**
     * 停止播放
     */
    public void stop() {
        UpnpHelper.stopUpnpPlayback();
        setVisibility(View.GONE);
    }

    /**
     * 播放下一曲
     */
    public void playNext() {
        // Skipping ahead is left to UpnpPlayer. This method only calls interruptWait on the
        // singleton and does not change the position.
        UpnpPlayer.getInstance().interruptWait();
    }

    /**
     * 音频播放和暂停的切换
     */
    public void togglePlayback() {
        // The icon shows what the next tap will do: the play icon while paused, the stop icon
        // while playing. The flag flips after the player call, so from the initial state one tap
        // pauses and sets playing to false.
        if (playing) {
            playButton.setImageResource(R.drawable.icon_upnp_play);
            UpnpPlayer.getInstance().pause();
        } else {
            playButton.setImageResource(R.drawable.icon_upnp_stop);
            UpnpPlayer.getInstance().resume();
        }
        playing = !playing;
    }

    /**
     * 设置当前的播放位置
     *
     * @param position
     */
    public void setCurrentPosition(int position) {
        // Stored only for the list screen that openMusicList starts.
        this.position = position;
    }

    public void setMusicName(String name) {
        musicNameText.setText(name + "");
    }
}
