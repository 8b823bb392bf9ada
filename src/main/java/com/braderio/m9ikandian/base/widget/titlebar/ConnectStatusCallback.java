package com.braderio.m9ikandian.base.widget.titlebar;

/**
 * Click callback of the screens' title bar. The code tells which part was pressed: 53 is the back
 * button, 100 a view added on the right. For the back button, true lets the title bar's own back
 * (finishing the screen) run; false means the screen handled it.
 */
public interface ConnectStatusCallback {
    int CODE_BACK = 53;
    int CODE_RIGHT_VIEW = 100;

    boolean onTitleBarClick(int code);
}
