package com.braderio.m9ikandian.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * The network-state branches the screens take (Wi-Fi only jobs, "no network" views) and the
 * phone's Wi-Fi address that the TV search and the media server use.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void setActiveNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private static NetworkInfo connected(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void wifiIsAvailableAndWifi() {
        setActiveNetwork(connected(ConnectivityManager.TYPE_WIFI));
        assertTrue(NetworkUtils.isNetworkAvailable(context));
        assertTrue(NetworkUtils.isWifi(context));
        assertEquals("wifi", NetworkUtils.getNetworkType(context));
    }

    @Test
    public void mobileIsAvailableButNotWifi() {
        setActiveNetwork(connected(ConnectivityManager.TYPE_MOBILE));
        assertTrue(NetworkUtils.isNetworkAvailable(context));
        assertFalse(NetworkUtils.isWifi(context));
        assertEquals("mobile", NetworkUtils.getNetworkType(context));
    }

    @Test
    public void noNetworkIsNeitherAvailableNorWifi() {
        setActiveNetwork(null);
        assertFalse(NetworkUtils.isNetworkAvailable(context));
        assertFalse(NetworkUtils.isWifi(context));
        assertEquals("none", NetworkUtils.getNetworkType(context));
    }

    @Test
    public void localAddressAndPrefixComeFromTheWifiConnection() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.5"));
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);

        assertEquals("127.0.0.5", NetworkUtils.getLocalIpAddress(context));
        assertEquals("127.0.0.", NetworkUtils.getLocalIpPrefix(context));
    }
}
