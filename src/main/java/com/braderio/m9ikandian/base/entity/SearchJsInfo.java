package com.braderio.m9ikandian.base.entity;

/**
 * A search page's request to open a search source (JSON from the page): which source of the whole
 * net search list (index), the words, and whether to open the source's own search with them
 * (source true) or its home page.
 */
public class SearchJsInfo {
    private int index;
    private String name;
    private boolean source;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isSource() {
        return source;
    }
}
