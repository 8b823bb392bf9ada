/*
 * Mutable node state holding a name, a timestamp and three flags: expanded, selected and finished.
 * The flags are public fields and also have getters and setters over the same fields, so both
 * routes see one value.
 */
package com.braderio.m9ikandian.module.tv.update;

public class ExpandableNode {
    private String name;

    private long timestamp;

    /**
     * Nodes start expanded, while selectedFlag and finished start false.
     */
    public boolean expanded = true;

    public boolean selectedFlag;

    public boolean finished;

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelectedFlag() {
        return selectedFlag;
    }

    public void setSelectedFlag(boolean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }
}
