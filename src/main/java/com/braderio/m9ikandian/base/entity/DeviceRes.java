package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * Name and picture the backend gives for a kind of TV: matched by box id, or by one of the
 * relevance ids found in the tags a TV announces.
 */
public class DeviceRes {
    private String id;
    private String boxId;
    private String name;
    private String img;
    private List<String> relevanceId;

    public String getId() {
        return id;
    }

    public String getBoxId() {
        return boxId;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public List<String> getRelevanceId() {
        return relevanceId;
    }
}
