/*
 * Runs the launch screen. It reads stored splash settings and push or deep-link extras from the
 * launching intent, asks for phone-state, storage and location permissions, and fires background
 * requests whose results (home tabs, device lists, bottom-tab icons, boot image, ad switch, depth
 * switch) are cached for later screens or the next launch. The next screen is reached from one of
 * several triggers: the one-second countdown task, the skip button, the splash-ad callbacks, or a
 * two-second delayed post for the remote-control package. enterMain then picks the target from the
 * intent URI, the push type or the stored guide version, and forwards the home tab JSON held in
 * homeTabData. Flags such as navigated and countDownVisible are written by UI callbacks and read
 * by the countdown thread.
 */
package com.braderio.m9ikandian.component.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.Logger;
import com.braderio.m9ikandian.base.PlaybackPrefs;
import com.braderio.m9ikandian.base.PrefKeys;
import com.braderio.m9ikandian.base.StorageUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.cache.MovieLocalSource;
import com.braderio.m9ikandian.base.proxy.DeviceApiProxy;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.remote.RemoteDataSource;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.AdvertInfoModel;
import com.braderio.m9ikandian.base.entity.BootGraphModel;
import com.braderio.m9ikandian.base.entity.BottomTabInfo;
import com.braderio.m9ikandian.base.entity.GetBottomTabModel;
import com.braderio.m9ikandian.base.entity.GetDeviceInfoModel;
import com.braderio.m9ikandian.base.entity.HomeTabDBInfo;
import com.braderio.m9ikandian.base.util.QqInstallChecker;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.api.TvInfoApi;
import com.braderio.m9ikandian.common.base.AppInfoUploader;
import com.braderio.m9ikandian.common.base.AppSettingsIntents;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.component.service.GuideImageTask;
import com.braderio.m9ikandian.component.service.M9iService;
import com.braderio.m9ikandian.model.connect.device.ArpScanner;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.packet.DepthManagementModel;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveDetailActivity;
import com.braderio.m9ikandian.module.me.activity.PushMessageActivity;
import com.braderio.m9ikandian.util.FileUtils2;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.TextCodec;
import com.braderio.m9ikandian.util.net.AppVersionUtils;

import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for the skip layout and as the splash-ad listener, so the ad SDK
 * reports presentation, ticks, clicks, dismissal and failure back to this activity.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener, com.qq.e.ads.splash.SplashADListener {

    private final String LOG_TAG = "SplashActivity";
    private final String adTag = "AD_SDK";

    // 请求码
    private final int requestCodeGuide = 12432;
    private final int stateReady = 1;
    private final int stateWaiting = 3;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; it has to stay a
     * compile-time constant because it is used as a switch case label.
     */
    private final int requestCodePermissions = 4;

    /**
     * Created during construction on the main thread, so its delayed posts (the permission dialog,
     * the remote-control navigation) run on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Becomes false after the first permission result, so later onStart calls (for example after
     * returning from the settings screen) run the permission check again.
     */
    private boolean firstStart = true;
    /**
     * Set in onDestroy; enterMain does nothing once it is true.
     */
    private boolean destroyed;//标志Activity是否被销毁
    /**
     * Set to true by the countdown task or skip button before they call enterMain, by the ad
     * callbacks, and by onDestroy; once true, countdown ticks and skip clicks no longer navigate.
     */
    private boolean navigated = false;//标志是否已经跳转到主界面
    /**
     * Stored flag written by fetchBootGraph; decides whether the countdown layout may appear over
     * a loaded splash image.
     */
    private boolean adEnabled = false;
    /**
     * Ad switch read from preferences at launch. When true the countdown is not started and
     * navigation waits for the splash-ad callbacks; fetchAdvertInfo only updates the stored value,
     * so a new switch takes effect on the next launch.
     */
    private boolean adAllowed = false;
    /**
     * Counts completed ticks; navigation happens on the tick where it equals countDownSeconds.
     */
    private int elapsedSeconds = 0;//计时，用于控制倒计时的运行时间，初始为0
    /**
     * Defaults to 2 and is replaced by the stored skip time in initAfterPermissions, so it must be
     * set before startCountDown runs.
     */
    private int countDownSeconds = 2;//计时，用于控制倒计时的变化，初始为跳过广告的倒计时时间
    /**
     * Single-thread scheduler for the countdown; onDestroy shuts it down and nulls it.
     */
    public ScheduledExecutorService countDownExecutor;//用于执行倒计时的线程
    /**
     * Only when true does a tick push the remaining seconds into countDownText.
     */
    private boolean countDownVisible = false;//标志是否展示倒计时布局
    /**
     * Local file path read from preferences; loadSplashImage shows it if the file exists, and
     * fetchBootGraph deletes that file when the server reports no image or fails.
     */
    private String splashImagePath;//开机启动页路径
    /**
     * Whatever value this holds at navigation time is passed as extra_tabinfos to MainActivity or
     * GuideActivity; it comes from fetchAppConfig or, as a fallback, the first home tab row in the
     * database.
     */
    private String homeTabData;//首页标签数据
    private SharedPreferences sharedPreferences;
    /**
     * Rebuilt on every requestPermissions call; onRequestPermissionsResult removes each granted
     * entry from it.
     */
    private List<String> pendingPermissions;
    /**
     * Built in handleIntent before permissions are requested, so it exists when the result
     * callback needs to show it.
     */
    private ComDialog permissionDialog;
    /**
     * 开机广告页面的页面容器
     */
    private RelativeLayout splashBgLayout;
    /**
     * Receives the splash image as its background, or the default splash_bg resource when there is
     * no image.
     */
    private LinearLayout splashContainer;// 启动页
    private TextView countDownText;
    /**
     * Acts as the skip button; its clicks go to onClick.
     */
    private RelativeLayout countDownLayout;
    /**
     * Keeps the ad object created in showSplashAd.
     */
    private com.qq.e.ads.splash.SplashAD splashAd;
    /**
     * pushType, navigateUrl and showFlag come from intent extras and select the branch taken in
     * enterMain; without push extras they are null/false and the default branch runs.
     */
    private String pushType;
    private String navigateUrl;
    private boolean showFlag;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        AppContext.getInstance().setCurrentActivity(this);
        // Runs before findViews, so when every permission is already granted, initAfterPermissions
        // and the countdown are started before the views are looked up.
        handleIntent(getIntent());
        findViews();
        initData();
    }

    protected void findViews() {
        splashBgLayout = (RelativeLayout) findView(R.id.rl_splash_bg);
        splashContainer = (LinearLayout) findView(R.id.ll_splash);
        countDownText = (TextView) findView(R.id.tv_count_down);
        countDownLayout = (RelativeLayout) findView(R.id.rl_count_down);
        // Clicks on the countdown layout are handled as a skip in onClick.
        countDownLayout.setOnClickListener(this);
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    protected void handleIntent(Intent intent) {
        // These three values were stored by earlier runs of fetchBootGraph and fetchAdvertInfo, so
        // this launch uses the previous launch's server settings.
        splashImagePath = AppUtils.getGuideImageUrl(this);
        adEnabled = AppUtils.getGuideCountState(this);
        adAllowed = AppUtils.getAdCountState(this);
        pushType = intent.getStringExtra("extra_push_type");
        navigateUrl = intent.getStringExtra("extra_navigate_url");
        showFlag = intent.getBooleanExtra("show",false);
        // Starts an ARP table scan on a background thread; nothing waits for it.
        uploadDeviceInfo();
        // The dialog must be built before requestPermissions, because a denial result can show it.
        showPermissionDialog();
        requestPermissions();
    }

    /**
     * Lists the three permissions, drops those already granted, and either continues at once or
     * asks the system; the answer comes back in onRequestPermissionsResult under
     * requestCodePermissions. Called from handleIntent, from onStart after the first result, and
     * from onActivityResult for requestCodeGuide.
     */
    private void requestPermissions() {
        pendingPermissions = new ArrayList<>();
        pendingPermissions.add(Manifest.permission.READ_PHONE_STATE);
        pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pendingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.remove(Manifest.permission.READ_PHONE_STATE);
        }
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.remove(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // Nothing left to ask for, so startup continues synchronously without a system dialog.
        if(pendingPermissions.size() == 0) {
            initAfterPermissions();
        } else {
            // The system request needs a String array, so the remaining names are copied in list
            // order.
            String [] permissions2 = new String[pendingPermissions.size()];
            for(int i = 0; i < pendingPermissions.size();i++){
                permissions2[i] = pendingPermissions.get(i);
            }
            android.support.v4.app.ActivityCompat.requestPermissions(this, permissions2,
                    requestCodePermissions);
        }
    }

    /**
     * Starts the config fetches and, unless the remote-control package path takes over, the
     * countdown; reached either directly or after the permission result.
     */
    private void initAfterPermissions() {
        // Initialised first because the next call reads ClientConfig.deviceId.
        ClientConfig.init(this);
        //1.首先拉取tabs信息
        fetchAppConfig(ClientConfig.deviceId, null);
        //2.拉取市场信息
        AppConfig.getInstance().fetchMarketBoxIds();
        //开启倒计时
        if (!handleYkPackage()) {
            // Stored by fetchBootGraph from the server's time value; when present it must parse as
            // a decimal integer, since Integer.valueOf throws on anything else, for example "3"
            // gives a three-tick countdown.
            String skipTime = AppUtils.getGuideCountTime(AppContext.mContext);
            if(!TextUtils.isEmpty(skipTime)) {
                countDownSeconds = Integer.valueOf(skipTime);
            }
            // With the ad switch on, navigation is left to onADDismissed and onNoAD instead of the
            // local countdown.
            if (!adAllowed) {
                startCountDown();
            }
        }
    }

    /**
     * Schedules a task every 1000 ms after a 100 ms delay; each tick either navigates or shows the
     * remaining seconds and advances elapsedSeconds.
     */
    private void startCountDown() {
        // Reuses an existing scheduler; onDestroy is the only place it is released.
        if (countDownExecutor == null) {//执行倒计时任务
            countDownExecutor = Executors.newScheduledThreadPool(1);
        }
        countDownExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (!navigated) {
                    // With countDownSeconds = 3, ticks with elapsedSeconds 0, 1, 2 display 4, 3,
                    // 2, and the fourth tick (about 3.1 s in) sees 3 == 3 and navigates.
                    if (elapsedSeconds == countDownSeconds) {//倒计时结束
                        // Set before enterMain so later ticks, which keep firing until the
                        // scheduler is shut down in onDestroy, do nothing.
                        navigated = true;
                        enterMain();
                    } else {
                        if (countDownVisible) {
                            // The tick runs on the scheduler thread, so the TextView update is
                            // posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Computed inside the posted runnable, so it uses
                                    // elapsedSeconds as it is when the runnable runs, which may
                                    // already be incremented by the line after the post.
                                    int seconds = countDownSeconds - elapsedSeconds + 1;
                                    if (seconds > 0) {
                                        countDownText.setText(getString(R.string.title_tv_skip) + " " + seconds);
                                        Log.i(adTag,"==> " + seconds);
                                    }
                                }
                            });
                        }
                        elapsedSeconds++;//每隔一秒运行一次
                    }
                }
            }
        }, 100, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * 上传应用统计信息
     */
    private void initStatistics() {
        // Hands upload of app statistics to AppInfoUploader; called at the end of initData.
        new AppInfoUploader(this).begin();
    }

    private void uploadDeviceInfo() {
        // The ARP scan runs on its own thread so it does not block the launch screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new ArpScanner().scanArpTable(SplashActivity.this);
            }
        }).start();
    }

    /**
     * Builds the dialog shown when storage permission is denied. Cancel dismisses it and finishes
     * the activity, ending the launch; Settings opens the intent from AppSettingsIntents, and on
     * return onStart checks permissions again.
     */
    private void showPermissionDialog() {
        permissionDialog = new ComDialog.Builder(this)
                .setNegativeText("取消")
                .setPositiveText("设置")
                .setTitle("提示")
                .setMessage("SDCard读写权限为必要权限，打开后才能完整体验9i看点服务哦！")
                .build();
        permissionDialog.setButtonListener(new ComDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {
                permissionDialog.dismiss();
                finish();
            }

            @Override
            public void onPositiveClick() {
                Intent permissionIntent = AppSettingsIntents.getSettingsIntent(SplashActivity.this);
                startActivity(permissionIntent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCodeGuide triggers a new permission check; any other result is ignored.
        if (requestCode == requestCodeGuide) {
            requestPermissions();
        }
    }

    protected View getOptionalView() {
        return null;
    }

    protected void initData() {
        // Image loading starts the path that eventually calls showAd via delayToMain.
        loadSplashImage();
        //获取启动广告开关
        fetchAdvertInfo();
        // Starts M9iService alongside the splash work.
        startService(new Intent(this, M9iService.class));
        String deviceInfoJson = AppUtils.getDeviceRes(this);
        // Seeds DeviceSearchManager.deviceResList from the cached JSON so it is filled before the
        // network answer arrives.
        if(!TextUtils.isEmpty(deviceInfoJson)) {
            GetDeviceInfoModel deviceInfoModel = JsonUtils.fromJsonOrNull(deviceInfoJson,GetDeviceInfoModel.class);
            DeviceSearchManager.deviceResList.clear();
            DeviceSearchManager.deviceResList.addAll(deviceInfoModel.getResults());
        }
        //获取设备列表信息
        DeviceApiProxy proxy = new DeviceApiProxy(RemoteDataSource.getInstance());
        // The callback only replaces the cached JSON and the static list when the server's result
        // differs from what is stored.
        proxy.getDeviceInfo(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onDeviceInfo((GetDeviceInfoModel) o);
            }

            @Override
            public void onError(int i, String s) {

            }

            public void onDeviceInfo(GetDeviceInfoModel deviceInfoModel) {
                if (deviceInfoModel != null && deviceInfoModel.getResults() != null) {
                    String deviceInfoJson = JsonUtils.toJson(deviceInfoModel);
                    // Compared as serialized JSON strings, so a response that serializes
                    // identically to the cache causes no write.
                    if (!TextUtils.equals(deviceInfoJson, AppUtils.getDeviceRes(SplashActivity.this))) {
                        AppUtils.setDeviceRes(SplashActivity.this, deviceInfoJson);
                        DeviceSearchManager.deviceResList.clear();
                        DeviceSearchManager.deviceResList.addAll(deviceInfoModel.getResults());
                    }
                }
            }
        });

        // Gives homeTabData a database value now; a successful fetchAppConfig response replaces it
        // with fresh JSON.
        loadHomeTabData();
        M9iApp.launchCount = 0;
        PrefKeys.getInstance(this).refreshVoiceRemind();

        //Push推送 Android 提交设备信息
        proxy.getDeviceBinding(ClientConfig.deviceId,  "android", new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onPushUploaded((BaseResponse) o);
            }

            @Override
            public void onError(int i, String s) {
                Logger.i(LOG_TAG, "上传push设备信息失败");
            }

            public void onPushUploaded(BaseResponse response) {
                Logger.d(LOG_TAG, "上传push设备信息： " + response.toString());
            }
        });
        //上传遥控版push设备信息
        proxy.unbindDevice(ClientConfig.getDeviceId(),"Android", new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onRemoteBindUploaded((BaseResponse) o);
            }

            @Override
            public void onError(int i, String s) {
                Logger.i(LOG_TAG,"上传遥控版push设备信息失败");
            }

            public void onRemoteBindUploaded(BaseResponse response) {
                Logger.d(LOG_TAG,"上传遥控版push设备信息： " + response.toString());
            }
        });

        //获取底部多页卡tab列表
        proxy.getDeviceToken("1","Android", new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onTabsReceived((String) o);
            }

            @Override
            public void onError(int i, String s) {

            }

            // Stores the bottom-tab JSON when it differs from the stored copy, then downloads each
            // tab's two icons on a separate thread per tab.
            public void onTabsReceived(String json) {
                if (!TextUtils.isEmpty(json)) {
                    String tabs = AppUtils.getTab(SplashActivity.this);
                    // Both branches write only when the stored value is empty or different, so an
                    // unchanged response causes no write.
                    if ("".equals(tabs)) {
                        AppUtils.setTab(SplashActivity.this, json);
                    } else {
                        if (!json.equals(tabs)) {
                            AppUtils.setTab(SplashActivity.this, json);
                        }
                    }
                    // A parse failure yields null and skips the icon downloads.
                    GetBottomTabModel tabsModel = JsonUtils.fromJsonOrNull(json, GetBottomTabModel.class);
                    final List<BottomTabInfo> tabs2 = tabsModel != null ? tabsModel.getList() : null;
                    if (tabs2 != null) {
                        for (final BottomTabInfo tab : tabs2) {
                            final String tabPath = StorageUtils.getTabDir(SplashActivity.this);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String clicked = tab.getUnClickedImg();
                                    String unclicked = tab.getClickedImg();
                                    // A tab is skipped unless both image URLs are non-empty.
                                    if (!TextUtils.isEmpty(clicked) && !TextUtils.isEmpty(unclicked)) {
                                        // The local name is the MD5 hex of the URL's last path
                                        // segment plus ".png"; for a URL ending in "/home.png" the
                                        // hash is taken of "home.png".
                                        String clickedTabName = clicked.substring(clicked.lastIndexOf("/") + 1);
                                        String unclickedTabName = unclicked.substring(unclicked.lastIndexOf("/") + 1);
                                        clickedTabName = TextCodec.md5Hex(clickedTabName) + ".png";
                                        unclickedTabName = TextCodec.md5Hex(unclickedTabName) + ".png";
                                        File file1 = new File(StorageUtils.getTabDir(SplashActivity.this), clickedTabName);
                                        File file2 = new File(StorageUtils.getTabDir(SplashActivity.this), unclickedTabName);
                                        // Existing files are kept, so each icon is downloaded once
                                        // per file name and a changed image under the same name is
                                        // not fetched again.
                                        if (!file1.exists()) {
                                            FileUtils2.downloadFile(clicked, new File(tabPath, clickedTabName));
                                        }
                                        if (!file2.exists()) {
                                            FileUtils2.downloadFile(unclicked, new File(tabPath, unclickedTabName));
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                }
            }
        });
        //拉取深度体验开关
        NetworkClient.createService(TvInfoApi.class).getDepthAppAdmin().enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
            }

            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                // Codes 200 to 399 count as success; other codes and onFailure leave the stored
                // depth setting untouched.
                int status = response.code();
                if (status >= 200 && status < 400) {
                    String body = response.body();
                    if (body != null) {
                        DepthManagementModel model = JsonUtils.fromJsonOrNull(body,DepthManagementModel.class);
                        if (model != null) {
                            Log.d(LOG_TAG, " show deep = " + model.status);
                            // Persists the status for other screens; this activity does not read
                            // it back.
                            AppUtils.setDeptManagement(SplashActivity.this, model.status);
                        }
                    }
                }
            }
        });
        initStatistics();
    }

    /**
     * 判断是否是遥控专版，是则延迟进入遥控版首页
     */
    private boolean handleYkPackage() {
        // Only the package named here takes this path: it fetches home config, queues
        // HomeYkActivity two seconds later, and returns true so initAfterPermissions skips the
        // countdown.
        boolean yk = false;
        if ("com.braderio.m9ikandianyk".equals(getPackageName())) {
            fetchAppConfig(ClientConfig.deviceId, null);//获取home页面的数据
            yk = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, HomeYkActivity.class));
                    // Applies the custom enter and exit animations to the transition into
                    // HomeYkActivity.
                    overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
                    finish();
                }
            }, 2000);
            // Also fetches the remote-control package's regulation data through AppConfig.
            AppConfig.getInstance().fetchYkRegulation();
        }
        return yk;
    }

    /**
     * 请求权限后的回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the request sent by requestPermissions is handled; other codes just fall through to
        // clear firstStart.
        switch (requestCode) {
            case requestCodePermissions:
                // An empty result array, as when the request is interrupted, changes nothing and
                // waits for the next onStart check.
                if(grantResults.length > 0) {
                    boolean sdPermission = true;
                    for(int i = 0;i < grantResults.length;i++){
                        if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            pendingPermissions.remove(permissions[i]);
                        } else {
                            // Only a storage denial blocks startup; phone-state or location
                            // denials are tolerated.
                            if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                                sdPermission = false;
                            }
                        }
                    }
                    // Continues when all three are granted, or when storage is granted, e.g.
                    // storage granted but location denied still proceeds.
                    if(pendingPermissions.size() == 0){
                        initAfterPermissions();
                    } else {
                        if(sdPermission) {
                            initAfterPermissions();
                        } else {
                            // Storage was denied, so after 500 ms the settings dialog is shown
                            // instead of continuing.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    permissionDialog.show(getSupportFragmentManager(),"");
                                }
                            },500);
                        }
                    }
                }
                break;
        }
        // Marks that a result has arrived, which enables the re-check in onStart.
        firstStart = false;
    }

    /**
     * Opens the first-run guide with the home tab JSON and finishes, so Back does not return to
     * the splash.
     */
    private void goToGuide() {
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        intent.putExtra("extra_tabinfos", homeTabData);
        startActivity(intent);
        finish();
    }

    /**
     * 进入主界面
     */
    private void enterMain() {
        // Skips navigation once onDestroy has run.
        if (!destroyed) {
            Bundle bundle = new Bundle();
            String jikandianNav = null;
            // A deep-link URI takes priority over push extras.
            Uri uri = getIntent().getData();
            if(uri != null) {
                jikandianNav = uri.toString();
                jikandianNav = jikandianNav.replace("jikandian://?url=","");
                // MainActivity is started first so the detail screen opens on top of it.
                startMainActivity(bundle);
                if (jikandianNav != null) {
                    Intent toIntent = new Intent();
                    toIntent.putExtra("url", jikandianNav);
                    // URLs containing this channel marker open the live detail screen; all others
                    // open the movie detail screen.
                    if (jikandianNav.contains("selectchannel=zhibotai")) {
                        toIntent.setClass(SplashActivity.this, PlayLiveDetailActivity.class);
                    } else {
                        toIntent.setClass(SplashActivity.this, MovieDetailActivity.class);
                    }
                    startActivity(toIntent);
                }
            } else {
                // A system push with a URL opens MainActivity and then the matching detail screen,
                // passing the URL and the show flag.
                if("system".equals(pushType) && navigateUrl != null) {
                    bundle.putString("extra_navigate_url",navigateUrl);
                    bundle.putBoolean("show",showFlag);
                    if(navigateUrl.contains("selectchannel=zhibotai")){
                        startMainActivity(bundle);
                        Intent intent = new Intent(this,PlayLiveDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        startMainActivity(bundle);
                        Intent intent = new Intent(this,MovieDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                } else if("feedback".equals(pushType)) {
                    // Feedback pushes open MainActivity and then PushMessageActivity, whose intent
                    // carries the navigate URL put into the bundle after the MainActivity start.
                    startMainActivity(bundle);
                    bundle.putString("extra_navigate_url",navigateUrl);
                    Intent intent = new Intent(this, PushMessageActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    // The guide is shown only when the stored guide version is below 1 and
                    // QqInstallChecker.isKangjiakandian returns false; otherwise MainActivity
                    // opens directly.
                    if (AppUtils.getGuideVersion(this) < 1 && !QqInstallChecker.isKangjiakandian(this)) {//首次安装后第一次打开
                        goToGuide();
                    } else {
                        startMainActivity(bundle);
                    }
                }

            }
        }
    }

    /**
     * Adds the home tab JSON, starts MainActivity and finishes this activity; callers that open a
     * detail screen afterwards rely on MainActivity being started first.
     */
    private void startMainActivity(Bundle bundle) {
        bundle.putString("extra_tabinfos", homeTabData);
        Intent intent = new Intent(SplashActivity.this,MainActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Setting both flags stops later countdown ticks and enterMain calls from acting after
        // destruction.
        destroyed = true;
        navigated = true;
        if (countDownExecutor != null) {
            // Shutting down stops further scheduled ticks; nulling lets startCountDown create a
            // new scheduler if ever called again.
            countDownExecutor.shutdown();
            countDownExecutor = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Skipped on the first start because handleIntent already ran the check; later starts,
        // such as returning from settings, repeat it.
        if(!firstStart) {
            requestPermissions();
            firstStart = false;
        }
        super.onStart();
    }

    /**
     * Sends the stored home tab date as the version with device and install info; a non-empty
     * response becomes homeTabData, while an empty response or an error falls back to the database
     * copy.
     */
    private void fetchAppConfig(String deviceId, String skipChannel) {
        PlaybackPrefs prefs = PlaybackPrefs.getInstance(this);
        String version = prefs.getHomeTabDate();
        HomeApiProxy proxy = new HomeApiProxy(MovieLocalSource.getInstance(this), VideoRepository.getInstance());
        proxy.fetchPageList(version, deviceId, skipChannel, ClientConfig.installResourceType, ClientConfig.installResourceNumber,
                AppVersionUtils.getVersionCode(AppContext.mContext), new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onTabJson((String) o);
                    }

                    @Override
                    public void onError(int code, String message) {
                        loadHomeTabData();// 从数据库中取进来
                    }

                    public void onTabJson(String json) {
                        if (!TextUtils.isEmpty(json)) {
                            homeTabData = json;
                        } else {
                            loadHomeTabData();// 从数据库中取进来
                        }
                    }
                });
    }

    /**
     * Uses only the first stored row; an empty or null list leaves homeTabData as it was.
     */
    private void loadHomeTabData() {
        List<HomeTabDBInfo> tabList = AppDbManager.getInstance(this).getHomeTabList();
        if (tabList != null && tabList.size() > 0) {
            homeTabData = tabList.get(0).getHometabData();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the countdown layout is registered with this listener.
        switch (v.getId()) {
            case R.id.rl_count_down:
                // Checked and set before navigating, so a countdown tick that runs afterwards does
                // nothing.
                if (!navigated) {
                    navigated = true;
                    enterMain();
                }
                break;
        }
    }

    /**
     * 加载开机广告图
     */
    private void loadSplashImage() {
        // Shows the downloaded boot image when the file exists; every outcome ends in delayToMain,
        // which may start the splash ad.
        File imageFile = new File(splashImagePath);
        if(imageFile.exists()) {//显示启动页
            // Memory and disk caches are bypassed so the image is decoded from the file each time,
            // picking up a file replaced at the same path.
            Glide.with(this)
                    .load(imageFile.getAbsolutePath())
                    .asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .placeholder(R.mipmap.splash_bg)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            if(resource != null) {
                                splashContainer.setBackground(new BitmapDrawable(resource));
                                // The countdown is visible only when the image loaded, adEnabled
                                // is true and adAllowed is false; every other combination hides
                                // it.
                                if (adEnabled) {
                                    if (adAllowed) {
                                        countDownLayout.setVisibility(View.GONE);
                                        countDownVisible = false;
                                    } else {
                                        countDownLayout.setVisibility(View.VISIBLE);
                                        countDownVisible = true;
                                    }
                                } else {
                                    countDownLayout.setVisibility(View.GONE);
                                    countDownVisible = false;
                                }
                            } else {
                                splashContainer.setBackgroundResource(R.mipmap.splash_bg);
                                countDownLayout.setVisibility(View.GONE);
                                countDownVisible = false;
                            }
                            // Called on success as well as in both fallback paths, so the ad step
                            // always follows image handling.
                            delayToMain();
                        }

                        @Override
                        public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                            splashContainer.setBackgroundResource(R.mipmap.splash_bg);
                            countDownLayout.setVisibility(View.GONE);
                            countDownVisible = false;
                            delayToMain();
                        }
                    });
        } else {
            splashContainer.setBackgroundResource(R.mipmap.splash_bg);
            countDownLayout.setVisibility(View.GONE);
            countDownVisible = false;
            delayToMain();
        }

        // The boot image settings are refreshed only on Wi-Fi, and the results take effect on the
        // next launch.
        if (NetworkUtils.isWifi(SplashActivity.this)) {
            fetchBootGraph();
        }
    }

    /**
     * After 2000 ms calls showAd; the Handler binds to the looper of the calling thread, which is
     * the UI thread here.
     */
    private void delayToMain() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // showAd does nothing unless adAllowed is true, leaving navigation to the
                // countdown.
                showAd();
            }
        },2000);
    }

    /**
     * 拉取开机图
     */
    private void fetchBootGraph() {
        // Writes the boot image file and its countdown settings for the next launch.
        DeviceApiProxy proxy = new DeviceApiProxy(RemoteDataSource.getInstance());
        proxy.getBootGraph(ClientConfig.installResourceType, ClientConfig.installResourceNumber, "phone", new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onBootGraph((BootGraphModel) o);
            }

            @Override
            public void onError(int code, String message) {
                // On error the cached image is deleted, so the next launch falls back to the
                // default background.
                File file = new File(splashImagePath);
                if (file.exists()) {
                    file.delete();
                }
            }

            public void onBootGraph(BootGraphModel bootGraph) {
                if (bootGraph != null) {
                    // A URL starts a background download through GuideImageTask.
                    if (!TextUtils.isEmpty(bootGraph.getUrl())) {
                        downloadSplashImage(bootGraph.getUrl());
                    } else {
                        // No URL means no boot image: the file and its stored path, time and state
                        // are all cleared.
                        File file = new File(splashImagePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        AppUtils.setGuideCountTime(AppContext.mContext, null);
                        AppUtils.setGuideCountState(AppContext.mContext, false);
                        AppUtils.setGuideImageUrl(AppContext.mContext, null);
                    }
                    // Time and show flag are stored only when both are present; show counts as
                    // true only for the exact string "true", so "True" stores false.
                    if (!TextUtils.isEmpty(bootGraph.getTimeLong()) && !TextUtils.isEmpty(bootGraph.getShow())) {
                        AppUtils.setGuideCountTime(AppContext.mContext, bootGraph.getTimeLong());
                        AppUtils.setGuideCountState(AppContext.mContext, bootGraph.getShow().equals("true") ? true : false);
                    }
                }
            }
        });
    }

    /**
     * Runs the download task on a new thread so the callback returns immediately.
     */
    private void downloadSplashImage(String url) {
        GuideImageTask task = new GuideImageTask(AppContext.mContext, url);
        new Thread(task).start();
    }

    /**
     * 判断权限是否授权完毕
     */
    private boolean allGranted(int [] grantResults) {
        for(int grantResult : grantResults) {
            if(grantResult == PackageManager.PERMISSION_DENIED)
                return false;
        }
        return true;
    }

    /**
     * 创建开屏广告
     *
     * container : 广告位容器
     * skipView : 自定义跳过按钮，可传null
     * appId : 广告平台的app id
     * posId : 开屏广告位id
     * listener : 开屏广告的状态监听器
     * fetchDelay : 拉取广告的超时时长
     */
    private void showSplashAd(Activity activity, ViewGroup container, View skipView, String appId,
                              String posId, com.qq.e.ads.splash.SplashADListener listener, int fetchDelay) {
        // The SDK reports progress through the listener passed in, which here is this activity.
        splashAd = new com.qq.e.ads.splash.SplashAD(activity, container, skipView, appId, posId, listener, fetchDelay);
    }

    @Override
    public void onADPresent() {
        Log.i(adTag,"SplashADPresent");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i(adTag, "SplashADTick " + millisUntilFinished + "ms");
    }

    @Override
    public void onADDismissed() {
        Log.i(adTag, "SplashADDismissed");
        navigated = true;
        enterMain();
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError error) {
        // The SDK error code and message are logged before falling back to normal navigation.
        String errorLog = String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                error.getErrorCode(), error.getErrorMsg());
        Log.i(adTag, errorLog);
        // No ad is available, so navigation proceeds at once rather than waiting.
        navigated = true;
        enterMain();
    }

    @Override
    public void onADClicked() {
        Log.i(adTag,"SplashADClicked");
    }

    /**
     * 展示广告
     */
    private void showAd() {
        // Only with the stored ad switch on: the container is reset to the default background and
        // the ad is placed in splashBgLayout, with no custom skip view.
        if(adAllowed) {
            splashContainer.setBackgroundResource(R.mipmap.splash_bg);
            showSplashAd(this,splashBgLayout,null,"YOUR_AD_APP_ID","YOUR_AD_POS_ID",this,0);
        }
    }

    /**
     * 拉取开屏广告开关
     */
    private void fetchAdvertInfo() {
        // Sends install type, install number and version code; the returned flag is stored for the
        // next launch, because adAllowed for this launch was already read in handleIntent.
        DeviceApiProxy proxy = new DeviceApiProxy(RemoteDataSource.getInstance());
        proxy.getAdvertInfo(ClientConfig.installResourceType,ClientConfig.installResourceNumber,AppVersionUtils.getVersionCode(AppContext.mContext) + "",new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onAdvertInfo((AdvertInfoModel) o);
            }

            @Override
            public void onError(int code, String errorMsg) {
                Log.d("onDataNotAvailable", "getAdvertInfo: "+errorMsg);
            }

            public void onAdvertInfo(AdvertInfoModel advertInfo) {
                // A null model leaves the stored switch unchanged.
                if (advertInfo != null) {
                    AppUtils.setAdCountState(AppContext.mContext, advertInfo.isFlag());
                }
            }
        });
    }
}
