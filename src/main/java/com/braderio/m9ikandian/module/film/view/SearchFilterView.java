/*
 * A search bar view that shows one of three groups of controls depending on the channel, and
 * forwards every tap to a single Callback. updateVisibility picks the group, setFilterTexts fills
 * the filter labels or the live button, and onClick maps each view id to one callback method. The
 * views are inflated and wired once, in the constructor, so they are all available to the public
 * methods afterwards.
 */
package com.braderio.m9ikandian.module.film.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.uikit.ScrollVTextView;

import org.json.JSONArray;

/**
 * 描述：自定义带动画搜索框
 */
public class SearchFilterView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private RelativeLayout historyLayout;
    private RelativeLayout reserveLayout;
    private TextView reserveText;
    private ScrollVTextView searchText;
    private ImageView filterIcon;
    private RelativeLayout filterFrame;
    private TextView filterOne;
    private TextView filterTwo;
    private TextView filterButton;

    private RelativeLayout liveLayout;
    private TextView liveButton;
    private TextView liveRecently;

    /**
     * When this is null, every click is ignored.
     */
    private Callback callback;

    public SearchFilterView(Context context) {
        this(context, null);
    }

    public SearchFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the layout into this view itself, so the findViewById calls below look through
        // its children.
        inflate(context, R.layout.view_search_filter, this);
        historyLayout = (RelativeLayout) findViewById(R.id.rl_history_re_home_fr);
        historyLayout.setOnClickListener(this);
        reserveLayout = (RelativeLayout) findViewById(R.id.rl_reserve_re_home_fr);
        reserveLayout.setOnClickListener(this);
        searchText = (ScrollVTextView) findViewById(R.id.tv_search_re_home_fr);
        reserveText = (TextView) findViewById(R.id.tv_reserve_re_home_fr);
        filterIcon = (ImageView) findViewById(R.id.iv_filter_re_home_fr);
        filterFrame = (RelativeLayout) findViewById(R.id.rl_filter_frame);
        filterOne = (TextView) findViewById(R.id.tv_filter_one);
        filterTwo = (TextView) findViewById(R.id.tv_filter_two);
        filterButton = (TextView) findViewById(R.id.tv_filter_btn);
        filterOne.setOnClickListener(this);
        filterTwo.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        liveLayout = (RelativeLayout) findViewById(R.id.rl_filter_live);
        liveButton = (TextView) findViewById(R.id.tv_filter_live_btn);
        liveRecently = (TextView) findViewById(R.id.tv_filter_live_recently);
        liveRecently.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        // The close area has no field; it only needs a click listener.
        findViewById(R.id.rl_filter_left).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each branch calls exactly one callback method, and only if a callback has been set.
        int id = v.getId();
        if (id == R.id.rl_filter_left) {
            if (callback != null) {
                callback.onFilterCloseClick();
            }
        } else if (id == R.id.rl_reserve_re_home_fr) {
            if (callback != null) {
                callback.onReserveClick();
            }
        } else if (id == R.id.rl_history_re_home_fr) {
            if (callback != null) {
                callback.onHistoryClick();
            }
        } else if (id == R.id.tv_filter_one) {
            if (callback != null) {
                // Passes the label as it is currently shown; after setFilterTexts, that label has
                // at most two characters.
                callback.onFilterItemClick(filterOne.getText().toString());
            }
        } else if (id == R.id.tv_filter_two) {
            if (callback != null) {
                callback.onFilterItemClick(filterTwo.getText().toString());
            }
        } else if (id == R.id.tv_filter_btn) {
            if (callback != null) {
                callback.onFilterButtonClick();
            }
        } else if (id == R.id.tv_filter_live_recently) {
            if (callback != null) {
                callback.onLiveRecentlyClick();
            }
        } else if (id == R.id.tv_filter_live_btn) {
            if (callback != null) {
                callback.onLiveButtonClick();
            }
        }
    }

    public void restartScroll() {
        if (searchText != null) {
            searchText.updateAnimations();
        }
    }

    /**
     * 设置搜索按钮文本
     */
    public void setSearchText(String text) {
        if (searchText != null) {
            searchText.setText(text);
        }
    }

    /**
     * 更新显示部分
     */
    public void updateVisibility(boolean allFilm, String channelType) {
        // There are three modes. With allFilm, the bar shows history and reserve. On the live
        // channel it shows only the live group. On any other channel it shows only the filter
        // frame.
        if (allFilm) {
            filterFrame.setVisibility(GONE);
            historyLayout.setVisibility(VISIBLE);
            reserveLayout.setVisibility(VISIBLE);
            liveLayout.setVisibility(GONE);
        } else {
            // channelType must be non-null whenever allFilm is false, because equals is called on
            // it.
            if (channelType.equals("live")) {
                filterFrame.setVisibility(GONE);
                historyLayout.setVisibility(GONE);
                reserveLayout.setVisibility(GONE);
                liveLayout.setVisibility(VISIBLE);
            } else {
                filterFrame.setVisibility(VISIBLE);
                historyLayout.setVisibility(GONE);
                reserveLayout.setVisibility(GONE);
                liveLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置条件项的文字（直播频道直接显示文本，其他频道解析json数组）
     */
    public void setFilterTexts(String json, String channelType) {
        // A null or empty json leaves every label unchanged.
        if (!TextUtils.isEmpty(json)) {
            if (channelType.equals("live")) {
                // On the live channel, the raw string is used as the button text and is not
                // parsed.
                liveButton.setText(json);
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An element that is not a string throws here. The exception is caught
                        // below, so labels that were already set keep their new text.
                        String text = (String) jsonArray.get(i);
                        // Keeps only the last two characters. For example, "Action" has length 6,
                        // so substring(4, 6) gives "on"; "Go" stays as it is.
                        if (text.length() > 2) {
                            text = text.substring(text.length() - 2, text.length());
                        }
                        // Only the first two elements are used; any later ones are read but
                        // ignored.
                        if (i == 0) {
                            filterOne.setText(text);
                        } else if (i == 1) {
                            filterTwo.setText(text);
                        }
                    }
                } catch (Exception e) {
                    // Text that is not a valid JSON array ends up here, and the labels keep their
                    // previous text.
                    e.printStackTrace();
                }
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onFilterCloseClick();

        void onReserveClick();

        void onHistoryClick();

        void onFilterItemClick(String text);

        void onFilterButtonClick();

        void onLiveRecentlyClick();

        void onLiveButtonClick();
    }
}
