/*
 * Base for every packet sent to the TV side. encode builds a JSON object with the common fields,
 * lets the subclass add its own through paramPreEncode, Base64-encodes the text and puts a fixed
 * 28-byte header in front of it. Incoming data is handed to the subclass's paramDecode. The
 * control type set in the constructor, or later with setCtrlType, tells the receiver which kind of
 * packet this is.
 */
package com.braderio.m9ikandian.model.connect.packet;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.braderio.m9ikandian.util.net.AppVersionUtils;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ClientConfig;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePacket {
    public static int ENCODE_TV_VERSION = 64;
    public static int DOWNLOAD_TIP_TV_VERSION = 73;
    private final String LOG_TAG = "BasePacket";

    /**
     * Copy of the values from the last header written. encode fills packetLength and dataLength on
     * each call.
     */
    public class Header {
        public int version;
        public int ctrlType;
        public int packetLength;
        public int dataLength;
    }

    /**
     * 0x1C is 28 bytes, which is the seven 4-byte ints written before the data.
     */
    private int headerLength = 0x1C;
    /**
     * Written as the fifth header int, as the client type.
     */
    private int MOBILE_ANDROID = 0x1;

    public String msg;

    public int resultCode;

    private Header header;

    /**
     * With this constructor the control type stays 0 until setCtrlType is called.
     */
    public BasePacket() {
        header = new Header();
        header.version = AppVersionUtils.getVersionCode(AppContext.mContext);
    }

    public BasePacket(int ctrlType) {
        header = new Header();
        header.ctrlType = ctrlType;
        header.version = AppVersionUtils.getVersionCode(AppContext.mContext);
    }

    public String getMsg() {
        return msg;
    }

    public int getResultCode() {
        return resultCode;
    }

    // Header of seven 4-byte ints: version, ctrlType, totalLength, dataLength, clientType, two reserved;
    // followed by the Base64-encoded JSON data. totalLength = headerLength + dataLength
    final public ByteBuffer encode() {
        JSONObject data = new JSONObject();
        encodeBaseParams(data);
        String strData = null;
        // When the subclass returns a string, paramPreEncode runs a second time to get it, so its
        // puts happen twice. They overwrite the same keys.
        if (paramPreEncode(data) == null) {
            strData = data.toString();
        } else {
            strData = paramPreEncode(data);
        }
        // NO_WRAP keeps the Base64 output on one line, so dataLength counts only data bytes.
        byte[] bData = Base64.encode(strData.getBytes(), Base64.NO_WRAP);
        int datalen = bData.length;
        // For example, 100 Base64 bytes give a total of 28 + 100 = 128 bytes, and that total is
        // written as the third int.
        int totalLength = headerLength + datalen;
        // ByteBuffer is big-endian by default. The returned buffer is not flipped, and callers
        // send its whole backing array.
        ByteBuffer buff = ByteBuffer.allocate(totalLength);
        // The version code is read again here, not taken from header.version.
        buff.putInt(AppVersionUtils.getVersionCode(AppContext.mContext));
        buff.putInt(header.ctrlType);

        buff.putInt(totalLength);
        header.packetLength = totalLength;
        buff.putInt(datalen);
        header.dataLength = datalen;

        buff.putInt(MOBILE_ANDROID);
        // The last two header ints are reserved and always 0.
        buff.putInt(0);
        buff.putInt(0);
        buff.put(bData);

        Log.i(LOG_TAG, "\n ------------------ send packet ------------------ ");
        Log.i(LOG_TAG, "  controlType: " + header.ctrlType);
        Log.i(LOG_TAG, "  versionCode: " + header.version);
        Log.i(LOG_TAG, "  data_Length: " + header.dataLength);
        Log.i(LOG_TAG, "  totalLength: " + header.packetLength);
        Log.i(LOG_TAG, "  data: " + strData);
        Log.i(LOG_TAG, " ------------------ send over.. ------------------ ");
        return buff;
    }

    /**
     * Written before the subclass adds its fields, so a subclass can overwrite any of these keys.
     */
    private void encodeBaseParams(JSONObject data) {
        try {
            data.put("deviceId", ClientConfig.deviceId);
            data.put("deviceName", Build.MODEL);
            data.put("msg", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the packet's own fields to data.
     * @return the string to send, or null to send data as it is
     */
    public abstract String paramPreEncode(JSONObject data);

    /**
     * Reads the packet's fields from the received data.
     * @return success or not
     */
    public abstract boolean paramDecode(String data);

    public void setCtrlType(int ctrlType) {
        header.ctrlType = ctrlType;
    }

    public int getCtrlType() {
        return header.ctrlType;
    }

    @Override
    public String toString() {
        return "BasePacket{" +
                "msg='" + msg + '\'' +
                ", resultCode=" + resultCode +
                ", header=" + header +
                '}';
    }
}
