package com.braderio.m9ikandian.uikit.springview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braderio.m9ikandian.uikit.R;

/**
 * The strip above a {@link SpringView}'s content: a hint while pulling and a spinner while the
 * refresh runs.
 */
public class SpringHeader extends LinearLayout {

    private final TextView hintText;
    private final ProgressBar progressBar;

    public SpringHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.uikit_spring_height));
        int barSize = getResources().getDimensionPixelSize(R.dimen.uikit_spring_progress_size);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(barSize, barSize));
        hintText = new TextView(context);
        hintText.setText(R.string.uikit_pull_to_refresh);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = barSize / 2;
        addView(hintText, textParams);
    }

    /**
     * @param ready true once the header is pulled out far enough for a release to refresh
     */
    void onPull(boolean ready) {
        hintText.setText(ready ? R.string.uikit_release_to_refresh : R.string.uikit_pull_to_refresh);
    }

    void onRefreshStart() {
        progressBar.setVisibility(View.VISIBLE);
        hintText.setText(R.string.uikit_refreshing);
    }

    void onRefreshEnd() {
        progressBar.setVisibility(View.GONE);
        hintText.setText(R.string.uikit_pull_to_refresh);
    }
}
