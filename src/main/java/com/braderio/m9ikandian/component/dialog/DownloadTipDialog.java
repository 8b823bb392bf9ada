/*
 * Shows a waiting dialog with a running frame animation and tip text that changes every 3000 ms.
 * The change is driven by a Handler runnable that initData posts and that reposts itself. The loop
 * continues while loopRunning is true, and onDestroy clears the flag to stop further reposting.
 * When the connected device's box id is 2, the last slot of the cycle swaps the spinner for the
 * second image and shows an installation hint instead of the last tip.
 */
package com.braderio.m9ikandian.component.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;

public class DownloadTipDialog extends BaseDialog implements View.OnClickListener {

    private ImageView waitIcon;
    private ImageView yunosIcon;
    private TextView infoText;

    // 轮询展示提示
    private Handler mHandler = new Handler();
    private boolean loopRunning;
    /**
     * Delay in milliseconds before the first text change and between later changes.
     */
    private final int intervalMillis = 3000;
    private String[] tipMessages = new String[]{
        "播放准备中，稍后请在电视上观看哦~",
        "再等等，还差一点就能在电视上观看"
    };
    /**
     * Incremented before each use, so the first scheduled change shows index 1, not index 0.
     */
    private int tipIndex = 0;
    private boolean isYunosBox;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_download_tip;
    }

    @Override
    protected void initViews() {
        findView(R.id.tv_ok_download_tip_dialog).setOnClickListener(this);
        waitIcon = (ImageView) findView(R.id.iv_wait_download_tip_dialog);
        yunosIcon = (ImageView) findView(R.id.iv_yunos_download_tip_dialog);
        waitIcon.setVisibility(View.VISIBLE);
        yunosIcon.setVisibility(View.GONE);
        infoText = (TextView) findView(R.id.tv_info_download_tip_dialog);
        infoText.setText(tipMessages[0]);
    }

    @Override
    protected void initData() {
        // Read only once, when data is set up. A later change of the connected device does not
        // alter the cycle.
        isYunosBox = (DeviceSearchManager.connectedDev.getBoxId() == 2);
        // 开启转圈动画
        AnimationDrawable animation = (AnimationDrawable) waitIcon.getBackground();
        animation.start();
        final int tipCount = tipMessages.length;
        loopRunning = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String tipMsg;
                if (isYunosBox) {
                    // With two tips, tipIndex 1, 2, 3, 4 gives index 1, 0, 1, 0. The hint with the
                    // second image therefore alternates with the first tip every 3 seconds.
                    int index = ++tipIndex % tipCount;
                    if (index == tipCount - 1) {
                        waitIcon.setVisibility(View.GONE);
                        yunosIcon.setVisibility(View.VISIBLE);
                        tipMsg = "安装时“安全风险”为正常提示，请点击【继续安装】即可";
                    } else {
                        waitIcon.setVisibility(View.VISIBLE);
                        yunosIcon.setVisibility(View.GONE);
                        tipMsg = tipMessages[index];
                    }
                } else {
                    tipMsg = tipMessages[++tipIndex % tipCount];
                }
                infoText.setText(tipMsg);
                // Checked after the text update. A run already queued when onDestroy clears the
                // flag still updates the text once, but then does not repost.
                if (loopRunning) {
                    mHandler.postDelayed(this, intervalMillis);
                }
            }
        }, intervalMillis);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loopRunning = false;
    }

}
