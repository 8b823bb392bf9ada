/*
 * Adds a fixed set of query parameters to request URLs, turns camera or gallery URIs into file
 * paths, and saves a downsampled JPEG copy of a local image. addCommonParams checks for each
 * parameter name before appending, so running an already processed URL through it again adds
 * nothing. saveCompressedImage reads only the image bounds first, picks a sample factor from the
 * two limits, decodes at that factor, and writes the result into the images directory.
 */
package com.braderio.m9ikandian.base;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.braderio.m9ikandian.util.net.AppVersionUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UrlUtils {

    /**
     * 在url上加入公共参数<p>
     * <ul>
     * <li>{@code uniqueIdentifier} 												{@link ClientConfig#getDeviceId()}</li>
     * <li>{@code userToken} 													{@link AppUtils#getToken}</li>
     * <li>{@code firstN} / {@code secondNum}</li>
     * <li>{@code appVersion} 													{@link AppVersionUtils#getVersionName}</li>
     * <li>{@code packageName} 													{@link android.content.Context#getPackageName()}</li>
     * </ul>
     */
    public static String addCommonParams(String url, boolean needUserToken) {
        if (url == null) {
            return null;
        }
        if (!(url.contains("&uniqueIdentifier=") || url.contains("?uniqueIdentifier="))) {
            if (url.contains("?")) {
                url += "&uniqueIdentifier=" + ClientConfig.getDeviceId();
            } else {
                url += "?uniqueIdentifier=" + ClientConfig.getDeviceId();
            }
        }

        // The previous step guarantees a "?" is present, so this and every later parameter starts
        // with "&". With needUserToken false the parameter is still sent, but empty.
        if (!(url.contains("&userToken=") || url.contains("?userToken="))) {
            if (needUserToken) {
                    url = url + "&userToken=" + AppUtils.getToken(AppContext.getInstance());
            } else {
                url = url + "&userToken=";
            }
        }

        // firstN and secondNum are appended together, and only firstN is looked for.
        if (!url.contains("&firstN=")) {
            url += "&" + "firstN=" +ClientConfig.installResourceType +"&secondNum=" + ClientConfig.installResourceNumber;
        }

        if (!url.contains("&appVersion=")) {
            url = url + "&appVersion=" + AppVersionUtils.getVersionName(AppContext.mContext);
        }

        if (!url.contains("&packageName=")) {
            url = url + "&packageName=" + AppContext.mContext.getPackageName();
        }

        // Added only when the running package equals the fixed name checked here.
        if("com.cantv.remote.assistant.android".equals(AppContext.mContext.getPackageName()) && !url.contains("&isKangShang=")){
            url = url + "&isKangShang=1";
        }

        return url;
    }

    /**
     * Always includes the stored user token.
     */
    public static String addDefaultParams(String url) {
        return addCommonParams(url, true);
    }

    /**
     * 将系统相机或图库的地址转变成文件地址
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        String path = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();

        // No scheme or a file scheme yields the URI's path. A content URI is looked up for its
        // DATA column. Any other scheme, or a query with no row or no such column, returns null.
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    public static String saveCompressedImage(Context context, String imagePath,
                                             int max_size, int max_h, int quality) {
        // Called before decoding, so the images directory is created even when the image cannot be
        // read.
        String savePath = StorageUtils.getImagesDir(context);
        Bitmap bm = decodeSampledBitmap(imagePath, max_size, max_h);
        if (bm == null) {
            // A missing or undecodable file returns the caller's path unchanged.
            return imagePath;
        }
        // The name is IMG_, then the yyyyMMdd_HHmmss_ timestamp, then the quality value, then
        // .jpg. Two saves in the same second with the same quality share a name, and the second
        // overwrites the first.
        String fileName = savePath + "IMG_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss_").format(new Date())
                + quality + ".jpg";
        File jpgFile = new File(fileName);
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(jpgFile));
            // The JPEG is always written at quality 100.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
            Log.e("savePath", fileName);
            // Switched to the new file once the stream has opened and compress has returned. An
            // IOException leaves the source path as the result.
            imagePath = fileName;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return imagePath;
    }

    private static Bitmap decodeSampledBitmap(String imagePath, int max_size,
                                              int max_h) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateInSampleSize(options, max_size, max_h);
        options.inJustDecodeBounds = false;
        // For a missing file both passes return null: the bounds read -1, which gives a sample
        // size of 1.
        return BitmapFactory.decodeFile(imagePath, options);
    }

    private static int calculateInSampleSize(
            BitmapFactory.Options options, int max_size, int max_h) {
        // Raw height and width of image
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        if (width > max_size || height > max_h) {

            // Example: a 4000x3000 image with limits 1280 and 720 gives round(3.125) = 3 and
            // round(4.17) = 4, so the sample is 4 and the result is 1000x750. Rounding means a
            // dimension less than 1.5 times its limit gives 1, as 1800 against 1280 does.
            final int halfWidth = Math.round(1.0f * width / max_size);
            final int halfHeight = Math.round(1.0f * height / max_h);

            // Use the larger ratio so the image roughly fits within both limits.
            inSampleSize = Math.max(halfWidth, halfHeight);
        }

        return inSampleSize;
    }
}
