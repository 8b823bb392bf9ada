/*
 * Static text helpers for UTF-8 URL form encoding and decoding, and for an MD5 digest written as
 * lowercase hex. Each method catches its checked exception, prints the stack trace and returns an
 * empty string instead.
 */
package com.braderio.m9ikandian.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TextCodec {

    public static String urlEncode(String src) {
        String ret = "";
        try {
            // Form encoding turns a space into '+' rather than %20.
            ret = URLEncoder.encode(src, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String urlDecode(String src) {
        String ret = "";
        try {
            ret = URLDecoder.decode(src, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }



    public static String md5Hex(String src) {
        String s = "";
        // Null or empty input returns an empty string without hashing.
        if (TextUtils.isEmpty(src)) {
            return s;
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // under another charset.
            byte[] bytes = md5.digest(src.getBytes());
            for (byte b : bytes) {
                // Masking turns the signed byte into 0–255, e.g. -1 becomes 255 and "ff", while 10
                // gives "a", padded to "0a", so the 16 digest bytes yield 32 characters.
                String one = Integer.toHexString(b & 0xff);
                if (one.length() == 1) {
                    one = "0" + one;
                }
                s += one;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }
}
