package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * A one-line text that rolls vertically when it changes: after {@link #updateAnimations()} the next
 * {@link #setText} pushes the old text up and out while the new one comes in from below.
 * Text size and colour come from the layout's android:textSize and android:textColor.
 */
public class ScrollVTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final long ROLL_DURATION = 300;
    private static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

    private float textSizePx;
    private int textColor;

    public ScrollVTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        textSizePx = a.getDimension(0, 0);
        textColor = a.getColor(1, 0xff999999);
        a.recycle();
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(textColor);
        if (textSizePx > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * Sets up the roll for the view's present height, so the next setText rolls.
     */
    public void updateAnimations() {
        int height = getHeight();
        setInAnimation(roll(height, 0));
        setOutAnimation(roll(0, -height));
    }

    private static Animation roll(int fromY, int toY) {
        Animation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(ROLL_DURATION);
        return animation;
    }
}
