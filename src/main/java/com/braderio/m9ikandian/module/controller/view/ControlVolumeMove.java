/*
 * Draws a volume up or down image that follows the finger's x position, as a VolumeTouchListener
 * fed by ControlVolumeSlide. onVolumeTouch stores the finger x and shows or hides the image.
 * onDraw then places a square as tall as the view under the finger.
 */
package com.braderio.m9ikandian.module.controller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.braderio.m9ikandian.module.controller.ControllerResources;

public class ControlVolumeMove extends View implements ControlVolumeSlide.VolumeTouchListener{
	private Bitmap upBitmap, downBitmap;
	
	private Bitmap spareBitmap;
	
	private float touchX,halfHeight;
	private int viewHeight;
	private int viewWidth;
	private int key = -1;
	private Rect bounds;
	private Paint paint;

	public ControlVolumeMove(Context context) {
		this(context, null);
	}

	public ControlVolumeMove(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		upBitmap = BitmapFactory.decodeResource(context.getResources(), ControllerResources.DrawableRes.control_slide_volume_up);
		downBitmap = BitmapFactory.decodeResource(context.getResources(), ControllerResources.DrawableRes.control_slide_volume_down);
	}
	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		
		// The square's side equals the view height; onDraw moves only its left and right edges.
		bounds = new Rect(0,0,viewHeight,viewHeight);
		halfHeight = h / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(key != -1){
			//使图片在矩形内随手指移动居中显示
			bounds.left = (int) touchX - viewHeight/2 ;
			if(bounds.left < 0 ){
				bounds.left = 0;
			}else if(bounds.left + viewHeight > viewWidth){
				bounds.left = viewWidth-viewHeight;
			}
			bounds.right = bounds.left +viewHeight;

			if(7 == key){
				canvas.drawBitmap(upBitmap, null, bounds, paint);
			}else{
				canvas.drawBitmap(downBitmap, null, bounds, paint);
			}
		}
	}
	public void show(int key) {
		// key 7 shows the volume-up image, any other key the volume-down image
		this.key = key;
		invalidate();
	}
	public void dismiss() {
		this.key = -1;
		invalidate();
	}
	@Override
	public void onVolumeTouch(MotionEvent event, int key) {
		touchX = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dismiss();
			break;
		case MotionEvent.ACTION_MOVE:
			show(key);
			break;
		case MotionEvent.ACTION_UP:
			dismiss();
			break;

		default:
			break;
		}
		
	}
}
