/*
 * Task that collects command output as one growing string, together with a callback to report
 * through.
 */
package com.braderio.m9ikandian.model.connect.device.adb.task;

import com.braderio.m9ikandian.base.entity.ITvProtocol;

public class AdbOutputTask extends AdbTask {
    /**
     * Starts empty, not null, and string concatenation never yields null, so getOutput always
     * returns a string.
     */
    private String output = "";
    private ITvProtocol.CheckTvServerCallBack callback;

    public String getOutput() {
        return output;
    }

    /**
     * Each call adds text at the end. Nothing here clears it.
     */
    public void appendOutput(String output) {
        this.output += output;
    }

    public ITvProtocol.CheckTvServerCallBack getCallback() {
        return callback;
    }

    public void setCallback(ITvProtocol.CheckTvServerCallBack callback) {
        this.callback = callback;
    }
}
