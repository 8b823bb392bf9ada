/*
 * Reads every image row from the external MediaStore table, newest added first, and groups the
 * rows that pass the path and image-file checks into one UpnpRecyclerBean per parent-folder name.
 * Each row becomes an IconifiedText with the path, display name, size text and date taken, tagged
 * with UpnpPlayer's image MIME constant. Each folder list is sorted, and a folder named Camera is
 * placed at the front of the result.
 */
package com.braderio.m9ikandian.module.tv.manager2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.util.MediaConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * ContentProvider-based image scanner. Groups images by parent folder.
 */
public class ImageScanner {

    /**
     * Folders are keyed by the last path component only, so /a/Camera/x.jpg and /b/Camera/y.jpg
     * share one list. Folders other than Camera follow HashMap iteration order, which is not
     * defined. With no rows the result is empty.
     */
    public static ArrayList<UpnpRecyclerBean> queryImageFolders(Context context) {
        HashMap<String, ArrayList<IconifiedText>> folderMap = new HashMap<String, ArrayList<IconifiedText>>();
        ArrayList<UpnpRecyclerBean> result = new ArrayList<UpnpRecyclerBean>();

        final ContentResolver resolver = context.getContentResolver();
        final String[] columns = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATE_TAKEN
        };
        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"
        );
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(0);
                // Inside a do-while, continue jumps to the moveToNext condition, so a skipped row
                // still advances the cursor.
                if (path.contains("compressPic")) {
                    continue;
                }
                String label = cursor.getString(1);
                // Integer division by 1024 truncates: a 1536-byte file shows as "1 KB", and
                // anything under 1024 bytes shows as "0 KB".
                String size = java.lang.Long.toString(cursor.getLong(2) / 1024);
                String mimeType = cursor.getString(3);
                long dateAdded = cursor.getLong(4);
                String info = size + " KB";

                if (MediaConstants.isImageFile(path)) {
                    IconifiedText item = new IconifiedText();
                    item.setPath(path);
                    item.setText(label);
                    item.setInfo(info);
                    item.setMimeType(UpnpPlayer.IMAGE_MIME);
                    item.setDate(dateAdded);

                    File file = new File(path);
                    String folderName = file.getParentFile().getName();
                    if (!folderMap.containsKey(folderName)) {
                        ArrayList<IconifiedText> fileList = new ArrayList<IconifiedText>();
                        fileList.add(item);
                        folderMap.put(folderName, fileList);
                    } else {
                        folderMap.get(folderName).add(item);
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();
        }

        for (Map.Entry<String, ArrayList<IconifiedText>> entry : folderMap.entrySet()) {
            UpnpRecyclerBean item = new UpnpRecyclerBean();
            String dir = entry.getKey();
            ArrayList<IconifiedText> files = entry.getValue();
            // Sorts by IconifiedText's natural ordering, and the first entry after sorting becomes
            // the cover path. No list is ever empty, because a list is only created together with
            // its first item.
            Collections.sort(files);
            item.setFolderName(dir);
            item.setImageCounts(files.size());
            item.setPathList(files);
            item.setFirstImagePath(files.get(0).getPath());
            // Inserting at index 0 keeps Camera first, because map keys are unique and every later
            // folder is appended after it.
            if (dir.equals("Camera")) {
                result.add(0, item);
            } else {
                result.add(item);
            }
        }
        return result;
    }
}
