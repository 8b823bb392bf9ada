/*
 * Pairs a name with a download URL in two public fields, both null until filled; toString prints
 * both.
 */
package com.braderio.m9ikandian.base.network.response;

public class TvDownloadUrlInfo {
    public String name;
    public String url;

    @Override
    public String toString() {
        return "TvDownloadUrlInfo{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
