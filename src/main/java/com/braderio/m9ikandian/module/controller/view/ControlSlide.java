/*
 * Turns swipes over the view into direction key codes sent through BoxManager, and a plain tap
 * into key code 4, but only while a box is connected and AppGlobals.isPlaying is set. onTouch
 * measures each drag against a threshold set in onSizeChanged, calls sendKey, and records the
 * direction that onDraw uses to pick a normal or fast arrow image. sendKey counts consecutive
 * steps on each axis; at the fifth horizontal or fourth vertical step it hands the key to a
 * RepeatKeyThread, which keeps calling sendKey until the finger lifts or a swipe goes another way.
 * A finger circle follows the touch and fades out after release.
 */
package com.braderio.m9ikandian.module.controller.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.braderio.m9ikandian.util.net.DensityUtil;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.module.controller.ControllerResources;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;

public class ControlSlide extends View implements View.OnTouchListener {

	private Context mContext;

	int oriWidth, oriHeight;
	private int fateWidth, fateHeight;
	/**
	 * Radius in pixels of the outer ring drawn around the finger; the filled inner circle uses
	 * three quarters of it.
	 */
	private int touchRadius;
	private int touchInnerRadius;
	private int touchColor;

	/**
	 * Anchor of the current swipe step. It moves to the finger each time a key is sent, so one
	 * long drag sends one key per threshold distance.
	 */
	private float startX, startY;
	private boolean moved;
	/**
	 * Distance in pixels the finger must travel along one axis from the anchor before a key is
	 * sent.
	 */
	private float moveThreshold;
	
	private int viewWidth, viewHeight;
	private Paint mPaint, strokePaint, borderPaint;
	private PathEffect dashEffect;
	
	private Bitmap upBitmap, downBitmap, leftBitmap, rightBitmap;
	private Bitmap upFastBitmap, downFastBitmap, leftFastBitmap, rightFastBitmap;
	private Paint bitmapPaint;

	private static final int delayMs = 500;
	private RepeatKeyThread keyThread;

	/**
	 * Signed run lengths of consecutive keys on each axis: left and down decrement, right and up
	 * increment. A key on the other axis, or one going the opposite way, resets the count. They
	 * decide when repeating starts and when onDraw shows the fast images.
	 */
	private int horizontalSteps, verticalSteps;
	/**
	 * Serves as the number of fade frames and gives the repeat thresholds: steps/4 = 5
	 * horizontally and steps/5 = 4 vertically.
	 */
	private static final int steps = 20;
	/**
	 * Set on lift and cleared on the next ACTION_DOWN, which halts a fade that is still running.
	 */
	private boolean released;
	/**
	 * Starts far off-screen so the finger circles are not visible before the first touch.
	 */
	private float touchX = -1000, touchY = -1000;
	private Rect upRect, downRect, leftRect, rightRect;
	private Rect upFastRect, downFastRect, leftFastRect, rightFastRect;
	// Key codes: 0 up, 1 down, 2 left, 3 right; -1 when no direction is shown
	private int direction = -1;

	public SlideTouchListener slideListener;
	public interface SlideTouchListener{
		void onTouchDown();
		void onTouchUp();
		void onTouchMove();
	}
	
	public ControlSlide(Context context) {
		this(context, null);
	}

	public void setOnSlideTouchListener(SlideTouchListener listener) {
		this.slideListener = listener;
	}
	/**
	 * Reads sizes and color from the ControlSlide styleable, falling back to dp defaults converted
	 * to pixels. It then builds the paints, decodes the eight arrow bitmaps once and registers
	 * this view as its own touch listener.
	 */
	public ControlSlide(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		TypedArray ta = context.obtainStyledAttributes(attrs, ControllerResources.styleable.ControlSlide);
		oriWidth = (int) ta.getDimension(ControllerResources.styleable.ControlSlide_ori_width, DensityUtil.dpToPx(context, 150.0F));
		oriHeight = (int) ta.getDimension(ControllerResources.styleable.ControlSlide_ori_height, DensityUtil.dpToPx(context, 50.0F));
		fateWidth = (int) ta.getDimension(ControllerResources.styleable.ControlSlide_ori_fate_width, DensityUtil.dpToPx(context, 150.0F));
		fateHeight = (int) ta.getDimension(ControllerResources.styleable.ControlSlide_ori_fate_height, DensityUtil.dpToPx(context, 50.0F));
		touchRadius = (int) ta.getDimension(ControllerResources.styleable.ControlSlide_touch_radius, DensityUtil.dpToPx(context, 75.0F));
		// Integer arithmetic, so a radius of 200 px gives an inner radius of 150.
		touchInnerRadius = touchRadius*3/4;
		touchColor = ta.getColor(ControllerResources.styleable.ControlSlide_touch_color, Color.YELLOW);
		ta.recycle();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setColor(touchColor);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(touchColor);
		strokePaint.setAlpha(84);
		strokePaint.setStrokeWidth(DensityUtil.dpToPx(mContext, 1.0F));
		strokePaint.setStyle(Paint.Style.STROKE);
		
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xffb4babc);
		/* 绘制虚线 */
		dashEffect = new DashPathEffect(new float[] { DensityUtil.dpToPx(mContext, 8.0F), DensityUtil.dpToPx(mContext, 4.0F) }, 1);
		
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);
		upBitmap = BitmapFactory.decodeResource(context.getResources(), ControllerResources.DrawableRes.control_slide_up);
		downBitmap = BitmapFactory.decodeResource(context.getResources(), ControllerResources.DrawableRes.control_slide_down);
		leftBitmap = BitmapFactory.decodeResource(context.getResources(), ControllerResources.DrawableRes.control_slide_lift);
		rightBitmap = BitmapFactory.decodeResource(context.getResources(), ControllerResources.DrawableRes.control_slide_right);
		upFastBitmap = BitmapFactory.decodeResource(context.getResources(), ControllerResources.DrawableRes.control_slide_up_fast);
		downFastBitmap = BitmapFactory.decodeResource(context.getResources(), ControllerResources.DrawableRes.control_slide_down_fast);
		leftFastBitmap = BitmapFactory.decodeResource(context.getResources(), ControllerResources.DrawableRes.control_slide_lift_fast);
		rightFastBitmap = BitmapFactory.decodeResource(context.getResources(), ControllerResources.DrawableRes.control_slide_right_fast);
		setOnTouchListener(this);
		// Registering a click listener makes the view clickable. When onTouch returns false, the
		// view's own touch handling consumes ACTION_DOWN, receives the rest of the gesture and
		// reports a tap here.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// a plain tap sends key code 4
				sendKey(4);
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without a connected box every event is consumed and nothing is sent. Only on ACTION_DOWN
		// is the control screen asked to refresh, and only when the object from
		// AppContext.getFragmentManager is a NewControlActivity.
		if (!DeviceSearchManager.hasConnectedBox()) {
			if ((AppContext.getInstance().getFragmentManager() instanceof NewControlActivity) && event.getAction() == MotionEvent.ACTION_DOWN) {
				((NewControlActivity) AppContext.getInstance().getFragmentManager()).refreshMainCtrl();
			}
			return true;
		} else if (!AppGlobals.isPlaying) {
			return true;
		} else {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					released = false;
					moved = false;
					startX = event.getX();
					startY = event.getY();
					if(slideListener!=null){
						slideListener.onTouchDown();
					}
					touchX = startX;
					touchY = startY;
					// Restores full opacity for both circles; setting released to false has
					// already stopped any earlier fade.
					mPaint.setAlpha(0xff);
					strokePaint.setAlpha(84);
					break;
				case MotionEvent.ACTION_MOVE:
					float x = event.getX();
					float y = event.getY();
					touchX = x;
					touchY = y;
					float absX = Math.abs(x - startX);
					float absY = Math.abs(y - startY);
	
					// A swipe counts only when one axis exceeds 1.5 times the other, so diagonal
					// drags send nothing. Example: threshold 50, anchor (100,100), finger at
					// (110,170): 70 > 1.5 × 10 and 70 > 50, so key 1 (down) is sent and the anchor
					// moves to (110,170).
					if (absY > 1.5 * absX) {
						if (y - startY > moveThreshold) {
							startX = x;
							startY = y;
							direction = 1;
							sendKey(1);
							moved = true;
						} else if (y - startY < -1.0f * moveThreshold) {
							startX = x;
							startY = y;
							direction = 0;
							sendKey(0);
							moved = true;
						}
					} else {
						if (absX > 1.5 * absY) {
							if (x - startX > moveThreshold) {
								startX = x;
								startY = y;
								direction = 3;
								sendKey(3);
								moved = true;
							} else if (x - startX < -1.0f * moveThreshold) {
								startX = x;
								startY = y;
								direction = 2;
								sendKey(2);
								moved = true;
							}
						}
					}
					if(slideListener!=null){
						slideListener.onTouchMove();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Clearing direction hides the arrow. Stopping the repeat and zeroing both
					// counters makes the next swipe count from one.
					direction = -1;
					stopRepeat();
					horizontalSteps = 0;
					verticalSteps = 0;
					if(slideListener!=null){
						slideListener.onTouchUp();
					}
					released = true;
					// Fades the circles in 25 ms frames. step runs from 1 to 21 and alpha is 255 −
					// step·255/20, for example 128 at step 10, clamped to 0 at step 21, after
					// which the runnable stops posting itself.
					post(new Runnable() {
						int step = 0;

						@Override
						public void run() {
							if (released && step <= steps) {
								step++;

								int alpha = 255 - step * 255 / steps;
								if (alpha <= 0) {
									alpha = 0;
								}
								mPaint.setAlpha(alpha);
								
								int strokeAlpha = 84 - step * 84 / steps;
								if (strokeAlpha <= 0) {
									strokeAlpha = 0;
								}
								strokePaint.setAlpha(strokeAlpha);
								
								invalidate();
								postDelayed(this, 25);
							}
						}
					});
					break;
			}
			invalidate();
		}
		// Returns false until a key has been sent in this gesture, so the view's own click
		// handling sees the lift and sends key 4. Once a swipe has sent a key, the tap is
		// suppressed.
		return moved;
	}

	/**
	 * Updates the step counters for key, then either sends the key directly or, when a counter
	 * reaches exactly ±5 horizontally or ±4 vertically, starts a repeat thread instead. That
	 * thread calls this method every 150 ms, pushing the counter past the threshold so each of its
	 * calls sends directly. Example: five left swipes give −1 to −4, each sent directly; −5 starts
	 * repeating; the thread's calls then move the count to −6, −7 and so on, sending key 2 each
	 * time.
	 */
	private void sendKey(int key) {
		if (!DeviceSearchManager.hasConnectedBox()) {
			horizontalSteps = 0;
			verticalSteps = 0;
			return;
		}
		// A key on the other axis stops a repeat running on that axis and clears its count. A key
		// opposite to the current run on the same axis also stops any repeat and restarts the
		// count.
		if (key == 2) {
			if (verticalSteps >= 4 || verticalSteps <= -4) {
				stopRepeat();
			}
			verticalSteps = 0;
			if (horizontalSteps > 0) {
				stopRepeat();
				horizontalSteps = 0;
			}
			horizontalSteps--;
		} else if (key == 3) {
			if (verticalSteps >= 4 || verticalSteps <= -4) {
				stopRepeat();
			}
			verticalSteps = 0;
			if (horizontalSteps < 0) {
				stopRepeat();
				horizontalSteps = 0;
			}
			horizontalSteps++;
		} else if (key == 1) {
			if (horizontalSteps >= 5 || horizontalSteps <= -5) {
				stopRepeat();
			}
			horizontalSteps = 0;
			if (verticalSteps > 0) {
				stopRepeat();
				verticalSteps = 0;
			}
			verticalSteps--;
		} else if (key == 0) {
			if (horizontalSteps >= 5 || horizontalSteps <= -5) {
				stopRepeat();
			}
			horizontalSteps = 0;
			if (verticalSteps < 0) {
				stopRepeat();
				verticalSteps = 0;
			}
			verticalSteps++;
		}
		// Uses equality, so repeating starts once per run. Key 4 from a tap matches no branch and
		// leaves the counters unchanged.
		if (horizontalSteps == steps/4 || horizontalSteps == -1*(steps/4)
				|| verticalSteps == steps/5 || verticalSteps == -1*(steps/5)) {
			startRepeat(key);
		} else {
			BoxManager.getInstance().sendKey(key);
		}
	}

	/**
	 * Stops any running repeat thread first, so only one is started here at a time.
	 */
	private void startRepeat(int key) {
		stopRepeat();
		keyThread = new RepeatKeyThread();
		keyThread.setKey(key);
		keyThread.start();
	}

	/**
	 * Re-enters sendKey with its key every 150 ms until interrupt sets stopped. The flag is what
	 * ends the loop, because an InterruptedException from the sleep is only printed.
	 */
	private class RepeatKeyThread extends Thread {

		private int key;
		private boolean stopped;

		@Override
		public void run() {
			while (!stopped) {
				sendKey(key);
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void interrupt() {
			stopped = true;
			super.interrupt();
		}

		public void setKey(int key) {
			this.key = key;
		}
	}

	/**
	 * Only signals the thread; its loop ends at the next check of stopped.
	 */
	public void stopRepeat() {
		if (keyThread != null) {
			keyThread.interrupt();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		// Integer division, so a 700 px wide view gives a threshold of 50.
		moveThreshold = viewWidth / 14;
		
		int margin = DensityUtil.dpToPx(mContext, 13.0F);
		// Up and down rectangles are centred horizontally, oriWidth wide and oriHeight tall, 13 dp
		// inside the top or bottom edge. Left and right ones swap the two sizes and are centred
		// vertically, 13 dp inside their side.
		upRect = new Rect((viewWidth - oriWidth) / 2, margin, (viewWidth + oriWidth) / 2, oriHeight + margin);
		downRect = new Rect((viewWidth - oriWidth) / 2, viewHeight - oriHeight - margin, (viewWidth + oriWidth) / 2, viewHeight - margin);
		leftRect = new Rect(margin, (viewHeight - oriWidth) / 2, oriHeight + margin, (viewHeight + oriWidth) / 2);
		rightRect = new Rect(viewWidth - oriHeight - margin, (viewHeight - oriWidth) / 2, viewWidth - margin, (viewHeight + oriWidth) / 2);
		
		// The fast rectangles use the same layout with the fate sizes.
		upFastRect = new Rect((viewWidth - fateWidth) / 2, margin, (viewWidth + fateWidth) / 2, fateHeight + margin);
		downFastRect = new Rect((viewWidth - fateWidth) / 2, viewHeight - fateHeight - margin, (viewWidth + fateWidth) / 2, viewHeight - margin);
		leftFastRect = new Rect(margin, (viewHeight - fateWidth) / 2, fateHeight + margin, (viewHeight + fateWidth) / 2);
		rightFastRect = new Rect(viewWidth - fateHeight - margin, (viewHeight - fateWidth) / 2, viewWidth - margin, (viewHeight + fateWidth) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Shows at most one arrow, for the last direction sent. The fast image appears once the
		// run reaches the repeat threshold, 4 vertically and 5 horizontally, matching sendKey.
		if (direction == 0) {
			if (verticalSteps >= 4) {
				canvas.drawBitmap(upFastBitmap, null, upFastRect, bitmapPaint);
			} else {
				canvas.drawBitmap(upBitmap, null, upRect, bitmapPaint);
			}
		} else if (direction == 1) {
			if (verticalSteps <= -4) {
				canvas.drawBitmap(downFastBitmap, null, downFastRect, bitmapPaint);
			} else {
				canvas.drawBitmap(downBitmap, null, downRect, bitmapPaint);
			}
		} else if (direction == 2) {
			if (horizontalSteps <= -5) {
				canvas.drawBitmap(leftFastBitmap, null, leftFastRect, bitmapPaint);
			} else {
				canvas.drawBitmap(leftBitmap, null, leftRect, bitmapPaint);
			}
		} else if (direction == 3) {
			if (horizontalSteps >= 5) {
				canvas.drawBitmap(rightFastBitmap, null, rightFastRect, bitmapPaint);
			} else {
				canvas.drawBitmap(rightBitmap, null, rightRect, bitmapPaint);
			}
		}
		
		// Insets the dashed border to width − 1 and height − 1 so its right and bottom strokes
		// fall inside the view.
		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(viewWidth - 1, 0);
		path.lineTo(viewWidth - 1, viewHeight - 1);
		path.lineTo(0, viewHeight - 1);
		path.close();
		borderPaint.setPathEffect(dashEffect);
		canvas.drawPath(path, borderPaint);
		// Draws the circles last so they sit over the arrow and border; their alpha is set by the
		// touch handler and the fade runnable.
		canvas.drawCircle(touchX, touchY, touchInnerRadius, mPaint);
		canvas.drawCircle(touchX, touchY, touchRadius, strokePaint);
	}
}
