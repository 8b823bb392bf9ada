package com.braderio.m9ikandian.base.util;

import android.content.Context;

/**
 * Which edition of the app this is, told by its package name.
 */
public class QqInstallChecker {

    private static final String YK_PACKAGE = "com.braderio.m9ikandianyk";
    private static final String KANGJIA_PACKAGE = "com.braderio.kangjiakandian";

    /**
     * True for the Kangjia edition, whose first start skips the guide.
     */
    public static boolean isKangjiakandian(Context context) {
        return KANGJIA_PACKAGE.equals(context.getPackageName());
    }

    /**
     * True for the remote-control (yk) edition, which leaves out content features.
     */
    public static boolean isRestrictedEdition(Context context) {
        return YK_PACKAGE.equals(context.getPackageName());
    }

    /**
     * True for every edition but the restricted one.
     */
    public static boolean check(Context context) {
        return !isRestrictedEdition(context);
    }

    /**
     * The same as check(context); the other arguments are not used.
     */
    public static boolean check(Context context, Object extra, int flags) {
        return check(context);
    }
}
