package com.braderio.m9ikandian.util.codec;

import android.util.Base64;

/**
 * Base64 on bytes, one line without padding breaks (Base64.NO_WRAP), like the TV packets.
 */
public class Base64Codec {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException on bytes that are not Base64.
     */
    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
