/*
 * Controls media playback on the TV and holds the playback state it reports. The caller picks
 * fileType from FILE_TYPE_*, operateType from FILE_OP_TYPE_*, and sets filePath, progress and
 * operateValue, and paramPreEncode sends all five. paramDecode overwrites operateResult, progress,
 * totalProgress, fileType and playState from the reply, so one instance can send a command and
 * then hold the answer.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class TvMediaReq extends BasePacket {

    public static final int FILE_TYPE_IMAGE = 0x01;
    public static final int FILE_TYPE_VIDEO = 0x02;
    public static final int FILE_TYPE_MUSIC = 0x03;

    public static final int FILE_OP_TYPE_PLAY = 0x01;
    public static final int FILE_OP_TYPE_PAUSE = 0x02;
    public static final int FILE_OP_TYPE_SEEK = 0x03;
    public static final int FILE_OP_TYPE_LAST = 0x04;
    public static final int FILE_OP_TYPE_NEXT = 0x05;
    public static final int FILE_OP_TYPE_FORWARD = 0x06;
    public static final int FILE_OP_TYPE_REWIND = 0x07;
    public int fileType;

    public int operateType;  //操作类型，取值见 FILE_OP_TYPE_*

    /**
     * 播放状态
     */
    public int playState;

    /**
     * progress 就是进度
     */
    public int progress;
    /**
     * totalProgress 就是总进度
     */
    public int totalProgress;

    public int operateResult;


    public String filePath;


    public int operateValue;

    public TvMediaReq() {
        super(0x4F);
    }

    @Override
    public String paramPreEncode(JSONObject jObj) {
        try {
            jObj.put("fileType", fileType);
            jObj.put("operateType", operateType);
            jObj.put("filePath", filePath);
            // progress is both sent and overwritten by paramDecode. A reused instance therefore
            // sends the position from the last reply unless the caller resets it.
            jObj.put("progress", progress);
            jObj.put("operateValue", operateValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }

    @Override
    public boolean paramDecode(String str) {
        try {
            JSONObject jObj = new JSONObject(str);
            operateResult = jObj.optInt("operateResult");

            // Each optInt falls back to 0 when its key is absent, so a reply without progress
            // resets the stored position to 0.
            progress = jObj.optInt("progress");
            totalProgress = jObj.optInt("totalProgress");

            fileType = jObj.optInt("fileType");

            playState = jObj.optInt("playState");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
