/*
 * Parses a binary frame into four header ints, two length-prefixed strings, an optional body and a
 * closing int, and checks the marker values. check does the parsing and the checking in one step,
 * after which getBody returns the payload. decode alone parses without checking. Decoding
 * overwrites the instance's fields, so one object holds the last frame decoded.
 */
package com.braderio.m9ikandian.model.connect.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ShiJiaPacket {
    public static final int START_TAG = 0xABCDEFFF;
    public static final int VERSION = 0x00000001;
    public static final int CRC = 0x00000000;
    public static final int NUMBER = 0xFFFEDCBA;
    public static final int END_TAG = 0xFFFEDCBA;
    public static final String SERVER = "com.ysten.istouch.server.service.NetworkService";
    public static final String SENDER_FILTER = "com.ysten.istouch.client.screenmoving.application.MainApplication";
    private static final String TAG = "ShiJiaPacket";
    private byte[] body;
    private int startTag;
    private int version;
    private int crc;
    private int endTag;
    private int number;
    private String src;
    private String dst;

    public boolean check(byte[] bytes) {
        // decode runs first and the && chain stops there if parsing failed. crc and number are
        // read but never compared.
        return decode(bytes) && startTag == START_TAG && endTag== END_TAG && version == VERSION;
    }

    public void encode(){
    }

    public boolean decode(byte[] bytes){
        boolean ok = true;
        try {
            // wrap shares the caller's array from offset 0, so buffer.array() and
            // buffer.position() below index the same bytes. Ints are read big-endian, ByteBuffer's
            // default. With all three lengths zero, a frame is 16 header bytes plus 4 + 4 + 4
            // length bytes plus a 4-byte end tag, 32 bytes in all.
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            startTag = buffer.getInt();
            version = buffer.getInt();
            crc = buffer.getInt();
            number = buffer.getInt();

            int srcLength = buffer.getInt();
            // A negative length, or one past the end of the array, makes the String constructor
            // throw, and the catch turns that into false. The text is decoded with the platform
            // default charset.
            src = new String(buffer.array(), buffer.position(), srcLength);
            // The String constructor does not move the buffer, so the position is advanced by hand
            // past the string bytes.
            buffer.position(buffer.position() + srcLength);


            int dstLength = buffer.getInt();
            dst = new String(buffer.array(), buffer.position(), dstLength);
            buffer.position(buffer.position() + dstLength);


           int bodyLength = buffer.getInt();
            // A zero or negative length skips the copy and leaves body as it was before this call,
            // which is null on a new instance.
            if(bodyLength>0){
                // Turns an oversized body length into an exception, which the catch maps to false.
                if (bodyLength > buffer.remaining()) {
                    throw new BufferUnderflowException();
                }
                body = new byte[bodyLength];
                System.arraycopy(buffer.array(), buffer.position(), body, 0, bodyLength);
                buffer.position(buffer.position() + bodyLength);
            }

            // Bytes after endTag are ignored. A frame cut short before it throws and fails the
            // decode.
            endTag = buffer.getInt();
        }catch (Exception exp){
            // Fields assigned before the failure keep their new values.
            ok = false;
        }

        return ok;
    }

    public byte[] getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "ShiJiaPacket{" +
                "startTag=" + startTag +
                ", version=" + version +
                ", crc=" + crc +
                ", endTag=" + endTag +
                ", number=" + number +
                ", body='" + (body == null ? "null" : new String(body)) + '\'' +
                '}';
    }
}
