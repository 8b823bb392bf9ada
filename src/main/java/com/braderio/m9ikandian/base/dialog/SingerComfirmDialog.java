package com.braderio.m9ikandian.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.R;

/**
 * A one-button notice: an optional title, a message and one button (确定 unless set) that closes
 * the dialog and tells the {@link DialogCallback}.
 */
public class SingerComfirmDialog extends BaseDialog implements View.OnClickListener {

    private String title;
    private String message;
    private String positiveText;
    private DialogCallback callback;

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_com;
    }

    @Override
    protected void initViews() {
        TextView titleView = findView(R.id.tv_title_com_dialog);
        TextView positiveView = findView(R.id.tv_positive_com_dialog);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) findView(R.id.tv_message_com_dialog)).setText(message);
        findView(R.id.tv_negative_com_dialog).setVisibility(View.GONE);
        if (positiveText != null) {
            positiveView.setText(positiveText);
        }
        positiveView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (callback != null) {
            callback.onConfirm();
        }
    }

    public interface DialogCallback {
        void onConfirm();
    }

    public static class Builder {
        private final SingerComfirmDialog dialog = new SingerComfirmDialog();

        public Builder(Context context) {
            // Kept across a turn of the phone, so the texts and the listener stay.
            dialog.setRetainInstance(true);
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setPositiveText(String text) {
            dialog.positiveText = text;
            return this;
        }

        public SingerComfirmDialog build() {
            return dialog;
        }
    }
}
