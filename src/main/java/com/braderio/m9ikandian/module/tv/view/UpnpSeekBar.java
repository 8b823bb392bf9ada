/*
 * Progress row for DLNA playback, showing elapsed time, total time and a seek bar, all in
 * milliseconds and displayed as hours, minutes and seconds. Playback reports arrive through
 * updateProgress. When a drag ends, the new position goes to UpnpPlayer.seekTo and to the
 * OnSeekStopListener. The static seekTarget and seekStartProgress remember a pending seek so that
 * reports from before the jump do not pull the bar back. The constructors add no children; the
 * views come from the XML the view is declared in and are looked up in onFinishInflate.
 */
package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.manager2.UpnpPlayer;
import com.braderio.m9ikandian.uikit.VerticalSeekBar;

import java.util.Formatter;
import java.util.Locale;

public class UpnpSeekBar extends LinearLayout implements View.OnClickListener {

    /**
     * Static, so every instance shares it. Zero means no seek is pending.
     */
    public static int seekTarget = 0; //手动调节了进度
    public static  int seekStartProgress = 0; //手动调节了进度
    String TAG = UpnpSeekBar.class.getName();
    /**
     * True while the user drags. updateProgress ignores reports during a drag so they do not move
     * the bar under the finger.
     */
    private boolean tracking = false;  //是否滑动外设控件
    private TextView currentTimeText;  //已经播放时间
    private TextView durationText;  //总时长
    private SeekBar seekBar;
    private AudioManager audioManager;
    private PopupWindow popupWindow;
    private VerticalSeekBar volumeSeekBar;
    private StringBuilder formatBuilder = new StringBuilder();
    /**
     * Writes into formatBuilder, which formatTime empties before each use so results do not pile
     * up.
     */
    private Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    /**
     * Created with the view, so posted work runs on the looper of the thread that built the view.
     * updateProgress posts its view changes through it instead of touching the views directly.
     */
    private Handler handler = new Handler();
    private OnSeekStopListener seekStopListener;

    public UpnpSeekBar(Context context) {
        this(context,null);
    }

    public UpnpSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpnpSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }


    private void initViews() {
        currentTimeText = (TextView)findViewById(R.id.tv_upnp_current_time);
        durationText = (TextView)findViewById(R.id.tv_upnp_durition);
        seekBar = (SeekBar)findViewById(R.id.upnp_seekbar_video_music);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                // The start point decides which direction updateProgress checks for the seek.
                seekStartProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                seekTarget = seekBar.getProgress();
                Log.e(TAG, "stopSeek=" + formatTime(seekTarget));
                // The target is sent as a decimal string, so 60000 becomes the text 60000.
                UpnpPlayer.getInstance().seekTo(String.format("%d", seekTarget));
                // The elapsed label changes right away instead of waiting for the player to report
                // the new position.
                currentTimeText.setText(formatTime(seekTarget));
                if (seekStopListener != null) {
                    seekStopListener.onSeekStop(seekBar.getProgress());
                    return;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Forward example: a drag from 10000 to 60000 sets start to 10000 and target to 60000. A
     * report of 12000 is dropped, and 60500 updates the bar and clears both values. Backward, from
     * 60000 to 10000, a report of 61000 is dropped and 9800 is shown. With no pending seek both
     * values are 0, so every report passes.
     */
    public void updateProgress(final int position, final int duration) {
        if (!tracking) {
            // Any report under 3000 ms cancels a pending seek, so a track that restarts near zero
            // still updates even if the target was never reached.
            if (position < 3000) {
                seekTarget = 0;
                seekStartProgress = 0;
            }

            if (seekTarget >= seekStartProgress) {
                if (position >= seekTarget) {
                    seekTarget = 0;
                    seekStartProgress = 0;
                    handler.post(new Runnable() {
                        public void run() {
                            // A duration of 0 keeps the previous maximum, while the duration label
                            // shows 00:00:00.
                            if (duration != 0) {
                                seekBar.setMax(duration);
                            }
                            seekBar.setProgress(position);
                            currentTimeText.setText(formatTime(position));
                            durationText.setText(formatTime(duration));
                        }
                    });
                }
            } else {
                if (position <= seekTarget) {
                    seekTarget = 0;
                    seekStartProgress = 0;
                    handler.post(new Runnable() {
                        public void run() {
                            if (duration != 0) {
                                seekBar.setMax(duration);
                            }
                            seekBar.setProgress(position);
                            currentTimeText.setText(formatTime(position));
                            durationText.setText(formatTime(duration));
                        }
                    });
                }
            }


        }

    }
    /**
     * Example: 3725000 ms is 3725 s, shown as 01:02:05. Hours are not wrapped, so 360000000 ms
     * shows 100:00:00.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        Object[] timeArgs = new Object[] {Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)};
        return formatter.format("%02d:%02d:%02d", timeArgs).toString();
    }

    public void setDuration(int duration) {
        durationText.setText(formatTime(duration));
    }

    public void setOnUpnpSeekBarChangeListener(OnSeekStopListener listener) {
        seekStopListener = listener;
    }

    public interface OnSeekStopListener {
        void onSeekStop(int progress);
    }
}
