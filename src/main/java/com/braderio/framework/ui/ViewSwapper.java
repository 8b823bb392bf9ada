/*
 * Swaps different views into the slot that a target view holds in its parent. Each key maps to a
 * layout that is inflated on first use and cached. attachTo must be called first to learn the
 * parent and the slot index, and a switch requested before the target is attached is deferred
 * until it is.
 */
package com.braderio.framework.ui;

import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 在目标视图所在位置切换多个视图
 */

public class ViewSwapper {
    /**
     * Means "none" both for pendingKey and as the default in the layout lookup, so keys and layout
     * IDs must not equal Integer.MAX_VALUE.
     */
    private static final int NO_KEY = Integer.MAX_VALUE;
    private View targetView;
    private ViewGroup parent;
    private int index;
    private SparseIntArray layoutIds;
    private SparseArray<View> viewCache;

    /**
     * Only the latest key requested before attachment is kept, and earlier ones are dropped.
     */
    private int pendingKey = NO_KEY;

    public ViewSwapper(int capacity) {
        layoutIds = new SparseIntArray(capacity);
        viewCache = new SparseArray<>(capacity);
    }

    public ViewSwapper() {
        this(10);
    }

    public void attachTo(final View target) {
        targetView = target;
        // On attach the parent and index are recorded, and then any pending switch is replayed.
        target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                parent = (ViewGroup) target.getParent();
                index = parent.indexOfChild(v);
                if (pendingKey != NO_KEY) {
                    int key = pendingKey;
                    pendingKey = NO_KEY;
                    switchTo(key);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        // If the target is already attached, the listener will not fire for the current
        // attachment, so the parent and index are recorded now.
        if (target.getWindowToken() != null) {
            parent = (ViewGroup) target.getParent();
            index = parent.indexOfChild(target);
        }
    }

    public void registerLayout(int key, @LayoutRes int layoutId) {
        layoutIds.put(key, layoutId);
    }


    public View getCachedView(int key) {
        return viewCache.get(key);
    }

    /**
     * When there is no parent yet, the key is stored and the target itself is returned. Otherwise
     * the key's view is inflated once and cached, then put in place of whatever child occupies the
     * slot. An unregistered key throws.
     */
    public View switchTo(int key) {
        View view;
        if (parent == null) {
            pendingKey = key;
            view = targetView;
        } else {
            view = viewCache.get(key);
            if (view == null) {
                int resId = layoutIds.get(key, NO_KEY);
                if (resId == NO_KEY) {
                    throw new IllegalArgumentException("key not found");
                }
                view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
                viewCache.put(key, view);
            }

            // The outgoing child's layout params are reused, so the new view takes the same size
            // and position rules as the view it replaces.
            ViewGroup.LayoutParams layoutParams = parent.getChildAt(index).getLayoutParams();
            parent.removeViewAt(index);
            if (layoutParams != null) {
                parent.addView(view, index, layoutParams);
            } else {
                parent.addView(view, index);
            }
        }
        return view;
    }

    /**
     * Puts the target view back into the slot. The target must have been attached, because parent
     * is null otherwise.
     */
    public void reset() {
        parent.removeViewAt(index);
        parent.addView(targetView, index);
    }
}
