/*
 * Shows a dialog in the given theme style whose content is the layout resource passed to the
 * constructor, set only when the dialog is first created.
 */
package com.braderio.m9ikandian.module.film.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class DownloadingDialog extends Dialog {

    private Context context;
    private int layoutId;

    public DownloadingDialog(Context context, int styleId, int layoutId) {
        super(context, styleId);
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);

    }

}
