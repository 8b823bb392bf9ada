/*
 * Sends one value under the JSON key path with code 0x2F. paramDecode ignores any reply and
 * returns false.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class UpnpPathReq extends BasePacket {

    public String upnpPath;

    public UpnpPathReq() {
        super(0x2F);
    }

    @Override
    public String paramPreEncode(JSONObject jObj) {
        try {
            // A null upnpPath leaves the path key out, because org.json removes a key that is put
            // with null.
            jObj.put("path",upnpPath);
        } catch (JSONException e) {
        }
        return jObj.toString();
    }

    @Override
    public boolean paramDecode(String str) {
        return false;
    }
}
