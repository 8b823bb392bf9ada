/*
 * Converts between epoch-millisecond timestamps and text with SimpleDateFormat, mapping a zero
 * timestamp to an empty string and a failed parse back to zero.
 */
package com.braderio.m9ikandian.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换工具类
 */
public class DateUtils {

    private final String LOG_TAG = "DateUtils";

    /**
     * 格式化时间
     *
     * @param time   时间戳
     * @param format yyyy年MM月dd日 HH:mm:ss
     * @return 格式化后的字符串，时间戳为0时返回空字符串
     */
    public static String formatDate(long time, String format) {
        // 值为0直接返回空字符串
        if (time == 0) {
            return "";
        }
        // A null or empty pattern falls back to this one, so formatDate(t, null) and formatDate(t,
        // "") give the same text.
        String f = "yyyy-MM-dd HH:mm:ss";
        if (!TextUtils.isEmpty(format)) {
            f = format;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(f);
        return sdf.format(new Date(time));
    }

    /**
     * 字符串转时间
     *
     * @param dateString 时间字符串
     * @param format     yyyyMMdd
     * @return 时间戳，解析失败返回0
     */
    public static long parseDate(String dateString, String format) {
        try {
            // A ParseException yields 0 below, the same value formatDate turns into an empty
            // string.
            return new SimpleDateFormat(format).parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
