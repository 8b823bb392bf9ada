/*
 * Adds itself as a small window on top of an activity's window, showing a logo and a progress bar
 * from the notification_download layout that ConnectingDialog also inflates. show and dismiss
 * attach and detach it through the activity's WindowManager, and the attached flag keeps each call
 * from repeating the add or the remove.
 */
package com.braderio.m9ikandian.model.connect.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.model.connect.R;

public class FloatDownloadView extends FrameLayout {

    private Context context;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private ImageView logoView;
    private ProgressBar progressBar;

    /**
     * The bar starts at 30 out of 100.
     */
    private int mProgress = 30;
    private boolean attached;


    public FloatDownloadView(Activity context) {
        super(context);
        this.context = context;
        windowManager = context.getWindowManager();
        initLayoutParams(context);
        initView(context);
    }

    private void initLayoutParams(Activity activity) {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = activity.getPackageName();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch modal, so key input stays with the activity and touches
        // outside this window pass to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // With right and top gravity, x = 25 and y = 225 are offsets in pixels from the right edge
        // and the top edge.
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.x = 25;
        layoutParams.y = 225;
    }

    private void initView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.notification_download, null);
        logoView = (ImageView) view.findViewById(R.id.iv_logo_download_notification);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_progress_download_notification);
        progressBar.setMax(100);
        progressBar.setProgress(mProgress);
        logoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(context,"sdfasdfasdfasfasdfasfasd");
            }
        });
        addView(view);
    }

    /**
     * Synchronized with dismiss so that the attached flag and the WindowManager call change
     * together; a second show while attached does nothing.
     */
    public synchronized void show() {
        if (!attached) {
            windowManager.addView(this, layoutParams);
            attached = true;
        }

    }

    public synchronized void dismiss() {
        if (attached) {
            // Removes the view at once rather than on a later frame, and only when it was added.
            windowManager.removeViewImmediate(this);
            attached = false;
        }
    }
}
