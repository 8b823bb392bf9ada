package com.braderio.m9ikandian.util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * The index letter (A to Z) a name files under in a letter bar: the first Latin letter, or the
 * pinyin initial of a first Chinese character.
 */
public class IndexHelper {

    /** Returned for names that start with neither; callers set "#" or "Z". */
    public static String defaultIndex = "#";

    // GB2312 orders its first-level characters by pinyin; each letter starts at these codes.
    private static final int[] GB_STARTS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
            52980, 53689, 54481, 55290};
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    public static String getIndexLetter(String name) {
        if (name == null || name.trim().isEmpty()) {
            return defaultIndex;
        }
        char c = name.trim().charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c).toUpperCase(Locale.US);
        }
        try {
            byte[] gb = String.valueOf(c).getBytes("GB2312");
            if (gb.length == 2) {
                int code = ((gb[0] & 0xFF) << 8) | (gb[1] & 0xFF);
                for (int i = 0; i < GB_LETTERS.length(); i++) {
                    if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
                        return String.valueOf(GB_LETTERS.charAt(i));
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return defaultIndex;
    }
}
