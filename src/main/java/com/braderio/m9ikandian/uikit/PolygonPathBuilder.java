package com.braderio.m9ikandian.uikit;

import android.graphics.Path;

/**
 * An implementation of {@link ShapePathProvider} for drawing polygons.  When creating an
 * extension of this class, override {@link #addSegment(float, float, float, float)} to
 * create special logic for the next segment the builder wants to add to the polygon shape.
 */
public abstract class PolygonPathBuilder implements ShapePathProvider {
    /**
     * One Path is reused; each createPath resets it and returns the same instance, so an earlier
     * result is overwritten.
     */
    private Path path;
    private ShapeParams shapeParams;

    public PolygonPathBuilder() {
        path = new Path();
    }

    @Override
    public Path createPath(ShapeParams shapeParams) {
        float x;
        float y;
        float lastX = 0.0f;
        float lastY = 0.0f;

        //convert rotation from degrees to radians
        double radians = Math.toRadians(shapeParams.getRotation());

        //cache the shapeParams we were passed
        this.shapeParams = shapeParams;

        //reset the path
        path.reset();
        //traverse the points for this polygon
        for (int i = 0; i <= shapeParams.getSides(); i++) {
            //find point along radius of polygon in the direction given by i / sides
            x = shapeParams.getCenterX() + (shapeParams.getRadius() / 2) *
                    (float) Math.cos(2 * Math.PI * (float) i / (float) shapeParams.getSides());
            // Vertices sit radius / 2 from the center, so radius acts as a diameter: radius 100
            // puts each vertex 50 away. sides must be positive, since the angle divides by it.
            y = shapeParams.getCenterY() + (shapeParams.getRadius() / 2) *
                    (float) Math.sin(2 * Math.PI * (float) i / (float) shapeParams.getSides());
            //rotate the point
            float rotX = (float) ((x - shapeParams.getCenterX()) * Math.cos(radians) -
                    (y - shapeParams.getCenterY()) * Math.sin(radians) + shapeParams.getCenterX());
            // Rotates the point about the center by rotation, which is in degrees.
            float rotY = (float) ((x - shapeParams.getCenterX()) * Math.sin(radians) +
                    (y - shapeParams.getCenterY()) * Math.cos(radians) + shapeParams.getCenterY());

            //add the segment to the path
            if (i == 0) {
                // The loop runs sides + 1 times; the first point only moves the pen, and the last
                // returns to the start angle to draw the closing edge.
                path.moveTo(rotX, rotY);
            } else {
                // Subclasses draw from the previous rotated vertex to this one.
                addSegment(lastX, lastY, rotX, rotY);
            }
            //hold on to the rotated point to form a line segment from it to the next point
            lastX = rotX;
            lastY = rotY;
        }

        //close the path
        path.close();

        return path;
    }

    public Path getPath() {
        return path;
    }

    /**
     * Get the {@link ShapeParams} for this builder
     *
     * @return shapeParams
     */
    public ShapeParams getShapeParams() {
        return shapeParams;
    }

    /**
     * Override this method to define the next segment you would like to add to this polygon path.
     *
     * @param fromX start point's x coordinate
     * @param fromY start point's y coordinate
     * @param toX   end point's x coordinate
     * @param toY   end point's y coordinate
     */
    protected abstract void addSegment(float fromX, float fromY, float toX, float toY);
}
