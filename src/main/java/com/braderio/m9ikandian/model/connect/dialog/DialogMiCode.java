/*
 * Collects a four-character code in a dialog that cannot be cancelled. It shows the caller's info
 * text and opens the keyboard on the input. As soon as exactly four characters are present, it
 * disables the field, hands the code to the listener, shows a checking message and closes itself
 * one second later. The cancel icon clears the field and closes at once. Callers set the text and
 * listener before showing, since both are read when the view is built.
 */
package com.braderio.m9ikandian.model.connect.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.braderio.m9ikandian.model.connect.StringResources;
import com.braderio.m9ikandian.util.net.KeyboardUtil;

public class DialogMiCode extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside taps do nothing, so only the cancel icon or the four-character
        // path closes the dialog.
        setCancelable(false);
        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去掉标题栏.
        getDialog().getWindow().setBackgroundDrawableResource(StringResources.color.Transparent);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = getActivity();
        View view = inflater.inflate(StringResources.layout.dialog_mi_code, container, false);
        codeInput = (EditText) view.findViewById(StringResources.id.ed_code_dialog_mi_code);
        infoText = (TextView) view.findViewById(StringResources.id.tv_info_dialog_mi_code);
        view.findViewById(StringResources.id.iv_cancel_dialog_mi_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(codeInput, activity);
                codeInput.setEnabled(true);
                // Clearing the text runs afterTextChanged again with length 0, which fails the
                // four-character check, so no code is resent.
                codeInput.setText("");
                dismiss();
            }
        });
        infoText.setText(mText);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact length of 4 triggers, so typing the fourth digit of 1234 fires
                // once. The field is then disabled, so no further input arrives.
                if (s.toString().length() == 4) {
                    String strCode = codeInput.getText().toString();
                    codeInput.setEnabled(false);
                    KeyboardUtil.hideKeyboard(codeInput, activity);
                    if (null != listener) {
                        listener.onCodeEntered(strCode);
                    }
                    infoText.setText("验证码验证中...");
                    codeInput.setTextColor(getResources().getColor(StringResources.color.micode_check));
                    infoText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            codeInput.setEnabled(true);
                            // This resets the field so a reused instance starts empty and
                            // editable. dismissAllowingStateLoss is used because this runs a
                            // second later, when the host may already have saved its state.
                            codeInput.setText("");
                            dismissAllowingStateLoss();
                        }
                    }, 1000);
                }
            }
        });
        KeyboardUtil.showKeyboard(codeInput, activity);
        return view;
    }

    private FragmentActivity activity;
    private EditText codeInput;
    private TextView infoText;
    private OnCodeEnteredListener listener;
    private String mText;

    public void setText(String text) {
        mText = text;
    }

    public void setListener(OnCodeEnteredListener listener) {
        this.listener = listener;
    }

    public interface OnCodeEnteredListener {
        void onCodeEntered(String data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Refreshes the info text only when views from an earlier onCreateView still exist. On
        // first attach infoText is null, and onCreateView applies mText instead.
        if (null != infoText && null != mText)
            infoText.setText(mText);
    }
}
