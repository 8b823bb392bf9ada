/*
 * Floats a subclass-supplied view over other apps through the WindowManager. The constructor gets
 * the window manager, calls createView and then settles layout parameters, so both abstract hooks
 * run before subclass field initializers. show() adds the view only once and only with overlay
 * permission; dismiss() removes it only while shown, so repeated calls of either have no further
 * effect.
 */
package com.braderio.m9ikandian.base.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.braderio.m9ikandian.base.AppContext;

/**
 * 处理android 24及以上版本桌面浮窗显示
 */

public abstract class FloatWindow {

    private View contentView;
    private boolean shown;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    protected Context mContext;

    public FloatWindow(Context context){
        mContext = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        contentView = createView(context);
        // The field has not been assigned yet, so adjustLayoutParams receives null here.
        initLayoutParams(layoutParams);
    }
    private void initLayoutParams(WindowManager.LayoutParams params){
        // default parameters are only built when the subclass supplies none
        layoutParams = adjustLayoutParams(params);
        if (layoutParams == null){
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // With RIGHT|TOP gravity, x and y are offsets from the right and top edges: 25 pixels
            // in from the right, 225 down from the top.
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            layoutParams.x = 25;
            layoutParams.y = 225;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.windowAnimations = android.R.style.Animation_Toast;
        }
    }
    public void show(){
        if (!hasOverlayPermission()){
            return;
        }
        if (!shown){
            windowManager.addView(contentView, layoutParams);
            shown = true;
        }
    }
    public void dismiss(){
        if (shown){
            windowManager.removeView(contentView);
            shown = false;
        }
    }
    private boolean hasOverlayPermission() {
        // Below Android N the overlay is assumed allowed; from N on Settings.canDrawOverlays
        // decides, checked with AppContext.mContext rather than this window's context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          return Settings.canDrawOverlays(AppContext.mContext);
        }
        return true;
    }

    protected abstract View createView(Context context);
    protected abstract WindowManager.LayoutParams adjustLayoutParams(WindowManager.LayoutParams layoutParams);
}
