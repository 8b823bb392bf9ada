// Stand-in for the iFlytek speech SDK (not served by any registry; recognises no speech). See the class comment.
package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's InitListener (com.iflytek.cloud, outside code): told the
 * result code of a recognizer's set-up, 0 for success.
 */
public interface InitListener {
    void onInit(int code);
}
