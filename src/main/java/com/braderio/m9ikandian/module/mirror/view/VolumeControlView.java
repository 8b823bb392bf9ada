/*
 * Compound control that inflates a remote-style pad (four directions plus OK) and a volume bar
 * with step buttons, and reports input to one VolumeListener set through setCallback. Pad presses
 * fire on finger down: onKeyPressed first, then a pressed background, then onKey with a KEY_ code;
 * lifting or cancelling restores the neutral background. The step buttons move the SeekBar by one
 * within 0..maxVolume and send onKey with VOLUME_UP_KEY or VOLUME_DOWN_KEY, while onVolumeChanged
 * fires only when the user drags the bar.
 */
package com.braderio.m9ikandian.module.mirror.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braderio.m9ikandian.module.mirror.MirrorR;

public class VolumeControlView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener{

	private SeekBar volumeSeekBar;
	/**
	 * Upper bound of the bar and of stepVolume; the lower bound is 0.
	 */
	private int maxVolume = 100;
	private boolean shockEnabled = false;
	private Context context;
	/**
	 * Direction arguments for stepVolume; any value other than STEP_DOWN steps up.
	 */
	public static final int STEP_DOWN = 1;
	public static final int STEP_UP = 2;
	/**
	 * Codes passed to VolumeListener.onKey: 0 to 4 for the pad, 7 and 8 for the volume buttons.
	 */
	public static final int KEY_UP = 0;
	public static final int KEY_DOWN = 1;
	public static final int KEY_LEFT = 2;
	public static final int KEY_RIGHT = 3;
	public static final int KEY_OK = 4;
	public static final int VOLUME_UP_KEY = 7;
	public static final int VOLUME_DOWN_KEY = 8;

	private ImageView volumeDownButton;
	private RelativeLayout controlBackground;
	private ImageView volumeUpButton;

	private VolumeListener listener;

	/**
	 * Every call site checks for a null listener first, so events that arrive before setCallback
	 * are dropped.
	 */
	public interface VolumeListener{
		void onKeyPressed();
		void onKey(int keycode);
		void onVolumeChanged(int progress);
	}

	public VolumeControlView(Context context) {
		this(context, null);
	}

	public VolumeControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initViews(context);

		postInit();
	}

	private void initViews(Context context) {
		// Inflates into this layout itself, so the ids below are found among the inflated
		// children.
		View.inflate(context, MirrorR.LayoutRes.view_common_ctrl_volumn, this);

		((TextView) findViewById(MirrorR.IdRes.tv_control_up_play_detail)).setOnTouchListener(this);
		((TextView) findViewById(MirrorR.IdRes.tv_control_down_play_detail)).setOnTouchListener(this);
		((TextView) findViewById(MirrorR.IdRes.tv_control_lift_play_detail)).setOnTouchListener(this);
		((TextView) findViewById(MirrorR.IdRes.tv_control_right_play_detail)).setOnTouchListener(this);
		findViewById(MirrorR.IdRes.iv_ok_play_detail_control).setOnTouchListener(this);

		controlBackground = (RelativeLayout) findViewById(MirrorR.IdRes.rl_bg_play_detail_control);
		volumeUpButton = (ImageView) findViewById(MirrorR.IdRes.iv_volume_up_main_ctrl_fr);
		volumeUpButton.setOnClickListener(this);

		volumeDownButton = (ImageView) findViewById(MirrorR.IdRes.iv_volume_down_main_ctrl_fr);
		volumeDownButton.setOnClickListener(this);
		volumeSeekBar = (SeekBar) findViewById(MirrorR.IdRes.seekbar_volume_up_main_ctrl_fr);
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Changes made through stepVolume or setProgress arrive with fromUser false, so
				// only drags are reported here; button steps reach the listener as onKey instead.
				if (fromUser) {
					if (listener != null) listener.onVolumeChanged(progress);
				}
			}
		});
	}

	public void setMaxVolumn(int max) {
		this.maxVolume = max;
		if (volumeSeekBar != null) {
			volumeSeekBar.setMax(maxVolume);
		}
	}

	public void setProgress(int vol) {
		if (volumeSeekBar != null) {
			volumeSeekBar.setProgress(vol);
		}
	}

	public void setShock(boolean enabled) {
		this.shockEnabled = enabled;
	}

	public void setCallback(VolumeListener listener) {
		this.listener = listener;
	}

	private void postInit() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MirrorR.IdRes.iv_volume_up_main_ctrl_fr) {
			stepVolume(STEP_UP);
			if (listener != null) listener.onKey(VOLUME_UP_KEY);
		}else if (v.getId() == MirrorR.IdRes.iv_volume_down_main_ctrl_fr) {
			stepVolume(STEP_DOWN);
			if (listener != null) listener.onKey(VOLUME_DOWN_KEY);
		}
	}

	/**
	 * 通过音量键来调节音量
	 *
	 * @param direction STEP_DOWN 减小音量，其他值增大音量
	 */
	public void stepVolume(int direction) {
		int currentGear = volumeSeekBar.getProgress();
		if (direction == STEP_DOWN) {
			// Clamped to 0..maxVolume: stepping down from 0 stays at 0, and stepping up from 100
			// with the default maximum stays at 100.
			currentGear = currentGear - 1 < 0 ? 0 : currentGear - 1;
		} else {
			currentGear = currentGear + 1 > maxVolume ? maxVolume : currentGear + 1;
		}
		volumeSeekBar.setProgress(currentGear);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			if (view.getId() == MirrorR.IdRes.tv_control_up_play_detail) {
				notifyKeyPressed();
				controlBackground.setBackgroundResource(MirrorR.IconRes.rs_control_view_up_press);
				if (listener != null) listener.onKey(KEY_UP);
			} else if (view.getId() == MirrorR.IdRes.tv_control_down_play_detail) {
				notifyKeyPressed();
				controlBackground.setBackgroundResource(MirrorR.IconRes.rs_control_view_down_press);
				if (listener != null) listener.onKey(KEY_DOWN);
			} else if (view.getId() == MirrorR.IdRes.tv_control_lift_play_detail) {
				notifyKeyPressed();
				controlBackground.setBackgroundResource(MirrorR.IconRes.rs_control_view_left_press);
				if (listener != null) listener.onKey(KEY_LEFT);
			} else if (view.getId() == MirrorR.IdRes.tv_control_right_play_detail){
				notifyKeyPressed();
				controlBackground.setBackgroundResource(MirrorR.IconRes.rs_control_view_right_press);
				if (listener != null) listener.onKey(KEY_RIGHT);
			} else if (view.getId() == MirrorR.IdRes.iv_ok_play_detail_control) {
				notifyKeyPressed();
				controlBackground.setBackgroundResource(MirrorR.IconRes.rs_control_view_ok_press);
				if (listener != null) listener.onKey(KEY_OK);
			}
		}else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			controlBackground.setBackgroundResource(MirrorR.IconRes.rs_control_view_com_press);
		} else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
			controlBackground.setBackgroundResource(MirrorR.IconRes.rs_control_view_com_press);
		}

		// Consuming every event keeps the gesture with this listener, so ACTION_UP and
		// ACTION_CANCEL arrive and reset the pressed background.
		return true;
	}

	private void notifyKeyPressed() {
		if (listener != null) {
			listener.onKeyPressed();
		}
	}
}
