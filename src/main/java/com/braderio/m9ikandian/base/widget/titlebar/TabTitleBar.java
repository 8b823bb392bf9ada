package com.braderio.m9ikandian.base.widget.titlebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.R;

/**
 * Title bar with a back button, a title and up to three tabs under it. The selected tab is told
 * apart by its colour; clicks go to the {@link ClickCallback}.
 */
public class TabTitleBar extends RelativeLayout implements View.OnClickListener {

    private TextView backView;
    private TextView titleView;
    private TextView[] tabs;
    private ClickCallback callback;

    public TabTitleBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.base_tab_title_bar, this, true);
        setBackgroundResource(R.color.base_title_bar_bg);
        backView = (TextView) findViewById(R.id.tv_back_base_tab_title_bar);
        titleView = (TextView) findViewById(R.id.tv_title_base_tab_title_bar);
        tabs = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_first_base_tab_title_bar),
                (TextView) findViewById(R.id.tv_tab_second_base_tab_title_bar),
                (TextView) findViewById(R.id.tv_tab_third_base_tab_title_bar)};
        backView.setOnClickListener(this);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        selectTab(0);
    }

    public void setClickCallBack(ClickCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTabTitles(String first, String second, String third) {
        tabs[0].setText(first);
        tabs[1].setText(second);
        tabs[2].setText(third);
    }

    /**
     * Shows the first count tabs and hides the others.
     */
    public void setTabCount(int count) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setVisibility(i < count ? View.VISIBLE : View.GONE);
        }
    }

    public void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        if (v == backView) {
            callback.onBackClick();
        } else if (v == tabs[0]) {
            selectTab(0);
            callback.onFirstTabClick();
        } else if (v == tabs[1]) {
            selectTab(1);
            callback.onSecondTabClick();
        } else if (v == tabs[2]) {
            selectTab(2);
            callback.onThirdTabClick();
        }
    }

    public interface ClickCallback {
        void onBackClick();

        void onFirstTabClick();

        void onSecondTabClick();

        void onThirdTabClick();
    }
}
