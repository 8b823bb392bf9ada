/*
 * Animates rounded bars falling down the view. onDraw paints 26 fixed column patterns, each drawn
 * three times, shifted down by offsetA, offsetB and offsetC. setRunning(true) starts a background
 * thread that resets the three offsets, steps them one pixel at a time, wraps each from 600 back
 * to -300 and calls postInvalidate after each step. The loop checks the running flag on every
 * pass, so setRunning(false) lets the thread finish. All rectangles pass through one shared RectF,
 * which getMeteorRect overwrites on each call.
 */
package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class MeteorView extends View {

    private Paint paint;
    private int viewWidth;
    private int viewHeight;

    /**
     * Read by the animation thread on each loop pass; clearing it ends that thread's loop.
     */
    private boolean running;
    /**
     * Reused for every bar so that onDraw allocates nothing per frame.
     */
    private RectF rect;

    /**
     * These starting values only show until the animation thread resets the offsets to 0, -300 and
     * 300.
     */
    private int offsetA = 0;
    private int offsetB = -600;
    private int offsetC = 600;

    public MeteorView(Context context) {
        this(context, null);
    }


    public MeteorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeteorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        rect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the measured size is recorded here; the bar positions in onDraw are fixed pixel
        // values and do not scale with these.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every bar shares this one fill colour, set again on each draw.
        paint.setColor(Color.parseColor("#076b99"));
        paint.setStyle(Paint.Style.FILL);
        // Each column is painted once per offset, so three copies of the same bar move together,
        // spaced 300 pixels apart once the thread is running.
        canvas.drawRoundRect(getMeteorRect(10, 5, 120, 10, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(10, 5, 120, 10, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(10, 5, 120, 10, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(25, 3, 250, 25, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(25, 3, 250, 25, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(25, 3, 250, 25, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(50, 2, 30, 15, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(50, 2, 30, 15, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(50, 2, 30, 15, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(80, 1, 100, 33, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(80, 1, 100, 33, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(80, 1, 100, 33, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(100, 6, 300, 18, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(100, 6, 300, 18, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(100, 6, 300, 18, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(150, 3, 30, 16, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(150, 3, 30, 16, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(150, 3, 30, 16, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(280, 4, 278, 19, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(280, 4, 278, 19, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(280, 4, 278, 19, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(350, 3, 285, 36, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(350, 3, 285, 36, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(350, 3, 285, 36, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(370, 1, 70, 22, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(370, 1, 70, 22, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(370, 1, 70, 22, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(400, 3, 30, 20, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(400, 3, 30, 20, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(400, 3, 30, 20, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(430, 2, 255, 20, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(430, 2, 255, 20, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(430, 2, 255, 20, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(480, 3, 333, 14, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(480, 3, 333, 14, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(480, 3, 333, 14, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(500, 1, 150, 43, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(500, 1, 150, 43, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(500, 1, 150, 43, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(520, 6, 30, 28, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(520, 6, 30, 28, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(520, 6, 30, 28, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(570, 3, 151, 36, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(570, 3, 151, 36, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(570, 3, 151, 36, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(600, 4, 22, 43, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(600, 4, 22, 43, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(600, 4, 22, 43, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(630, 6, 80, 15, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(630, 6, 80, 15, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(630, 6, 80, 15, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(640, 3, 120, 10, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(640, 3, 120, 10, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(640, 3, 120, 10, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(680, 4, 250, 25, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(680, 4, 250, 25, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(680, 4, 250, 25, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(720, 2, 100, 40, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(720, 2, 100, 40, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(720, 2, 100, 40, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(750, 3, 30, 16, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(750, 3, 30, 16, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(750, 3, 30, 16, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(810, 6, 153, 10, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(810, 6, 153, 10, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(810, 6, 153, 10, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(880, 3, 258, 36, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(880, 3, 258, 36, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(880, 3, 258, 36, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(900, 3, 30, 20, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(900, 3, 30, 20, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(900, 3, 30, 20, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(930, 4, 222, 35, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(930, 4, 222, 35, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(930, 4, 222, 35, offsetC), 3, 3, paint);

        canvas.drawRoundRect(getMeteorRect(960, 3, 338, 15, offsetA), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(960, 3, 338, 15, offsetB), 3, 3, paint);
        canvas.drawRoundRect(getMeteorRect(960, 3, 338, 15, offsetC), 3, 3, paint);
    }

    /**
     * x gives the left edge and the second argument the horizontal thickness, while the third is
     * the base top y and the fourth the vertical length; the offset shifts both top and bottom.
     * For (10, 5, 120, 10, 300) the result runs from left 10 to right 15 and from top 420 to
     * bottom 430. The same RectF comes back every time, so the caller must use it before calling
     * again.
     */
    private RectF getMeteorRect(int x, int height, int width,int top,int offset) {
        rect.left = x;
        rect.right = x + height;
        rect.top = width+offset;
        rect.bottom = width + top+offset;
        return rect;
    }

    /**
     * Passing true starts a new thread each time; passing false only clears the flag, and a thread
     * that is running stops at its next loop check.
     */
    public void setRunning(boolean running) {
        this.running = running;
        if (running) {
            new Thread(moveRunnable).start();
        }
    }

    private final Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            // Three copies spaced 300 apart over a 900-pixel cycle, from -300 to 599, stay evenly
            // spread as they wrap.
            offsetA = 0;
            offsetB = -300;
            offsetC = 300;

            while (running) {
                offsetA++;
                offsetB++;
                offsetC++;
                // When an offset reaches 600 it jumps back to -300; offsetC, starting at 300,
                // wraps after 300 steps, and each copy then repeats every 900 steps.
                if(offsetC>=600){
                    offsetC = -300;
                }
                if(offsetB>=600){
                    offsetB = -300;
                }
                if(offsetA>=600){
                    offsetA = -300;
                }
                // With a sleep of at least 5 ms per step, one full 900-step cycle takes at least
                // about 4.5 seconds.
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop still continues while running is true.
                    e.printStackTrace();
                }
                // postInvalidate is used because this runs off the UI thread, and it schedules
                // onDraw there.
                postInvalidate();
            }

        }
    };
}
