/*
 * Inflates a no-Wi-Fi panel with an icon, info text and a settings button, and reports button
 * clicks to a registered listener along with the view's current type code.
 */
package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NoWifiSearchView extends LinearLayout {


    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_SEARCHING = 1;

    public static final int TYPE_FAILED = 2;

    private Context mContext;

    private TextView openWifiSetButton;

    private TextView infoText;

    private ImageView icon;

    /**
     * Passed unchanged to onOpenWifiSettings with each button click.
     */
    private int mType;

    private OnOpenWifiSettingsListener openWifiSettingsListener;

    /**
     * Overloads rather than overrides View.setOnClickListener, because the parameter type differs;
     * it affects only the settings button callback, not clicks on the panel itself.
     */
    public void setOnClickListener(OnOpenWifiSettingsListener listener) {
        this.openWifiSettingsListener = listener;
    }

    public NoWifiSearchView(Context context) {
        this(context, null);
    }

    public NoWifiSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.rll_no_wifi_search_view, this);
        openWifiSetButton = (TextView) findViewById(R.id.tv_open_wifi_set);
        icon = (ImageView) findViewById(R.id.iv_info_no_wifi_search);
        infoText = (TextView) findViewById(R.id.tv_info_no_wifi_search);
        openWifiSetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be registered after construction;
                // with none set, clicks are ignored.
                if (openWifiSettingsListener != null) {
                    openWifiSettingsListener.onOpenWifiSettings(v, mType);
                }
            }
        });
    }


    public interface OnOpenWifiSettingsListener {
        void onOpenWifiSettings(View v, int type);
    }
}
