package com.braderio.m9ikandian.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.R;

/**
 * The app's two-button dialog: an optional title, a message, a negative (left) and a positive
 * (right) button. Built with {@link Builder}; either button closes the dialog, then tells the
 * {@link ButtonListener}. A button without text keeps the layout's 取消 / 确定.
 */
public class ComDialog extends BaseDialog implements View.OnClickListener {

    private String title;
    private String message;
    private String negativeText;
    private String positiveText;
    /**
     * 0 keeps the layout's colour.
     */
    private int negativeTextColor;
    private int positiveTextColor;
    private int messageColor;
    private ButtonListener buttonListener;

    public void setButtonListener(ButtonListener listener) {
        buttonListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_com;
    }

    @Override
    protected void initViews() {
        TextView titleView = findView(R.id.tv_title_com_dialog);
        TextView messageView = findView(R.id.tv_message_com_dialog);
        TextView negativeView = findView(R.id.tv_negative_com_dialog);
        TextView positiveView = findView(R.id.tv_positive_com_dialog);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        messageView.setText(message);
        if (negativeText != null) {
            negativeView.setText(negativeText);
        }
        if (positiveText != null) {
            positiveView.setText(positiveText);
        }
        if (messageColor != 0) {
            messageView.setTextColor(messageColor);
        }
        if (negativeTextColor != 0) {
            negativeView.setTextColor(negativeTextColor);
        }
        if (positiveTextColor != 0) {
            positiveView.setTextColor(positiveTextColor);
        }
        negativeView.setOnClickListener(this);
        positiveView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (buttonListener == null) {
            return;
        }
        if (v.getId() == R.id.tv_negative_com_dialog) {
            buttonListener.onNegativeClick();
        } else {
            buttonListener.onPositiveClick();
        }
    }

    public interface ButtonListener {
        void onNegativeClick();

        void onPositiveClick();
    }

    public static class Builder {
        private final ComDialog dialog = new ComDialog();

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

        public Builder setNegativeText(String text) {
            dialog.negativeText = text;
            return this;
        }

        public Builder setPositiveText(String text) {
            dialog.positiveText = text;
            return this;
        }

        public Builder setNegativeTextColor(int color) {
            dialog.negativeTextColor = color;
            return this;
        }

        public Builder setPositiveTextColor(int color) {
            dialog.positiveTextColor = color;
            return this;
        }

        public Builder setMessageColor(int color) {
            dialog.messageColor = color;
            return this;
        }

        public ComDialog build() {
            return dialog;
        }
    }
}
