/*
 * Controller that needs no push: getConnUrl returns null and needsPush returns false, with no
 * other work.
 */
package com.braderio.m9ikandian.model.connect.adb;

public class NoopController extends BaseController {

    public NoopController(String ip) {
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
