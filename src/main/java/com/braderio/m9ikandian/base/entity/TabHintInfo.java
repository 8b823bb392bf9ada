/*
 * Wraps a name string that is shown as hint text through getText and setText.
 */
package com.braderio.m9ikandian.base.entity;

import android.text.TextUtils;

public class TabHintInfo {
    private String name;

    public String getText() {
        // A null or empty name falls back to a fixed prompt string, so getText never returns null
        // or an empty string.
        return TextUtils.isEmpty(name) ? "输入影视/演员名称搜索":name;
    }

    public void setText(String text) {
        this.name = text;
    }
}
