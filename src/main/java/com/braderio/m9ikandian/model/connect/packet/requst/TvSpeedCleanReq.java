/*
 * Sends a quick-clean request to the TV and reads back a storage percentage. paramPreEncode sends
 * only showToast. paramDecode stores the reply's percent, which getPercent returns, and returns
 * false in every case.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class TvSpeedCleanReq extends BasePacket {

    public int showToast;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getShowToast() {
        return showToast;
    }

    public void setShowToast(int showToast) {
        this.showToast = showToast;
    }

    /**
     *  清理完成后,外存上内存占总内存比例
     */
    private int percent;

    public TvSpeedCleanReq() {
        super(0x45);
    }

    @Override
    public String paramPreEncode(JSONObject jObj) {
        try {
            jObj.put("showToast",showToast);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    @Override
    public boolean paramDecode(String str) {
        try {
            JSONObject jObj = new JSONObject(str);
            // optInt gives 0 when percent is missing. A reply that does not parse leaves the
            // previous percent in place.
            percent = jObj.optInt("percent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
