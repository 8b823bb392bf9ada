package com.braderio.m9ikandian.uikit.tablayout;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.braderio.m9ikandian.util.net.DensityUtil;

/**
 * A text tab title in the normal colour, or in the selected colour while its page is current.
 */
public class SimplePagerTitleView extends TextView implements PagerTitleView {

    private static final int DEFAULT_PADDING_DP = 10;

    protected int normalColor;
    protected int selectedColor;

    public SimplePagerTitleView(Context context) {
        this(context, DEFAULT_PADDING_DP);
    }

    /**
     * @param paddingDp space left and right of the text, in dp
     */
    protected SimplePagerTitleView(Context context, int paddingDp) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = DensityUtil.dpToPx(context, paddingDp);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected() {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected() {
        setTextColor(normalColor);
    }

    @Override
    public void onSelectionFraction(float fraction) {
    }
}
