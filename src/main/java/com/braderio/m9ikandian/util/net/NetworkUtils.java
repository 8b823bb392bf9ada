package com.braderio.m9ikandian.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The phone's network state: the active connection from ConnectivityManager, the Wi-Fi address and
 * name from WifiManager, the MAC from the wlan0 interface.
 */
public class NetworkUtils {

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * True when some network (Wi-Fi or mobile) is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * True when the connected network is Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "wifi", "mobile" (any other connected network), or "none".
     */
    public static String getNetworkType(Context context) {
        if (!isNetworkAvailable(context)) {
            return "none";
        }
        return isWifi(context) ? "wifi" : "mobile";
    }

    /**
     * The SSID as WifiManager reports it, in double quotes when it is readable.
     */
    public static String getWifiSSID(Context context) {
        return wifiManager(context).getConnectionInfo().getSSID();
    }

    /**
     * The phone's Wi-Fi IPv4 address, e.g. "192.168.1.23"; "0.0.0.0" without Wi-Fi.
     */
    public static String getLocalIpAddress(Context context) {
        // WifiInfo holds the address low byte first: 0x0101A8C0 is 192.168.1.1.
        int ip = wifiManager(context).getConnectionInfo().getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * The Wi-Fi address up to and including its last dot, e.g. "192.168.1.".
     */
    public static String getLocalIpPrefix(Context context) {
        String ip = getLocalIpAddress(context);
        return ip.substring(0, ip.lastIndexOf('.') + 1);
    }

    /**
     * The wlan0 hardware address as twelve hex digits without separators, e.g. "a0b1c2d3e4f5";
     * "" when there is no such interface.
     */
    public static String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
