/*
 * Asks the TV for a storage summary by sending the bare JSON object under code 0x46. paramDecode
 * copies the reply into per-kind file counts, memory strings, per-kind storage ratios and USB
 * details. Every field keeps its default until paramDecode runs. If the reply does not parse, no
 * field is changed, because every assignment comes after the JSONObject constructor that throws.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class TvFileReq extends BasePacket {

    /**
     * 图片数量
     */
    public long pictureNum;

    /**
     * 视频数量
     **/
    public long videoNum;

    /**
     * 音乐数量
     **/
    public long musicNum;

    /**
     * apk数量
     **/
    public long apkNum;

    /**
     * 可用内存
     **/
    public String availableMemory;

    /**
     * 总内存
     **/
    public String totalMemory;

    /**
     * 图片存储占比
     **/
    public double pictureRatio;

    /**
     * 视频内存占比
     **/
    public double videoRatio;

    /**
     * 音乐内存占比
     **/
    public double musicRatio;

    /**
     * apk内存占比
     **/
    public double apkRatio;

    /**
     * usb数量 0代表没有U盘 1一个 2两个
     */
    public int usbNumber;


    /**
     * Taken from usb1Memory in the reply. optString turns a missing key into an empty string, not
     * null. The same holds for usb2Memory.
     */
    public String usb1Memory;


    public String usb2Memory;


    public TvFileReq() {
        super(0x46);
    }

    @Override
    public String paramPreEncode(JSONObject jObj) {

        return jObj.toString();
    }

    @Override
    public boolean paramDecode(String str) {
        try {
            JSONObject jObj = new JSONObject(str);
            pictureNum = jObj.optLong("pictureNum");
            videoNum = jObj.optLong("videoNum");
            musicNum = jObj.optLong("musicNum");
            apkNum = jObj.optLong("apkNum");

            availableMemory = jObj.optString("availableMemory");
            totalMemory = jObj.optString("totalMemory");

            // optDouble turns a missing or non-numeric ratio into NaN rather than 0, and NaN
            // carries through any arithmetic done on it.
            pictureRatio = jObj.optDouble("pictureRatio");
            videoRatio = jObj.optDouble("videoRatio");
            musicRatio = jObj.optDouble("musicRatio");
            apkRatio = jObj.optDouble("apkRatio");

            // A missing usbNumber reads as 0, the same value that means no USB drive.
            usbNumber = jObj.optInt("usbNumber");

            usb1Memory = jObj.optString("usb1Memory");

            usb2Memory = jObj.optString("usb2Memory");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
