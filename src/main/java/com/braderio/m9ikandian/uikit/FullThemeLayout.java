/*
 * Lets content draw under the status bar and side system bars. It stores the left, top and right
 * system insets in systemInsets and zeroes them before passing them on, so only the bottom inset
 * still pads the children.
 */
package com.braderio.m9ikandian.uikit;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * To support content full theme mode, extends this layout.
 */
public class FullThemeLayout extends RelativeLayout {
    private int[] systemInsets = new int[4];//0 left,1:top,:2 right,3:bottom

    public FullThemeLayout(Context context) {
        super(context);
    }

    public FullThemeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullThemeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FullThemeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Path for API 19 and up that runs before window-inset dispatch. It is final so subclasses
     * cannot undo the zeroing. The bottom slot of systemInsets is never written.
     */
    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= 19) {
            systemInsets[0] = insets.left;
            systemInsets[1] = insets.top;
            systemInsets[2] = insets.right;
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= 20) {
            systemInsets[0] = insets.getSystemWindowInsetLeft();
            systemInsets[1] = insets.getSystemWindowInsetTop();
            systemInsets[2] = insets.getSystemWindowInsetRight();
            // A copy keeping only the bottom inset goes to the parent handler, and its result is
            // returned.
            insets = super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
        }
        return insets;
    }
}
