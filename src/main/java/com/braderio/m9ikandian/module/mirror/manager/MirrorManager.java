package com.braderio.m9ikandian.module.mirror.manager;

import com.braderio.m9ikandian.module.mirror.socket.ReScreenClient;

/**
 * 逆向投屏管理: takes the TV's mirror replies from the control channel (53 start or busy, 61 size
 * change, 55 text input) to the shared ReScreenClient, which opens the picture stream and tells
 * the open ReverseScreenActivity.
 */
public class MirrorManager {

    private static MirrorManager instance;

    /**
     * Set by startMirror; ReverseScreenActivity keeps the client disabled while it is open and
     * enables it again in onDestroy, which ends the session.
     */
    private volatile boolean mirroring = false;

    public static synchronized MirrorManager getInstance() {
        if (instance == null) {
            instance = new MirrorManager();
        }
        return instance;
    }

    /**
     * True from startMirror until the mirror screen has closed (the client is enabled again).
     */
    public boolean isMirroring() {
        if (mirroring && ReScreenClient.getInstance().isEnabled()) {
            mirroring = false;
        }
        return mirroring;
    }

    /**
     * The TV is busy: the screen shows the "device occupied" toast and the disconnect tip.
     */
    public void onTvBusy() {
        ReScreenClient.getInstance().hideInput();
    }

    /**
     * The TV agreed to mirror: sizes go to the client, the grades reach the screen through
     * onViewSize(qualityGrade, refreshGrade, maxRecordQuality, maxRecordRefresh), and the client
     * connects to the TV's picture stream on host:43781.
     */
    public void startMirror(String host, int width, int height, int screenWidth, int screenHeight,
                            int maxRecordQuality, int maxRecordRefresh, int qualityGrade, int refreshGrade) {
        mirroring = true;
        ReScreenClient.getInstance().start(host, width, height, screenWidth, screenHeight,
                maxRecordQuality, maxRecordRefresh, qualityGrade, refreshGrade);
    }

    /**
     * The TV records at a new size.
     */
    public void onSizeVary(int width, int height) {
        ReScreenClient.getInstance().setScreenSize(width, height);
    }

    /**
     * Text input from the TV: action 0 toggles the screen's input bar, data fills it.
     */
    public void onInputText(int action, String data) {
        ReScreenClient.getInstance().showInput(action, data);
    }
}
