/*
 * A RecyclerView that, each time scrolling settles, reports its first laid-out child and that
 * child's adapter position to an optional listener. Its layout and per-pixel scroll callbacks add
 * no behaviour.
 */
package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class UpnpRecyclerView extends RecyclerView {
    private View firstChild;

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    private OnItemScrollChangeListener scrollListener;

    public UpnpRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onScrolled(int i, int i1) {

    }

    @Override
    public void onScrollStateChanged(int state) {
        // 0: scrolling has stopped
        if (state == 0) {
            // getChildAt(0) is the first attached child, which may be only partly visible; it is
            // stored in firstChild even when no listener is set.
            firstChild = getChildAt(0);
            if (scrollListener != null) {
                int pos = getChildAdapterPosition(firstChild);
                scrollListener.onItemScrolled(firstChild, pos);
            }
        }
    }

    public interface OnItemScrollChangeListener {
        void onItemScrolled(View firstVisibleView, int pos);
    }
}
