package com.braderio.m9ikandian.uikit.springview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container around one content view. Pulling the content down from its top shows
 * the header above it; letting go once the header is fully out starts a refresh
 * ({@link SpringListener#onRefresh()}) and keeps the header open until {@link #finishRefresh()}.
 * Pulling up from the content's bottom shows the footer; letting go once it is fully out calls
 * {@link SpringListener#onLoadmore()} and springs back.
 */
public class SpringView extends FrameLayout {

    /**
     * FOLLOW: the header and footer sit next to the content and move with it.
     */
    public enum SpringType {
        FOLLOW
    }

    public interface SpringListener {
        void onRefresh();

        void onLoadmore();
    }

    /**
     * onScroll gets the pulled distance in pixels (positive while pulled down, negative while
     * pulled up); onScrollFinished runs once the content is back in its place.
     */
    public interface ScrollCallback {
        void onScroll(int scrollY);

        void onScrollFinished();
    }

    /** The content moves half as far as the finger. */
    private static final float PULL_RATIO = 0.5f;
    private static final int SPRING_DURATION = 300;

    private View content;
    private SpringHeader header;
    private SpringFooter footer;
    private SpringType type = SpringType.FOLLOW;
    private SpringListener listener;
    private ScrollCallback scrollCallback;
    private boolean enable = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float lastY;
    private final int touchSlop;
    private ValueAnimator springAnimator;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Wraps a content view built in code (a WebView, say); the SpringView fills its parent.
     */
    public SpringView(Context context, View content) {
        this(context, (AttributeSet) null);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.content = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (content == null && getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    public void setType(SpringType type) {
        this.type = type;
    }

    public void setListener(SpringListener listener) {
        this.listener = listener;
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * false turns pulling off; the content then scrolls as if it had no SpringView around it.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHeader(SpringHeader header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooter(SpringFooter footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Ends a refresh (or a pull in progress): the header closes and the content springs back.
     */
    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            header.onRefreshEnd();
        }
        if (!dragging && getScrollY() != 0) {
            springTo(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // FOLLOW: the header lies just above the content and the footer just below it; pulling
        // scrolls this view, which brings them in.
        if (header != null) {
            header.layout(0, -header.getMeasuredHeight(), width, 0);
        }
        if (footer != null) {
            footer.layout(0, height, width, height + footer.getMeasuredHeight());
        }
    }

    private boolean canPull(float dy) {
        if (!enable || refreshing || content == null) {
            return false;
        }
        if (dy > 0) {
            return header != null && !content.canScrollVertically(-1);
        }
        return dy < 0 && footer != null && !content.canScrollVertically(1);
    }

    /**
     * Starts a drag once the finger has moved past the touch slop in a direction that can pull.
     */
    private boolean checkStartDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (Math.abs(dy) > touchSlop && canPull(dy)) {
            dragging = true;
            lastY = ev.getY();
            if (springAnimator != null) {
                springAnimator.cancel();
            }
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkStartDrag(ev)) {
                    pullBy(ev.getY() - lastY);
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void pullBy(float fingerDy) {
        int pulled = -getScrollY() + (int) (fingerDy * PULL_RATIO);
        if (pulled > 0 && header == null || pulled < 0 && footer == null) {
            pulled = 0;
        }
        moveTo(pulled);
    }

    /**
     * Shows the content pulled by the given distance (positive = down) and tells the header,
     * footer and scroll callback.
     */
    private void moveTo(int pulled) {
        scrollTo(0, -pulled);
        if (pulled > 0 && header != null && !refreshing) {
            header.onPull(pulled >= header.getHeight());
        } else if (pulled < 0 && footer != null) {
            footer.onPull(-pulled >= footer.getHeight());
        }
        if (scrollCallback != null) {
            scrollCallback.onScroll(pulled);
        }
    }

    private void release() {
        int pulled = -getScrollY();
        if (pulled > 0 && pulled >= header.getHeight()) {
            refreshing = true;
            header.onRefreshStart();
            springTo(header.getHeight());
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (pulled < 0 && -pulled >= footer.getHeight()) {
            footer.onLoadStart();
            springTo(0);
            if (listener != null) {
                listener.onLoadmore();
            }
        } else {
            springTo(0);
        }
    }

    private void springTo(final int pulled) {
        if (springAnimator != null) {
            springAnimator.cancel();
        }
        springAnimator = ValueAnimator.ofInt(-getScrollY(), pulled);
        springAnimator.setDuration(SPRING_DURATION);
        springAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        springAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && pulled == 0) {
                    if (header != null) {
                        header.onPull(false);
                    }
                    if (footer != null) {
                        footer.onPull(false);
                    }
                    if (scrollCallback != null) {
                        scrollCallback.onScrollFinished();
                    }
                }
            }
        });
        springAnimator.start();
    }
}
