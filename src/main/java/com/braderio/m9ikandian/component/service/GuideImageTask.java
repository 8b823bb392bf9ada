/*
 * Downloads the image at the given URL through Glide at its original size, then saves it as a JPEG
 * named m9i_guide.jpg in the app's internal files directory and records that path with AppUtils.
 * The Glide get() call blocks until the image loads, so run() belongs on a worker thread. Any
 * failure is printed and dropped, and nothing is retried.
 */
package com.braderio.m9ikandian.component.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GuideImageTask implements Runnable {

    private Context context;
    private String url;
    private File guideFile;

    public GuideImageTask(Context context, String url) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Integer.MIN_VALUE for both sizes is Glide's original-size marker, so the bitmap
            // keeps its source dimensions.
            Bitmap bitmap = Glide
                    .with(context).load(url).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            if (bitmap != null) {
                saveGuideImage(context, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveGuideImage(Context context, Bitmap bitmap) {
        String fileName = context.getFilesDir().getAbsolutePath() + File.separator + "m9i_guide.jpg";
        guideFile = new File(fileName);
        // The path is stored before the write below, so it is saved even when opening or
        // compressing the file fails.
        AppUtils.setGuideImageUrl(context, fileName);
        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(guideFile);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so the file handle is released even when compress or
            // flush throws.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
