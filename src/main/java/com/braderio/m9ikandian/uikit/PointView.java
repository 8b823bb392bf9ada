/*
 * Draws pointCount circles in a row, each as tall as the view. The first lightNumber circles are
 * lit, the first in blue and the rest in green, and the others stay a faint translucent white.
 * setLightNumber stores the count and triggers a redraw.
 */
package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义view
 * 实现动态指示灯效果
 *
 */
public class PointView extends View {

    /** 画笔 */
    private Paint mPaint;

    private int viewWidth, viewHeight;

    private int pointCount = 2;
    /** 控制亮灯的个数 */
    private int lightNumber;

    /** x,y坐标 */
    private float centerY, startX;

    /** 半径 */
    private float radius;

    /** 点与点之间的间隔 */
    private int spacing;

    public PointView(Context context) {
        this(context, null);
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //创建画笔对象
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置画笔颜色
        mPaint.setColor(0x0cffffff);
        //设置画笔是否抗锯齿
        mPaint.setAntiAlias(true);

        spacing = dpToPx(context, 5);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //获取到view的宽高属性
        viewWidth = w;
        viewHeight = h;
        radius = viewHeight / 2.0f;
        centerY = viewHeight / 2.0f;
        // startX is the centre of the first circle, and centres are spacing plus one diameter
        // apart. For example, width 100, height 10 and spacing 5 px give radius 5 and centres at
        // 35 and 50.
        startX = viewWidth / 2.0f - (spacing + 2 * radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < pointCount; i++) {
            //序号小于lightNumber的点亮，其余的灭
            if (lightNumber > i) {
                //第一个点为蓝色，其他的为绿色
                if (i == 0) {
                    mPaint.setColor(0xff1367b6);
                } else {
                    mPaint.setColor(0xff13b636);
                }
            } else {
                mPaint.setColor(0x0cffffff);
            }
            canvas.drawCircle(startX + i * (spacing + 2 * radius), centerY, radius, mPaint);
        }
    }

    private int dpToPx(Context context, float dp) {
        float densityDpi = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 5 dp at density 2.75 is 13.75 +
        // 0.5, which gives 14.
        return (int) (dp * densityDpi + 0.5f);
    }

    /**
     * 设置灯亮个数
     * @param number 亮灯个数
     */
    public void setLightNumber(int number) {
        // A number of pointCount or more lights every circle, and zero or less lights none.
        lightNumber = number;
        //刷新onDraw
        invalidate();
    }

}
