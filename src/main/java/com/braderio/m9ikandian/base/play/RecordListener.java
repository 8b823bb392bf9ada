package com.braderio.m9ikandian.base.play;

/**
 * Told by {@link PlayRecordManager} that the play records changed (type 1: the user's play list).
 */
public interface RecordListener {
    void onRecordChanged(int type);
}
