package com.braderio.m9ikandian.base.containers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.widget.push.PushState;
import com.braderio.m9ikandian.base.widget.push.PushView;
import com.braderio.m9ikandian.base.widget.titlebar.TitleBar;
import com.braderio.m9ikandian.base.entity.FilmNotificationModel;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.network.response.PushMsgSumResponse;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.UpdateInfoProxy;
import com.braderio.m9ikandian.base.remote.MiscRepository;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.router.MainActivityService;
import com.braderio.m9ikandian.util.net.DensityUtil;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BaseActivity extends AppCompatActivity {
    private View titleBar;
    protected String title;
    /**
     * push返回action
     */
    public static final String ACTION_PUSH_MSG = "com.action.push_msg";
    public static final String PERMISSION_PUSH_MSG = "com.braderio.m9ikandian.permission.PUSH_MSG";
    public static final String EXTRA_PUSH_MSG_TYPE = "extra_push_msg_type";
    public static final String EXTRA_PUSH_MSG_DATA = "extra_push_msg_data";
    private PushMsgReceiver pushReceiver;
    private PushView pushView;
    public static final String PUSH_MSG_EVENT_ID = "107";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        if (i != null) {
            title = i.getStringExtra("extra_title");
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        titleBar = createTitleBar();
        if (titleBar != null) {
            root.addView(titleBar);
        }
        View content = getLayoutInflater().inflate(getLayoutResId(), root, false);
        root.addView(content);
        setContentView(root);

        registerPushReceiver();
        initPage(savedInstanceState);
    }

    @LayoutRes
    public abstract int getLayoutResId();

    public abstract void initPage(@Nullable Bundle savedInstanceState);

    protected void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void setTitle(String title) {
        if (titleBar != null && titleBar instanceof TitleBar) {
            ((TitleBar) titleBar).setTitle(title);
        }
    }

    protected View createTitleBar() {
        TitleBar titleBar = new TitleBar.TitleBarBuilder(this).setTitle(title).build();
        return titleBar;
    }

    public <T extends View> T findView(@IdRes int viewId) {
        return (T) findViewById(viewId);
    }

    @Override
    public Resources getResources() {

        Resources res = super.getResources();
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.setToDefaults();
        config.fontScale = 1.0f;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 注册消息推送接收广播
     */
    private void registerPushReceiver() {
        if (pushReceiver == null) {
            pushReceiver = new PushMsgReceiver();
            IntentFilter filter = new IntentFilter(ACTION_PUSH_MSG);
            registerReceiver(pushReceiver, filter, PERMISSION_PUSH_MSG, null);
        }
    }

    /**
     * 移除消息推送接收广播
     */
    private void unregisterPushReceiver() {
        if (pushReceiver != null) {
            try {
                unregisterReceiver(pushReceiver);
                pushReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPushReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PushState.getInstance(this).hasPendingPush()) {
            showPushView();
            updatePushVisibility(true, false);
            if (pushView != null) {
                pushView.updateContent(PushState.getInstance(this).getTicker(), PushState.getInstance(this).getImgUrl());
            }
        }

    }

    /**
     * push展示图片
     */
    private void showPushView() {
        if (pushView == null) {
            pushView = new PushView(this);

            pushView.setPushListener(new PushView.PushListener() {
                @Override
                public void onDismiss() {
                    updatePushVisibility(false, false);
                }

                @Override
                public void onPushClick(String msgType, String data, String url, String msgId) {
                    if (msgType.equals("episodeRenewal")) {
                        ARouter.getInstance().build("/module_film/juji_page")
                          .withString("extra_navigate_url", ApiUrls.videoUpdatedPageUrl)
                          .navigation();
                    } else {
                        //布局全部底层跳消息
                        ARouter.getInstance().build("/module_me/push_msg")
                                .withString("extra_navigate_url", ApiUrls.newMessagePageUrl)
                                .navigation();
                        updatePushVisibility(false, false);
                        CommonApiProxy proxy = new CommonApiProxy(StatisticsRemote.getInstance());
                        proxy.reportPlaySummary(ClientConfig.deviceId, PUSH_MSG_EVENT_ID, AppUtils.getToken(AppContext.mContext));
                    }

                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            boolean hasNavigationBar = ScreenUtils.hasNavigationBar(this);
            if (hasNavigationBar) {
                params.topMargin = DensityUtil.dpToPx(this, 70.0F);
            } else {
                params.topMargin = DensityUtil.dpToPx(this, 70.0F) - statusBarHeight;
            }


            addContentView(pushView, params);
        }
    }

    //修改状态
    private void updatePushVisibility(boolean isOpen, boolean isNewPush) {
        if (pushView != null) {
            if (isOpen) {
                if (isNewPush) {
                    PushState.getInstance(this).markShown();
                }
                AppUtils.setPushOpenState(AppContext.mContext, true);
                pushView.setVisibility(View.VISIBLE);
            } else {
                AppUtils.setPushOpenState(AppContext.mContext, false);
                pushView.setVisibility(View.GONE);
                PushState.getInstance(this).setPendingPush(false);
            }
        }
    }

    //消息推送广播接收者
    private class PushMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_PUSH_MSG)) {
                String pushMsgType = intent.getStringExtra(EXTRA_PUSH_MSG_TYPE);
                String data = intent.getStringExtra(EXTRA_PUSH_MSG_DATA);

                if (!TextUtils.isEmpty(pushMsgType) && pushMsgType.equals("hide")) {
                    updatePushVisibility(false, false);
                } else {
                    if (!TextUtils.isEmpty(data)) {
                        FilmNotificationModel model = JsonUtils.fromJsonOrNull(data, FilmNotificationModel.class);
                        if (model == null) {
                            return;
                        }
                        String imgUrl = model.getImg();
                        String title = model.getTicker();

                        PushState.getInstance(BaseActivity.this).savePush(title, imgUrl);
                        showPushView();
                        updatePushVisibility(true, true);
                        if (pushView != null) {
                            pushView.setMsgType(pushMsgType);
                            pushView.updateContent(title, imgUrl);
                        }
                        refreshPushSum();
                    }
                }
            }
        }
    }

    /**
     * 获取消息数量
     */
    private void refreshPushSum() {
        if (TextUtils.isEmpty(AppUtils.getToken(AppContext.getInstance()))) {
            ARouter.getInstance().navigation(MainActivityService.class).setSelectSum(0);
        } else {
            UpdateInfoProxy proxy = new UpdateInfoProxy(MiscRepository.getInstance());
            proxy.getPushSummary(ClientConfig.deviceId, AppUtils.getToken(AppContext.getInstance()), new ResultCallback() {

                @Override
                public void onSuccess(Object t) {
                    PushMsgSumResponse response = (PushMsgSumResponse) t;
                    applySum(response);
                }

                /**
                 * 分发获取到的消息总数
                 */
                private void applySum(PushMsgSumResponse response) {

                    if (response != null) {
                        int sum = response.getSum();
                        ARouter.getInstance().navigation(MainActivityService.class).setSelectSum(sum);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    ARouter.getInstance().navigation(MainActivityService.class).setSelectSum(0);
                }
            });
        }
    }


    /**
     * 获取消息总数
     */

    public static void fetchPushSum(String url) {
        String json = null;
        try {
            HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream boas = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    boas.write(buffer, 0 , len);
                    boas.flush();
                }
                json = boas.toString("utf-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(json)) {
            Log.d("getJsonByInternet", json);
            PushMsgSumResponse response = JsonUtils.fromJsonOrNull(json, PushMsgSumResponse.class);
            if (response != null) {
                int sum = response.getSum();
                ARouter.getInstance().navigation(MainActivityService.class).setSelectSum(sum);
            }
        }
    }
}
