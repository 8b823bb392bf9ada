/*
 * Builds a dialog that cannot be cancelled, through a nested Builder. The Builder inflates the
 * dialog_login_out layout onto a transparent window and listens for clicks on its confirm text.
 * Pressing confirm dismisses the dialog. If the app's top activity is then a LoginActivity or an
 * EditSignActivity, that activity is finished too. The Builder keeps the dialog it built last, so
 * build must run before any click can reach onClick.
 */
package com.braderio.m9ikandian.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.module.me.activity.EditSignActivity;
import com.braderio.m9ikandian.module.me.activity.LoginActivity;

public class CleanCookiesDialog extends Dialog {

    private final String LOG_TAG = "LoginOutDialog";

    public CleanCookiesDialog(Context context) {
        super(context);
    }

    public CleanCookiesDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * The Builder is itself the click listener for the confirm view, so each Builder pairs with
     * the dialog it created most recently.
     */
    public static class Builder implements View.OnClickListener {

        private CleanCookiesDialog dialog;
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        public CleanCookiesDialog build() {
            dialog = new CleanCookiesDialog(mContext,R.style.Dialog);
            // A transparent window background lets the inflated layout's own look show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_login_out, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.tv_ok_push_progress_dialog)).setOnClickListener(this);
            // The back key and outside touches cannot close the dialog. Only the confirm view
            // dismisses it.
            dialog.setCancelable(false);
            return dialog;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_ok_push_progress_dialog:
                    dialog.dismiss();

                    // The top activity is read after the dismissal. The two instanceof checks are
                    // independent, and any other activity type is left open.
                    Activity top = M9iApp.getInstance().getTopActivity();
                    if (top instanceof LoginActivity) {
                        top.finish();
                    }
                    if (top instanceof EditSignActivity) {
                        top.finish();
                    }
                    break;
            }
        }
    }
}
