/*
 * Fetches an image from an HTTP URL and decodes it into a Bitmap on the calling thread. It returns
 * null when the fetch or the decode fails.
 */
package com.braderio.m9ikandian.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageLoaderUtils {
    private final static String TAG = "ImageLoderUtils";

    /**
     * 根据link 下载图片
     */
    public static Bitmap downloadBitmap(String link) {
        Bitmap bitmap = null;
        try {
            final URL url = new URL(link);
            final URLConnection connection = url.openConnection();

            // A non-HTTP URL makes this cast throw, and the catch turns that into a null result.
            int bitmapLength = ((HttpURLConnection) connection).getContentLength();
            connection.connect();
            final InputStream inputStream = connection.getInputStream();
            // content length is -1 when the server does not send it
            final BufferedInputStream bis = bitmapLength > 0
                    ? new BufferedInputStream(inputStream, bitmapLength)
                    : new BufferedInputStream(inputStream);
            // decodeStream returns null for data it cannot decode, and that null is returned. The
            // streams are closed only when no exception occurs first.
            bitmap = BitmapFactory.decodeStream(bis);

            bis.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
