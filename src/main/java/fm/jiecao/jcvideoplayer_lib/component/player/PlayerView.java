/*
 * A FrameLayout that inflates a layout into itself, looks up a JCVideoPlayerStandard by id, and
 * forwards each call from the controller to it. Both constructors run init, so jcVideoPlayer is
 * set before any other method can use it.
 */
package fm.jiecao.jcvideoplayer_lib.component.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;
import android.widget.FrameLayout;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.R;
import fm.jiecao.jcvideoplayer_lib.component.bean.PlaySourceInfo;
import fm.jiecao.jcvideoplayer_lib.g;

/**
 * 作为播放器真正的view层
 */

public class PlayerView extends FrameLayout {
    /**
     * Assigned in init; the cast throws if R.id.videoplayer is not a JCVideoPlayerStandard, and
     * the next call throws if the id is missing.
     */
    public JCVideoPlayerStandard jcVideoPlayer;

    public PlayerView(Context context) {
        super(context);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);


    }

    public void init(Context context) {
        inflateLayout(context);
        this.jcVideoPlayer = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
        jcVideoPlayer.ahQ();
    }

    public void setUpVideo(String url, String title, String imgUrl) {
        jcVideoPlayer.y(url, title);
    }

    public void setSourceInfo(PlaySourceInfo playSourceInfo, String title, String imgUrl) {
    }

    protected void inflateLayout(Context context) {
        try {
            // With this as the root, the layout's views are attached directly as children of this
            // frame.
            View.inflate(context, getLayoutId(), this);
        } catch (InflateException exception) {
            exception.printStackTrace();
            // Only the printed stack trace keeps the original error, because the new exception is
            // not given it as a cause.
            throw new InflateException("填充异常 please remove GSYImageCover from your layout");
        }
    }

    /**
     * Called from the constructor through inflateLayout, so an override runs before the fields of
     * any subclass are set.
     */
    public int getLayoutId() {
        return R.layout.jc_real_player;
    }

    public void release() {
        jcVideoPlayer.ahx();
        g.ahw();
    }

    public void startVideo() {
        jcVideoPlayer.ahA();
    }

    public void showCover() {
        jcVideoPlayer.ahz();
    }

    public void backPress() {
        jcVideoPlayer.ahC();
    }

    public void startVideoAfterSource() {
        jcVideoPlayer.ahA();
    }

    public void pauseVideo() {
        jcVideoPlayer.ahl();
    }

    /**
     * Returns 0 every time and never asks jcVideoPlayer.
     */
    public int getDuration() {
        return 0;
    }


    public boolean getFullScreenStatus() {
        return jcVideoPlayer.getFullScreenStatus();
    }

    public void setFullScreenStatus(boolean isFull) {
        jcVideoPlayer.setFullScreenStatus(isFull);
    }

    public void setFullState(boolean isFullScreen) {
        jcVideoPlayer.setFullState(isFullScreen);
    }

    public void recycle() {
        jcVideoPlayer.ahB();
    }
}
