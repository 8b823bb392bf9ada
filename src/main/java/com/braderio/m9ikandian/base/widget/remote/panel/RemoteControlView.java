package com.braderio.m9ikandian.base.widget.remote.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.braderio.m9ikandian.base.R;

/**
 * The keys of the remote panel. A tap gives the listener the key number the box takes
 * (BoxManager.sendKey: 0 up, 1 down, 2 left, 3 right, 4 OK, 5 home, 6 back, 7 volume up,
 * 8 volume down, 10 menu), or -100 for "fold into the floating ball".
 */
public class RemoteControlView extends LinearLayout implements View.OnClickListener {

    public interface OnKeyClickListener {
        void onKeyClick(int key);
    }

    private final SparseIntArray keys = new SparseIntArray();
    private OnKeyClickListener listener;

    public RemoteControlView(Context context) {
        this(context, null);
    }

    public RemoteControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.shape_remote_panel_bg);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.view_remote_control_panel, this, true);
        keys.put(R.id.tv_fold_remote_panel, -100);
        keys.put(R.id.tv_up_remote_panel, 0);
        keys.put(R.id.tv_down_remote_panel, 1);
        keys.put(R.id.tv_left_remote_panel, 2);
        keys.put(R.id.tv_right_remote_panel, 3);
        keys.put(R.id.tv_ok_remote_panel, 4);
        keys.put(R.id.tv_home_remote_panel, 5);
        keys.put(R.id.tv_back_remote_panel, 6);
        keys.put(R.id.tv_volume_up_remote_panel, 7);
        keys.put(R.id.tv_volume_down_remote_panel, 8);
        keys.put(R.id.tv_menu_remote_panel, 10);
        for (int i = 0; i < keys.size(); i++) {
            findViewById(keys.keyAt(i)).setOnClickListener(this);
        }
    }

    public void setOnKeyClickListener(OnKeyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onKeyClick(keys.get(v.getId()));
        }
    }
}
