/*
 * Install request that sends a single string under the key "list". The string goes out as given,
 * with no parsing or checks here.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallAppsReq extends BasePacket {

    private String list;

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public InstallAppsReq() {
        super(85);
    }


    @Override
    public String paramPreEncode(JSONObject paramJson) {
        try {
            // String.valueOf turns a null list into the text "null", so the "list" key is always
            // present.
            paramJson.put("list", String.valueOf(list));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJson.toString();
    }

    @Override
    public boolean paramDecode(String data) {
        return false;
    }
}
