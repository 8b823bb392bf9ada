package com.braderio.m9ikandian.module.me.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The crop screen's picture: a fixed frame (square, or the view less a margin) over the picture,
 * which the user drags and pinches beneath it. The part outside the frame is dimmed.
 */
public class CropView extends CropImageView {
    private final RectF frame = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScaleGestureDetector scaleDetector;
    private boolean square;
    private float lastX, lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(Math.max(1f, getScale() * detector.getScaleFactor()), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setSquare(boolean square) {
        this.square = square;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float margin = 16 * getResources().getDisplayMetrics().density;
        float w = right - left - 2 * margin;
        float h = bottom - top - 2 * margin;
        if (square) {
            w = h = Math.min(w, h);
        }
        float l = (right - left - w) / 2;
        float t = (bottom - top - h) / 2;
        frame.set(l, t, l + w, t + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    panAndRefresh(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                centerImage(true, true);
                break;
        }
        return true;
    }

    /**
     * The part of the picture under the frame, in the picture's pixels (a square for a square
     * frame); the whole picture when the frame lies outside it.
     */
    public Rect getCropRect() {
        Bitmap bitmap = displayedBitmap.getBitmap();
        Matrix inverse = new Matrix();
        getImageViewMatrix().invert(inverse);
        RectF r = new RectF(frame);
        inverse.mapRect(r);
        Rect crop = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
        if (!crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        if (square) {
            // The frame may reach past the picture's edge; the middle square of what is left.
            int side = Math.min(crop.width(), crop.height());
            crop.left += (crop.width() - side) / 2;
            crop.top += (crop.height() - side) / 2;
            crop.right = crop.left + side;
            crop.bottom = crop.top + side;
        }
        return crop;
    }
}
