/*
 * Turns a ShapeParams into an android.graphics.Path outlining the shape.
 */
package com.braderio.m9ikandian.uikit;

import android.graphics.Path;

public interface ShapePathProvider {
    Path createPath(ShapeParams shapeParams);
}
