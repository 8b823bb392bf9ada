package com.braderio.m9ikandian.base.data;

import com.braderio.m9ikandian.base.net.ResultCallback;

/**
 * Script resources of the TV helper pages (TvStatusRemoteSource).
 */
public interface TvStatusSource {

    void getTvStandby(ResultCallback<String> callback);

    void getTvRestart(ResultCallback<String> callback);
}
