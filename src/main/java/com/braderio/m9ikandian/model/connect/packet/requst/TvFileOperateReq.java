/*
 * Sends a file operation to the TV and reads back its outcome. The caller fills fileType,
 * operateType, filePath and deletePathArray, paramPreEncode sends all four, and paramDecode stores
 * the TV's operateResult.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvFileOperateReq extends BasePacket {

    public static final int FILE_TYPE_OPEN = 0x01;
    public static final int FILE_TYPE_DELETE = 0x02;

    public int fileType;

    public int operateType;

    public int operateResult;

    public String filePath;

    public JSONArray deletePathArray;

    public TvFileOperateReq() {
        super(0x49);
    }


    @Override
    public String paramPreEncode(JSONObject jObj) {
        try {
            jObj.put("fileType", fileType);
            jObj.put("operateType", operateType);
            jObj.put("filePath", filePath);
            jObj.put("deletePathArray", deletePathArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }

    @Override
    public boolean paramDecode(String str) {
        try {
            JSONObject jObj = new JSONObject(str);
            // optInt yields 0 when operateResult is missing or not numeric, so a reply of 0 looks
            // the same as an absent field.
            operateResult = jObj.optInt("operateResult");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The method returns false even after a successful parse, so callers cannot use the result
        // to detect success.
        return false;
    }
}
