// Stand-in for the iFlytek speech SDK (not served by any registry; recognises no speech). See the class comment.
package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's SpeechError (com.iflytek.cloud, outside code): why a
 * listening session ended without text.
 */
public class SpeechError extends Exception {
    /**
     * The SDK's code for "no speech was heard".
     */
    public static final int ERROR_NO_SPEECH = 10118;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
