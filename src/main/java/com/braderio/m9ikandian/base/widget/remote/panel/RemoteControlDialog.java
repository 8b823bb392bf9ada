package com.braderio.m9ikandian.base.widget.remote.panel;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * The remote panel as a dialog at the bottom of the screen; the screen above it stays undimmed so
 * the user sees what the keys change.
 */
public class RemoteControlDialog extends Dialog {

    private final RemoteControlView controlView;

    public RemoteControlDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        controlView = new RemoteControlView(activity);
        setContentView(controlView);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public void setOnKeyClickListener(RemoteControlView.OnKeyClickListener listener) {
        controlView.setOnKeyClickListener(listener);
    }
}
