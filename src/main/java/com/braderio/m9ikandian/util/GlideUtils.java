package com.braderio.m9ikandian.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;

/**
 * Image loading into ImageViews through Glide.
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Shows the drawable while loading and when the load fails.
     */
    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholderRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /**
     * Loads a bitmap kept in the disk cache at full and shown size; the listener sees the result.
     */
    public static void loadImageWithCache(Context context, String url, ImageView imageView,
                                          RequestListener<String, Bitmap> listener) {
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(listener).into(imageView);
    }

    /**
     * Decodes the image at width x height pixels (both must be above 0), with the placeholder.
     */
    public static void loadImageSizedWithPlaceholder(Context context, String url, int width, int height,
                                                     ImageView imageView, int placeholderRes) {
        Glide.with(context).load(url).override(width, height).placeholder(placeholderRes)
                .error(placeholderRes).into(imageView);
    }
}
