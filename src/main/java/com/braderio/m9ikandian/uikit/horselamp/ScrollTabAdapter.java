package com.braderio.m9ikandian.uikit.horselamp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The rows of a {@link VerticalScrollView}: one view per text, inflated from one layout and filled
 * in by {@link #onBindView}.
 */
public abstract class ScrollTabAdapter {

    private final int layoutRes;
    private final String[] texts;

    public ScrollTabAdapter(int layoutRes, String[] texts) {
        this.layoutRes = layoutRes;
        this.texts = texts;
    }

    public abstract void onBindView(View view, String text);

    int getCount() {
        return texts.length;
    }

    View createView(ViewGroup parent, int index) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        onBindView(view, texts[index]);
        return view;
    }
}
