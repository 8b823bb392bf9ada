/*
 * Shows a prompt with a title, a message, two buttons and a checkbox; the dialog cannot be
 * cancelled. Its content comes from a Serializable Builder that newInstance stores in the fragment
 * arguments. initData reads the builder back and fills the views that initViews found. When no
 * title is given, the title view is hidden. Either button reports the checkbox state to the
 * optional Listener and then closes the dialog.
 */
package com.braderio.m9ikandian.module.film.discovery.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.module.film.R;

import java.io.Serializable;

/**
 * 描述：想看时弹出的dialog提示信息类
 */
public class WantSeeDialog extends BaseDialog implements View.OnClickListener {

    private final String LOG_TAG = "WantSeeDialog";
    private static final String extraBuilderKey = "extra_builder";

    private TextView titleText;
    private TextView infoText;
    private TextView leftButton;
    private TextView rightButton;
    private CheckBox noPointCheckBox;

    /**
     * May stay null; clicks then only close the dialog.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside taps do not close the dialog, so the two buttons are the way out.
        setCancelable(false);
        setStyle(BaseDialog.STYLE_NORMAL, 0);
    }

    /**
     * Putting the builder in the arguments is what lets initData rebuild the content; the key must
     * match the one used in initData.
     */
    public static WantSeeDialog newInstance(Builder builder) {
        Bundle args = new Bundle();
        args.putSerializable(extraBuilderKey, builder);
        WantSeeDialog fragment = new WantSeeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_want_see;
    }

    @Override
    protected void initViews() {
        // initData uses each of these fields, so they must be found here first.
        titleText = (TextView) findView(R.id.tv_title_com_dialog);
        infoText = (TextView) findView(R.id.tv_info_com_dialog);
        leftButton = (TextView) findView(R.id.tv_left_com_dialog);
        rightButton = (TextView) findView(R.id.tv_right_com_dialog);
        noPointCheckBox = (CheckBox) findView(R.id.cb_no_point_dialog);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A null builder skips all setup below, leaving every view as the layout defines it.
        Builder builder = (Builder) getArguments().getSerializable(extraBuilderKey);
        if (builder != null) {
            String title = builder.title;
            String info = builder.info;
            String leftText = builder.leftText;
            String rightText = builder.rightText;
            // A null or empty title removes the title view with GONE. Otherwise the text is set
            // and VISIBLE is applied explicitly, so the view shows whatever its previous state
            // was.
            if (TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setText(title);
                titleText.setVisibility(View.VISIBLE);
            }
            // A null message is shown as an empty string, the same as an empty one.
            if (TextUtils.isEmpty(info)) {
                infoText.setText("");
            } else {
                infoText.setText(info);
            }
            leftButton.setText(leftText);
            rightButton.setText(rightText);
            // The sentinel -1 keeps the layout's color for the left button.
            if (builder.leftTextColor != -1) {
                leftButton.setTextColor(builder.leftTextColor);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_left_com_dialog) {
            if (listener != null) {
                // The checkbox is read at click time, so the listener gets its current state.
                listener.onLeftClick(noPointCheckBox.isChecked());
            }

        } else if (id == R.id.tv_right_com_dialog) {
            if (listener != null) {
                listener.onRightClick(noPointCheckBox.isChecked());
            }
        }
        // Closes the dialog after handling either button.
        dismiss();
    }

    public interface Listener {
        void onLeftClick(boolean noPoint);

        void onRightClick(boolean noPoint);
    }

    public static class Builder implements Serializable {

        /**
         * Has no default, so the title stays null and is hidden unless setTitle is called.
         */
        private String title;
        private String info = "";
        private String leftText = "搜索影片";
        private String rightText = "好的";
        /**
         * -1 marks that no color was chosen.
         */
        private int leftTextColor = -1;

        public Builder(@NonNull Context context) {

        }

        /**
         * 设置标题
         *
         * @param title 标题
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置提示语句
         */
        public Builder setInfo(String info) {
            this.info = info;
            return this;
        }

        /**
         * 设置左侧按钮显示文本
         *
         * @param leftText 左侧按钮文本
         */
        public Builder setLeftText(@NonNull String leftText) {
            this.leftText = leftText;
            return this;
        }

        /**
         * 设置右侧按钮显示文本
         *
         * @param rightText 右侧按钮显示文本
         */
        public Builder setRightText(@NonNull String rightText) {
            this.rightText = rightText;
            return this;
        }

        /**
         * 构建 {@link WantSeeDialog}.
         *
         * @return 弹出框
         */
        public WantSeeDialog build() {
            return newInstance(this);
        }


        /**
         * 设置左侧按钮文本颜色，-1 表示不修改
         *
         * @param leftTextColor 左侧按钮文本颜色
         */
        public Builder setLeftTextColor(@ColorInt int leftTextColor) {
            this.leftTextColor = leftTextColor;
            // self() returns this builder, so chaining works as with the other setters.
            return self();
        }

        public Builder self() {
            return this;
        }

    }

}
