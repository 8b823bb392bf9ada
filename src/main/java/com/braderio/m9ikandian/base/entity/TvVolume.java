/*
 * Response with three volume integers: the maximum, the current level and the step length. They
 * have getters only, and as primitives they read 0 when never filled.
 */
package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

public class TvVolume extends BaseResponse {

    private int maxVolume;
    private int curVolume;
    private int stepLengthVolume;

    public int getMaxVolume() {
        return maxVolume;
    }

    public int getCurVolume() {
        return curVolume;
    }

    public int getStepLengthVolume() {
        return stepLengthVolume;
    }

    @Override
    public String toString() {
        return "TvVolume{" +
                "maxVolume=" + maxVolume +
                ", curVolume=" + curVolume +
                ", stepLengthVolume=" + stepLengthVolume +
                '}';
    }
}
