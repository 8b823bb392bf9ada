/*
 * Full-screen pop-up for choosing a slideshow interval of 5, 10, 15 or 20 and a play mode. Each
 * tap first clears the highlight of its group and reports the value to the OnImageSettingListener,
 * then highlights the tapped label, so each group ends with one highlighted label.
 * setCurrentSettings restores the highlights from values the host holds and is the way to show the
 * current choice when the pop-up opens. Tapping the close label or the root layout dismisses the
 * pop-up.
 */
package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braderio.m9ikandian.module.tv.R;

/**
 * DLNA Image settings pop-up window
 */
public class UpnpImageSettingPopup extends PopupWindow implements View.OnClickListener {
    private final View contentView;
    private Context mContext;

    /**
     * 时间
     */
    private TextView time5Text;
    private TextView time10Text;
    private TextView time15Text;
    private TextView time20Text;

    /**
     * 播放模式
     */
    private TextView orderText;
    private TextView randomText;
    private TextView singleText;

    /**
     * Receives each choice as it is tapped. It may be null, and then a tap only changes the
     * highlight.
     */
    private OnImageSettingListener settingListener;
    /**
     * Written by setCurrentSettings. The defaults are 5 and 0.
     */
    private int time = 5;
    private int playMode = 0;

    public UpnpImageSettingPopup(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        contentView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        initPopup();
        initViews();
    }

    /**
     * Matching the parent in both directions, together with focus and outside touch, lets the
     * pop-up cover the screen and take input. The background is a ColorDrawable of color 0, which
     * is fully transparent, so whatever lies behind the content shows through.
     */
    private void initPopup() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
    }


    private int getLayoutId() {
        return R.layout.view_upnp_image_setting_pop;
    }

    private void initViews() {
        time5Text = findViewById(R.id.tv_upnp_select_time_five);
        time10Text = findViewById(R.id.tv_upnp_select_time_ten);
        time15Text = findViewById(R.id.tv_upnp_select_time_fifteen);
        time20Text = findViewById(R.id.tv_upnp_select_time_twenty);
        time5Text.setOnClickListener(this);
        time10Text.setOnClickListener(this);
        time15Text.setOnClickListener(this);
        time20Text.setOnClickListener(this);

        // The root layout is clickable too, so a tap that misses every option label reaches
        // onClick and closes the pop-up.
        findViewById(R.id.rl_upnp_image_pop).setOnClickListener(this);


        orderText = findViewById(R.id.tv_play_order);
        randomText = findViewById(R.id.tv_play_random);
        singleText = findViewById(R.id.tv_play_single);
        orderText.setOnClickListener(this);
        randomText.setOnClickListener(this);
        singleText.setOnClickListener(this);

        findViewById(R.id.tv_pop_colse).setOnClickListener(this);
    }

    /**
     * Generic lookup in the inflated content, so callers can assign the result to a TextView
     * without a cast. If the type is wrong, the unchecked cast fails with a ClassCastException at
     * the assignment.
     */
    private <T extends View> T findViewById(int id) {
        return (T) contentView.findViewById(id);
    }


    /**
     * Marks a label as selected and recolors it with the main color resource. Callers clear the
     * group first, otherwise the previous choice stays highlighted.
     */
    private void setSelectedStyle(TextView textView) {
        textView.setSelected(true);
        textView.setTextColor(mContext.getResources().getColor(R.color.main));

    }

    private void resetSelection() {
        resetTimeSelection();
        resetModeSelection();
    }

    private void resetModeSelection() {
        orderText.setSelected(false);
        randomText.setSelected(false);
        singleText.setSelected(false);
        orderText.setTextColor(Color.parseColor("#C8C8C8"));
        randomText.setTextColor(Color.parseColor("#C8C8C8"));
        singleText.setTextColor(Color.parseColor("#C8C8C8"));
    }

    private void resetTimeSelection() {
        time5Text.setSelected(false);
        time10Text.setSelected(false);
        time15Text.setSelected(false);
        time20Text.setSelected(false);
        time10Text.setTextColor(Color.parseColor("#C8C8C8"));
        time5Text.setTextColor(Color.parseColor("#C8C8C8"));
        time15Text.setTextColor(Color.parseColor("#C8C8C8"));
        time20Text.setTextColor(Color.parseColor("#C8C8C8"));
    }

    /**
     * Mode codes are 1 for the order label, 2 for the random label and 0 for the single label, the
     * same mapping setCurrentSettings reads back. Each branch calls selectTime or selectPlayMode
     * before setSelectedStyle because those methods clear the whole group; in the reverse order
     * the tapped label would lose its highlight at once.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_upnp_select_time_five) {
            selectTime(5);
            setSelectedStyle(time5Text);
        } else if (id == R.id.tv_upnp_select_time_ten) {
            selectTime(10);
            setSelectedStyle(time10Text);
        } else if (id == R.id.tv_upnp_select_time_fifteen) {
            selectTime(15);
            setSelectedStyle(time15Text);
        } else if (id == R.id.tv_upnp_select_time_twenty) {
            selectTime(20);
            setSelectedStyle(time20Text);
        } else if (id == R.id.tv_pop_colse || id == R.id.rl_upnp_image_pop) {
            dismiss();
        } else if (id == R.id.tv_play_order) {
            selectPlayMode(1);
            setSelectedStyle(orderText);
        } else if (id == R.id.tv_play_random) {
            selectPlayMode(2);
            setSelectedStyle(randomText);
        } else if (id == R.id.tv_play_single) {
            selectPlayMode(0);
            setSelectedStyle(singleText);
        }
    }

    /**
     * Select time
     *
     * @param time
     */
    private void selectTime(int time) {
        // Clears all four time highlights, then passes the value unchanged to the listener, for
        // example 15 after a tap on the fifteen label.
        resetTimeSelection();
        if (settingListener != null) {
            settingListener.onTimeSelected(time);
        }
    }

    /**
     * Select Play Mode
     *
     * @param playMode
     */
    private void selectPlayMode(int playMode) {
        // Clears all three mode highlights, then passes the mode code to the listener.
        resetModeSelection();
        if (settingListener != null) {
            settingListener.onPlayModeSelected(playMode);
        }
    }

    /**
     * Clears both groups, then highlights the labels that match the values given. A value outside
     * the cases, such as a time of 30 or a mode of 3, leaves that group with nothing highlighted.
     */
    public void setCurrentSettings(int time, int playMode) {
        this.time = time;
        this.playMode = playMode;
        resetSelection();
        switch (this.time) {
            case 5:
                setSelectedStyle(time5Text);
                break;
            case 10:
                setSelectedStyle(time10Text);
                break;
            case 15:
                setSelectedStyle(time15Text);
                break;
            case 20:
                setSelectedStyle(time20Text);
                break;
        }

        switch (playMode) {
            case 0:
                setSelectedStyle(singleText);
                break;
            case 1:
                setSelectedStyle(orderText);
                break;
            case 2:
                setSelectedStyle(randomText);
                break;
        }
    }


    public interface OnImageSettingListener {
        void onTimeSelected(int time);

        void onPlayModeSelected(int playMode);
    }

    public void setSettingListener(OnImageSettingListener listener) {
        settingListener = listener;
    }

}
