/*
 * A two-button confirmation dialog whose title, message and button labels are supplied before it
 * is shown. setTexts and setRightHighlighted only store values. onCreateView inflates the layout
 * and wires both buttons, and onViewCreated then copies the stored values onto the views, keeping
 * the layout's own text wherever a value is null. The left button just closes the dialog, while
 * the right one first reports the click to the OnDialogClickListener.
 */
package com.braderio.m9ikandian.module.tv.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.braderio.m9ikandian.module.tv.R;

public class DialogUpnpConnect extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private TextView titleView, messageView, leftView, rightView;
    private String title, message, leftText, rightText;
    private boolean rightHighlighted;
    private OnDialogClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window title is removed and the background set to the upnpDialog color before
        // inflation, so the layout fills a titleless window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.upnpDialog);
        rootView = inflater.inflate(R.layout.fragment_dialog_upnp_connect, container, false);
        titleView = (TextView) rootView.findViewById(R.id.tv_upnp_dialog_title);
        messageView = (TextView) rootView.findViewById(R.id.tv_upnp_dialog_message);
        leftView = (TextView) rootView.findViewById(R.id.tv_upnp_dialog_left);
        rightView = (TextView) rootView.findViewById(R.id.tv_upnp_dialog_right);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (title != null) {
            titleView.setText(title);
        }
        if (message != null) {
            messageView.setText(message);
        }
        if (leftText != null) {
            leftView.setText(leftText);
        }
        if (rightText != null) {
            rightView.setText(rightText);
        }
        // Only a true value recolors the button; false keeps the layout's color.
        if (rightHighlighted) {
            rightView.setTextColor(getActivity().getResources().getColor(R.color.main));
        }

    }

    /**
     * Call this before the dialog's view is created, since the values are read only in
     * onViewCreated and later changes are not applied.
     */
    public void setTexts(String title, String message, String left, String right) {
        this.title = title;
        this.message = message;
        leftText = left;
        rightText = right;
    }

    public void setRightHighlighted(boolean rightHighlighted) {
        this.rightHighlighted = rightHighlighted;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_upnp_dialog_left) {
            dismiss();
        } else if (id == R.id.tv_upnp_dialog_right) {
            // The listener receives the right button view itself, and the dialog is dismissed
            // whether or not a listener is set.
            if (listener != null) {
                listener.onDialogClick(view);
            }
            dismiss();
        }
    }

    public interface OnDialogClickListener {
        void onDialogClick(View view);
    }

    public void setListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
