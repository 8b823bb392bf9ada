package com.braderio.m9ikandian.base;

import android.content.Context;

/**
 * 提示管理
 */
public class TipUtils {

    /**
     * 显示一条消息
     *
     * @param context
     * @param tipType 消息标识
     * @param msg     内容
     */
    public static void showMessage(Context context, int tipType, String msg) {
        // The tip's voice is played before anything is shown, so a null msg only plays it.
        PrefKeys.getInstance(context).playSound(tipType);

        if (msg != null) {
            ToastUtils.showToast(context, msg);
        }
    }

    /**
     * 显示一条消息
     *
     * @param context
     * @param tipType 消息标识
     * @param resId   内容
     */
    public static void showMessageResource(Context context, int tipType, int resId) {
        PrefKeys.getInstance(context).playSound(tipType);

        // Ids of 0 or below play the tip's voice without showing a toast.
        if (resId > 0) {
            ToastUtils.showToast(context, context.getResources().getString(resId));
        }
    }

    /**
     * 清除一条消息.
     *
     * @param context
     * @param tipType 消息标识
     */
    public static void clearMessage(Context context, int tipType) {
        // Clearing means playing the tip's voice with no toast.
        showMessage(context, tipType, null);
    }
}
