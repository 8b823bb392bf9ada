/*
 * Process-wide holder for a receiving screen session: it stores the receiver, TV and recording
 * sizes, derives two scale factors from them, and owns the ReScreenSocket that carries the stream.
 * setRecordSize must be called before start or setScreenSize, since both scale calculations divide
 * by the recording size. start reports the view size to the UI callback, sets
 * ReverseScreenView.bitmapScale and the touch scale, then connects on the fixed port. Socket
 * events are passed on to uiCallback and incoming packets to frameListener, each only while set.
 */
package com.braderio.m9ikandian.module.mirror.socket;

import android.util.Log;

import com.braderio.m9ikandian.module.mirror.callback.DataCallback;
import com.braderio.m9ikandian.module.mirror.view.ReverseScreenView;

public class ReScreenClient implements ReScreenSocket.SocketCallback, DataCallback {
    private static final String TAG = "ReScreenClient";
    /**
     * 逆向截屏传输端口
     */
    public static final int port = 43781;
    private ReScreenSocket socket;
    private static ReScreenClient instance;

    public ReScreenCallback uiCallback;
    public DataCallback frameListener;

    public boolean enabled = true;

    /**
     * 接收端 视频的宽度和高度
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * 录屏端 视频的宽度和高度
     */
    public int tvWidth = 0;
    public int tvHeight = 0;
    /**
     * 录制端的分辨率
     */
    public int recordWidth;
    public int recordHeight;

    public float scale = 1.0f;

    /**
     * Created lazily on first call; every caller then shares the same client, its sizes and its
     * socket.
     */
    public static ReScreenClient getInstance() {
        if (instance == null) {
            instance = new ReScreenClient();
        }
        return instance;
    }

    public void setReScreenCallback(ReScreenCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDataCallback(DataCallback frameListener) {
        this.frameListener = frameListener;
    }

    public void start(String ip, int recWidth, int recHeight,
                      int tvWidth, int tvHeight, int surfaceWidth,
                      int surfaceHeight, int surfaceLayoutWidth, int surfaceLayoutHeight) {
        // The recording-side width and height arguments are stored as screenWidth and screenHeight
        // and drive bitmapScale below.
        this.screenWidth = recWidth;
        this.screenHeight = recHeight;
        this.tvWidth = tvWidth;
        this.tvHeight = tvHeight;

        if (uiCallback != null) {
            // Arguments are passed in layout-then-surface order, matching the callback's
            // frame-then-screen parameters.
            uiCallback.onViewSize(surfaceLayoutWidth, surfaceLayoutHeight, surfaceWidth, surfaceHeight);
        }

        ReverseScreenView.bitmapScale = calcScale(screenWidth, screenHeight);

        updateScale(tvWidth, tvHeight);

        connect(ip, port);
    }

    public void setScreenSize(int recWidth, int recHeight) {
        this.screenWidth = recWidth;
        this.screenHeight = recHeight;

        ReverseScreenView.bitmapScale = calcScale(screenWidth, screenHeight);
    }

    /**
     * Returns the smaller of the two per-axis ratios, each taken as larger over smaller so it is
     * never below 1. Example: recording 1280x720 and view 1080x2000 give 1280/1080 ≈ 1.185 and
     * 2000/720 ≈ 2.78, so 1.185 is returned.
     */
    private float calcScale(int visibleWidth, int viewHeight) {

        float visibleScale = recordWidth > visibleWidth ?
                ((float) recordWidth) / visibleWidth : ((float) visibleWidth) / recordWidth;

        float heightScale = recordHeight > viewHeight ?
                ((float) recordHeight) / viewHeight : ((float) viewHeight) / recordHeight;

        return visibleScale > heightScale ? heightScale : visibleScale;

    }

    /**
     * update scale from the tv size and the record size
     */
    private void updateScale(int tvWidth, int tvHeight) {
        Log.i("TouchEventListener", "tvWidth:" + tvWidth + " tvHeight:" + tvHeight + " mRecordWidth:" + recordWidth + " mRecordHeight:" + recordHeight);
        float scaleWidth = (float) tvWidth / recordWidth;
        float scaleHeight = (float) tvHeight / recordHeight;
        // Takes the larger of the two axis ratios. Example: TV 1920x1080 and recording 1280x800
        // give 1.5 and 1.35, so scale is 1.5.
        scale = scaleWidth < scaleHeight ? scaleHeight : scaleWidth;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Any earlier socket is closed first; the new one reports connection events and incoming
     * packets back to this client, which forwards them.
     */
    public void connect(String ip, int port) {
        if (socket != null) {
            socket.closeSocket();
        }
        socket = new ReScreenSocket();
        socket.setCallback(this);
        socket.connect(ip, port, this);
    }

    @Override
    public void onConnected() {
        Log.d(TAG, "++++ Socket 已连接++++");
        if (uiCallback != null) {
            uiCallback.onStreamReady();
        }
    }

    @Override
    public void disconnect() {
        Log.d(TAG, "++++ reScren disconnect ++++");
        if (uiCallback != null) {
            uiCallback.disconnect();
        }
    }

    @Override
    public void error() {
        Log.d(TAG, "++++ reScren error ++++");
        if (uiCallback != null) {
            uiCallback.error();
        }
    }

    public void release() {
        // With the UI callback dropped before the socket closes, any disconnect reported from the
        // reading thread after this point reaches no UI.
        if (uiCallback != null) {
            uiCallback = null;
        }
        if (socket != null) {
            socket.closeSocket();
        }
    }

    /**
     * Runs on the socket's reading thread; packets are dropped when no frame listener is set.
     */
    @Override
    public void onData(int packLen, int infoLen, byte[] info) {
        if (frameListener != null) {
            frameListener.onData(packLen, infoLen, info);
        }
    }

    public interface ReScreenCallback {
        void onInputAction(int action, String packageName);

        void onInputShow();

        void onInputHide();

        void onTouchStart();

        void onStreamReady();

        void disconnect();

        void error();

        void onViewSize(int frameWidth, int frameHeight, int screenWidth, int screenHeight);
    }

    /**
     * Must be set before start or setScreenSize, as calcScale and updateScale divide by these
     * values.
     */
    public void setRecordSize(int width, int height) {
        this.recordWidth = width;
        this.recordHeight = height;
    }

    public void showInput(int action, String packageName) {
        Log.d(TAG, "++++ reScren showInputView ++++ And action = " + action);
        if (uiCallback != null) {
            uiCallback.onInputAction(action, packageName);
        }
    }

    public void hideInput() {
        if (uiCallback != null) {
            uiCallback.onInputShow();
        }
    }
}
