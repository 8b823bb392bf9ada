/*
 * ImageView that draws its drawable clipped to a circle or to a rounded rectangle through a
 * BitmapShader, instead of using ImageView's own drawing. Corner radius and type come from XML
 * attributes or setters, and both survive state save and restore. In circle mode onMeasure forces
 * a square whose size sets the radius; on every draw the shader is rebuilt from the current
 * drawable and scaled to fit the view.
 */
package com.braderio.m9ikandian.module.mirror.view;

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

import com.braderio.m9ikandian.module.mirror.MirrorR;

public class CircleView extends ImageView {
    private Matrix mMatrix = new Matrix();
    private BitmapShader shader;
    private Paint paint = new Paint();
    /**
     * Set only in onMeasure while in circle mode, to half of diameter.
     */
    private int radius;
    private RectF rectF;
    /**
     * Corner radius in pixels, used only in round mode.
     */
    private int borderRadius;
    private int                 type;
    public static final int     TYPE_CIRCLE     = 0;
    public static final int     TYPE_ROUND      = 1;
    private              int    diameter;
    private static final int    DEFAULT_BORDER_RADIUS = 10;

    private static final String KEY_STATE_INSTANCE      = "state_instance";
    private static final String KEY_STATE_TYPE          = "state_type";
    private static final String KEY_STATE_BORDER_RADIUS = "state_border_radius";

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        TypedArray array = context.obtainStyledAttributes(attrs, MirrorR.styleable.RoundImageView);
        // The default is 10dp converted to pixels, for example 20px on a display with density 2.0.
        borderRadius = array.getDimensionPixelSize(MirrorR.styleable.RoundImageView_borderRadius,
                                                   (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_RADIUS, getResources().getDisplayMetrics()));
        type = array.getInt(MirrorR.styleable.RoundImageView_type, TYPE_CIRCLE);
        array.recycle();
    }

    public CircleView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == TYPE_CIRCLE) {
            // A view measured at 120x80 becomes 80x80 with a radius of 40.
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
            radius = diameter / 2;
            setMeasuredDimension(diameter, diameter);
        }
    }

    /**
     * Called on every draw, so a change of drawable shows up without extra hooks.
     */
    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return;
        Bitmap bitmap = toBitmap(drawable);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (type == TYPE_CIRCLE) {
            // Uses one scale for both axes taken from the shorter bitmap side: a 200x100 bitmap
            // with diameter 80 scales by 0.8 to 160x80, and the circle shows its left part.
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scaleY = diameter * 1.0f / bSize;
            scaleX = scaleY;

        } else if (type == TYPE_ROUND) {
            if (!(bitmap.getWidth() == getWidth() && bitmap.getHeight() == getHeight())) {
                // stretch the bitmap to fill the view on each axis
                scaleX = getWidth() * 1.0f / bitmap.getWidth();
                scaleY = getHeight() * 1.0f / bitmap.getHeight();
            }
        }
        // The scale is applied from the top-left origin, and CLAMP repeats the edge pixels
        // wherever the scaled bitmap is smaller than the area being drawn.
        mMatrix.setScale(scaleX, scaleY);
        shader.setLocalMatrix(mMatrix);
        paint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so nothing is drawn when there is no drawable.
        if (getDrawable() == null) {
            return;
        }
        updateShader();

        // rectF spans the whole view and is built in onSizeChanged, or here if it is still missing.
        if (type == TYPE_ROUND) {
            if (rectF == null) {
                rectF = new RectF(0, 0, getWidth(), getHeight());
            }
            canvas.drawRoundRect(rectF, borderRadius, borderRadius, paint);
        } else {
            // Centred at (radius, radius), which fits inside the square forced by onMeasure.
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (type == TYPE_ROUND) {
            rectF = new RectF(0, 0, w, h);
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            // Hands back the drawable's own bitmap, so no new bitmap is allocated.
            return bd.getBitmap();
        }

        // Other drawables are drawn into a bitmap at their intrinsic size, or at the view size when
        // they have none. createBitmap rejects zero or negative sizes.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state together with type and corner radius, so a recreated view
        // keeps its shape.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_STATE_INSTANCE, super.onSaveInstanceState());
        bundle.putInt(KEY_STATE_TYPE, type);
        bundle.putInt(KEY_STATE_BORDER_RADIUS, borderRadius);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle holds the extra values; any other Parcelable goes straight to the
        // superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(((Bundle) state).getParcelable(KEY_STATE_INSTANCE));
            type = bundle.getInt(KEY_STATE_TYPE);
            borderRadius = bundle.getInt(KEY_STATE_BORDER_RADIUS);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public void setBorderRadius(int borderRadius) {
        if (this.borderRadius != borderRadius) {
            this.borderRadius = borderRadius;
            // Only a redraw is needed, because the corner radius does not affect the measured
            // size.
            invalidate();
        }
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            // Unknown values fall back to circle; for example, setType(5) from round ends up
            // storing 0.
            if (this.type != TYPE_ROUND && this.type != TYPE_CIRCLE) {
                this.type = TYPE_CIRCLE;
            }
            // A relayout is required because circle mode changes the measured size to a square.
            requestLayout();
        }

    }

}
