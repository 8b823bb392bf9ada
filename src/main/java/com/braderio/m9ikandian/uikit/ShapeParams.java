/*
 * Mutable holder for a shape's geometry (center, radius, side count, rotation), its stroke and
 * fill settings, and its drop-shadow settings. Both constructors set the shadow fields to fixed
 * defaults; any other field not given stays zero or false. PolygonPathBuilder reads the center,
 * radius, sides and rotation to compute the vertices.
 */
package com.braderio.m9ikandian.uikit;

import android.graphics.Color;

public class ShapeParams {

    private static final float DEFAULT_SHADOW_RADIUS = 7.5f;
    private static final float DEFAULT_SHADOW_DX = 0.0f;
    private static final float DEFAULT_SHADOW_DY = 0.0f;
    private static final int DEFAULT_SHADOW_COLOR = Color.BLACK;

    private boolean filled;

    private float centerX;
    private float centerY;
    /**
     * PolygonPathBuilder places each vertex radius / 2 from the center, so a value of 100 puts the
     * vertices 50 units out.
     */
    private float radius;
    private float strokeWidth;
    private float cornerRadius;

    private int fillColor;

    private boolean shadowVisible;
    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;
    private int shadowColor;

    /**
     * Vertex count; PolygonPathBuilder divides by it, so it must be positive to give finite
     * coordinates.
     */
    private int sides;
    /**
     * In degrees; PolygonPathBuilder converts it to radians and turns each vertex about the center
     * by that angle.
     */
    private float rotation;

    /**
     * Create an empty param holder
     */
    public ShapeParams() {
        // Only the shadow gets defaults here; sides and radius stay 0 until set, so no usable
        // polygon results before the setters run.
        resetShadow();
    }

    /**
     * Create a param holder with initial params
     *
     * @param centerX  center x value
     * @param centerY  center y value
     * @param radius   radius
     * @param sides    number of sides
     * @param rotation rotation
     */
    public ShapeParams(float centerX, float centerY, float radius, int sides, float rotation) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.sides = sides;
        this.rotation = rotation;
        resetShadow();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    /**
     * @return radius of the rounded corner
     */
    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * @param cornerRadius radius of the rounded corner
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public boolean isShadowVisible() {
        return shadowVisible;
    }

    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
        // Turning the shadow off restores radius 7.5, zero offsets and black, so earlier shadow
        // values are lost; set them again after turning it back on, because enabling does not
        // reset them.
        if (!shadowVisible) {
            resetShadow();
        }
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getSides() {
        return sides;
    }

    public void setSides(int sides) {
        this.sides = sides;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Sets the new position for the shape
     *
     * @param centerX new center x value
     * @param centerY new center y value
     * @param radius  new radius
     */
    public void setCenterAndRadius(float centerX, float centerY, float radius) {
        setCenterX(centerX);
        setCenterY(centerY);
        setRadius(radius);
    }

    /**
     * Resets radius, offsets and color only; shadowVisible keeps its current value.
     */
    private void resetShadow() {
        this.shadowRadius = DEFAULT_SHADOW_RADIUS;
        this.shadowDx = DEFAULT_SHADOW_DX;
        this.shadowDy = DEFAULT_SHADOW_DY;
        this.shadowColor = DEFAULT_SHADOW_COLOR;
    }
}
