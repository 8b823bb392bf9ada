package com.braderio.m9ikandian.module.me.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.braderio.m9ikandian.module.me.MeResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen that {@link CropBuilder} opens: shows the picture of the intent's data under a
 * crop frame; "done" writes the framed part as JPEG to the output Uri and returns RESULT_OK with
 * it, "cancel" (or a picture that cannot be read) returns RESULT_CANCELED.
 */
public class CropImageActivity extends LifecycleActivity implements View.OnClickListener {
    /** Longest side the picture is decoded to. */
    private static final int MAX_SIDE = 2048;

    private CropView cropView;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MeResource.LayoutRes.activity_crop_image);
        cropView = (CropView) findViewById(MeResource.IdRes.civ_crop_image_ac);
        cropView.setSquare(getIntent().getBooleanExtra(CropBuilder.EXTRA_SQUARE, false));
        findViewById(MeResource.IdRes.tv_done_crop_image_ac).setOnClickListener(this);
        findViewById(MeResource.IdRes.tv_cancel_crop_image_ac).setOnClickListener(this);
        bitmap = decode(getIntent().getData());
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView.displayBitmap(new RotatedBitmap(bitmap, 0), true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == MeResource.IdRes.tv_done_crop_image_ac) {
            Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null && save(output)) {
                setResult(RESULT_OK, getIntent().putExtra(MediaStore.EXTRA_OUTPUT, output));
            } else {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean save(Uri output) {
        Rect rect = cropView.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        OutputStream out = null;
        try {
            out = getContentResolver().openOutputStream(output);
            return out != null && cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Reads the picture scaled down by a power of two until its longest side fits MAX_SIDE; null
     * if it cannot be read.
     */
    private Bitmap decode(Uri source) {
        if (source == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(source);
            BitmapFactory.decodeStream(in, null, options);
            close(in);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(source);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
