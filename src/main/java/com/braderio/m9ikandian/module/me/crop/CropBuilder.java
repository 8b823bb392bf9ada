package com.braderio.m9ikandian.module.me.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Opens the crop screen for one picture. The result comes back to the starting activity with
 * request code {@link #REQUEST_CROP}: RESULT_OK and the output Uri ({@link #getOutput(Intent)}),
 * where the cropped picture was written as JPEG, or RESULT_CANCELED.
 */
public class CropBuilder {
    public static final int REQUEST_CROP = 6709;
    static final String EXTRA_SQUARE = "extra_crop_square";

    private final Intent cropIntent;

    public CropBuilder(Uri source) {
        cropIntent = new Intent();
        cropIntent.setData(source);
    }

    public CropBuilder withOutput(Uri output) {
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    /**
     * A square crop frame instead of one that fills the screen.
     */
    public CropBuilder asSquare(boolean square) {
        cropIntent.putExtra(EXTRA_SQUARE, square);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
