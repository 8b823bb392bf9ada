/*
 * Shows messages as toasts built from the app's toast layout. showLongToast and showToast share
 * one cached Toast and its TextView, so each call only swaps the text and shows it again.
 * showCustomToast keeps a second cached Toast for a layout the caller chooses.
 */
package com.braderio.m9ikandian.base;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Built by whichever of showLongToast or showToast runs first, with that method's duration and
     * position. The other method then reuses it, so if showToast runs first, later long toasts
     * stay short and centred.
     */
    private static Toast toast;

    private static Toast customToast;

    private static TextView tvToast;
    /**
     * 自定义布局的吐司，显示在顶部
     */
    public static void showLongToast(Context context,String msg){
        if(toast==null){
            toast=Toast.makeText(context, msg, Toast.LENGTH_LONG);
            View v=LayoutInflater.from(context).inflate(R.layout.toast,null);
            tvToast= (TextView) v.findViewById(R.id.tv_msg_toast);
            toast.setView(v);
            toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, dpToPx(context, 27));
        }
        if (tvToast != null){
            tvToast.setText(msg);
            Log.d("ToastUtils", msg);
        }
        toast.show();
    }

    public static void showCustomToast(Context context,String msg,int layoutResId){
        // Built once with the first layoutResId. Later calls show that same view whatever layout
        // they pass, and msg never appears because setView replaces the toast's default text view.
        if(customToast==null){
            customToast=Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            View v=LayoutInflater.from(context).inflate(layoutResId,null);
            customToast.setView(v);
            customToast.setGravity(Gravity.CENTER, 0, 0);
        }
        customToast.show();
    }

    public static void showLongToastRes(Context context,int msgResId){
        showLongToast(context, context.getString(msgResId));
    }

    public static void showToast(Context context,String msg){
        if(toast==null){
            toast=Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            View v=LayoutInflater.from(context).inflate(R.layout.toast,null);
            tvToast= (TextView) v.findViewById(R.id.tv_msg_toast);
            toast.setView(v);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (tvToast != null){
            tvToast.setText(msg);
            Log.d("ToastUtils",msg);
        }
        toast.show();
    }


    /**
     * @param dp 需要转换的dp值
     * @return 通过像素密度转换得到的px值
     */
    private static int dpToPx(Context cxt, float dp) {
        // Scales dp by screen density and truncates. For example, 27 dp at density 1.5 gives 40.5,
        // cast to 40 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, cxt.getResources()
                .getDisplayMetrics());
    }

}
