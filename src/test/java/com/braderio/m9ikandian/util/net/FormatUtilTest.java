package com.braderio.m9ikandian.util.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Sizes and elapsed times as the TV manager, file lists and settings show them.
 */
public class FormatUtilTest {

    private static final long MINUTE = 60 * 1000L;

    @Test
    public void sizeUsesTheLargestUnitFromBytesToGigabytes() {
        assertEquals("512B", FormatUtil.formatSize(512));
        assertEquals("1.50KB", FormatUtil.formatSize(1536));
        assertEquals("200.00MB", FormatUtil.formatSize(200L * 1024 * 1024));
        assertEquals("1.25GB", FormatUtil.formatSize(1280L * 1024 * 1024));
    }

    @Test
    public void elapsedTimeReadsAsJustNowMinutesHoursOrDaysAgo() {
        assertEquals("刚刚", FormatUtil.formatTimeDiff(59 * 1000L));
        assertEquals("5分钟前", FormatUtil.formatTimeDiff(5 * MINUTE));
        assertEquals("3小时前", FormatUtil.formatTimeDiff(3 * 60 * MINUTE + 59 * MINUTE));
        assertEquals("8天前", FormatUtil.formatTimeDiff(8 * 24 * 60 * MINUTE));
    }

    @Test
    public void daysSinceCountsWholeDays() {
        long now = System.currentTimeMillis();
        assertEquals(7, FormatUtil.daysSince(now - 7 * 24 * 60 * MINUTE - MINUTE));
        assertEquals(0, FormatUtil.daysSince(now - 23 * 60 * MINUTE));
    }
}
