// Stand-in for the JC video player library (not served by any registry). See the class comment.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the JC video player library's standard player view
 * (fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard, outside code), with its members under the
 * short names its callers use. No video is decoded or shown: it is a black frame that keeps what
 * it was told (the address and title, the play state, the full-screen flags), so the screens that
 * hold a player can be driven and read back. Play never ends by itself, so the completion
 * listener is not called.
 */
public class JCVideoPlayerStandard extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 5;

    /**
     * Told when the video has played to its end.
     */
    public interface a_2 {
        void aac();
    }

    public int currentState = STATE_NORMAL;
    public String url;
    public String title;
    public boolean coverShown;
    private boolean fullScreenStatus;
    private boolean fullState;
    private a_2 onPlayStatusListener;

    public JCVideoPlayerStandard(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Gets the player ready for a new video: back to the normal (not playing) state.
     */
    public void ahQ() {
        currentState = STATE_NORMAL;
    }

    /**
     * Sets the video's address and title.
     */
    public void y(String url, String title) {
        this.url = url;
        this.title = title;
        currentState = STATE_NORMAL;
    }

    /**
     * Starts playing.
     */
    public void ahy() {
        currentState = STATE_PLAYING;
        coverShown = false;
        g.current = this;
    }

    /**
     * Starts playing (the play button's path).
     */
    public void ahA() {
        ahy();
    }

    /**
     * Releases the video: back to the normal state.
     */
    public void ahx() {
        currentState = STATE_NORMAL;
        if (g.current == this) {
            g.current = null;
        }
    }

    /**
     * Shows the cover image instead of the video.
     */
    public void ahz() {
        coverShown = true;
    }

    /**
     * Back key while playing: leaves full screen.
     */
    public void ahC() {
        fullScreenStatus = false;
    }

    /**
     * Pauses.
     */
    public void ahl() {
        if (currentState == STATE_PLAYING) {
            currentState = STATE_PAUSE;
        }
    }

    /**
     * Recycles the player when its screen goes away.
     */
    public void ahB() {
        ahx();
    }

    public boolean getFullScreenStatus() {
        return fullScreenStatus;
    }

    public void setFullScreenStatus(boolean fullScreenStatus) {
        this.fullScreenStatus = fullScreenStatus;
    }

    public void setFullState(boolean fullState) {
        this.fullState = fullState;
    }

    public void setOnPlayStatusListener(a_2 listener) {
        this.onPlayStatusListener = listener;
    }
}
