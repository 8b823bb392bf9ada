package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * The apps that can play a title on the TV (backend play list, "result").
 */
public class MoviePlayModel {
    private List<MoviePlaySourceInfo> result;

    public List<MoviePlaySourceInfo> getResult() {
        return result;
    }
}
