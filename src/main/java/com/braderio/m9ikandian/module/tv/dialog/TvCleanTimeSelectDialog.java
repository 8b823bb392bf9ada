/*
 * A bottom dialog offering three cleanup choices plus a cancel row, in one of two modes fixed at
 * creation by newInstance. In the true mode the options are daily, weekly and monthly runs after
 * connecting to the TV; in the false mode they are 100M, 200M and 300M thresholds. Tapping one of
 * the first three rows reports the mode and the 1-based row number to OnTimeSelectListener, then
 * closes the dialog.
 */
package com.braderio.m9ikandian.module.tv.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.dialog.BaseBottomDialog;
import com.braderio.m9ikandian.module.tv.R;

public class TvCleanTimeSelectDialog extends BaseBottomDialog implements View.OnClickListener {

    private static String EXTRA_STATUS = "extra_status";

    private OnTimeSelectListener listener;

    private TextView topView;
    private TextView secondView;
    private TextView thirdView;
    private TextView bottomView;

    private boolean status;

    /**
     * The mode travels in the fragment arguments, so it survives the fragment being recreated.
     * Callers must use this factory, because initData reads the mode from those arguments.
     */
    public static TvCleanTimeSelectDialog newInstance(@NonNull boolean status) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_STATUS, status);
        TvCleanTimeSelectDialog fragment = new TvCleanTimeSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tv_cleanup_select;
    }

    @Override
    protected void initViews() {
        topView = (TextView) findView(R.id.tv_cleanup_dialog_top);
        secondView = (TextView) findView(R.id.tv_cleanup_dialog_second);
        thirdView = (TextView) findView(R.id.tv_cleanup_dialog_thrid);
        bottomView = (TextView) findView(R.id.tv_cleanup_dialog_bottom);
        topView.setOnClickListener(this);
        secondView.setOnClickListener(this);
        thirdView.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.white);
    }

    @Override
    protected void initData() {
        // status is kept so onClick can echo the same mode back along with the chosen row.
        status = getArguments().getBoolean(EXTRA_STATUS);
        if (status) {
            topView.setText("每天连接电视后");
            secondView.setText("每周连接电视后");
            thirdView.setText("每月连接电视后");
        } else {
            topView.setText("100M");
            secondView.setText("200M");
            thirdView.setText("300M");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cleanup_dialog_top) {
            if (listener != null) {
                // Rows are numbered 1, 2 and 3 from the top. The same number means day/100M,
                // week/200M or month/300M depending on status.
                listener.onTimeSelected(status, 1);
            }
            dismiss();
        } else if (id == R.id.tv_cleanup_dialog_second) {
            if (listener != null) {
                listener.onTimeSelected(status, 2);
            }
            dismiss();
        } else if (id == R.id.tv_cleanup_dialog_thrid) {
            if (listener != null) {
                listener.onTimeSelected(status, 3);
            }
            dismiss();
        } else if (id == R.id.tv_cleanup_dialog_bottom) {
            // The bottom row cancels without notifying the listener.
            dismiss();
        }
    }

    public void setListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelected(boolean time, int pos);
    }
}
