package com.braderio.m9ikandian.uikit;

/**
 * Plain static aliases of the uikit R ids the other modules use.
 */
public final class UikitResources {

    public final static class DrawableRes {
        public final static int bg_web_view_progress = R.drawable.bg_web_view_progress;
    }
}
