package com.braderio.m9ikandian.base.util;

import android.content.Context;

import java.util.Locale;

/**
 * Channel checks: where the TV app and this app came from.
 */
public class ChannelUtils {

    private static final String OWN_PACKAGE_PREFIX = "com.braderio.m9ikandian";

    /**
     * True when the TV app's version or channel name marks an app-market build, whose players must
     * come from the TV's app market. Null names are not market builds.
     */
    public static boolean isMarketChannel(String versionName, String channelName) {
        return isMarket(versionName) || isMarket(channelName);
    }

    private static boolean isMarket(String name) {
        return name != null && name.toLowerCase(Locale.US).contains("market");
    }

    /**
     * True when this app is a partner's edition, not one of the own packages.
     */
    public static boolean isThirdParty(Context context) {
        return !context.getPackageName().startsWith(OWN_PACKAGE_PREFIX);
    }
}
