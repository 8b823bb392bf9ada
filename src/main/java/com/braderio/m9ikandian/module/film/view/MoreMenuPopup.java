/*
 * Shows a popup menu whose rows open messages, help and feedback, settings, favourites, bookings
 * and play history, mostly through ARouter paths, and closes the popup after each tap. Messages,
 * favourites and bookings need a stored token. Without one, a login dialog offers the login page
 * or QQ, WeChat or Weibo authorisation through UMShareAPI. The authorisation fields are turned
 * into JSON, Base64-encoded and sent through HomeApiProxy.thirdLogin. A successful reply stores
 * the returned token in AppUtils, which is the state later checkLogin calls read.
 */
package com.braderio.m9ikandian.module.film.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.containers.SimpleWebActivity;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.cache.MovieLocalSource;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.base.dialog.BasePopupWindow;
import com.braderio.m9ikandian.base.dialog.LoginDialog;
import com.braderio.m9ikandian.base.entity.ThirdLoginModel;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.util.net.Base64Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多菜单弹窗（反馈、消息、收藏、预定）
 */
public class MoreMenuPopup extends BasePopupWindow implements View.OnClickListener {

    /**
     * Tag for every Log call here, including those made from the OAuth and login callbacks.
     */
    public static final String LOG_TAG = "MoreMenuPpw";

    public MoreMenuPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.more_menu_ppw;
    }

    /**
     * Wires all six menu rows to this popup's onClick, so the layout from getLayoutId must contain
     * each of these ids because the findView results are used without null checks.
     */
    @Override
    protected void onInitView() {
        LinearLayout llMsg = (LinearLayout) findView(R.id.ll_msg_more_menu_ppw);
        llMsg.setOnClickListener(this);

        View llCollection = findView(R.id.ll_collection_more_menu_ppw);
        llCollection.setOnClickListener(this);

        View llReserve = findView(R.id.ll_reserve_more_menu_ppw);
        llReserve.setOnClickListener(this);

        View llFeedback = findView(R.id.ll_feedback_more_menu_ppw);
        llFeedback.setOnClickListener(this);

        View ll_set = findView(R.id.ll_set_more_menu_ppw);
        ll_set.setOnClickListener(this);


        findView(R.id.ll_play_history).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // empty
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_msg_more_menu_ppw) {  // 消息
            if (checkLogin()) {
                ARouter.getInstance().build("/module_me/push_msg").withString("extra_navigate_url",ApiUrls.NEW_MESSAGE_PAGE_URL).navigation();

            }
        } else if (id == R.id.ll_feedback_more_menu_ppw) {  // 反馈

            // Help and feedback opens SimpleWebActivity directly with URL and title extras instead
            // of going through a router path.
            Intent intent = new Intent(mContext,SimpleWebActivity.class);
            intent.putExtra("extra_navigate_url" ,ApiUrls.USE_HELP_PAGE_URL);
            intent.putExtra("extra_title",mContext.getString(R.string.title_help_and_feedback));
            mContext.startActivity(intent);
        } else if (id == R.id.ll_set_more_menu_ppw) {  // 设置
            ARouter.getInstance().build("/module_me/set").navigation();
        }  else if (id == R.id.ll_collection_more_menu_ppw) {  // 收藏
            if (checkLogin()) {
                ARouter.getInstance().build("/module_me/collect").withBoolean("fromMy", false).navigation();
            }
        } else if (id == R.id.ll_reserve_more_menu_ppw) {  // 预定
            if (checkLogin()) {
                ARouter.getInstance().build("/module_me/bespoke").withBoolean("fromMy", false).navigation();
            }
        }else if (id == R.id.ll_play_history) { // 历史记录
            ARouter.getInstance().build("/module_me/play_record").withString("extra_navigate_url",ApiUrls.RECORD_PAGE_URL).navigation();
        }
        dismiss();
    }

    /**
     * Login is judged only by whether a token is stored. A missing or empty token shows the login
     * dialog and returns false so the caller skips navigation.
     */
    private boolean checkLogin() {
        // 没有登录，显示登录窗口
        if (TextUtils.isEmpty(AppUtils.getToken(AppContext.mContext))) {
            showLoginDialog();
            return false;
        }
        return true;
    }



    /**
     * Held in a field so the listener callbacks can dismiss the dialog they belong to. Each
     * showLoginDialog call replaces it with a new dialog.
     */
    private LoginDialog loginDialog;

    /**
     * 显示登录弹窗
     */
    private void showLoginDialog() {
        // 创建并显示弹窗
        loginDialog = new LoginDialog(mContext, R.style.myDialog, R.layout.dialog_login, new LoginDialog.LoginListener() {
            @Override
            public void onCloseClick() {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
            }

            @Override
            public void onLoginTypeSelected(int type) {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                if (type == 0) {  // 登录页
                    ARouter.getInstance().build("/module_me/login").withString("extra_navigate_url", ApiUrls.REGISTER_PAGE_URL).navigation();
                } else if (type == 2) {  // QQ
                    SHARE_MEDIA qq = SHARE_MEDIA.QQ;
                    loginWithPlatform(qq, 2);
                } else if (type == 3) {   // 微信
                    SHARE_MEDIA wx = SHARE_MEDIA.WEIXIN;
                    loginWithPlatform(wx, 1);
                } else if (type == 4) {  // 微博
                    SHARE_MEDIA weibo = SHARE_MEDIA.SINA;
                    loginWithPlatform(weibo, 3);
                }
            }
        });
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }


    /**
     * 请求第三方登录
     *
     * @param accessString
     * @param autType
     * @param operator
     * @param deviceNumber
     */
    private void requestThirdLogin(String accessString, int autType, final String operator, String deviceNumber) {
        // A new proxy is built for each request from the local movie cache and remote video
        // repository singletons.
        HomeApiProxy proxy = new HomeApiProxy(MovieLocalSource.getInstance(mContext), VideoRepository.getInstance());
        proxy.thirdLogin(accessString, autType, operator, deviceNumber, new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                // The cast assumes thirdLogin delivers a ThirdLoginModel; any other result type
                // throws ClassCastException here.
                handleLoginModel((ThirdLoginModel) result);
            }


            public void handleLoginModel(ThirdLoginModel thirdLoginModel) {
                if (thirdLoginModel != null) {
                    Log.d(LOG_TAG, "onDataLoaded: " + thirdLoginModel.toString());
                    // A token is saved only when ok is exactly "1" and the token is non-empty, and
                    // lastSource is then set to "refresh". A null model or any other reply leaves
                    // the stored token unchanged, so checkLogin keeps failing.
                    if (!TextUtils.isEmpty(thirdLoginModel.getOk()) && thirdLoginModel.getOk().equals("1")) {
                        if (!TextUtils.isEmpty(thirdLoginModel.getToken())) {
                            AppUtils.setToken(AppContext.mContext, thirdLoginModel.getToken());
                            AppGlobals.lastSource = "refresh";
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }


    /**
     * 第三方登录
     *
     * @param umPlatform
     * @param loginType
     */
    private void loginWithPlatform(SHARE_MEDIA umPlatform, final int loginType) {
        // The cast requires the popup's context to be an Activity. The platform's result comes
        // back through the listener below.
        UMShareAPI.get(mContext).doOauthVerify((Activity) mContext, umPlatform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                Log.d(LOG_TAG, "数据: " + map.keySet());
                Log.d(LOG_TAG, "第三方登录成功");

                // Copies every returned OAuth field into a JSON object. A failed put is only
                // printed, and the loop goes on with the remaining fields.
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    try {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String jsonString = "";
                try {
                    // 将第三方账户信息编码
                    jsonString = Base64Utils.encode(jsonObject.toString().getBytes());
                    // 请求三方登录接口
                    requestThirdLogin(jsonString, loginType, "Android", ClientConfig.deviceId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                Log.d(LOG_TAG, "第三方登录错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {
                Log.d(LOG_TAG, "第三方登录取消");
            }
        });
    }

}
