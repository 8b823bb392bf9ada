package com.braderio.m9ikandian.uikit;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Drives the thin load bar over a web page: shown from 0 when a page starts loading, moved with
 * the load progress, hidden once it reaches 100.
 */
public class ProgressController {

    private ProgressBar progressBar;

    public ProgressController(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void showProgress() {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }
}
