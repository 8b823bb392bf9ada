/*
 * Shows a floating window with an app logo and a progress bar out of 100, shared through
 * getInstance. While shown, it listens to ConnectionManager's packets and reacts only to
 * download-status responses for a package that ConnectController matches, either updating the bar
 * or closing. Tapping the logo, or calling moveToBackground while progress is 96 or below, passes
 * the progress to ConnectController's push-server dialog and closes this window. show registers
 * the packet listener and dismiss removes it.
 */
package com.braderio.m9ikandian.model.connect.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.dialog.FloatWindow;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.R;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;

public class ConnectingDialog extends FloatWindow implements PacketListener {

    private static ConnectingDialog instance;
    private ProgressBar progressBar;
    private ImageView logoView;
    private int mProgress;

    /**
     * The progress argument counts only on the first call: getInstance(10) then getInstance(50)
     * returns the first instance still holding 10, so use show(int) or setProgress to change it.
     */
    public static ConnectingDialog getInstance(int progress) {
        if (instance == null) {
            instance = new ConnectingDialog(AppContext.mContext, progress);
        }
        return instance;
    }

    public ConnectingDialog(Context context, int progress) {
        super(context);
        this.mProgress = progress;
    }

    @Override
    protected WindowManager.LayoutParams adjustLayoutParams(WindowManager.LayoutParams params) {
        return null;
    }

    @Override
    protected View createView(Context context) {
        // progressBar and logoView stay null until this runs, which is why setProgress and show
        // check them; until then setProgress drops its value.
        View view = LayoutInflater.from(context).inflate(R.layout.notification_download, null);
        logoView = (ImageView) view.findViewById(R.id.iv_logo_download_notification);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_progress_download_notification);
        progressBar.setMax(100);
        progressBar.setProgress(mProgress);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectController.getInstance().showPushServerDialog(AppContext.getInstance().getFragmentManager(), mProgress, null);
                dismiss();
            }
        });
        return view;
    }

    public void moveToBackground() {
        // Moves only when progress is 96 or below; at 97 or above the call does nothing and this
        // window stays up.
        if (mProgress <= 96) {
            ConnectController.getInstance().showPushServerDialog(AppContext.getInstance().getFragmentManager(), mProgress, null);
            dismiss();
        }
    }


    @Override
    public void onPacket(BasePacket basePacket) {
        switch (basePacket.getCtrlType()) {
            case PacketFactory.RESPONSE_DOWNLOAD:
                DownloadStatusResp info = (DownloadStatusResp) basePacket;
                // Status 1 updates the bar, while 2 and 3 close the window; 0 and any other value
                // are ignored. Each branch also checks the packet's package name with
                // ConnectController, so updates for other apps change nothing.
                switch (info.status) {
                    case 0:
                        break;
                    case 1:
                        if (progressBar != null && ConnectController.getInstance().matchesPackage(info.packageName)) {
                            mProgress = info.progress;
                            progressBar.setProgress(mProgress);
                        }
                        break;
                    case 2:
                        if (ConnectController.getInstance().matchesPackage(info.packageName)) {
                            this.dismiss();
                        }
                        break;
                    case 3:
                        if (ConnectController.getInstance().matchesPackage(info.packageName)) {
                            this.dismiss();
                        }
                        break;
                }
                break;
        }

    }

    public void show(int progress) {
        setProgress(progress);
        show();
    }

    @Override
    public void show() {
        super.show();
        // The logo is set only once its view exists, and it is reloaded on every show. Glide skips
        // its memory cache but uses its disk cache, and the launcher icon is used when there is no
        // current app or no image URL.
        if (logoView != null) {
            ConnectController.PushAppInfo appInfo = ConnectController.getInstance().getCurrentApp();
            if (appInfo != null && appInfo.getImageUrl() != null) {
                Glide.with(mContext).load(ConnectController.getInstance().getCurrentApp().getImageUrl()).asBitmap().skipMemoryCache(true).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(logoView);
            } else {
                logoView.setImageResource(R.mipmap.ic_launcher);
            }
        }
        ConnectionManager.getInstance().addPacketListener(this);
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            this.mProgress = progress;
            progressBar.setProgress(mProgress);
        }
    }

    @Override
    public void dismiss() {
        // Unregisters first so that no packet handler runs on a window that is being torn down.
        ConnectionManager.getInstance().removePacketListener(this);
        super.dismiss();
    }
}
