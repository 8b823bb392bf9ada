// Stand-in for the GDT splash-ad SDK (not served by any registry; an ad service: it answers "no ad"). See the class comment.
package com.qq.e.comm.util;

/**
 * Stand-in for the GDT ad SDK's AdError (outside code): why no ad was shown.
 */
public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
