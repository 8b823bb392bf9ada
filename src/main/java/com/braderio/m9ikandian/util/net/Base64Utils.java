package com.braderio.m9ikandian.util.net;

import com.braderio.m9ikandian.util.codec.Base64Codec;

/**
 * Base64 between bytes and text, through Base64Codec.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return new String(Base64Codec.encode(data));
    }

    public static byte[] decode(String text) {
        return Base64Codec.decode(text.getBytes());
    }
}
