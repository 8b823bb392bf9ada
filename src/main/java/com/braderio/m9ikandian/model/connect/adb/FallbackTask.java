package com.braderio.m9ikandian.model.connect.adb;

/**
 * Null probe URL and no self-handled push, so the base protocol and channel flow runs unchanged.
 */
public class FallbackTask extends BaseController {
    public FallbackTask(String ip) {
        super(ip);
    }

    @Override
    String getConnUrl() {
        return null;
    }

    @Override
    boolean needsPush() {
        return false;
    }
}
