/*
 * Draws a base image scaled into the padded bounds and, after start, fades a pressed image over it
 * from opaque to transparent. Both images come from the baseMapSrc and pressedSrc attributes.
 * bounds is rebuilt on every size change, and onDraw reads it together with the running flag and
 * the alpha paint that the fade in start updates.
 */
package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 用于展示音量按钮的点击效果
 */

public class VolumeView extends View {

    private Bitmap baseBitmap;
    private Bitmap pressedBitmap;

    private Paint alphaPaint;
    private Paint bitmapPaint;

    private Rect bounds;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VolumeView);
        Drawable baseDrawable = a.getDrawable(R.styleable.VolumeView_baseMapSrc);
        Drawable pressedDrawable = a.getDrawable(R.styleable.VolumeView_pressedSrc);
        a.recycle();
        //用于设置绘制的alpha属性
        alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        alphaPaint.setFilterBitmap(true);
        alphaPaint.setDither(true);
        // Starts fully transparent; only the fade in start raises it.
        alphaPaint.setAlpha(0);
        //用于绘制
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        pressedBitmap = toBitmap(pressedDrawable);
        baseBitmap = toBitmap(baseDrawable);
    }

    /**
     * drawable转bitmap
     */
    private Bitmap toBitmap(Drawable drawable) {
        // Both attributes must be BitmapDrawables; a missing attribute gives a null bitmap, which
        // onDraw skips.
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new Rect(getPaddingLeft(), getPaddingTop(),
                w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //按下的时候需要绘制两幅图片
        if (baseBitmap != null) {
            canvas.drawBitmap(baseBitmap, null, bounds, bitmapPaint);
        }
        // The overlay is drawn only while the fade is running, so once it ends only the base image
        // remains.
        if (running && pressedBitmap != null) {
            canvas.drawBitmap(pressedBitmap, null, bounds, alphaPaint);
        }
    }

    private boolean running;
    private int alpha;

    /**
     * Each call resets alpha to 255, so a call during a running fade restarts it from opaque
     * without starting a second thread.
     */
    public void start() {
        alpha = 0xff;
        if (!running) {
            running = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Every 20 ms a step is posted to the UI thread, which applies the alpha,
                    // redraws and lowers alpha by 3. From 255 that is about 86 steps, roughly 1.7
                    // seconds, before alpha falls below zero and the loop ends.
                    while (alpha >= 0) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                alphaPaint.setAlpha(alpha);
                                invalidate();
                                alpha -= 3;
                            }
                        });
                        SystemClock.sleep(20);
                    }
                    running = false;
                }
            }).start();
        }
    }

}
