/*
 * Switches an Activity between two remote-control surfaces: a RemoteControlDialog of keys and a
 * floating ball from the shared FloatBallManager. setUp must run first; until then, the other
 * methods do nothing. Key presses reach the box through BoxManager only while AppGlobals.isPlaying
 * is true; otherwise a toast asks the user to connect. Key -100 swaps the dialog for the ball, and
 * tapping the ball calls showPanel to swap back.
 */
package com.braderio.m9ikandian.module.tv.manager;

import android.app.Activity;
import android.view.View;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.widget.remote.panel.FloatBallManager;
import com.braderio.m9ikandian.base.widget.remote.panel.FloatBallView;
import com.braderio.m9ikandian.base.widget.remote.panel.RemoteControlDialog;
import com.braderio.m9ikandian.base.widget.remote.panel.RemoteControlView;
import com.braderio.m9ikandian.model.connect.BoxManager;

public class RemoteControlPanel {
    private FloatBallManager floatPanel;
    private RemoteControlDialog connectDialog;

    public void setUp(final Activity context) {
        connectDialog = new RemoteControlDialog(context);
        connectDialog.setOnKeyClickListener(new RemoteControlView.OnKeyClickListener() {

            @Override
            public void onKeyClick(int key) {
                if (key != -100) {//点击遥控按钮
                    if (AppGlobals.isPlaying) {
                        BoxManager.getInstance().sendKey(key);
                    } else {
                        ToastUtils.showToast(context, "请连接电视");
                    }
                } else {//请求打开悬浮球界面
                    // floatPanel is assigned after this listener is registered, so the check
                    // covers a click arriving before setUp finishes.
                    if (floatPanel != null) {
                        connectDialog.dismiss();//隐藏遥控面板
                        floatPanel.show();//显示悬浮球
                    }
                }
            }
        });
        // This is a shared instance, and init runs again on every setUp with the given Activity's
        // WindowManager.
        floatPanel = FloatBallManager.getInstance();
        floatPanel.init(context, context.getWindowManager(), new FloatBallView.OnBallClickListener() {
            @Override
            public void onClick(View v) {//打开遥控面板
                showPanel();
            }
        });
    }

    /**
     * Affects only the ball; the dialog is left as it is.
     */
    public void hidePanel() {
        if (floatPanel != null) floatPanel.hideBall();
    }

    /**
     * Needs both parts built by setUp; it opens the dialog and removes the ball, the reverse of
     * the -100 key.
     */
    public void showPanel() {
        if (connectDialog != null && floatPanel != null) {
            connectDialog.show();
            floatPanel.dismissBall();
        }
    }

    /**
     * Closes both surfaces, each guarded separately, so it can be called before or after setUp.
     */
    public void dismiss() {
        if (floatPanel != null) floatPanel.dismissBall();
        if (connectDialog != null) connectDialog.dismiss();
    }
}
