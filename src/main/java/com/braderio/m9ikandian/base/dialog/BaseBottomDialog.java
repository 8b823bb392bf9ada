package com.braderio.m9ikandian.base.dialog;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A {@link BaseDialog} shown as a full-width panel at the bottom of the screen.
 */
public abstract class BaseBottomDialog extends BaseDialog {

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
