/*
 * Non-cancelable dialog that shows the dialog_push_img layout, with no views or data to set up.
 */
package com.braderio.m9ikandian.module.me.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.module.me.MeResource;

public class PushImgDialog extends BaseDialog {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // A theme of zero lets the platform pick the default dialog theme for STYLE_NORMAL.
        setStyle(DialogFragment.STYLE_NORMAL, 0);
    }

    @Override
    protected int getLayoutId() {
        return MeResource.LayoutRes.dialog_push_img;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }
}
