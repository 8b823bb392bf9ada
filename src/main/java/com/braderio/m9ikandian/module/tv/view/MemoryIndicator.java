/*
 * Draws a horizontal pill-shaped bar split into up to four coloured segments followed by a grey
 * remainder, each segment a fraction of the view width. setRatios stores the four fractions,
 * derives the grey share as what is left of 1.0, then requests layout and a redraw. onDraw paints
 * the segments left to right, each as a rounded rectangle that starts where the earlier fractions
 * end and reaches the right edge, so each later segment overpaints the tail of the one before it.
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

/**
 * 存储空间指示填充View
 *
 */
public class MemoryIndicator extends View {

    private Paint paint;
    private Context context;
    private Canvas canvas;
    /**
     * Fractions of the full width; all stay 0 until setRatios is called.
     */
    private double redRatio=0;
    private double greenRatio=0;
    private double blueRatio=0;
    private double purpleRatio=0;

    private double grayRatio=0;

    public MemoryIndicator(Context context) {
        this(context, null);
    }


    public MemoryIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemoryIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Takes the sizes offered by the parent whatever the spec mode, so under wrap_content the
        // bar fills the space offered to it.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;

        int Width = getWidth();
        int Height = getHeight();
        // Only rect.left moves below while the right edge stays at Width, so each segment is drawn
        // from its own start to the end of the bar and the next segment covers the rest; a corner
        // radius of half the height gives rounded ends.
        RectF rect = new RectF(0, 0, Width, Height);

        if (redRatio != 0) {
            paint.setColor(Color.parseColor("#F5775A"));
            canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, paint);
        }

        if (greenRatio != 0) {
            // With Width 300 and redRatio 0.2, green starts at x = 60 and covers red from there
            // on.
            rect.left = (float) (Width * redRatio);
            paint.setColor(Color.parseColor("#3ACC86"));
            canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, paint);
        }

        if (blueRatio != 0) {
            rect.left = (float) (Width * (redRatio + greenRatio));
            paint.setColor(Color.parseColor("#469BDA"));
            canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, paint);
        }

        if (purpleRatio != 0) {
            rect.left = (float) (Width * (redRatio + greenRatio + blueRatio));
            paint.setColor(Color.parseColor("#B44BE5"));
            canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, paint);
        }

        if (grayRatio != 0) {
            rect.left = (float) (Width * (redRatio + greenRatio + blueRatio + purpleRatio));
            paint.setColor(Color.parseColor("#8F9FAA"));
            canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, paint);
        } else if (redRatio == 0 && greenRatio == 0 && blueRatio == 0 && purpleRatio == 0) {
            rect.left = 0;
            paint.setColor(Color.parseColor("#8F9FAA"));
            canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, paint);
        }
    }

    public void setRatios(double redRatio, double greenRatio, double blueRatio,double purpleRatio) {
        this.redRatio = redRatio;
        this.greenRatio = greenRatio;
        this.blueRatio = blueRatio;
        this.purpleRatio = purpleRatio;
        // For 0.2, 0.3, 0.1 and 0.1 the grey share is 0.3, drawn from 0.7 of the width.
        this.grayRatio = 1.0-redRatio-greenRatio-blueRatio-purpleRatio;//剩余占比
        // requestLayout re-runs measurement, and invalidate makes sure onDraw repaints with the
        // new fractions.
        requestLayout();
        invalidate();
    }
}
