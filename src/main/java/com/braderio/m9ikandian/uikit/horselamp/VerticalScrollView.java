package com.braderio.m9ikandian.uikit.horselamp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A column of rows that rolls on by itself, like a marquee, and starts over seamlessly: the rows
 * are laid out twice, one copy after the other, and the column moves by one copy's height before
 * it wraps.
 */
public class VerticalScrollView extends FrameLayout {

    /** Direction 0: the rows move down. */
    private static final int DIRECTION_DOWN = 0;
    /** Direction 1 (what the callers set): the rows move up. */
    private static final int DIRECTION_UP = 1;
    private static final long STEP_DELAY = 30;

    private final LinearLayout column;
    private final int step;
    private int direction = DIRECTION_UP;
    /** How far the column has rolled, from 0 up to one copy's height. */
    private int offset;
    private boolean scrolling;

    private final Runnable stepper = new Runnable() {
        @Override
        public void run() {
            int copyHeight = column.getMeasuredHeight() / 2;
            if (copyHeight > 0) {
                offset = (offset + step) % copyHeight;
                column.setTranslationY(direction == DIRECTION_DOWN ? offset - copyHeight : -offset);
            }
            postDelayed(this, STEP_DELAY);
        }
    };

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        step = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setTabAdapter(ScrollTabAdapter adapter) {
        column.removeAllViews();
        for (int copy = 0; copy < 2; copy++) {
            for (int i = 0; i < adapter.getCount(); i++) {
                column.addView(adapter.createView(column, i));
            }
        }
        offset = 0;
    }

    public void startScroll() {
        if (!scrolling) {
            scrolling = true;
            postDelayed(stepper, STEP_DELAY);
        }
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(stepper);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column keeps its full height, taller than this view, so every row is laid out.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        column.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}
