/*
 * Handles broadcasts from the push SDK: action 10001 carries a JSON payload, and action 10002
 * follows the client id handshake by binding the device id as the push alias. For a payload, the
 * receiver reads its "type" field, sets the launcher badge, rebroadcasts some types inside the
 * app, and then dispatches on the type. Notification types run showNotification on a new thread,
 * which downloads the optional image and fills a RemoteViews layout, then posts back through
 * mHandler to build the tap intent and notify. Update tips may open a download dialog, and
 * cleanCookies clears the stored token and web cookies. Instance state is shared between the
 * worker threads and the handler: mHandler, the lazily built update dialog and the set of used
 * request codes; payloadLog is static.
 */
package com.braderio.m9ikandian.component.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RemoteViews;

import com.igexin.sdk.PushManager;
import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.util.common.BitmapResizer;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.AppVersionUtils;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.SimpleWebActivity;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.FilmNotificationModel;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.Logger;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.DownloadHelper;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.util.badge.BadgeHelper;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.listener.ActivityLifecycleTracker;
import com.braderio.m9ikandian.component.activity.SplashActivity;
import com.braderio.m9ikandian.component.dialog.CleanCookiesDialog;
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

/**
 * 接收个推
 */
public class PushReceiver extends BroadcastReceiver {
    /**
     * Extra keys: EXTRA_PUSH_TYPE goes on the SplashActivity intent, and the two message keys go
     * on the ACTION_PUSH_MSG broadcast.
     */
    public static final String EXTRA_PUSH_TYPE = "extra_push_type";
    public static final String EXTRA_PUSH_MSG_TYPE = "extra_push_msg_type";
    public static final String EXTRA_PUSH_MSG_DATA = "extra_push_msg_data";

    /**
     * Values matched against the payload's "type" field in sendPushMsgBroadcast and
     * dispatchPushByType; a type not listed here is ignored.
     */
    public static final String TYPE_SYSTEM = "system";
    public static final String TYPE_FEEDBACK = "feedback";
    public static final String TYPE_UPDATE_TIPS = "updateTips";
    public static final String TYPE_MANUAL = "manual";
    public static final String TYPE_REPLY = "reply";
    public static final String TYPE_PRAISE = "praise";
    public static final String TYPE_SHORTVIDEO = "shortvideo";
    public static final String TYPE_TV_RESERVE = "TVReserve";
    public static final String TYPE_CLEAN_COOKIES = "cleanCookies";

    /**
     * Action of the in-app rebroadcast, which is limited to this package and to receivers that
     * hold BaseActivity.PERMISSION_PUSH_MSG.
     */
    public static final String ACTION_PUSH_MSG = "com.action.push_msg";


    /**
     * Static, so it is shared across receiver instances; every successfully parsed payload is
     * appended with a trailing newline, and nothing here clears it.
     */
    public static StringBuilder payloadLog = new StringBuilder();
    /**
     * Built lazily on the first update tip and then reused by this instance.
     */
    private ComDialog updateDialog;
    private final String LOG_TAG = "MyPushReceiver";
    /**
     * The application instance, not the context passed to onReceive; all notifications, broadcasts
     * and dialogs here use it.
     */
    private Context mContext;
    /**
     * Handler() binds to the Looper of the thread that constructs the receiver; showNotification
     * posts to it to leave its worker thread.
     */
    private Handler mHandler;
    private int pendingRequestCode;
    /**
     * Request codes already used by this instance; the list only grows, so a random code drawn
     * later is never reused.
     */
    private List<Integer> usedRequestCodes;
    /**
     * Passed as the message type code to reportPlaySummary when an action 10001 broadcast has no
     * payload.
     */
    public static final String MSG_TYPE_CODE = "106";

    public PushReceiver() {
        mContext = M9iApp.getInstance();
        mHandler = new Handler();
        usedRequestCodes = new ArrayList<>();
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        Bundle bundle = intent.getExtras();
        // getInt returns 0 when "action" is absent, which falls through to the default branch and
        // does nothing.
        Logger.d(LOG_TAG, " onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // Decodes with the platform default charset before parsing as JSON.
                    String data = new String(payload);
                    Logger.d(LOG_TAG, "receiver payload : " + data);

                    String type = "";
                    try {
                        JSONObject json = new JSONObject(data);
                        // optString returns "" when "type" is missing, so the rebroadcast is
                        // skipped and the dispatch switch falls to default.
                        type = json.optString("type");

                        // The badge is set to 1 for every parsed payload, whatever its type.
                        updateBadge(context, 1);
                        // The rebroadcast runs before dispatch, so in-app listeners hear about a
                        // message even if its notification is later suppressed.
                        sendPushMsgBroadcast(data, type);

                        dispatchPushByType(data, type);

                        // Only JSONException is caught, so a payload is logged only after parsing,
                        // broadcasting and dispatch have all returned.
                        payloadLog.append(data);
                        payloadLog.append("\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A 10001 broadcast without payload bytes is reported as a statistics event
                    // carrying the device id, code 106 and the user token.
                    new CommonApiProxy(StatisticsRemote.getInstance()).reportPlaySummary(ClientConfig.deviceId,
                            MSG_TYPE_CODE, AppUtils.getToken(AppContext.mContext));
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                Logger.d("cid == " + bundle.getString("clientid"));
                // Binds ClientConfig.deviceId as the alias, not the clientid carried by this
                // intent.
                boolean result = PushManager.getInstance().bindAlias(context, ClientConfig.deviceId);
                Log.i("MyPushReceiver", "绑定的CID：" + ClientConfig.deviceId);
                Log.d(LOG_TAG, "bindPush: " + result);
                break;
            default:
                break;
        }
    }

    /**
     * 发送推送消息通知
     */
    private void sendPushMsgBroadcast(String data, String type) {
        // Only reply, praise, system, shortvideo and TVReserve are rebroadcast; feedback, manual,
        // updateTips and cleanCookies are handled only by dispatchPushByType.
        if (!TextUtils.isEmpty(type) && (type.equals(TYPE_REPLY) || type.equals(TYPE_PRAISE) || type.equals(TYPE_SYSTEM) || type
                .equals(TYPE_SHORTVIDEO) || type.equals(TYPE_TV_RESERVE))) {
            Intent intent = new Intent(ACTION_PUSH_MSG);
            // setPackage keeps the broadcast inside this app, and the permission argument also
            // requires each receiver to hold that permission.
            intent.setPackage(mContext.getPackageName());
            intent.putExtra(EXTRA_PUSH_MSG_TYPE, type);
            intent.putExtra(EXTRA_PUSH_MSG_DATA, data);
            mContext.sendBroadcast(intent, BaseActivity.PERMISSION_PUSH_MSG);
        }
    }

    /**
     * 根据推送消息type类型处理
     *
     * @param data 消息数据
     * @param type 消息类型
     */

    private void dispatchPushByType(String data, String type) {
        Log.i("MyPushReceiver", "push data: " + data);
        // type is never null here because onReceive passes optString's result, so the string
        // switch cannot throw on it.
        if (!TextUtils.isEmpty(data)) {
            switch (type) {
                case TYPE_SYSTEM:
                case TYPE_MANUAL:
                    // A worker thread is needed because showNotification downloads the image over
                    // the network; system and manual pushes are dropped when the new-notice
                    // setting is off.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (NotificationSettings.isNewNotice()) {
                                showNotification(data, type);
                            }
                        }
                    }).start();
                    break;

                case TYPE_FEEDBACK:
                    // Feedback pushes skip the new-notice check and always go to showNotification.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showNotification(data, type);
                        }
                    }).start();
                    break;

                case TYPE_UPDATE_TIPS:
                    FilmNotificationModel model = JsonUtils.fromJsonOrNull(data, FilmNotificationModel.class);
                    if (model == null) {
                        break;
                    }
                    int versionCode = model.getVersionCode();
                    // The pushed version code is compared with the installed one: pushed 120
                    // against installed 118 offers the dialog, while 118 against 118 does nothing.
                    // The dialog is shown only while the app is in the foreground.
                    if (versionCode > AppVersionUtils.getVersionCode(mContext)) {
                        if (!ActivityLifecycleTracker.isBackground()) {
                            showUpdateDialog();
                        }
                    }
                    break;


                case TYPE_CLEAN_COOKIES:
                    // Clears the stored token to "" and removes every web cookie; sync then
                    // flushes the removal to storage.
                    PreferenceManager.getDefaultSharedPreferences(AppGlobals.mContext).edit().putString("token", "").apply();
                    CookieManager.getInstance().removeAllCookie();
                    CookieSyncManager.getInstance().sync();
                    // Flags the "my" page to reload when it resumes and tells in-app listeners
                    // that the token is gone.
                    FragmentMy.reloadOnResume = true;
                    Intent intent = new Intent("action_clean_usertokon");
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                    if (M9iApp.getInstance().getCurrentActivity() != null) {
                        CleanCookiesDialog dialog = new CleanCookiesDialog.Builder(M9iApp.getInstance()
                                .getCurrentActivity()).build();
                        // pendingFinish is set before the dialog opens, and only when a current
                        // activity exists to host it.
                        LoginActivity.pendingFinish = true;
                        dialog.show();
                    }
                    break;

                default:
                    break;
            }
        }
    }


    private void showUpdateDialog() {
        if (updateDialog == null) {
            // Built once with the application context; the listener below is attached only on that
            // first build.
            updateDialog = new ComDialog.Builder(mContext)
                    .setMessage("想看更多精彩猛片\n点击下面【现在去】")
                    .setNegativeText("取消")
                    .setPositiveText("现在去").build();
            updateDialog.setButtonListener(new ComDialog.ButtonListener() {
                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onPositiveClick() {
                    ToastUtils.showToast(mContext, "正火速下载中，请稍后！");
                    // A positive click only shows a toast and starts the download; a negative
                    // click does nothing.
                    DownloadHelper.getInstance(mContext).startDownload();
                }
            });
        }

        // The dialog needs a current activity's FragmentManager, and the isAdded check stops a
        // second update tip from adding the same dialog twice.
        if (AppContext.getInstance().getCurrentActivity() != null && !updateDialog.isAdded()) {
            updateDialog.show(AppContext.getInstance().getCurrentActivity().getSupportFragmentManager(), "");
        }

    }


    /**
     * Runs on a worker thread: it parses the payload, downloads and decodes the image, and fills
     * the layout there, then posts the intent and notify steps to mHandler.
     */
    private void showNotification(final String data, final String type) {
        Log.i("MyPushReceiver", "notification data: " + data);

        // model comes from fromJsonOrNull; a payload it cannot read posts nothing.
        final FilmNotificationModel model = JsonUtils.fromJsonOrNull(data,
                FilmNotificationModel.class);
        if (model == null) {
            return;
        }
        final String name = model.getName();
        final String info = model.getInfo();
        final String imgUrl = model.getImg();
        final String url = model.getUrl();
        final String ticker = model.getTicker();
        final String resourceType = model.getResourceType();

        // The image is optional: an empty URL, a failed download or undecodable bytes leave bitmap
        // null and the icon view unset; a decoded image is resized to 124 by 104.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imgUrl)) {
            byte[] byteBitmap = fetchImageBytes(imgUrl);
            if (byteBitmap != null) {
                bitmap = BitmapFactory.decodeByteArray(byteBitmap, 0, byteBitmap.length);
                if (bitmap != null) {
                    bitmap = BitmapResizer.resize(bitmap, 124, 104);
                }
            }
        }
        final Bitmap finalBitmap = bitmap;
        RemoteViews remoteViews = null;
        // Current local time as HH:mm, for example 14:05, shown in the notification's time view.
        String system = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());

        // Only system, manual and feedback have a layout; any other type leaves remoteViews null
        // and nothing is posted.
        switch (type) {
            case TYPE_SYSTEM:
            case TYPE_MANUAL:
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_film);
                remoteViews.setTextViewText(R.id.tv_title_film_notification, name);
                remoteViews.setTextViewText(R.id.tv_info_film_notification, info);
                remoteViews.setTextViewText(R.id.tv_time_film_notification, system);
                if (finalBitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.iv_icon_film_notification, finalBitmap);
                }

                break;
            case TYPE_FEEDBACK:
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout
                        .notification_msg);
                remoteViews.setTextViewText(R.id.tv_title_msg_notification, name);
                remoteViews.setTextViewText(R.id.tv_info_msg_notification, info);
                remoteViews.setTextViewText(R.id.tv_time_msg_notification, system);
                if (finalBitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.iv_icon_msg_notification, finalBitmap);
                }

                break;
        }


        if (remoteViews != null) {
            final RemoteViews finalRemoteViews = remoteViews;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();

                    final M9iApp instance = M9iApp.getInstance();
                    // With an activity in front, a system push opens live detail for a URL
                    // containing "selectchannel=zhibotai" (also sending a reserved packet while
                    // playing) or movie detail for "VideoDetails"; any other URL sets no target
                    // class. With no activity in front, the push goes through SplashActivity and
                    // carries EXTRA_PUSH_TYPE.
                    if (TYPE_SYSTEM.equals(type)) {
                        if (instance.getCurrentActivity() != null) {
                            if (url != null && url.contains("selectchannel=zhibotai")) {
                                intent.setClass(mContext, PlayLiveDetailActivity.class);
                                intent.putExtra("extra_navigate_url", UrlUtils.addDefaultParams(url));
                                if (AppGlobals.isPlaying) {
                                    ConnectionManager.getInstance().sendPacket(new LiveReservedPacket
                                            (name, model.getChannelName()));
                                }
                            } else if (url != null && url.contains("VideoDetails")) {
                                intent.setClass(mContext, MovieDetailActivity.class);
                                intent.putExtra("extra_navigate_url", UrlUtils.addDefaultParams(url) +
                                        "&typeId=54");
                            }
                        } else {
                            // 无前台Activity时调起SplashActivity
                            intent.setClass(mContext, SplashActivity.class);
                            intent.putExtra(EXTRA_PUSH_TYPE, TYPE_SYSTEM);
                            intent.putExtra("extra_navigate_url", UrlUtils
                                    .addDefaultParams(url));
                        }
                        // Every system intent carries show=false, whichever branch set its target.
                        intent.putExtra("show", false);
                    } else if (TYPE_FEEDBACK.equals(type)) {
                        intent.putExtra("extra_navigate_url", url);
                        intent.setClass(mContext, PushMessageActivity.class);
                    } else if (TYPE_MANUAL.equals(type)) {
                        // For video, typeId=54 is added with "&" or "?" depending on whether a
                        // query already exists: "detail?id=5" becomes "detail?id=5&typeId=54", and
                        // "detail" becomes "detail?typeId=54".
                        if ("video".equals(resourceType)) {
                            if (url.contains("?")) {
                                intent.putExtra("extra_navigate_url", url + "&typeId=54");
                            } else {
                                intent.putExtra("extra_navigate_url", url + "?typeId=54");
                            }
                            intent.setClass(mContext, MovieDetailActivity.class);
                        } else if ("zhuanti".equals(resourceType)) {
                            intent.putExtra("extra_navigate_url", url);
                            intent.setClass(mContext, SimpleWebActivity.class);
                        } else if ("zhuanji".equals(resourceType)) {
                            intent.putExtra("extra_navigate_url", url);
                            intent.setClass(mContext, AlbumDetailActivity.class);
                        }
                    }

                    // Codes are redrawn until one is unused by this instance. The same value is
                    // the PendingIntent request code and the notification id, so each push gets
                    // its own notification and its own PendingIntent instead of replacing an
                    // earlier one.
                    Random random = new Random();
                    pendingRequestCode = random.nextInt();
                    while (usedRequestCodes.contains(pendingRequestCode)) {
                        pendingRequestCode = random.nextInt();
                    }

                    PendingIntent contentIntent = PendingIntent.getActivity(mContext, pendingRequestCode,
                            intent, 0);
                    // The code is recorded only after the PendingIntent is created, which is also
                    // why the loop above must run first.
                    usedRequestCodes.add(pendingRequestCode);

                    NotificationManager notificationManager = (NotificationManager)
                            mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notif = new android.support.v7.app.NotificationCompat.Builder(mContext)
                            .setContent(finalRemoteViews)
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true)
                            .setTicker(ticker)
                            .setSmallIcon(Build.VERSION.SDK_INT > 21 ? R.mipmap.ic_launcher_6 : R.mipmap
                                    .ic_launcher)
                            .setPriority(2)
                            .setVisibility(1)
                            .build();

                    // Sound and vibration follow the user's notification settings, and they are
                    // added after build() so they combine with the builder's defaults.
                    if (NotificationSettings.isVoice()) {
                        notif.defaults |= Notification.DEFAULT_SOUND;
                    }

                    if (NotificationSettings.isVibrator()) {
                        notif.defaults |= Notification.DEFAULT_VIBRATE;
                    } else {
                        // When vibration is off, a pattern whose every on and off duration is 0 ms
                        // is set instead.
                        notif.vibrate = new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
                    }
                    notificationManager.notify(pendingRequestCode, notif);

                }
            });
        }

    }


    /**
     * 请求图片资源
     */
    public byte[] fetchImageBytes(String url) {
        // Returns null when the URL is malformed or the connection fails, and showNotification
        // then posts the notification without an image.
        byte[] bitmap = null;
        try {
            //1.将url字符串转换成URL对象
            URL imgUrl = new URL(url);
            //2.获取网络连接对象
            HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
            //3.设置网络连接的相关参数
            conn.setRequestMethod("GET");
            // Read timeout of 5 × 1000 = 5000 ms between reads of the response.
            conn.setReadTimeout(5 * 1000);

            InputStream inputStream = conn.getInputStream();
            bitmap = readStreamToBytes(inputStream);
            //5.close
            inputStream.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 将输入流读到内存
     */
    public byte[] readStreamToBytes(InputStream inputStream) {
        // Copies the stream in 1024-byte chunks until read returns -1; after an IOException it
        // returns whatever was read so far, which may be empty.
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            byte[] bytes = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(bytes)) != -1) {
                os.write(bytes, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return os.toByteArray();

    }

    /**
     * Both branches call setBadgeCount; a count of 0 is sent as 1, and onReceive always passes 1.
     */
    public void updateBadge(Context context, int count) {
        if (count == 0) {
            BadgeHelper.setBadgeCount(context, 1);
        } else {
            BadgeHelper.setBadgeCount(context, count);
        }
    }

}
