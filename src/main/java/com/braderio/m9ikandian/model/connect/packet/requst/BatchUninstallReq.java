/*
 * Batch-uninstall request that serializes a list of UnInstallAppReq entries into a "datas" JSON
 * array, one object per app holding its package name and app name. Decoding reads nothing and
 * returns false.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchUninstallReq extends BasePacket {
    /**
     * Starts as an empty list, so encoding before setList gives an empty "datas" array.
     */
    private List<UnInstallAppReq> mList;

    public BatchUninstallReq() {
        super(41);
        mList=new ArrayList<>();
    }

    public void setList(List<UnInstallAppReq> list) {
        // Keeps the caller's list reference, so changes made to that list later show up in the
        // next encode.
        mList = list;
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        JSONArray jsonArray = new JSONArray();
        for (UnInstallAppReq req : mList) {
            JSONObject json = new JSONObject();
            // If a put fails, the partly filled object is still added to the array.
            try {
                json.put("packageName", req.packageName);
                json.put("appName", req.appName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(json);
        }
        try {
            paramJson.put("datas", jsonArray);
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
