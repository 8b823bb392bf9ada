/*
 * A bottom menu for the TV apps manager with an edit entry, a show-menu switch and a cancel entry.
 * The switch is backed by the isShowTvMenu preference. Its icon is drawn from the preference when
 * views are built and is flipped together with it on each tap, leaving the dialog open.
 */
package com.braderio.m9ikandian.module.tv.dialog;

import android.view.View;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.dialog.BaseBottomDialog;
import com.braderio.m9ikandian.util.net.PrefsUtils;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.TvAppsManagerActivity;

public class TvMgrMenuDialog extends BaseBottomDialog implements View.OnClickListener{

    private ImageView toggleView;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tv_mgr_menu;
    }

    @Override
    protected void initViews() {
        findView(R.id.tv_edit_tv_menu_dialog).setOnClickListener(this);
        findView(R.id.rl_show_tv_menu_dialog).setOnClickListener(this);
        findView(R.id.tv_cancel_tv_menu_dialog).setOnClickListener(this);

        toggleView = (ImageView) findView(R.id.iv_show_tv_menu_dialog);

        updateToggle(PrefsUtils.isShowTvMenu(getActivity()));
    }

    private void updateToggle(boolean b){
        if (b){
            toggleView.setImageResource(R.mipmap.icon_seting_open);
        }else {
            toggleView.setImageResource(R.mipmap.icon_seting_close);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_edit_tv_menu_dialog) {
            // The host must be a TvAppsManagerActivity; otherwise this cast throws
            // ClassCastException.
            TvAppsManagerActivity activity = (TvAppsManagerActivity) getActivity();
            activity.setCategoryEditable(false);
            dismiss();
        } else if (id == R.id.rl_show_tv_menu_dialog) {
            // Reads the stored value, writes its inverse and redraws from that inverse, so the
            // icon and the preference stay equal without reading the value back.
            boolean b = PrefsUtils.isShowTvMenu(getActivity());
            PrefsUtils.setShowTvMenu(getActivity(), !b);
            updateToggle(!b);
        } else if (id == R.id.tv_cancel_tv_menu_dialog) {
            dismiss();
        }
    }
}
