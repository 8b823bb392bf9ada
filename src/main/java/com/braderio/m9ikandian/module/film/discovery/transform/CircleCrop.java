/*
 * Glide bitmap transformation that takes the centered square of an image and draws it as an
 * anti-aliased circle.
 */
package com.braderio.m9ikandian.module.film.discovery.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCrop extends BitmapTransformation {

    public CircleCrop(Context context) {
        super(context);
    }

    /**
     * outWidth and outHeight are not used; the result's size depends only on the source.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int
            outHeight) {
        return crop(pool, toTransform);
    }

    private Bitmap crop(BitmapPool pool, Bitmap source) {
        // Example: a 300×200 source gives size 200, x = 50 and y = 0, so the middle 200×200 square
        // is used.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        // Reuses a pooled bitmap of the right size when one is available, otherwise allocates a
        // new one.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader
                .TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // shift the shader so the centered square of the source is drawn
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // With size 200, the circle is centered at (100, 100) with radius 100, and the corners
        // outside it are not drawn.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    /**
     * Every instance returns the same id, so Glide treats them all as one transformation when
     * building cache keys.
     */
    @Override
    public String getId() {
        return getClass().getName();
    }
}
