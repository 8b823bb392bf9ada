/*
 * Wraps a single PlayerView that is shared between list items and moved into whichever container
 * currently owns it. setPlayKey picks the owner by index and tag, and each container then calls
 * attachPlayer, which only adds the view when its own key matches and playback is not blocked.
 * resetPlayer detaches the view and clears the key. setDataAndCover stores the title and image URL
 * that playUrl and setPlaySource pass on later, so it should be called before either of them.
 */
package fm.jiecao.jcvideoplayer_lib.component.player;

import android.content.Context;
import android.view.ViewGroup;

import fm.jiecao.jcvideoplayer_lib.component.bean.PlaySourceInfo;

/**
 * 播放器的包装层，管理一个player
 */

public class PlayerController {

    /**
     * Created once in the constructor and never replaced, so every item shares this one view.
     */
    private PlayerView player;

    /**
     * Together with playIndex this is the owner key; -1 and "NULL" mean no owner, the same values
     * resetPlayer restores.
     */
    private String TAG = "NULL";
    private int playIndex = -1;
    private Context context;
    private String title;
    private String imgUrl;
    private String url;

    /**
     * While true, attachPlayer still empties containers but never adds the player.
     */
    private boolean playbackBlocked;// true: 在该页面无法进行播放

    public PlayerController(Context context) {
        this.player = new PlayerView(context);
        this.context = context;
    }

    public void attachPlayer(int index, String tag, ViewGroup playContainer) {
        // Cleared whether or not the key matches, so a reused container for another item is always
        // left empty.
        playContainer.removeAllViews();
        if (isCurrent(index, tag) && !playbackBlocked) {
            //清除针对child的旧引用
            ViewGroup parentViewGroup = (ViewGroup) player.getParent();
            if (null != parentViewGroup) {
                parentViewGroup.removeAllViews();
            }

            playContainer.addView(player);
        }
    }

    public void setPlaybackBlocked(boolean playbackBlocked) {
        this.playbackBlocked = playbackBlocked;
    }

    public void setPlayKey(int index, String tag) {
        this.playIndex = index;
        this.TAG = tag;
    }

    public void setDataAndCover(String title, String imgUrl) {

        this.title = title;
        this.imgUrl = imgUrl;

        // Releases the current playback before showing the cover, so an earlier video does not
        // keep playing under the new data.
        player.release();
        player.showCover();
    }

    public void playUrl(String url) {
        this.url = url;

        // title and imgUrl come from the last setDataAndCover or setTitle call.
        player.setUpVideo(url, title, imgUrl);
        player.startVideo();
    }

    public void pauseVideo() {
        player.pauseVideo();
    }

    public void setPlaySource(PlaySourceInfo playSourceInfo) {

        player.setSourceInfo(playSourceInfo, title, imgUrl);
        player.startVideoAfterSource();
    }

    public void backPress() {
        player.backPress();
    }

    public void releaseAll() {
        player.release();
    }

    private boolean matchesKey(int index, String tag) {
        // TAG is never null after construction, but a null tag passed to setPlayKey makes this
        // throw. Example: with key (3, "feed"), a call with (3, "feed") matches and one with (3,
        // "other") does not.
        return this.playIndex == index && TAG.equals(tag);
    }

    /**
     * 判断是否为当前播放的视频
     *
     * @param index 位置
     * @param tag   标识
     * @return 当前标识才能满足是操作的对象
     */
    private boolean isCurrent(int index, String tag) {
        return matchesKey(index, tag);
    }

    /**
     * 重置播放器
     * 将播放器从父布局移除并清除当前标识
     */
    public void resetPlayer() {
        // Detaches the player, then clears the key so that no attachPlayer call matches until
        // setPlayKey runs again.
        ViewGroup parentViewGroup = (ViewGroup) player.getParent();
        if (null != parentViewGroup) {
            parentViewGroup.removeAllViews();
        }
        this.playIndex = -1;
        this.TAG = "NULL";
    }

    public int getDuration() {
        return player.getDuration();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFullScreenStatus(boolean isFullScreen) {
        player.setFullScreenStatus(isFullScreen);
    }

    public boolean getFullScreenStatus() {
        return player.getFullScreenStatus();
    }

    public void setFullState(boolean isFullScreen) {
        player.setFullState(isFullScreen);
    }

    public void recycle() {
        player.recycle();
    }
}
