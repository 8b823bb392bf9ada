package com.braderio.m9ikandian.uikit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * The device-search animation: rings that grow from the centre and fade out, one after another,
 * behind the layout's children, from {@link #start()} until {@link #stop()}.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RING_COUNT = 3;
    private static final long CYCLE_DURATION = 3000;
    private static final int RING_ALPHA = 0x66;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /** Progress of the cycle, 0 to 1. */
    private float phase;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        setWillNotDraw(false);
    }

    public void start() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CYCLE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RING_COUNT; i++) {
            // Each ring runs the same cycle, a third of a cycle behind the one before.
            float ringPhase = (phase + i / (float) RING_COUNT) % 1f;
            paint.setAlpha((int) (RING_ALPHA * (1 - ringPhase)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * ringPhase, paint);
        }
    }
}
