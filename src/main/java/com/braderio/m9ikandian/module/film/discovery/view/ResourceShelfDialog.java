/*
 * Shows a two-button prompt that cannot be cancelled and takes its message, button labels and
 * left-button color from a Serializable Builder. build() hands the builder to newInstance, which
 * stores it in the fragment arguments. initViews finds the views and hooks up the buttons, and
 * initData later reads the builder back and fills those views. A click on either button reports
 * the checkbox state to the Listener, if one is set, and then dismisses the dialog.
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
 * 描述：资源下架时弹出的dialog提示信息类
 */
public class ResourceShelfDialog extends BaseDialog implements View.OnClickListener {

    private final String LOG_TAG = "ResourceShelfDialog";
    private static final String extraBuilderKey = "extra_builder";

    private TextView infoText;
    private TextView leftButton;
    private TextView rightButton;
    private CheckBox noPointCheckBox;

    /**
     * Optional. When it is null, button clicks still dismiss the dialog but report nothing.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelling turned off, the dismiss call in onClick is how the dialog closes.
        setCancelable(false);
        setStyle(BaseDialog.STYLE_NORMAL, 0);
    }

    /**
     * The builder goes into the arguments bundle under extraBuilderKey, which is why Builder must
     * stay Serializable; initData reads it back with the same key.
     */
    public static ResourceShelfDialog newInstance(Builder builder) {
        Bundle args = new Bundle();
        args.putSerializable(extraBuilderKey, builder);
        ResourceShelfDialog fragment = new ResourceShelfDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_resource_shelf;
    }

    @Override
    protected void initViews() {
        // These fields must be assigned before initData runs, because initData writes into them.
        infoText = (TextView) findView(R.id.tv_info_com_dialog);
        leftButton = (TextView) findView(R.id.tv_left_com_dialog);
        rightButton = (TextView) findView(R.id.tv_right_com_dialog);
        noPointCheckBox = (CheckBox) findView(R.id.cb_no_point_dialog);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // If there is no builder under the key, the block below is skipped and the views keep
        // their layout texts.
        Builder builder = (Builder) getArguments().getSerializable(extraBuilderKey);
        if (builder != null) {
            String info = builder.info;
            String leftText = builder.leftText;
            String rightText = builder.rightText;
            // A null message and an empty message both end up as an empty info text.
            if (TextUtils.isEmpty(info)) {
                infoText.setText("");
            } else {
                infoText.setText(info);
            }
            leftButton.setText(leftText);
            rightButton.setText(rightText);
            // -1 means no color was chosen, so the left button keeps its layout color.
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
                // noPoint is whether the checkbox is ticked at the moment of the click.
                listener.onLeftClick(noPointCheckBox.isChecked());
            }

        } else if (id == R.id.tv_right_com_dialog) {
            if (listener != null) {
                listener.onRightClick(noPointCheckBox.isChecked());
            }
        }
        // Runs after either button is clicked, whether or not a listener is set.
        dismiss();
    }

    public interface Listener {
        void onLeftClick(boolean noPoint);

        void onRightClick(boolean noPoint);
    }

    /**
     * Holds display settings only. Every field has a default, so building a fresh builder gives an
     * empty message, the default button labels and the layout's left-button color.
     */
    public static class Builder implements Serializable {

        private String info = "";
        private String leftText = "搜索影片";
        private String rightText = "好的";
        private int leftTextColor = -1;

        public Builder(@NonNull Context context) {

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
         * 构建 {@link ResourceShelfDialog}.
         *
         * @return 弹出框
         */
        public ResourceShelfDialog build() {
            return newInstance(this);
        }


        /**
         * 设置左侧按钮文本颜色，-1 表示不修改
         *
         * @param leftTextColor 左侧按钮文本颜色
         */
        public Builder setLeftTextColor(@ColorInt int leftTextColor) {
            this.leftTextColor = leftTextColor;
            // Returns the same builder through self(), so this call chains like the other setters.
            return self();
        }

        public Builder self() {
            return this;
        }

    }

}
