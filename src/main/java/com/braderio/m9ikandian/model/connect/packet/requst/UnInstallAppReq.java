/*
 * Sends an app's packageName and appName to the TV under code 0x13. paramPreEncode also keeps a
 * private copy of the JSON text in mJsonStr. paramDecode reports success without reading the
 * reply.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class UnInstallAppReq extends BasePacket {

    public String packageName;

    public String appName;

    private String mJsonStr;

    public UnInstallAppReq() {
        super(0x13);
    }

    @Override
    public String paramPreEncode(JSONObject jObj) {
        try {
            jObj.put("packageName", packageName);
            jObj.put("appName", appName);
            // When a put throws, this line is skipped, so mJsonStr keeps its earlier value while
            // the returned text holds the fields written so far.
            mJsonStr = jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }

    @Override
    public boolean paramDecode(String str) {
        return true;
    }
}
