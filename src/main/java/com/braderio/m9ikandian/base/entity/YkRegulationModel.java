/*
 * Response holding two flags, isPopupWindow and isFloatingWindow, each with a getter and setter;
 * both default to false.
 */
package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * 电视端优酷消息管控
 */

public class YkRegulationModel extends BaseResponse {

    /**
     * The getters share the field names exactly, but the setters drop the is prefix. By JavaBean
     * rules the properties are therefore popupWindow and floatingWindow, while a field-based
     * mapper sees isPopupWindow and isFloatingWindow.
     */
    private boolean isPopupWindow;
    private boolean isFloatingWindow;

    public boolean isPopupWindow() {
        return isPopupWindow;
    }

    public void setPopupWindow(boolean popupWindow) {
        isPopupWindow = popupWindow;
    }

    public boolean isFloatingWindow() {
        return isFloatingWindow;
    }

    public void setFloatingWindow(boolean floatingWindow) {
        isFloatingWindow = floatingWindow;
    }

    /**
     * The explicit no-argument constructor leaves both flags false, the value they read until a
     * setter runs.
     */
    public YkRegulationModel() {
    }

    @Override
    public String toString() {
        return "YkRegulationModel{" +
                "isPopupWindow=" + isPopupWindow +
                ", isFloatingWindow=" + isFloatingWindow +
                '}';
    }
}
