package com.braderio.m9ikandian.base.widget.remote.panel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.R;

/**
 * The floating ball that stands for the folded remote panel; a tap on it goes to the listener.
 */
public class FloatBallView extends TextView {

    public interface OnBallClickListener {
        void onClick(View v);
    }

    public FloatBallView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.shape_float_ball);
        setGravity(Gravity.CENTER);
        setText(R.string.remote_panel_ball);
        setTextColor(getResources().getColor(R.color.remote_panel_text));
        setTextSize(13);
    }

    public void setOnBallClickListener(final OnBallClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
