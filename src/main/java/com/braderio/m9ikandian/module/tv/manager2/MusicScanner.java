/*
 * Builds audio folder groups from the external MediaStore audio table, newest added first, keeping
 * only rows that pass the audio-file check. Each item's path is the file path followed by "??",
 * the title, "_" and the artist, and that composed string is what UpnpPlayer later pushes and
 * serves. Items are grouped by parent-folder name and also gathered into one combined list. The
 * combined list is stored under its own key and moved to the front of the result.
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
import java.util.HashMap;
import java.util.Map;

/**
 * ContentProvider-based audio scanner. Groups music by parent folder.
 */
public class MusicScanner {

    /**
     * Unlike the image and video scanners, these lists are not sorted, so items keep the
     * newest-first query order. No cover path is set.
     */
    public static ArrayList<UpnpRecyclerBean> queryAudioFolders(Context context) {
        HashMap<String, ArrayList<IconifiedText>> folderMap = new HashMap<String, ArrayList<IconifiedText>>();
        ArrayList<UpnpRecyclerBean> result = new ArrayList<UpnpRecyclerBean>();
        ArrayList<IconifiedText> allItems = new ArrayList<IconifiedText>();

        final ContentResolver resolver = context.getContentResolver();
        final String[] columns = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.Media.DURATION
        };
        Cursor cursor = resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns,
                null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC"
        );
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(0);
                if (MediaConstants.isAudioFile(path)) {
                    String title = cursor.getString(1);
                    String artist = cursor.getString(2);
                    String mimeType = cursor.getString(3);
                    long dateModified = cursor.getLong(4);
                    int duration = cursor.getInt(5);

                    IconifiedText item = new IconifiedText();
                    // The parent folder below is read from this same composed string, not from the
                    // bare file path.
                    item.setPath(path + "??" + title + "_" + artist);
                    item.setText(title);
                    item.setInfo(artist);
                    item.setMimeType(UpnpPlayer.AUDIO_MIME);
                    item.setDate(dateModified);
                    item.setDuration(duration);

                    File file = new File(path + "??" + title + "_" + artist);
                    String folderName = file.getParentFile().getName();
                    if (!folderMap.containsKey(folderName)) {
                        ArrayList<IconifiedText> files = new ArrayList<IconifiedText>();
                        files.add(item);
                        folderMap.put(folderName, files);
                    } else {
                        folderMap.get(folderName).add(item);
                    }
                    // The combined list holds the same item objects as the folder lists, so its
                    // count equals the sum of all folder counts.
                    allItems.add(item);
                }
            } while (cursor.moveToNext());
            // The combined list is only added when the cursor returned at least one row. With no
            // rows the result is empty.
            folderMap.put("全部音乐", allItems);
            cursor.close();
        }

        for (Map.Entry<String, ArrayList<IconifiedText>> entry : folderMap.entrySet()) {
            UpnpRecyclerBean item = new UpnpRecyclerBean();
            String dir = entry.getKey();
            ArrayList<IconifiedText> files = entry.getValue();
            item.setFolderName(dir);
            item.setImageCounts(files.size());
            item.setPathList(files);
            // The combined entry goes to index 0 and stays first, because every later entry is
            // appended after it.
            if (dir.equals("全部音乐")) {
                result.add(0, item);
            } else {
                result.add(item);
            }
        }
        return result;
    }
}
