/*
 * Handles callbacks from the push SDK's intent service. Each payload is parsed as JSON and routed
 * by its "type" field: the app badge is set, some types are rebroadcast to in-app receivers under
 * a permission, and dispatchPush either shows an update dialog, posts a custom notification or
 * forces a logout. Notifications are prepared on a new thread, where the image is downloaded and
 * decoded, then handed to the Handler to choose the target activity and post. The reused update
 * dialog and the list of used notification ids belong to the service instance, and pushLog is
 * static and shared.
 */
package com.braderio.m9ikandian.component.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RemoteViews;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.util.common.BitmapResizer;
import com.braderio.m9ikandian.util.net.AppVersionUtils;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.SimpleWebActivity;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.FilmNotificationModel;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.DownloadHelper;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.util.badge.BadgeHelper;
import com.braderio.m9ikandian.common.listener.ActivityLifecycleTracker;
import com.braderio.m9ikandian.component.dialog.CleanCookiesDialog;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.component.activity.SplashActivity;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.packet.requst.LiveReservedPacket;
import com.braderio.m9ikandian.module.film.component.activity.AlbumDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveDetailActivity;
import com.braderio.m9ikandian.module.me.activity.LoginActivity;
import com.braderio.m9ikandian.module.me.activity.PushMessageActivity;
import com.braderio.m9ikandian.module.me.fragment.FragmentMy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIntentService extends GTIntentService {

    private final String LOG_TAG = "MyPushReceiver";

    //获取context
    private Context mContext = M9iApp.getApp();

    //获取主线程的handler对象
    private Handler mHandler = new Handler();

    //提前定义的更新对话框
    private ComDialog updateDialog;

    //随机的notification id
    private int notificationId;

    //收到的推送消息记录
    public static StringBuilder pushLog = new StringBuilder();

    //已使用的notification id
    private List<Integer> notificationIds = new ArrayList<>();

    //广播
    public static final String ACTION_PUSH_MSG = "com.action.push_msg";

    /**
     * Extra keys and the action above are what broadcastPushMessage puts on its intent, and
     * EXTRA_PUSH_TYPE is added to the SplashActivity launch.
     */
    public static final String EXTRA_PUSH_MSG_DATA = "extra_push_msg_data";

    public static final String EXTRA_PUSH_MSG_TYPE = "extra_push_msg_type";

    public static final String EXTRA_PUSH_TYPE = "extra_push_type";

    /**
     * Code sent to the statistics service when a message arrives with no payload.
     */
    public static final String REPORT_CODE_PUSH = "106";

    /**
     * dispatchPush handles updateTips, manual, system, feedback and cleanCookies, while
     * broadcastPushMessage rebroadcasts reply, praise, system, shortvideo, TVReserve and
     * episodeRenewal, so system is the only type that goes down both paths.
     */
    public static final String TYPE_EPISODE_RENEWAL = "episodeRenewal";

    public static final String TYPE_SYSTEM = "system";

    public static final String TYPE_FEEDBACK = "feedback";    //意见反馈

    public static final String TYPE_UPDATE_TIPS = "updateTips";   //应用更新

    public static final String TYPE_MANUAL = "manual";

    public static final String TYPE_REPLY = "reply";
    public static final String TYPE_PRAISE = "praise";   //内容点赞

    public static final String TYPE_SHORT_VIDEO = "shortvideo";   //短视频

    /**
     * TVReserve has no case in dispatchPush and only reaches the app through the broadcast.
     */
    public static final String TYPE_TV_RESERVE = "TVReserve";

    public static final String TYPE_CLEAN_COOKIES = "cleanCookies";   //退出

    /**
     * 处理透传数据
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // A null payload is only reported to statistics, with no badge, broadcast or log entry.
        byte[] payload = msg.getPayload();
        if (payload == null) {
            new CommonApiProxy(StatisticsRemote.getInstance()).reportPlaySummary(ClientConfig.deviceId, REPORT_CODE_PUSH, AppUtils.getToken(AppContext.mContext));
        } else {
            // The String constructor decodes with the platform default charset, which on Android
            // is UTF-8.
            String data = new String(payload);
            Log.d("MyPushReceiver", "data-------->" + data);
            try {
                JSONObject object = new JSONObject(data);
                // optString returns an empty string when "type" is missing, so the switch in
                // dispatchPush cannot get null and falls to default, and the broadcast is skipped.
                String type = object.optString("type");
                // The badge is set to 1 on every message rather than counted up, so ten pushes
                // still show 1.
                setBadge(context, 1);
                broadcastPushMessage(data, type);
                // Dispatch runs after the broadcast, so listeners hear about a system message
                // before its notification thread starts.
                dispatchPush(data, type);

                //记录
                pushLog.append(data);
                // The log is static, so every instance appends to the same buffer.
                pushLog.append("\n");
            } catch (JSONException e) {
                // Invalid JSON skips everything above, so no badge, broadcast, dispatch or log
                // entry is made for that message.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    /**
     * 接收推送服务的clientid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The client id is only logged, and the alias bound below is ClientConfig.deviceId, whose
        // boolean result is just logged.
        Log.e(LOG_TAG, "onReceiveClientId -> clientid = " + clientid);

        //向个推服务器注册别名
        boolean b = PushManager.getInstance().bindAlias(context, ClientConfig.deviceId);
        Log.i(LOG_TAG, "绑定的CID：" + ClientConfig.deviceId);
        Log.d(LOG_TAG, "bindPush: " + b);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    /**
     * 透传消息
     */
    private void dispatchPush(final String data, final String type) {
        Log.i(LOG_TAG, "push data: " + data);

        if (TextUtils.isEmpty(data)) {
            return;
        }

        // Only the five types named in the cases act here, and any other value does nothing.
        switch (type) {
            case TYPE_UPDATE_TIPS://应用信息推送
                FilmNotificationModel updateData = JsonUtils.fromJsonOrNull(data, FilmNotificationModel.class);
                // The dialog appears only when the pushed version code is higher than the
                // installed one and the app is in the foreground, for example pushed 42 against
                // installed 41.
                if (updateData != null && updateData.getVersionCode() > AppVersionUtils.getVersionCode(mContext)) {
                    if (!ActivityLifecycleTracker.isBackground()) {
                        showUpdateDialog();
                    }
                }
                break;
            case TYPE_MANUAL:
            case TYPE_SYSTEM:
                // showNotification downloads an image over the network, so it runs on a new
                // thread. The new-notice setting gates manual and system messages, but feedback
                // below is shown regardless.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (NotificationSettings.isNewNotice()) {
                            showNotification(data, type);
                        }
                    }
                }).start();
                break;

            case TYPE_FEEDBACK//意见反馈推送
                :
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                            showNotification(data, type);
                    }
                }).start();
                break;
            case TYPE_CLEAN_COOKIES:
                    // Forced logout clears the stored token and all WebView cookies, marks
                    // FragmentMy for refresh, broadcasts the token clear, then shows the logout
                    // dialog on the current activity, if there is one.
                    SharedPreferences perferences =
                            PreferenceManager.getDefaultSharedPreferences(AppGlobals.mContext);
                    // The token is overwritten with an empty string rather than removed, so
                    // readers see "" instead of a missing key.
                    perferences.edit().putString("token", "").apply();
                    CookieManager.getInstance().removeAllCookie();// 移除
                    CookieSyncManager.getInstance().sync();// 同步
                    FragmentMy.reloadOnResume = true;
                    Intent mCleanUserTokon = new Intent("action_clean_usertokon");
                    mContext.sendBroadcast(mCleanUserTokon);
                    if (M9iApp.getApp().getCurrentActivity() != null) {
                        CleanCookiesDialog editDialog = new CleanCookiesDialog.Builder(M9iApp.getApp().getCurrentActivity()).build();
                        // LoginActivity.pendingFinish is set only when a dialog is actually shown,
                        // and with no current activity the logout still happens but nothing is
                        // displayed.
                        LoginActivity.pendingFinish = true;
                        editDialog.show();
                    }
                break;
            default:
                break;
        }
    }

    /**
     * 更新应用
     */
    private void showUpdateDialog() {
        // The dialog and its listener are built once per service instance and reused for later
        // update pushes.
        if (updateDialog == null) {
            ComDialog.Builder builder = new ComDialog.Builder(mContext).setMessage("想看更多精彩猛片\n点击下面【现在去】").setNegativeText("取消").setPositiveText("现在去");
            updateDialog = builder.build();
            updateDialog.setButtonListener(new ComDialog.ButtonListener() {
                @Override
                public void onNegativeClick() {
                }

                @Override
                public void onPositiveClick() {
                    ToastUtils.showToast(mContext, "正火速下载中，请稍后！");
                    DownloadHelper.getInstance(mContext).startDownload();
                }
            });
        }
        // isAdded stops a second show while the dialog is already attached, and it is shown on the
        // current activity's support fragment manager.
        if (AppContext.getInstance().getCurrentActivity() != null && !updateDialog.isAdded()) {
            updateDialog.show(AppContext.getInstance().getCurrentActivity().getSupportFragmentManager(), "");
        }
    }

    /**
     * Notification
     */
    private void showNotification(String data, final String type) {
        Log.i(LOG_TAG, "notification data: " + data);

        FilmNotificationModel model = JsonUtils.fromJsonOrNull(data,
                FilmNotificationModel.class);
        // Data that does not map to the model produces no notification.
        if (model == null) {
            return;
        }
        String title = model.getName();
        String info = model.getInfo();
        String controlImageUrl = model.getImg();
        final String url = model.getUrl();
        final String ticker = model.getTicker();
        final String resourceType = model.getResourceType();

        byte[] bytes;
        Bitmap bitmap = null;
        // The download is attempted only for a non-empty image URL. A failed download or decode
        // leaves bitmap null, and the notification is then posted without an image.
        if (!TextUtils.isEmpty(controlImageUrl)
                && (bytes = downloadBitmap(controlImageUrl)) != null) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                bitmap = BitmapResizer.resize(bitmap, 124, 104);
            }
        }

        // Receipt time in the device's locale, for example 14:05, shown in the layout's time
        // field.
        final String time = new SimpleDateFormat("HH:mm", Locale.getDefault())
                .format(new Date());

        RemoteViews v = null;
        // Only system, manual and feedback get a layout, and v stays null for any other type, so
        // nothing is posted.
        if (TYPE_SYSTEM.equals(type) || TYPE_MANUAL.equals(type)) {
            v = new RemoteViews(mContext.getPackageName(), R.layout.notification_film);
            v.setTextViewText(R.id.tv_title_film_notification, title);
            v.setTextViewText(R.id.tv_info_film_notification, info);
            v.setTextViewText(R.id.tv_time_film_notification, time);
            if (bitmap != null) {
                v.setImageViewBitmap(R.id.iv_icon_film_notification, bitmap);
            }
        } else if (TYPE_FEEDBACK.equals(type)) {
            v = new RemoteViews(mContext.getPackageName(), R.layout.notification_msg);
            v.setTextViewText(R.id.tv_title_msg_notification, title);
            v.setTextViewText(R.id.tv_info_msg_notification, info);
            v.setTextViewText(R.id.tv_time_msg_notification, time);
            if (bitmap != null) {
                v.setImageViewBitmap(R.id.iv_icon_msg_notification, bitmap);
            }
        }

        if (v != null) {
            final RemoteViews finalV = v;
            // Intent building and notify run through the Handler created with the service, off the
            // download thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent toLaunch = new Intent();
                    // With a current activity, system pushes open the live page for zhibotai URLs
                    // or the movie page for VideoDetails URLs, and any other URL leaves toLaunch
                    // without a target class. Without one, SplashActivity receives the push type
                    // and URL as extras.
                    if (TYPE_SYSTEM.equals(type)) {
                        if (M9iApp.getApp().getCurrentActivity() != null) {
                            if (url != null && url.contains("selectchannel=zhibotai")) {
                                toLaunch.setClass(mContext, PlayLiveDetailActivity.class);
                                toLaunch.putExtra("extra_navigate_url", UrlUtils.addDefaultParams(url));
                                // While AppGlobals.isPlaying is set, a live-reservation packet
                                // with the title and channel name is also sent through
                                // ConnectionManager.
                                if (AppGlobals.isPlaying) {
                                    ConnectionManager.getInstance().sendPacket(new LiveReservedPacket(title, model.getChannelName()));
                                }
                            } else if (url != null && url.contains("VideoDetails")) {
                                toLaunch.setClass(mContext, MovieDetailActivity.class);
                                toLaunch.putExtra("extra_navigate_url",
                                        UrlUtils.addDefaultParams(url)+ "&typeId=54");
                            }

                        } else {
                            toLaunch.setClass(mContext, SplashActivity.class);
                            toLaunch.putExtra(EXTRA_PUSH_TYPE, TYPE_SYSTEM);
                            toLaunch.putExtra("extra_navigate_url", UrlUtils.addDefaultParams(url));
                        }
                        toLaunch.putExtra("show", false);
                    } else if (TYPE_FEEDBACK.equals(type)) {
                        toLaunch.putExtra("extra_navigate_url", url);
                        toLaunch.setClass(mContext, PushMessageActivity.class);
                    } else if (TYPE_MANUAL.equals(type)) {
                        // Video URLs get typeId=54 with the right separator, for example "a?id=1"
                        // becomes "a?id=1&typeId=54" and "a" becomes "a?typeId=54". A resourceType
                        // other than the three listed sets no target class.
                        if ("video".equals(resourceType)){//视频
                            if (url.contains("?")){
                                toLaunch.putExtra("extra_navigate_url", url + "&typeId=54");
                            }else {
                                toLaunch.putExtra("extra_navigate_url", url + "?typeId=54");
                            }
                            toLaunch.setClass(mContext, MovieDetailActivity.class);
                        }else if("zhuanti".equals(resourceType)){//专题
                            toLaunch.putExtra("extra_navigate_url", url);
                            toLaunch.setClass(mContext, SimpleWebActivity.class);
                        }else if("zhuanji".equals(resourceType)){//专集
                            toLaunch.putExtra("extra_navigate_url", url);
                            toLaunch.setClass(mContext, AlbumDetailActivity.class);
                        }
                    }

                    // A random id not yet used by this instance serves as both the PendingIntent
                    // request code and the notification id. With flags 0, distinct request codes
                    // keep each notification's intent separate instead of matching an earlier one.
                    Random random = new Random();
                    notificationId = random.nextInt();
                    while (notificationIds.contains(notificationId)) {
                        notificationId = random.nextInt();
                    }
                    PendingIntent pIntent = PendingIntent.getActivity(mContext,
                            notificationId, toLaunch, 0);

                    notificationIds.add(notificationId);

                    NotificationManager notificationManager = (NotificationManager) mContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);

                    // API 22 and above use the ic_launcher_6 small icon, and older versions use
                    // ic_launcher.
                    int iconId = Build.VERSION.SDK_INT > 21 ? R.mipmap.ic_launcher_6 : R.mipmap.ic_launcher;
                    Notification notification = new NotificationCompat.Builder(mContext)
                            .setContent(finalV).setContentIntent(pIntent).setAutoCancel(true).setTicker(ticker).setSmallIcon(iconId)
                            .setPriority(Notification.PRIORITY_MAX).setVisibility(1).build();
                    // Sound and vibration come from the user's notification settings and are added
                    // to the defaults bit mask.
                    if (NotificationSettings.isVoice()) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }
                    if (NotificationSettings.isVibrator()) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                    } else {
                        // With vibration off, a pattern of zero-length waits and pulses is set so
                        // the device does not vibrate.
                        long[] vibrate = {0, 0, 0, 0, 0, 0, 0, 0, 0};
                        notification.vibrate = vibrate;
                    }

                    // Reusing notificationId here ties the posted notification to the same id as
                    // its PendingIntent.
                    notificationManager.notify(notificationId, notification);
                }
            });
        }
    }

    /**
     * @param imgUrl 图片下载地址
     * @return 图片数据
     */
    public byte[] downloadBitmap(String imgUrl) {
        // Returns null on a malformed URL or an I/O error. Only the read timeout is set, at 5000
        // ms.
        byte[] img = null;

        try {
            URL url = new URL(imgUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(5000);
            InputStream stream = connection.getInputStream();

            img = readStream(stream);

            stream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return img;
    }

    /**
     * 将输入流转换成byte数组
     */
    public byte[] readStream(InputStream stream) {
        // Copies the stream in 1024-byte chunks. An IOException mid-read returns the bytes read so
        // far, possibly an empty array, never null, and a partial image then fails to decode in
        // showNotification.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private void broadcastPushMessage(String pushMsg, String type) {
        // The broadcast carries PERMISSION_PUSH_MSG, so only receivers holding that permission get
        // the type and raw JSON.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(TYPE_REPLY)
                    || type.equals(TYPE_PRAISE)
                    || type.equals(TYPE_SYSTEM)
                    || type.equals(TYPE_SHORT_VIDEO)
                    || type.equals(TYPE_TV_RESERVE)
                    || type.equals(TYPE_EPISODE_RENEWAL)) {
                Intent intent = new Intent(ACTION_PUSH_MSG);
                intent.putExtra(EXTRA_PUSH_MSG_TYPE, type);
                intent.putExtra(EXTRA_PUSH_MSG_DATA, pushMsg);
                mContext.sendBroadcast(intent, BaseActivity.PERMISSION_PUSH_MSG);
            }
        }
    }

    /**
     * A count of 0 is raised to 1 and any other count is passed through unchanged, so
     * setBadge(ctx, 0) and setBadge(ctx, 1) both show 1.
     */
    public void setBadge(Context context, int count) {
        if (count == 0) {
            BadgeHelper.setBadgeCount(context, 1);
        } else {
            BadgeHelper.setBadgeCount(context,count);
        }
    }
}
