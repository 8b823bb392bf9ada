package com.braderio.m9ikandian.uikit;

/**
 * Simple extension of {@link PolygonPathBuilder} which creates the polygon using straight lines.
 */
public class LineSegmentPathBuilder extends PolygonPathBuilder {

    @Override
    protected void addSegment(float fromX, float fromY, float toX, float toY) {
        // fromX and fromY are already the current pen point, so only the end point is passed.
        getPath().lineTo(toX, toY);
    }
}
