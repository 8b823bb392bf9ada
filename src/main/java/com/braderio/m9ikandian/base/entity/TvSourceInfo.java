package com.braderio.m9ikandian.base.entity;

/**
 * A live-TV player app the backend offers (tvsourceslist): its name and package.
 */
public class TvSourceInfo {

    public String name;
    public String packName;
}
