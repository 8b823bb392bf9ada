/*
 * Holds one app-wide playlist of TV files and a current index, and asks the TV to play an entry by
 * sending a TvMediaReq with operateType 5 through ConnectionManager. setPlaylist and setPosition
 * only record state; playAt and playNext send a packet.
 */
package com.braderio.m9ikandian.module.tv.manager;

import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.packet.requst.TvMediaReq;

import java.util.ArrayList;

public class MediaPlaylist {

    private static MediaPlaylist instance;
    private ArrayList<TvFileInfo> playlist;
    private int position;

    private MediaPlaylist() {
    }

    public static MediaPlaylist getInstance() {
        if (instance == null) {
            instance = new MediaPlaylist();
        }
        return instance;
    }

    /**
     * Unlike getCurrentFile, there is no bounds check: position must lie in 0..size-1, and it is
     * stored before the lookup.
     */
    public void playAt(int position) {
        if (playlist != null) {
            this.position = position;
            TvMediaReq req = new TvMediaReq();
            req.operateType = 5;
            req.fileType = playlist.get(position).getFileType();
            req.filePath = playlist.get(position).getFilePath();
            ConnectionManager.getInstance().sendPacket(req);
        }
    }

    public void setPlaylist(ArrayList<TvFileInfo> fileInfos, int position) {
        // Keeps the caller's list by reference with no copy, so clearPlaylist also empties the
        // caller's list.
        playlist = fileInfos;
        this.position = position;
    }

    public void setPosition(int currentItem) {
        position = currentItem;
    }

    public TvFileInfo getCurrentFile() {
        if (playlist!=null && position>=0 && position<playlist.size()) {
            return playlist.get(position);
        } else {
            return null;
        }
    }

    public ArrayList<TvFileInfo> getPlaylist() {
        return playlist == null ? null : playlist;
    }

    public int getPosition() {
        return position;
    }

    public void playNext() {
        // An empty list does nothing. With a null list, the index still advances but nothing is
        // sent.
        if (playlist != null && playlist.isEmpty()) return;
        position++;
        checkPosition();
        playAt(position);
    }

    private void checkPosition() {
        if (playlist != null) {
            // Wraps both ways; for example, with 3 entries, index 3 becomes 0 and -1 becomes 2.
            if (position < 0) position = playlist.size() - 1;
            else if (position >= playlist.size()) position = 0;
        }
    }

    public void clearPlaylist(){
        if(playlist != null){
            playlist.clear();
        }
    }
}
