/*
 * A LinearLayoutManager whose smoothScrollToPosition builds a LinearSmoothScroller with an
 * adjustable per-pixel scroll time. scrollSpeed holds that time before it is divided by screen
 * density. setSlowSpeed and setFastSpeed change it for scrolls started afterwards.
 */
package com.braderio.m9ikandian.module.tv.manager;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 控制列表在调用smoothScrollToPosition方法时的滑动速度的LinearLayoutManager
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private float scrollSpeed = 7;
    /**
     * Kept only so the speed setters can read the display density.
     */
    private Context context;

    public ScrollSpeedLinearLayoutManger(Context contex) {
        super(contex);
        this.context = contex;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    public PointF computeScrollVectorForPosition ( int targetPosition){
                        // Gives the scroller the direction toward the target from this layout
                        // manager's own layout state.
                        return ScrollSpeedLinearLayoutManger.this
                                .computeScrollVectorForPosition(targetPosition);
                    }

                    //This returns the milliseconds it takes to
                    //scroll one pixel.
                    @Override
                    protected float calculateSpeedPerPixel (DisplayMetrics displayMetrics){
                        // Milliseconds per pixel equals scrollSpeed divided by density. The
                        // default of 7 at density 2 gives 3.5 ms per pixel, about 3.5 s for 1000
                        // px. Both setters multiply by density, so their results are
                        // density-independent.
                        return scrollSpeed/displayMetrics.density;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    public void setSlowSpeed(){
        // Gives 0.3 ms per pixel on any screen, which is faster than the default of 7.
        scrollSpeed = 0.3f * context.getResources().getDisplayMetrics().density;
    }
    public void setFastSpeed(){
        // Gives 0.03 ms per pixel, ten times faster than setSlowSpeed.
        scrollSpeed = 0.03f * context.getResources().getDisplayMetrics().density;
    }

}
