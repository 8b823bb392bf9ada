/*
 * Turns horizontal swipes into volume keys sent through BoxManager, 7 for rightward and 8 for
 * leftward, while a box is connected and AppGlobals.isPlaying is set. onTouch also moves a circle
 * to the finger's x and swaps the background between touched and untouched drawables. After each
 * handled event it passes the event and the last key sent to every registered VolumeTouchListener.
 * Vertical drags are tracked and consumed but send nothing.
 */
package com.braderio.m9ikandian.module.controller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;
import com.braderio.m9ikandian.module.controller.ControllerResources;

import java.util.ArrayList;
import java.util.List;

public class ControlVolumeSlide extends RelativeLayout implements View.OnTouchListener {
	private final String LOG_TAG = "ControlVoiceSlide";
	private Context mContext;
	private int circleRadius;
	private int inset;
	// 7 volume up, 8 volume down, -1 none
	private int key = -1;
	private float startX, startY, centerY, posX;
	private boolean moved;
	private float moveThreshold;

	private int viewWidth, viewHeight;
	private Paint circlePaint;

	private boolean released;
	private VolumeTouchListener volumeListener;
	/**
	 * Holds each listener at most once; they are called in the order they were registered.
	 */
	private List<VolumeTouchListener> mList = new ArrayList<VolumeTouchListener>();

	public ControlVolumeSlide(Context context) {
		this(context, null);
	}

	public ControlVolumeSlide(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(0x737373);
		// The circle stays invisible until ACTION_DOWN raises its alpha.
		circlePaint.setAlpha(0);
		
		setupListeners();
	}

	public void addListener(VolumeTouchListener listener) {
		if (!mList.contains(listener)) {
			mList.add(listener);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		centerY = viewHeight / 2;

		// A twentieth of the width, using integer division: a view 400 px wide gives 20.
		moveThreshold = getWidth() / 20;
		// Radius is a third of the height, and inset is the equal gap above and below the circle.
		// A height of 90 gives radius 30 and inset 15.
		circleRadius = viewHeight / 3;
		inset = (viewHeight - circleRadius * 2) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Clamps the centre so the circle and its inset stay inside the view; with width 300 and
		// height 90, posX is limited to 45..255.
		if (posX - circleRadius - inset < 0) {
			posX = circleRadius + inset;
		} else if (posX + circleRadius + inset > viewWidth) {
			posX = viewWidth - circleRadius - inset;
		}
		canvas.drawCircle(posX, centerY, circleRadius, circlePaint);
	}

	private void setupListeners() {
		setOnTouchListener(this);
		// An empty click listener still makes the view clickable. When onTouch returns false, the
		// view's own handling consumes ACTION_DOWN and the rest of the gesture keeps arriving.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!DeviceSearchManager.hasConnectedBox()) {
			if ((AppContext.getInstance().getFragmentManager() instanceof NewControlActivity) && event.getAction() == MotionEvent.ACTION_DOWN) {
				((NewControlActivity) AppContext.getInstance().getFragmentManager()).refreshMainCtrl();
			}
			return true;
		} else if (!AppGlobals.isPlaying) {
			return true;
		} else {
			posX = event.getX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setBackgroundResource(ControllerResources.DrawableRes.slide_volume_touch_bg);
				circlePaint.setAlpha(255);
				moved = false;
				startX = event.getX();
				startY = event.getY();
				released = false;
				key = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				float moveX = event.getX();
				float moveY = event.getY();

				float absX = Math.abs(moveX - startX);
				float absY = Math.abs(moveY - startY);
				// One axis must exceed 1.5 times the other, and the anchor moves each time a key
				// is sent, so a long drag sends one key per threshold. Example: threshold 20,
				// anchor x 100, finger at x 125 with little vertical drift sends key 7.
				if (absY > 1.5 * absX) {
					if (moveY - startY > moveThreshold) {
						startX = moveX;
						startY = moveY;
					} else if (moveY - startY < -1.0f * moveThreshold) {
						startX = moveX;
						startY = moveY;
					}
					moved = true;
				} else {
					if (absX > 1.5 * absY) {
						if (moveX - startX > moveThreshold) {
							startX = moveX;
							startY = moveY;
							sendKey(7);
							key = 7;
						} else if (moveX - startX < -1.0f * moveThreshold) {
							startX = moveX;
							startY = moveY;
							sendKey(8);
							key = 8;
						}
						moved = true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				setBackgroundResource(ControllerResources.DrawableRes.slide_volume_no_touch_bg);
				released = true;
				// Fades the circle over 20 frames 50 ms apart, with alpha 255 − i·255/20 reaching
				// 0 at i = 20. A new ACTION_DOWN clears released and halts the fade.
				post(new Runnable() {
					int i = 0;

					@Override
					public void run() {
						if (released && i < 20) {
							i++;
							circlePaint.setAlpha(255 - i * 255 / 20);
							invalidate();
							postDelayed(this, 50);
						}
					}
				});
				break;
			}
			// key keeps the last value sent until the next ACTION_DOWN, so listeners see it on
			// later moves and on the lift.
			for (VolumeTouchListener l : mList) {
				l.onVolumeTouch(event, key);
			}
			invalidate();
		}
		// Returns false until the drag counts as moved, which passes the event to the view's own
		// handling.
		return moved;
	}

	private void sendKey(int key) {
		if (DeviceSearchManager.hasConnectedBox()) {
			BoxManager.getInstance().sendKey(key);
		}
	}

	public interface VolumeTouchListener {
		public void onVolumeTouch(MotionEvent event, int key);
	}
}
