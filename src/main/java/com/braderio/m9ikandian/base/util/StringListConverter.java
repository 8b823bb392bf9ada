package com.braderio.m9ikandian.base.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores a list of strings in one text column, items joined by commas; the items must not hold a
 * comma.
 */
public class StringListConverter {

    private static final String SEPARATOR = ",";

    public String joinList(List<String> list) {
        return TextUtils.join(SEPARATOR, list);
    }

    /**
     * The items of a joined text; an empty text gives an empty list.
     */
    public List<String> parseList(String text) {
        if (text.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(text.split(SEPARATOR, -1)));
    }
}
