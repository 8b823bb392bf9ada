/*
 * Confirmation dialog for adding a video player, showing a title, message and two buttons.
 * newInstance puts the four texts in the fragment's arguments, and initData reads them back, with
 * default texts for missing ones. Confirming with the right button sends the SelPlayResp set by
 * setSelPlayResp through ConnectionManager, and either button then dismisses the dialog.
 */
package com.braderio.m9ikandian.module.film.component.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.packet.response.SelPlayResp;
import com.braderio.m9ikandian.module.film.FilmResources;

/**
 * desc   : 添加已安装过的视频播放器对话框
 */
public class IsInstallPlayDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView infoView;
    private TextView leftButton;
    private TextView rightButton;
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_INFO = "extra_info";
    private static final String EXTRA_LEFT = "extra_left";
    private static final String EXTRA_RIGHT = "extra_right";
    /**
     * Packet sent on confirm; set it before showing the dialog so that confirming has something to
     * send.
     */
    private SelPlayResp selPlayResp;
    private String name = "";

    @Override
    protected int getLayoutId() {
        return FilmResources.LayoutRes.is_install_player_dialog;
    }

    /**
     * Builds the dialog with its texts stored in an arguments Bundle rather than in fields;
     * initData gives null texts their defaults.
     */
    public static IsInstallPlayDialog newInstance(String title, String info, String left, String right) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_INFO, info);
        args.putString(EXTRA_LEFT, left);
        args.putString(EXTRA_RIGHT, right);
        IsInstallPlayDialog fragment = new IsInstallPlayDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(FilmResources.IdRes.tv_title_dialog);
        infoView = (TextView) findView(FilmResources.IdRes.tv_info_dialog);
        leftButton = (TextView) findView(FilmResources.IdRes.tv_left_com_dialog);
        rightButton = (TextView) findView(FilmResources.IdRes.tv_right_com_dialog);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Expects the arguments Bundle that newInstance sets, since getString is called on it
        // directly.
        Bundle args = getArguments();
        String title = args.getString(EXTRA_TITLE);
        String info = args.getString(EXTRA_INFO);
        String left = args.getString(EXTRA_LEFT);
        String right = args.getString(EXTRA_RIGHT);
        titleView.setText(title == null ? "title" : title);
        infoView.setText(info == null ? "info" : info);
        leftButton.setText(left == null ? "取消" : left);
        rightButton.setText(right == null ? "确定" : right);
    }

    @Override
    public void onClick(View v) {
        //点击
        int i = v.getId();
        // Cancel does nothing extra; both buttons end in dismiss.
        if (i == FilmResources.IdRes.tv_left_com_dialog) {
            //取消
        } else if (i == FilmResources.IdRes.tv_right_com_dialog) {
            ConnectionManager.getInstance().sendPacket(selPlayResp);
        }

        dismiss();
    }

    public void setSelPlayResp(SelPlayResp selPlayResp) {
        this.selPlayResp = selPlayResp;
    }

    /**
     * Never returns null: a null name passed to setName reads back as "".
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
