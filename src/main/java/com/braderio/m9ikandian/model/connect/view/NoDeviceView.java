/*
 * Layout shown when no device is found. It inflates its content into itself and shows or hides a
 * help text depending on the app's package name. Clicks on that text are passed on to an
 * OnHelpClickListener, which is set through its own overload of setOnClickListener.
 */
package com.braderio.m9ikandian.model.connect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.model.connect.StringResources;
import com.braderio.m9ikandian.uikit.R;

public class NoDeviceView extends LinearLayout implements View.OnClickListener {

    private OnHelpClickListener listener;

    public NoDeviceView(Context context) {
        // Delegates, so the views are built on either constructor path.
        this(context, null);
    }
    /**
     * This overload takes the view's own listener type and does not replace View's click listener.
     * The view registers itself as the click handler for the help text.
     */
    public void setOnClickListener(OnHelpClickListener listener){
        this.listener = listener;
    }

    public NoDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        View.inflate(context, R.layout.ll_no_device_search, this);
        TextView tvToHelp = (TextView) findViewById(StringResources.id.tv_to_help);
        // Hidden for two particular package names and shown for any other.
        if("com.cantv.remote.assistant.android".equals(context.getPackageName())
                || "com.vsoontech.lequjia.helper".equals(context.getPackageName())) {
            tvToHelp.setVisibility(GONE);
        } else {
            tvToHelp.setVisibility(VISIBLE);
        }
        // Set even when the text is hidden, so a hidden text gets no clicks but keeps the handler.
        tvToHelp.setOnClickListener(this);
        // A third package name also hides the text. This check runs after the first one and
        // overrides its result.
        if("com.braderio.m9ikandianyk".equals(context.getPackageName())) {
            findViewById(StringResources.id.tv_to_help).setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are dropped.
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public interface OnHelpClickListener{
        void onClick(View v);
    }
}
