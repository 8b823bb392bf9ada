package com.braderio.m9ikandian.base.entity;

import java.util.Collections;
import java.util.List;

/**
 * Player apps on the TV, by the backend's app id. A "low" player opens a title without going to
 * full screen by itself, so the user is sent to the remote to press OK. Which app ids those are is
 * not known here: the list is empty, so every player counts as one that goes full screen itself.
 */
public class MyAppInfo {
    private static final List<String> LOW_PLAYER_APP_IDS = Collections.emptyList();

    public static boolean isLowPlayer(String appId) {
        return LOW_PLAYER_APP_IDS.contains(appId);
    }
}
