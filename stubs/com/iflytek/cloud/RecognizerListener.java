// Stand-in for the iFlytek speech SDK (not served by any registry; recognises no speech). See the class comment.
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stand-in for the iFlytek speech SDK's RecognizerListener (com.iflytek.cloud, outside code): the
 * events of one listening session.
 */
public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onResult(RecognizerResult result, boolean isLast);

    void onEndOfSpeech();

    void onBeginOfSpeech();

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
