// Stand-in for the iFlytek speech SDK (not served by any registry; recognises no speech). See the class comment.
package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's RecognizerResult (com.iflytek.cloud, outside code): one
 * piece of recognised text as the service's JSON string.
 */
public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
