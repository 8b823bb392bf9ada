package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * Latest version of an app: download address, package, version code and name.
 */
public class UpdateInfo extends BaseResponse {

    private String address;
    private String packageName;
    private int versionCode;
    private String versionName;

    public String getAddress() {
        return address;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
