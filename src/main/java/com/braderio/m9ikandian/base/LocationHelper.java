/*
 * Takes a single fix from the Baidu location client. startLocation registers this object and
 * starts the client. The first onReceiveLocation stores latitude and longitude in the public
 * fields and stops the client. Both fields read 0.0 until that callback arrives.
 */
package com.braderio.m9ikandian.base;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class LocationHelper implements BDLocationListener {
    public double latitude;

    public double longitude;

    private LocationClient locationClient;

    public void startLocation(Context mContext) {
        // Each call builds a new client on the application context rather than on the caller's
        // context.
        locationClient = new LocationClient(mContext.getApplicationContext());
        locationClient.registerLocationListener(this);
        locationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        Log.d("GetLocation", "Latitude: " + location.getLatitude() + "   Longitude: " + location.getLongitude());
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (null != locationClient) {
            locationClient.stop();
        }
    }
}
