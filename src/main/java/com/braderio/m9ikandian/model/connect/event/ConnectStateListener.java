/*
 * Callback that ConnectEventManager invokes with each event passed to notifyObservers.
 */
package com.braderio.m9ikandian.model.connect.event;

public interface ConnectStateListener {
    void onEvent(Object eventCode);
}
