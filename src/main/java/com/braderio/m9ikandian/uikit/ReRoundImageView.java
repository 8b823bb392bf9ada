/*
 * Draws the view's drawable through a BitmapShader that fills either a circle or a rounded
 * rectangle. The type attribute picks the shape, and borderRadius sets the corner radius. In
 * circle mode onMeasure makes the view square, and every onDraw rebuilds the shader from the
 * current drawable, scaled to the shape. type and borderRadius are also saved with the view state
 * and restored from it.
 */
package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class ReRoundImageView extends ImageView {
    /**
     * 每个角的弧度
     */
    private int borderRadius;

    /**
     * 画笔
     */
    private Paint paint;

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND_RECT = 1;


    /**
     * In dp; converted to pixels when no borderRadius attribute is given.
     */
    private static final int DEFAULT_BORDER_RADIUS = 10;

    private int type;

    /**
     * 控件绘制区域
     */
    private RectF rectF;
    private BitmapShader shader;

    private Matrix mMatrix = new Matrix();
    private int diameter;
    private int radius;

    public ReRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿

        //读取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_RADIUS, getResources().getDisplayMetrics()));
        // Defaults to 0, which is TYPE_CIRCLE.
        type = a.getInt(R.styleable.RoundImageView_type, 0);
        a.recycle();

    }

    public ReRoundImageView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == TYPE_CIRCLE) {
            // The shorter side wins: a 200 x 120 view measures as 120 x 120, with radius 60.
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
            radius = diameter / 2;
            setMeasuredDimension(diameter, diameter);
        }
    }

    /**
     * Returns without touching the paint when there is no drawable. CLAMP repeats the edge pixels
     * if the scaled bitmap falls short of the shape.
     */
    private void updateShader() {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scaleW = 1.0f;
        float scaleH = 1.0f;
        if (type == TYPE_CIRCLE) {
            // Scaling by the shorter bitmap side makes the bitmap cover the diameter. A 300 x 200
            // bitmap in a 120 px circle scales by 0.6 to 180 x 120, anchored top-left, so the
            // right 60 px are cut off.
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scaleW = diameter * 1.0f / bSize;
            scaleH = scaleW;
        } else if (type == TYPE_ROUND_RECT) {
            // Each axis is stretched on its own, so the aspect ratio is not kept. A 400 x 300
            // bitmap in a 200 x 200 view scales by 0.5 and about 0.667.
            if (bitmap.getWidth() != ReRoundImageView.this.getWidth() || bitmap.getHeight() != ReRoundImageView.this.getHeight()) {
                scaleW = getWidth() * 1.0f / bitmap.getWidth();
                scaleH = getHeight() * 1.0f / bitmap.getHeight();
            }
        }
        mMatrix.setScale(scaleW, scaleH);
        shader.setLocalMatrix(mMatrix);
        paint.setShader(shader);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        updateShader();
        if (type == TYPE_ROUND_RECT) {
            // Created here when onSizeChanged ran while the type was still circle, for example
            // after setType switched to round rect.
            if (rectF == null) {
                rectF = new RectF(0, 0, getWidth(), getHeight());
            }
            canvas.drawRoundRect(rectF, borderRadius, borderRadius, paint);
        } else {
            // The circle is centred at (radius, radius) from onMeasure, at the top-left of the
            // view, and padding is ignored.
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (type == TYPE_ROUND_RECT) {
            rectF = new RectF(0, 0, w, h);
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        // The BitmapDrawable's own bitmap is used as held, and no new bitmap is drawn.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Non-bitmap drawables are drawn into a new bitmap at their intrinsic size. Drawables
        // without one report -1, so the view size (at least 1 px) is used instead.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0) {
            w = Math.max(1, getWidth());
        }
        if (h <= 0) {
            h = Math.max(1, getHeight());
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        return bitmap;
    }


    /**
     * Key for save instance state.
     */
    private static final String STATE_INSTANCE = "state_instance";

    /**
     * Key for save type state.
     */
    private static final String STATE_TYPE = "state_type";

    /**
     * Key for save border radius state.
     */
    private static final String STATE_BORDER_RADIUS = "state_border_radius";

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent's state in a Bundle so that type and radius travel with it.
        // onRestoreInstanceState must unwrap it using the same keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_INSTANCE, super.onSaveInstanceState());
        bundle.putInt(STATE_TYPE, type);
        bundle.putInt(STATE_BORDER_RADIUS, borderRadius);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(((Bundle) state).getParcelable(STATE_INSTANCE));
            type = bundle.getInt(STATE_TYPE);
            borderRadius = bundle.getInt(STATE_BORDER_RADIUS);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * type: circle or round rect.
     *
     * @param type value is TYPE_CIRCLE or TYPE_ROUND_RECT.
     */
    public void setType(int type) {
        // Values other than the two types fall back to TYPE_CIRCLE. requestLayout reruns onMeasure
        // so the square sizing follows the new type.
        if (this.type != type) {
            this.type = type;
            if (this.type != TYPE_ROUND_RECT && this.type != TYPE_CIRCLE) {
                this.type = TYPE_CIRCLE;
            }
            requestLayout();
        }
    }
}
