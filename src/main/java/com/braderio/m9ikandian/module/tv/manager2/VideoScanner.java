/*
 * Reads the external MediaStore video table, oldest added first, and groups videos by
 * parent-folder name into UpnpRecyclerBeans. It also builds one combined entry holding every kept
 * video and places it first. Each IconifiedText carries the path, display name, size in KB, date
 * taken, duration and UpnpPlayer's video MIME constant. Two further helpers support showing these
 * items: one formats a millisecond duration as a clock string, and the others make mini video
 * thumbnails, optionally scaled to a given size.
 */
package com.braderio.m9ikandian.module.tv.manager2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.util.MediaConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ContentProvider-based video scanner. Groups videos by parent folder.
 */
public class VideoScanner {

    /**
     * Folders are keyed by the last path component only, so same-named folders in different places
     * merge into one list. With no rows the result is empty.
     */
    public static ArrayList<UpnpRecyclerBean> queryVideoFolders(Context context) {
        HashMap<String, ArrayList<IconifiedText>> folderMap = new HashMap<String, ArrayList<IconifiedText>>();
        ArrayList<UpnpRecyclerBean> result = new ArrayList<UpnpRecyclerBean>();
        ArrayList<IconifiedText> allItems = new ArrayList<IconifiedText>();

        final ContentResolver resolver = context.getContentResolver();
        final String[] columns = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DURATION
        };
        Cursor cursor = resolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns,
                null, null, MediaStore.Video.Media.DATE_ADDED
        );
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(0);
                // Rows whose path contains "/system" anywhere, or that fail the video-file check,
                // are dropped before any other column is read. continue still advances the cursor
                // through the loop condition.
                if (path.contains("/system") || !MediaConstants.isVideoFile(path)) {
                    continue;
                }
                String label = cursor.getString(1);
                // Truncating division: a 1536-byte file gives "1 KB", and anything under 1024
                // bytes gives "0 KB".
                String size = java.lang.Long.toString(cursor.getLong(2) / 1024);
                String mimeType = cursor.getString(3);
                long dateAdded = cursor.getLong(4);
                int duration = cursor.getInt(5);
                String info = size + " KB";

                IconifiedText item = new IconifiedText();
                item.setPath(path);
                item.setText(label);
                item.setInfo(info);
                item.setMimeType(UpnpPlayer.VIDEO_MIME);
                item.setDate(dateAdded);
                item.setDuration(duration);

                File file = new File(path);
                String folderName = file.getParentFile().getName();
                if (!folderMap.containsKey(folderName)) {
                    ArrayList<IconifiedText> fileList = new ArrayList<IconifiedText>();
                    fileList.add(item);
                    folderMap.put(folderName, fileList);
                } else {
                    folderMap.get(folderName).add(item);
                }
                allItems.add(item);
            } while (cursor.moveToNext());
            // The combined list is only added when the cursor had rows, and it shares item objects
            // with the folder lists.
            folderMap.put("全部视频", allItems);
            cursor.close();
        }

        for (Map.Entry<String, ArrayList<IconifiedText>> entry : folderMap.entrySet()) {
            UpnpRecyclerBean item = new UpnpRecyclerBean();
            String dir = entry.getKey();
            ArrayList<IconifiedText> files = entry.getValue();
            // Every list is sorted, the combined one included, so each entry ends up in
            // IconifiedText's natural order rather than query order.
            Collections.sort(files);
            item.setFolderName(dir);
            item.setImageCounts(files.size());
            item.setPathList(files);
            // The combined entry goes to index 0 and stays first, because every later entry is
            // appended after it.
            if (dir.equals("全部视频")) {
                result.add(0, item);
            } else {
                result.add(item);
            }
        }
        return result;
    }

    public static String formatDuration(int duration) {
        // Works in whole seconds, dropping the milliseconds. For example, 3725000 ms is 3725 s,
        // which gives 1 hour, 2 minutes and 5 seconds, shown as "1:02:05"; 65000 ms gives "01:05".
        // Hours do not wrap, so 90000 s shows as "25:00:00", and digits follow the default locale.
        int totalSeconds = duration / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        final StringBuilder sFormatBuilder = new StringBuilder();
        final Formatter sFormatter = new Formatter(sFormatBuilder, Locale.getDefault());
        sFormatBuilder.setLength(0);
        if (hours > 0) {
            return sFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
                    .toString();
        } else {
            return sFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns null when no thumbnail can be made. Otherwise the mini thumbnail is cropped around
     * its centre and scaled to exactly width by height.
     */
    public static Bitmap getScaledVideoThumbnail(String videoPath, int width, int height) {
        Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Video.Thumbnails.MINI_KIND);
        if (videoThumbnail != null) {
            videoThumbnail = ThumbnailUtils.extractThumbnail(videoThumbnail, width, height);
        }
        return videoThumbnail;
    }

    /**
     * Unscaled version of the thumbnail helper, which also returns null when no thumbnail can be
     * made.
     */
    public static Bitmap getVideoThumbnail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Video.Thumbnails.MINI_KIND);
    }
}
