package com.braderio.m9ikandian.base.entity;

/**
 * One kind of TV or box the search knows: its id, name, control port, whether the TV app can be
 * pushed to it (1) and its rank when two probes report the same device (lower ranks first).
 */
public class BoxInfo {
    private int boxId;
    private String boxName;
    private int port;
    private int canPush;
    private int priority;

    public BoxInfo() {
    }

    public BoxInfo(int boxId, String boxName, int port, int canPush, int priority) {
        this.boxId = boxId;
        this.boxName = boxName;
        this.port = port;
        this.canPush = canPush;
        this.priority = priority;
    }

    public int getBoxId() {
        return boxId;
    }

    public String getBoxName() {
        return boxName;
    }

    public int getPort() {
        return port;
    }

    public int getCanPush() {
        return canPush;
    }

    public int getPriority() {
        return priority;
    }
}
