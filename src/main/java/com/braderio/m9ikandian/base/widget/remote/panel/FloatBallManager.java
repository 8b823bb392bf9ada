package com.braderio.m9ikandian.base.widget.remote.panel;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Keeps the one floating ball of the remote panel. init gives it the screen (and its window
 * manager) it floats over; show puts it on that screen, hideBall hides it there and dismissBall
 * takes it off.
 */
public class FloatBallManager {

    private static FloatBallManager instance;

    private WindowManager windowManager;
    private FloatBallView ballView;
    private boolean attached;

    public static synchronized FloatBallManager getInstance() {
        if (instance == null) {
            instance = new FloatBallManager();
        }
        return instance;
    }

    /**
     * A ball already on another screen is taken off first.
     */
    public void init(Activity activity, WindowManager windowManager, FloatBallView.OnBallClickListener listener) {
        dismissBall();
        this.windowManager = windowManager;
        ballView = new FloatBallView(activity);
        ballView.setOnBallClickListener(listener);
    }

    public void show() {
        if (ballView == null) {
            return;
        }
        if (!attached) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.format = PixelFormat.TRANSLUCENT;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            int margin = (int) (24 * ballView.getResources().getDisplayMetrics().density);
            params.x = margin;
            params.y = margin * 4;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowManager.addView(ballView, params);
            attached = true;
        }
        ballView.setVisibility(View.VISIBLE);
    }

    public void hideBall() {
        if (ballView != null) {
            ballView.setVisibility(View.GONE);
        }
    }

    public void dismissBall() {
        if (attached) {
            windowManager.removeView(ballView);
            attached = false;
        }
    }
}
