/*
 * Presents login choices and turns taps into callbacks. The caller supplies theme, layout and a
 * LoginListener; onCreate installs the layout, looks up the close area, the QQ, Sina and wx icons
 * and the phone-login area, and registers the dialog itself as their click handler. onClick maps
 * the tapped view's id to onCloseClick or to onLoginTypeSelected with one of the TYPE_ constants.
 */
package com.braderio.m9ikandian.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.base.ResourceIds;

/**
 * 登录弹框
 */
public class LoginDialog extends Dialog implements View.OnClickListener {
    public static final String LOG_TAG = "LoginDialog";

    /**
     * Values passed to onLoginTypeSelected, one per clickable login option.
     */
    public static final int TYPE_PHONE_LOGIN = 0;
    public static final int TYPE_QQ = 2;
    public static final int TYPE_WX = 3;
    public static final int TYPE_SINA = 4;

    private Context context;
    private int layoutId;
    private LoginListener listener;

    private RelativeLayout closeLayout;
    private ImageView qqIcon;
    private ImageView sinaIcon;
    private ImageView wxIcon;
    private RelativeLayout phoneLoginLayout;

    /**
     * constructor
     */
    public LoginDialog(Context context, int theme, int layoutId, LoginListener listener) {
        // Only stores its arguments; views are looked up in onCreate, which runs when the dialog
        // is first shown, so the view fields stay null until then.
        super(context, theme);
        this.context = context;
        this.layoutId = layoutId;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout passed to the constructor must contain these five ids with matching view
        // types, or the casts and setOnClickListener calls fail.
        setContentView(layoutId);
        closeLayout = (RelativeLayout) findViewById(ResourceIds.Id.rl_close);
        qqIcon = (ImageView) findViewById(ResourceIds.Id.iv_qq);
        sinaIcon = (ImageView) findViewById(ResourceIds.Id.iv_sina);
        wxIcon = (ImageView) findViewById(ResourceIds.Id.iv_wx);
        phoneLoginLayout = (RelativeLayout) findViewById(ResourceIds.Id.rl_phone_login);

        closeLayout.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
        wxIcon.setOnClickListener(this);
        phoneLoginLayout.setOnClickListener(this);
        initListeners();
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.rl_close) {
            if (null != listener) {
                listener.onCloseClick();
            }
        } else if (v.getId() == ResourceIds.Id.iv_qq) {
            if (null != listener) {
                listener.onLoginTypeSelected(TYPE_QQ);
            }
        } else if (v.getId() == ResourceIds.Id.iv_sina) {
            if (null != listener) {
                listener.onLoginTypeSelected(TYPE_SINA);
            }
        } else if (v.getId() == ResourceIds.Id.iv_wx) {
            if (null != listener) {
                listener.onLoginTypeSelected(TYPE_WX);
            }
        } else if (v.getId() == ResourceIds.Id.rl_phone_login) {
            if (null != listener) {
                listener.onLoginTypeSelected(TYPE_PHONE_LOGIN);
            }
        }
    }

    /**
     * login listener
     */
    public interface LoginListener {
        /**
         * 点击关闭
         */
        void onCloseClick();

        /**
         * 登录类型选择
         * @param type 登录类型
         */
        void onLoginTypeSelected(int type);
    }
}
