/*
 * Sends a speech-recognition result to the TV. Callers set type, key and keyWord, and
 * paramPreEncode writes them into the JSON object from BasePacket, keeps the text in mJsonStr and
 * returns it. paramDecode reads nothing and always reports success.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class Speech2TVReq extends BasePacket {

    /**
     * 类型 0x00 控制指令 0x01 语音异常 0x02 语音与指令不匹配 0x03 语音搜索 0x04 帮助信息 0x05 语音静音
     */
    public static final int VOICE_TYPE_CONTROL = 0x00;
    public static final int VOICE_TYPE_ERROR = 0x01;
    public static final int VOICE_TYPE_UNKNOWN = 0x02;
    public static final int VOICE_TYPE_SEARCH = 0x03;
    public static final int VOICE_TYPE_HELP = 0x04;
    public static final int VOICE_MUTE = 0x05;
    /**
     * Both flags are static, so every instance shares them and they outlive any single request.
     */
    public static boolean hasRun = false;
    public static boolean closeTip = false;
    public int type;  //语音识别类型

    public int key; //控制指令

    public String keyWord;
    public String mJsonStr;

    public Speech2TVReq() {
        super(0x33);
    }

    @Override
    public String paramPreEncode(JSONObject jObj) {
        try {
            jObj.put("type", type);
            jObj.put("key", key);
            // org.json drops a key that is put with null, so an unset keyWord adds no keyWord
            // entry.
            jObj.put("keyWord", keyWord);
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
