package com.braderio.m9ikandian.util.net;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Sizes and elapsed times as the screens show them, and the app's cache size.
 */
public class FormatUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Bytes in the largest unit that keeps the number at 1 or more: "512B", "1.50KB", "2.00MB",
     * "1.25GB" (1 KB = 1024 B).
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double value = size / 1024.0;
        String[] units = {"KB", "MB", "GB"};
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }

    /**
     * Elapsed milliseconds as "刚刚" (under a minute), "5分钟前", "3小时前" or "2天前".
     */
    public static String formatTimeDiff(long diff) {
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        return diff / DAY + "天前";
    }

    /**
     * Whole days from the time (milliseconds since 1970) to now.
     */
    public static int daysSince(long time) {
        return (int) ((System.currentTimeMillis() - time) / DAY);
    }

    /**
     * The size of all files under dir, formatted; "0B" when dir is null or missing.
     */
    public static String getCacheSize(File dir) {
        return formatSize(sizeOf(dir));
    }

    /**
     * Deletes everything in the app's internal and external cache directories.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
