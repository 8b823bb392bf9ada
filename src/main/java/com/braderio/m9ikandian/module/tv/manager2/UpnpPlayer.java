/*
 * A single player instance owns a playlist and a current item, and runs one low-priority worker
 * thread that pushes each item to the receiving device. To push an item it builds a URL from the
 * local IP and the embedded server's port, sends it as a path packet over ConnectionManager, and
 * hands the same path to the server. The worker then holds the instance lock and polls once a
 * second until the item ends, interruptWait is called, or the player is stopped. Slideshow mode
 * lets images end themselves after slideInterval ticks and steps the playlist between items. Other
 * threads feed the player through setPlaylist, setCurrentItem, setPlayPosition and the mode flags,
 * while pause, resume, seekTo and stopPlayback only send control packets. start must run before
 * playback; shutdown ends the worker and server so a later start builds them again.
 */
package com.braderio.m9ikandian.module.tv.manager2;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.packet.requst.UpnpPathReq;
import com.braderio.m9ikandian.model.connect.packet.requst.UpnpSeekReq;
import com.braderio.m9ikandian.model.connect.packet.requst.UpnpStartPauseReq;
import com.braderio.m9ikandian.upnp.UpnpServer;
import com.braderio.m9ikandian.util.MediaConstants;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Singleton player engine. Keeps current item + playlist and
 * drives slideshow ticking and audio advance using a simple loop + interrupt
 * model.
 */
public class UpnpPlayer implements Runnable {

    public static final String VIDEO_MIME = "video/mp4";
    public static final String AUDIO_MIME = "audio/mp3";
    public static final String IMAGE_MIME = "image/jpeg";

    /**
     * Callbacks run on the worker thread while it holds the player's lock.
     */
    public interface PlayerListener {
        void onIndexChanged(int index);

        /**
         * Receives the position parsed from the last setPlayPosition value, together with the
         * item's duration.
         */
        void onProgress(int sLength, int mDuration);

        void onTitle(String title);
    }

    /**
     * Set true by the worker whenever it finds a current item, and false only when run exits. An
     * alive but idle worker that has never played an item therefore reports false.
     */
    public boolean running;
    final String TAG = UpnpPlayer.class.getName();
    private static UpnpPlayer instance;
    /**
     * Set by interruptWait, or by the slideshow timer, to end the current item's wait. Both play
     * loops reset it to false on exit so the next item waits normally.
     */
    private boolean waitInterrupted = false;
    private Context mContext;
    private UpnpServer upnpServer;
    private String baseUrl = null;
    private Thread worker;

    // 播放队列
    private ArrayList<IconifiedText> playlist = new ArrayList<IconifiedText>();
    // 播放数据
    public IconifiedText currentItem;
    IconifiedText placeholderItem = new IconifiedText();
    // 当前正在播放的 内容的下标
    public int currentIndex;



    public boolean slideshowEnabled = false;
    public boolean sequentialPlay = false;
    public boolean shufflePlay = false;
    private int slideInterval = 5;
    /**
     * Seconds ticked on the current image. enableSlideshow and resetTickCount share this field and
     * restart it.
     */
    private int count;

    // 选择是否发生了变化
    private boolean selectionChanged = false;

    /**
     * Latest position text from setPlayPosition. playMedia clears it to "" when an item starts and
     * sets it to "0" when the item ends. It treats -10 as a stop and acts on -1 only every fifth
     * tick.
     */
    private String playPosition;

    // 退出
    private boolean stopped = false;

    public boolean playingAudio = false;

    private PlayerListener listener;

    private UpnpPlayer() {
    }

    public static UpnpPlayer getInstance() {
        if (instance == null) {
            instance = new UpnpPlayer();
        }
        return instance;
    }

    /**
     * Returns without doing anything unless AppGlobals.isUpdating is true. The server is started
     * on port 53254 when it is missing or not running. A worker is created only when none exists,
     * so repeated calls do not spawn extra threads; stopped is cleared only when a new worker is
     * created.
     */
    public void start(Context context) {
        if (!AppGlobals.isUpdating) {
            return;
        }
        mContext = context;

        if (upnpServer == null) {
            upnpServer = UpnpServer.startServer(53254);
        }
        if (!isServerReady()) {
            upnpServer = UpnpServer.startServer(53254);
        }
        if (worker == null) {
            stopped = false;
            worker = new Thread(this);
            worker.setPriority(Thread.MIN_PRIORITY);
            worker.start();
        }
    }

    @Override
    public void run() {
        Log.e(TAG, "upnp runing give me gun");
        // Each pass either plays the current item until it ends or idles for a second. With
        // slideshow mode off, the same item is pushed again on the next pass unless a caller
        // replaces it. stopped is checked here only between passes; the play loops check it
        // themselves.
        while (true) {
            if (stopped) {
                break;
            }
            synchronized (UpnpPlayer.this) {
                if (slideshowEnabled) {
                    advanceToNextItem();
                }

                //如果当前播放项不为空
                if (currentItem != null) {
                    running = true;
                    AppGlobals.playerType = 2;
                    if (TextUtils.equals(currentItem.getMimeType(), IMAGE_MIME)) {
                        playImage(currentItem);
                        //如果是图片 标记播放歌曲为否
                        playingAudio = false;
                    } else {
                        playMedia(currentItem);
                    }
                } else {
                    // With no current item the worker idles, and shutdown's interrupt cuts this
                    // sleep short.
                    AppGlobals.playerType = 4;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.e(TAG, "upnp stoped just back ");
        running = false;
    }

    // 获取当前播放项的下标对应的路径
    private void advanceToNextItem() {
        // An empty or cleared playlist leaves the current item unchanged and sends no index
        // callback.
        if (playlist == null || playlist.size() == 0) {
            return;
        }
        // Sequential mode wraps around: with 3 items and index 2, the index becomes 3, which is
        // out of range, so it returns to 0. Shuffle may pick the same index again, and with
        // neither mode set the item stays the same. When selectionChanged is set, the caller's
        // choice is kept for this one pass.
        if (!selectionChanged) {
            if (sequentialPlay) {
                currentIndex++;
                if (currentIndex < playlist.size()) {
                    currentItem = playlist.get(currentIndex);
                } else {
                    currentIndex = 0;
                    currentItem = playlist.get(currentIndex);
                }
            } else if (shufflePlay) {
                currentIndex = new Random().nextInt(playlist.size());
                currentItem = playlist.get(currentIndex);
            }
        }
        selectionChanged = false;
        notifyIndexChanged(currentIndex);
    }

    // 推送视频 和歌曲
    private void playMedia(IconifiedText item) {
        // count starts at 1 so that a -1 position is acted on at ticks 5, 10, 15 and so on.
        int count = 1;
        int duration;
        int s_leng;
        playPosition = "";
        // isRunOne lets the first processed tick report progress and check the duration even when
        // the position is 0 or -1.
        boolean isRunOne = true;
        if (TextUtils.equals(item.getMimeType(), AUDIO_MIME)) {
            playingAudio = true;
            MediaConstants.sIsMuted = false;
            Log.e(TAG, "upnp is playMusic");
            duration = item.getDuration();
            if (listener != null) {
                listener.onTitle(item.getText());
            }
        } else {
            playingAudio = false;
            duration = item.getDuration();
            Log.e(TAG, "upnp is playVideo");
        }

        Log.e(TAG, item.getPath());
        // The base URL is built once and reused until shutdown clears it, so a change of local IP
        // is only picked up after a restart.
        if (baseUrl == null) {
            baseUrl = "http://" + NetworkUtils.getLocalIpAddress(mContext) + ":"
                    + upnpServer.getPort();
            Log.e(TAG, "m_PrevPositive is " + baseUrl);
        }

        String fullPath = "";
        // The item path is appended as is; for MusicScanner items it still carries the "??" title
        // and artist suffix.
        fullPath = baseUrl
                + item.getPath();
        sendPathRequest(fullPath);

        upnpServer.setPath(item.getPath());
        Log.e(TAG, "push success is ok " + "fullPath = " + fullPath);
        item.setState(1);

        while (true) {
            try {
                while (!waitInterrupted) {
                    // 视频 或者 歌曲 进度监听
                    if (playPosition == null || playPosition.isEmpty()) {
                        s_leng = 0;
                    } else {
                        // A non-numeric position throws here. The outer catch logs it, waits a
                        // second and re-enters the loop, keeping count and isRunOne.
                        s_leng = Integer.parseInt(playPosition);
                    }
                    Log.e(TAG, "++++  s_leng=" + s_leng + "  duration=" + duration
                            + " isRunOne=" + isRunOne + " count=" + count);
                    // 收到 -1 时每隔 5 次才处理一次
                    if (s_leng != -1 || count % 5 == 0) {
                        if (s_leng == -10) {
                            Log.e(TAG, "Received STOP signal, out!");
                            playPosition = "0";
                            return;
                        }
                        // 当收到0（几乎不可能）或者-1 的时候不显示进度
                        if (isRunOne || (s_leng != 0 && s_leng != -1)) {
                            Log.e(TAG,
                                    String.format("s_leng is %d duration is %d", s_leng,
                                            duration));
                            // 当当前进度比 总时长大时候 重置进度
                            if (s_leng >= duration) {
                                playPosition = "0";
                                return;
                            }
                            // 当监听发生改变时候，显示进度信息。
                            if (listener != null) {
                                listener.onProgress(s_leng, duration);
                            }
                        }
                        isRunOne = false;
                    }
                    // 当手动发生导致停止播放时候。
                    if (stopped) {
                        return;
                    }

                    count++;
                    SystemClock.sleep(1000);
                }
                // Clearing the flag lets the next item's wait run. Returning hands control back to
                // run, which advances to the next item if slideshow mode is on.
                waitInterrupted = false;
                Log.e(TAG, "++++  mClear || mSeek=");
                return;
            } catch (Exception ie) {
                ie.printStackTrace();
                if (stopped) {
                    return;
                }
                SystemClock.sleep(1000);
            }
        }
    }

    private void notifyIndexChanged(int index) {
        if (listener != null) {
            listener.onIndexChanged(index);
        }
    }

    private void sendPathRequest(String fullPath) {
        UpnpPathReq pathReq = new UpnpPathReq();
        pathReq.upnpPath = fullPath;
        ConnectionManager.getInstance().sendPacket(pathReq);
    }

    private void playImage(IconifiedText item) {
        Log.e(TAG, "upnp is playImage");
        if (baseUrl == null) {
            baseUrl = "http://" + NetworkUtils.getLocalIpAddress(mContext) + ":"
                    + upnpServer.getPort();
            Log.e(TAG, "m_PrevPositive is " + baseUrl);
        }
        String fullPath = "";
        fullPath = baseUrl
                + item.getPath();

        sendPathRequest(fullPath);

        upnpServer.setPath(item.getPath());
        Log.e(TAG, "fullPath = " + fullPath);

        item.setState(1);

        // 这里注意 如果 推送的是图片的话开启轮询模式
        count = 0;
        while (true) {
            try {
                while (!waitInterrupted) {
                    count++;
                    if (slideshowEnabled) {
                        // With the default interval of 5, an image ends after about five
                        // one-second ticks. Without slideshow mode, only interruptWait or shutdown
                        // ends it.
                        if (count == slideInterval) {
                            waitInterrupted = true;
                            count = 0;
                        }
                    }

                    if (stopped) {
                        return;
                    }

                    SystemClock.sleep(1000);
                }

                waitInterrupted = false;
                return;
            } catch (Exception ie) {
                ie.printStackTrace();
            }
        }
    }


    public boolean isServerReady() {
        // Returns false before start and after shutdown, because upnpServer is null then.
        return upnpServer != null ? upnpServer.isRunning() : false;
    }

    public void seekTo(String seek) {
        UpnpSeekReq seekReq = new UpnpSeekReq();
        seekReq.seek = seek;
        ConnectionManager.getInstance().sendPacket(seekReq);
    }

    public void setPlayPosition(String playPosition) {
        // playMedia reads this value on its next one-second tick.
        this.playPosition = playPosition;
    }

    public void pause() {
        UpnpStartPauseReq startPausetReq = new UpnpStartPauseReq();
        startPausetReq.play = "pause";
        ConnectionManager.getInstance().sendPacket(startPausetReq);
    }

    public void resume() {
        UpnpStartPauseReq startPausetReq = new UpnpStartPauseReq();
        startPausetReq.play = "resume";
        ConnectionManager.getInstance().sendPacket(startPausetReq);
    }

    public void stopPlayback() {
        UpnpStartPauseReq startPausetReq = new UpnpStartPauseReq();
        startPausetReq.play = "stop";
        ConnectionManager.getInstance().sendPacket(startPausetReq);
    }

    public void releaseServer(){
        if(upnpServer!=null){
            upnpServer.stopServer();
        }
    }

    public void stopAndClear() {
        stopPlayback();
        clearPlaylist();
    }

    public void shutdown() {
        // Setting stopped makes the run loop and both play loops return within about a second. The
        // interrupt wakes the idle Thread.sleep in run, but SystemClock.sleep in the play loops
        // ignores interrupts. Nulling the worker and server lets a later start create new ones.
        stopped = true;
        if (baseUrl != null) {
            baseUrl = null;
        }
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        if (upnpServer != null) {
            upnpServer.stopServer();
            upnpServer = null;
        }
    }

    /**
     * Leaves playlist null. getPlaylist returns null until setPlaylist builds a new list.
     */
    private void clearPlaylist() {
        if (currentItem != null) {
            currentItem = null;
        }
        if (playlist != null) {
            playlist = null;
        }
    }

    public void interruptWait() {
        waitInterrupted = true;
    }

    public void setPlaylist(ArrayList<IconifiedText> list, int index) {
        // Rejects null, empty lists and out-of-range indexes, leaving the current state untouched.
        if (list == null || list.size() == 0 || index >= list.size() || index < 0) {
            return;
        }
        if (playlist == null) playlist = new ArrayList<>();
        playlist.clear();
        // Copies the entries into the player's own list, so later changes to the caller's list do
        // not alter the queue.
        playlist.addAll(list);
        currentIndex = index;
        currentItem = playlist.get(currentIndex);
    }

    public ArrayList<IconifiedText> getPlaylist() {
        return playlist;
    }

    public void setCurrentItem(IconifiedText item, int position) {
        // Checks position against nothing and leaves the playlist unchanged.
        currentItem = item;
        currentIndex = position;
    }

    public void enableSlideshow() {
        slideshowEnabled = true;
        count = 0;
    }

    public void resetPlayMode() {
        slideshowEnabled = false;
        sequentialPlay = false;
        shufflePlay = false;
    }

    public void setSlideInterval(int seconds) {
        this.slideInterval = seconds;
    }

    public void resetTickCount() {
        count = 0;
    }

    public String stripPrefix(String path, String basePath) {
        // If basePath occurs anywhere in path, the first basePath.length()+1 characters are cut
        // from the start of path. For example, "/sdcard/Music/a.mp3" with "/sdcard" gives
        // "Music/a.mp3".
        return path.indexOf(basePath) >= 0 ? path.substring(basePath.length() + 1, path.length()) : path;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void markSelectionChanged() {
        selectionChanged = true;
    }


}
