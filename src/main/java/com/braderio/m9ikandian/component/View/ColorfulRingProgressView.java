/*
 * Draws a ring progress indicator: a full background circle, a gradient-shaded arc whose sweep is
 * percent times 3.6 degrees, and a short green mark at the top. XML attributes set the colours,
 * percent, start angle and stroke width. onSizeChanged computes the arc rectangle and the
 * sweep-gradient shader, and onDraw reuses both, so the view must be sized before it can draw.
 * Setters store the value, update the paint or bounds where needed, and call refreshView to
 * redraw.
 */
package com.braderio.m9ikandian.component.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.braderio.m9ikandian.ResourceStyles;
import com.braderio.m9ikandian.util.net.DensityUtil;

public class ColorfulRingProgressView extends View {
    /**
     * Percent is on a 0–100 scale; onDraw multiplies it by 3.6, so the default 75 sweeps 270
     * degrees.
     */
    private static final float defaultPercent = 75f;
    private static final int defaultBgColor = 0xFFE1E1E1;
    private static final int fgColorStartDefault = 0xffffe400;
    private static final int fgColorEndDefault = 0xffff4800;
    private float percent = defaultPercent;
    private float strokeWidth;
    private int bgColor = defaultBgColor;
    private int fgColorStart = fgColorStartDefault;
    private int fgColorEnd = fgColorEndDefault;
    private Paint mPaint;
    private float x;
    private float y;
    private RectF arcBounds;
    private int[] gradientColors;
    private SweepGradient fgShader;
    private Context mContext;

    /**
     * Stored with 270 already added, because Canvas angles start at three o'clock and run
     * clockwise; 270 is twelve o'clock.
     */
    private float startAngle = 0;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The indices 0 to 5 below are positions in this styleable array, so they must stay in
        // step with its attribute order.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ResourceStyles.styleable.ColorfulRingProgressView, 0, 0);
        try {
            bgColor = a.getColor(0, defaultBgColor);
            fgColorEnd = a.getColor(4, fgColorEndDefault);
            fgColorStart = a.getColor(3, fgColorStartDefault);
            percent = a.getFloat(1, defaultPercent);
            // An attribute value of 0 becomes 270, so the arc starts at the top of the ring.
            startAngle = a.getFloat(2, 0) + 270;
            // Defaults to 21dp, converted to pixels for the current screen density.
            strokeWidth = a.getDimensionPixelSize(5, DensityUtil.dpToPx(mContext, 21));
            System.out.println("**** m" + strokeWidth);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            a.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        // Round caps give both ends of the progress arc rounded tips.
        mPaint.setStrokeCap(Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景
        mPaint.setShader(null);
        mPaint.setColor(bgColor);
        canvas.drawArc(arcBounds, 0f, 360f, false, mPaint);
        //绘制前景
        mPaint.setShader(fgShader);
        canvas.drawArc(arcBounds, startAngle, percent * 3.6f, false, mPaint);
        //绘制圆点
        mPaint.setShader(null);
        mPaint.setColor(Color.GREEN);
        // A 5-degree arc starting at 270 draws a short mark at the top of the ring.
        canvas.drawArc(arcBounds, 270f, 5f, false, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds must be recomputed first because the gradient centre below is derived from them.
        updateArcBounds();

        // sweep gradient 位置中心
        x = (arcBounds.left + arcBounds.right) / 2f;
        // The gradient centre sits half a stroke above the ring's top edge rather than at the
        // ring's centre.
        y = arcBounds.top - strokeWidth / 2f;
        // With null positions the six colours are spread evenly around the sweep.
        gradientColors = new int[]{Color.GREEN, Color.YELLOW, Color.RED, Color.RED, Color.RED, Color.RED};

        //sweep gradient渐变前景色
        fgShader = new SweepGradient(x, y, gradientColors, null);
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
        refreshView();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        mPaint.setStrokeWidth(strokeWidth);
        updateArcBounds();
        refreshView();
    }

    private void updateArcBounds() {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingBottom() + getPaddingTop();
        // Each side is inset by its padding plus one full stroke width. For example, with width
        // 200, no padding and stroke 20, left is 20 and right is 180.
        arcBounds = new RectF(
                strokeWidth + getPaddingLeft(),
                strokeWidth + getPaddingTop(),
                getWidth() - horizontalPadding + getPaddingLeft() - strokeWidth,
                getHeight() - verticalPadding + getPaddingTop() - strokeWidth);

    }

    public void setStrokeWidthDp(float strokeWidthDp) {
        strokeWidth = DensityUtil.dpToPx(mContext, strokeWidthDp);
        mPaint.setStrokeWidth(this.strokeWidth);
        updateArcBounds();
        refreshView();
    }

    public void refreshView() {
        invalidate();
        // requestLayout is called as well as invalidate so that size-related changes are also laid
        // out again.
        requestLayout();
    }

    public int getFgColorStart() {
        return fgColorStart;
    }

    public void setFgColorStart(int fgColorStart) {
        this.fgColorStart = fgColorStart;
        // Builds a two-colour gradient centred on the x and y from the last onSizeChanged; a later
        // onSizeChanged replaces it with the six-colour gradient.
        fgShader = new SweepGradient(x, y, fgColorStart, fgColorEnd);
        refreshView();
    }

    public int getFgColorEnd() {
        return fgColorEnd;
    }

    public void setFgColorEnd(int fgColorEnd) {
        this.fgColorEnd = fgColorEnd;
        fgShader = new SweepGradient(x, y, fgColorStart, fgColorEnd);
        refreshView();
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        // Applies the same 270-degree offset as the constructor, so callers pass angles measured
        // from the top.
        this.startAngle = 270 + startAngle;
        refreshView();
    }
}
