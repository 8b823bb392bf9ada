package com.braderio.m9ikandian.uikit.springview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.uikit.R;

/**
 * The strip below a {@link SpringView}'s content: a hint while pulling up to load more.
 */
public class SpringFooter extends LinearLayout {

    private final TextView hintText;

    public SpringFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.uikit_spring_height));
        hintText = new TextView(context);
        hintText.setText(R.string.uikit_pull_to_load);
        addView(hintText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param ready true once the footer is pulled out far enough for a release to load more
     */
    void onPull(boolean ready) {
        hintText.setText(ready ? R.string.uikit_release_to_load : R.string.uikit_pull_to_load);
    }

    void onLoadStart() {
        hintText.setText(R.string.uikit_loading_more);
    }
}
