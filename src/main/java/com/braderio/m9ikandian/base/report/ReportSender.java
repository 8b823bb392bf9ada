/*
 * Sends usage reports to a statistics service, building a new CommonApiProxy for each call. The
 * connect-success report first tries to get a location fix. Then, on a background thread, it
 * builds a comma-separated record, encrypts it with an embedded RSA public key, encodes it and
 * posts it. The remaining methods each forward their arguments, plus some ClientConfig values, to
 * a single proxy method.
 */
package com.braderio.m9ikandian.base.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.braderio.m9ikandian.util.net.RsaUtils;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.LocationHelper;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.util.FileUtils;

public class ReportSender {


      /**
       * A LocationHelper is started only when fine or coarse location permission is granted;
       * without either, helper stays null and both coordinates are sent as 0.0.
       */
      public void reportConnectSuccess(Context context, final String deviceId, final String mac, final boolean isPackage) {
            LocationHelper tmpHelper1 = null;
            if (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                  // 位置信息
                  tmpHelper1 = new LocationHelper();
                  tmpHelper1.startLocation(context);
            }
            final LocationHelper helper = tmpHelper1;
            // The waits run on a new thread so the caller returns at once, and the helper's fields
            // get time to fill in before they are read.
            new Thread(new Runnable() {
                  @Override
                  public void run() {
                        SystemClock.sleep(2000);
                        double longitude = 0.0;
                        double latitude = 0.0;
                        if (helper != null) {
                              longitude = helper.longitude;
                              latitude = helper.latitude;
                        }
                        // Both coordinates at 0.0 count as no fix yet, so the thread waits 4 more
                        // seconds (6 in total) and reads once more; whatever it then has is sent,
                        // even zeros.
                        if (longitude == 0.0 && latitude == 0.0) { // 重试一次
                              SystemClock.sleep(4000);
                              if (helper != null) {
                                    longitude = helper.longitude;
                                    latitude = helper.latitude;
                              }
                        }
                        Log.d("postConnSuccess", "Latitude: " + latitude + "   Longitude: " + longitude);

                        String t2 = "" + longitude;
                        String t3 = "" + latitude;

                        // Example: deviceId "d1", mac "m1", longitude 12.5, latitude 0.0 and
                        // isPackage false give "d1,m1,12.5,0.0,device".
                        String content = String.format("%s,%s,%s,%s,%s", deviceId, mac, t2, t3, isPackage ? "package" : "device");
                        try {
                              // Any failure in encryption, encoding or sending is caught and only
                              // printed, so the report is dropped without the caller knowing.
                              String e = FileUtils.encodeToString(RsaUtils.encryptByPublicKey(content.getBytes(),
                                                                             "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCG33lOt/xNUQQr9D7Fip2IwwpTI3WXzLuS/E0hbPQwL1kUWHQeztrdwjo/5Jsa39Nld7NfT6ED1BaVz7smladL6F6DAnvzZjz0b1FoABBo/RX9dS6t7epFLCSFAOlfzZOSVGliqYHjfvyNiEisTGkxWsCANjVFO1v1FiP7qu2cNwIDAQAB"));
                              new CommonApiProxy(StatisticsRemote.getInstance()).onAppStop(e);
                        } catch (Exception e1) {
                              e1.printStackTrace();
                        }
                  }
            }).start();
      }


      /**
       * Uses the same public key and encoding as the connect report, but runs on the calling
       * thread and sends through onAppResume.
       */
      public void reportEncrypted(String content) {
            try {
                  String encrypted = FileUtils.encodeToString(RsaUtils.encryptByPublicKey(content.getBytes(),
                                                                         "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCG33lOt/xNUQQr9D7Fip2IwwpTI3WXzLuS/E0hbPQwL1kUWHQeztrdwjo/5Jsa39Nld7NfT6ED1BaVz7smladL6F6DAnvzZjz0b1FoABBo/RX9dS6t7epFLCSFAOlfzZOSVGliqYHjfvyNiEisTGkxWsCANjVFO1v1FiP7qu2cNwIDAQAB"));
                  new CommonApiProxy(StatisticsRemote.getInstance()).onAppResume(encrypted);
            } catch (Exception e) {
                  e.printStackTrace();
            }
      }


      /**
       * The count goes out as a decimal string, together with the install resource type and number
       * and a fixed label.
       */
      public void reportPush(String from, int count) {
            CommonApiProxy proxy = new CommonApiProxy(StatisticsRemote.getInstance());
            proxy.reportCrash(ClientConfig.installResourceType, "" + ClientConfig.installResourceNumber, from, "tvPushBag", "" + count, ClientConfig.deviceId);
      }


      /**
       * Status is sent as "1" for true and "0" for false.
       */
      public void reportSwitch(String mac, boolean status) {
            String stus = status ? "1" : "0";
            new CommonApiProxy(StatisticsRemote.getInstance()).reportSearch(ClientConfig.deviceId, mac, stus);
      }


      public void reportEvent(String deviceId, String mac, String action) {
            new CommonApiProxy(StatisticsRemote.getInstance()).reportClick(deviceId, mac, action);
      }


      public void reportInstalled(String deviceId, String mac, String deviceSN, String source) {
            new CommonApiProxy(StatisticsRemote.getInstance())
                    .reportExposure(deviceId, "installed", mac, deviceSN, AppUtils.getToken(AppContext.mContext), source);
      }


      /**
       * Same proxy call as reportDuration, with the duration fixed at 0.
       */
      public void reportCount(String category, String eventId, int count) {
            new CommonApiProxy(StatisticsRemote.getInstance()).reportDuration(ClientConfig.getDeviceId(), category, eventId, count, 0L);
      }


      public void reportDuration(String category, String eventId, int count, long duration) {
            new CommonApiProxy(StatisticsRemote.getInstance()).reportDuration(ClientConfig.getDeviceId(), category, eventId, count, duration);
      }


      public void reportEventDetail(String type, String param1, String param2, String param3) {
            new CommonApiProxy(StatisticsRemote.getInstance()).reportTarget(param1, type, param2, param3);
      }

      public void reportAction(String action, String key, String device) {
            new CommonApiProxy(StatisticsRemote.getInstance()).reportTrace(action, key, device);
      }
}
