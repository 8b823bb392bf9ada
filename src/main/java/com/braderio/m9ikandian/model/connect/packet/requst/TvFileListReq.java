/*
 * Requests a file catalogue from the TV and sends only cataLogType, which FILE_TYPE_COMMON and
 * FILE_TYPE_UDISH hold values for. paramDecode parses the reply text and returns false whether or
 * not the parse succeeds.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TvFileListReq extends BasePacket {

    public static final int FILE_TYPE_COMMON = 1;
    public static final int FILE_TYPE_UDISH = 2;

    public int cataLogType;

    public String fileDirPath;

    public List<TvFileInfo> fileData;

    public TvFileListReq() {
        super(0x48);
    }

    @Override
    public String paramPreEncode(JSONObject jObj) {
        try {
            // cataLogType is a primitive, so it is always written. If it is never set, it goes out
            // as 0, which matches neither constant.
            jObj.put("cataLogType", cataLogType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }

    @Override
    public boolean paramDecode(String str) {
        try {
            JSONObject jObj = new JSONObject(str);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
