/*
 * A plain dialog on BaseDialog that shows the screen-short-apply layout, loads no data, and closes
 * when its OK text is tapped.
 */
package com.braderio.m9ikandian.module.controller.dialog;

import android.view.View;

import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.module.controller.ControllerResources;

public class ScreenShortApplyDialog extends BaseDialog {

    @Override
    protected int getLayoutId() {
        return ControllerResources.LayoutRes.dialog_screen_short_apply;
    }

    @Override
    protected void initViews() {
        // The OK text is the only interactive element, and tapping it just dismisses the dialog.
        findView(ControllerResources.IdRes.tv_ok_screen_short_apply_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initData() {

    }

}
