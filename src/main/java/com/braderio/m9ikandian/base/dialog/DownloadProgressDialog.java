/*
 * Shows a non-cancelable download progress dialog whose text reads the percentage passed to
 * setProgress. DownloadProgressBuilder.create() inflates dialog_download_progress, keeps the
 * progress TextView in a public field and passes itself to the dialog, which is how setProgress
 * reaches that view. The builder also handles the optional OK view's click by dismissing the
 * dialog.
 */
package com.braderio.m9ikandian.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ResourceIds;

/**
 * @brief 下载进度对话框
 * 
 * 
 * 
 */
public class DownloadProgressDialog extends Dialog {

    private DownloadProgressBuilder builder;

    public DownloadProgressDialog(Context context, int theme, DownloadProgressBuilder builder) {
        super(context, theme);
        this.builder = builder;
    }

    public DownloadProgressDialog(Context context) {
        super(context);
    }

    /**
     * Only dialogs made by the builder update; with the one-argument constructor builder is null
     * and this does nothing. The percent sign is appended to the argument rather than written in
     * the format pattern, so 42 becomes "42%" and fills the single %s slot.
     */
    public void setProgress(int progress) {
        if (null != builder) {
            builder.progressText.setText(String.format("最新版本正火速下载中...（%s）", progress + "%"));
        }
    }

    /**
     * 提示框的构造器
     */
    public static class DownloadProgressBuilder implements View.OnClickListener {

        private Context mContext;
        private DownloadProgressDialog dialog;
        public TextView progressText;
        private boolean showOkButton;

        public DownloadProgressBuilder(Context context) {
            mContext = context;
        }

        public DownloadProgressBuilder setShowOkButton(boolean showOkButton) {
            this.showOkButton = showOkButton;
            return this;
        }

        public DownloadProgressDialog create() {
            dialog = new DownloadProgressDialog(
                    mContext, ResourceIds.Style.Dialog, this);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(
                    ResourceIds.Layout.dialog_download_progress, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            progressText = (TextView) layout
                    .findViewById(ResourceIds.Id.tv_progress_download_dialog);
            progressText.setText(String.format("最新版本正火速下载中...（%s）", "0%"));

            // The OK view is made visible and clickable only when requested; otherwise its
            // visibility stays whatever the layout declares.
            if (showOkButton) {
                TextView okText = (TextView) layout
                        .findViewById(ResourceIds.Id.tv_ok_download_dialog);
                okText.setVisibility(View.VISIBLE);
                okText.setOnClickListener(this);
            }
            dialog.setCancelable(false);
            return dialog;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceIds.Id.tv_ok_download_dialog) {
                dialog.dismiss();
            }
        }
    }
}
