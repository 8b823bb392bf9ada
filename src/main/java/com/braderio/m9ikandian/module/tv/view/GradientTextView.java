/*
 * Renders the view's text by hand, without the normal TextView text drawing, centred in the
 * measured box and filled with a vertical two-colour gradient running from the top edge to the
 * bottom edge. setGradientColors stores the colours and invalidates, so the next onDraw builds a
 * new shader from them.
 */
package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextView extends TextView {

    private int viewWidth = 0;
    private int viewHeight = 0;
    private Paint mPaint;
    private LinearGradient gradient;
    private Rect textBounds = new Rect();

    /**
     * Both ends begin as the current text colour, so the text looks solid until setGradientColors
     * supplies other colours.
     */
    private int startColor = getCurrentTextColor();// 默认渐变颜色开始颜色
    private int endColor = getCurrentTextColor();// 默认渐变颜色结束颜色

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
        mPaint = getPaint();
        String testString = getText().toString();
        mPaint.getTextBounds(testString, 0, testString.length(), textBounds);
        gradient = new LinearGradient(0, 0, 0, viewHeight, new int[]{startColor, endColor}, null,
                Shader.TileMode.REPEAT);
        mPaint.setShader(gradient);
        // For a 200 by 100 view with text bounds of 80 by 20, x = 100 - 40 = 60 and the baseline y
        // = 50 + 10 = 60.
        canvas.drawText(testString,
                this.getMeasuredWidth() / 2 - textBounds.width() / 2,//Canvas2D坐标系，baseLine和中心对齐
                this.getMeasuredHeight() / 2 + textBounds.height() / 2,
                mPaint);
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }
}
