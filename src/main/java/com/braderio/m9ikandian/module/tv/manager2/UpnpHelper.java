/*
 * Static entry points the UI uses to drive the UpnpPlayer singleton: starting and stopping it,
 * jumping to an item in a list, and reading what is playing. The class also chooses between two
 * casting paths based on the app's version code and a global volume value. It sends a projection
 * report through the statistics API proxy.
 */
package com.braderio.m9ikandian.module.tv.manager2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.module.tv.activity.UpnpShowMusicActivity;

import java.util.ArrayList;

/**
 * Static utility methods that bridge the upnp UI layer with the UpnpPlayer.
 */
public class UpnpHelper {

    /**
     * -1 means the version has not been read yet. If the package lookup fails, the value stays -1
     * and the lookup is retried on the next call.
     */
    private static int cachedVersionCode = -1;

    public static int getVersionCode(Context context) {
        if (cachedVersionCode == -1) {
            try {
                cachedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return cachedVersionCode;
    }

    //是否能用新的投屏方式
    public static boolean canUseNewUpnp() {
        // Both thresholds must hold: a version code of at least 167 and AppGlobals.volumeMax of at
        // least 68. A failed version lookup returns -1 and therefore selects the old way.
        if (getVersionCode(AppGlobals.mContext) >= 167) {
            if (AppGlobals.volumeMax >= 68) {
                Log.d("IsCanUpnpNewWay", "use NEW way to upnp");
                return true;
            }
        }
        Log.d("IsCanUpnpNewWay", "use old way to upnp");
        return false;
    }

    /**
     * Stop any running upnp playback (slideshow + audio).
     */
    public static void stopUpnpPlayback() {
        // The mode flags are cleared first so the worker cannot advance to another item. Then the
        // stop packet is sent, the playlist is dropped, and the worker and server are shut down.
        UpnpPlayer.getInstance().slideshowEnabled = false;
        UpnpPlayer.getInstance().sequentialPlay = false;
        UpnpPlayer.getInstance().stopAndClear();
        UpnpPlayer.getInstance().shutdown();
    }

    public static void ensureUpnpRunning(Context context) {
        // running is only set once the worker has played an item, so an idle worker reads as false
        // here. start then reuses the existing worker, restarts the server only if it is not
        // running, and does nothing at all unless AppGlobals.isUpdating is true.
        if (UpnpPlayer.getInstance().running) {
            Log.e("UpnpService", "has check upnpStauts  is true  let us dancing");
        } else {
            UpnpPlayer.getInstance().start(context);
            Log.e("UpnpService", "has check upnpStauts  is false has reStarted upnp");
        }
    }

    public static void playFromList(ArrayList<IconifiedText> list, int position) {
        // Returns silently for a null list or a position at or past the end.
        if (list == null || list.size() <= position) {
            return;
        }
        // Marking the selection first stops a slideshow advance from stepping past the chosen
        // item. Interrupting last ends the current wait, so the worker picks up the new item on
        // its next pass.
        UpnpPlayer.getInstance().markSelectionChanged();
        UpnpPlayer.getInstance().setCurrentItem(list.get(position), position);
        UpnpPlayer.getInstance().interruptWait();
    }

    public static ArrayList<IconifiedText> getPlayingList() {
        // Returns null unless the worker is active and the current item is audio.
        if (UpnpPlayer.getInstance().running && UpnpPlayer.getInstance().playingAudio) {
            return UpnpPlayer.getInstance().getPlaylist();
        }
        return null;
    }

    public static boolean isMusicActivityVisible() {
        return UpnpShowMusicActivity.nativeMode && UpnpShowMusicActivity.musicMode;
    }

    public static String getCurrentItemText() {
        // Returns an empty string when there is no current item.
        return UpnpPlayer.getInstance().currentItem != null ? UpnpPlayer.getInstance().currentItem.getText() : "";
    }

    public static int getCurrentIndex() {
        return UpnpPlayer.getInstance().currentIndex;
    }

    /**
     * Report a projection event.
     */
    public static void reportProjection(String mac, String localIp) {
        CommonApiProxy apiProxy = new CommonApiProxy(StatisticsRemote.getInstance());
        apiProxy.reportPlayback(ClientConfig.deviceId, mac, "projection", localIp);
    }
}
