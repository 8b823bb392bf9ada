package com.braderio.m9ikandian.model.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears the phone's Wi-Fi changes (registered in the manifest for android.net.wifi.STATE_CHANGE)
 * and tells the screens that follow the Wi-Fi, such as the connect popup, whether Wi-Fi is up and
 * its name.
 */
public class WifiReceiver extends BroadcastReceiver {

    private static final List<WifiStateListener> listeners = new ArrayList<>();

    public interface WifiStateListener {
        void onWifiStateChanged(boolean isWifiEnable, String ssid);
    }

    public static synchronized void addListener(WifiStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(WifiStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isWifi = NetworkUtils.isWifi(context);
        String ssid = isWifi ? NetworkUtils.getWifiSSID(context).replace("\"", "") : "";
        List<WifiStateListener> copy;
        synchronized (WifiReceiver.class) {
            copy = new ArrayList<>(listeners);
        }
        for (WifiStateListener listener : copy) {
            listener.onWifiStateChanged(isWifi, ssid);
        }
    }
}
