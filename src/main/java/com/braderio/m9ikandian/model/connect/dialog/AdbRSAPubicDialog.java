/*
 * Shows a simple dialog with the ADB RSA public-key layout. Its only behaviour is that the OK view
 * closes it, and it loads no data.
 */
package com.braderio.m9ikandian.model.connect.dialog;

import android.view.View;

import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.model.connect.StringResources;

/**
 * ADB RSA公钥弹框
 *
 */
public class AdbRSAPubicDialog extends BaseDialog {

    @Override
    protected int getLayoutId() {
        return StringResources.layout.dialog_rsa_pubic;
    }

    @Override
    protected void initViews() {
        // The layout must contain this id, since the click listener is set without a null check.
        View tvOk = findView(StringResources.id.tv_ok_rsa_public_dialog);
        tvOk.setOnClickListener(new View.OnClickListener() {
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
