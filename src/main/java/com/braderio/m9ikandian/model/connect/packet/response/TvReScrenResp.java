/*
 * Decodes screen-recording capability from JSON into private fields: whether recording is
 * possible, whether the TV is idle, the video and screen sizes, the TV's maximum frame-rate and
 * quality limits, and the frame-rate and bitrate grades for this stream. Every value has a getter
 * and setter, so callers can adjust values after decoding. paramPreEncode gives no body, and
 * paramDecode returns false even when the parse succeeds.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求录屏参数，或返回航航能支持的最大的录制参数.
 */
public class TvReScrenResp extends BasePacket {
    /**
     * 是否可以录制
     */
    private boolean canRecord;
    /**
     * 是否处于空闲模式(未播放视频)
     */

    private boolean isIdle;
    /**
     * 视频宽度
     */
    private int width;
    /**
     * 视频高度
     */
    private int height;
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 屏幕高度
     */
    private int screenHeight;
    /**
     * TV端支持录制的最高帧率
     */
    private int maxRecordRefresh;
    /**
     * TV端能支持录制的最高质量
     */
    private int maxRecordQuality;
    /**
     * 此次推流需要用到的帧率
     */
    private int refreshGrade;
    /**
     * 此次推流需要用到的码率
     */
    private int qualityGrade;

    /**
     * This is the upper limit the TV reported; refreshGrade is stored separately, and this class
     * does not compare the two.
     */
    public int getMaxRecordRefresh() {
        return maxRecordRefresh;
    }

    public void setMaxRecordRefresh(int maxRecordRefresh) {
        this.maxRecordRefresh = maxRecordRefresh;
    }

    public int getMaxRecordQuality() {
        return maxRecordQuality;
    }

    public void setMaxRecordQuality(int maxRecordQuality) {
        this.maxRecordQuality = maxRecordQuality;
    }

    /**
     * refreshGrade and qualityGrade come from the reply like the other fields. Setting them
     * changes only this object, since paramPreEncode sends no body.
     */
    public int getRefreshGrade() {
        return refreshGrade;
    }

    public void setRefreshGrade(int refreshGrade) {
        this.refreshGrade = refreshGrade;
    }

    public int getQualityGrade() {
        return qualityGrade;
    }

    public void setQualityGrade(int qualityGrade) {
        this.qualityGrade = qualityGrade;
    }

    /**
     * Screen size and video size (width and height) are separate pairs, each read from its own
     * keys.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isCanRecord() {
        return canRecord;
    }

    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    /**
     * The getter and setter drop the is prefix of the isIdle field, while the JSON key keeps it as
     * isIdle.
     */
    public boolean isIdle() {
        return isIdle;
    }

    public void setIdle(boolean idle) {
        isIdle = idle;
    }

    @Override
    public String paramPreEncode(JSONObject jsonObject) {
        return null;
    }

    @Override
    public boolean paramDecode(String jsonData) {
        try {
            // Every value uses opt*, so a missing key gives 0 or false and does not stop the
            // parse. Only malformed text throws, and then all ten fields stay unchanged.
            JSONObject jsonObj = new JSONObject(jsonData);
            canRecord = jsonObj.optBoolean("canRecord");
            isIdle = jsonObj.optBoolean("isIdle");
            width = jsonObj.optInt("width");
            height = jsonObj.optInt("height");
            screenWidth = jsonObj.optInt("screenWidth");
            screenHeight = jsonObj.optInt("screenHeight");
            maxRecordRefresh = jsonObj.optInt("maxRecordRefresh");
            maxRecordQuality = jsonObj.optInt("maxRecordQuality");
            refreshGrade = jsonObj.optInt("refreshGrade");
            qualityGrade = jsonObj.optInt("qualityGrade");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Lists all ten fields; numbers and booleans print without quotes.
     */
    @Override
    public String toString() {
        return "TvReScrenResp{" +
                "canRecord=" + canRecord +
                ", isIdle=" + isIdle +
                ", width=" + width +
                ", height=" + height +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", maxRecordRefresh=" + maxRecordRefresh +
                ", maxRecordQuality=" + maxRecordQuality +
                ", refreshGrade=" + refreshGrade +
                ", qualityGrade=" + qualityGrade +
                '}';
    }
}
