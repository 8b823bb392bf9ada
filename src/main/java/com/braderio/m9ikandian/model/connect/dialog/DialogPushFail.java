/*
 * Shows a dialog after pushing an app to the TV failed, with the app's logo and name, a looping
 * animation and a retry button. The type given to newInstance decides what retry does.
 * TYPE_PLAYLIST resends the current play-list request through ConnectionManager, and any other
 * type restarts the connect task for the connected device. Arguments are stored under the keys
 * DialogPushServer defines, and the animation starts with the views, restarts on a later show and
 * stops on dismiss.
 */
package com.braderio.m9ikandian.model.connect.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.StringResources;
import com.braderio.m9ikandian.model.connect.device.ConnectHelper;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.packet.requst.PlayListReq;

public class DialogPushFail extends BaseDialog implements View.OnClickListener {

    private final String LOG_TAG = "DialogPushFail";

    public static final int TYPE_PLAYLIST = 0;
    public static final int TYPE_PUSH_DEVICE = 1;
    private AnimationDrawable animation;
    private int mType;

    public static DialogPushFail newInstance(ConnectController.PushAppInfo data, int type) {
        Bundle args = new Bundle();
        // Reuses DialogPushServer's argument keys, so both dialogs read the same bundle layout.
        args.putSerializable(DialogPushServer.EXTRA_DOWNLOAD_RES, data);
        args.putInt(DialogPushServer.EXTRA_DOWNLOAD_TYPE, type);
        DialogPushFail fragment = new DialogPushFail();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return StringResources.layout.dialog_push_fail;
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        ConnectController.PushAppInfo res = null;
        if (args != null) {
            res = (ConnectController.PushAppInfo) args.getSerializable(DialogPushServer.EXTRA_DOWNLOAD_RES);
            // Without arguments mType stays 0, which is TYPE_PLAYLIST.
            mType = args.getInt(DialogPushServer.EXTRA_DOWNLOAD_TYPE);
        }
        if (res != null) {
            ImageView ivLogo = (ImageView) findView(StringResources.id.iv_logo_push_fail_dialog);
            TextView tvAppName = (TextView) findView(StringResources.id.tv_app_name_push_fail_dialog);
            // The logo skips the memory cache but is cached on disk in every form.
            Glide.with(getActivity()).load(res.getImageUrl()).asBitmap().skipMemoryCache(true).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivLogo);
            tvAppName.setText(res.getAppName());
        }
        ImageView ivPushAnim = (ImageView) findView(StringResources.id.iv_push_anim_dialog_push_server);
        // The layout must give this view an AnimationDrawable, or the cast throws.
        animation = (AnimationDrawable) ivPushAnim.getDrawable();
        animation.start();
        findView(StringResources.id.tv_download_again_push_fail_dialog).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == StringResources.id.tv_download_again_push_fail_dialog) {
            if (mType == TYPE_PLAYLIST) {
                PlayListReq req = ConnectController.getInstance().getPlayList();
                // A null request means there is no play list to resend, so the user is told to tap
                // play again instead.
                if (req != null)
                    ConnectionManager.getInstance().sendPacket(req);
                else
                    ToastUtils.showToast(AppContext.mContext, "下载应用失败，请尝试重新点击播放");
            } else {
                ConnectHelper.getInstance(AppContext.mContext).startTask(DeviceSearchManager.connectedDev.getBoxId(), DeviceSearchManager.connectedDev.getIp());
            }
            // The dialog closes after either retry path, including the toast case.
            dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // On the first show of an instance animation is still null, because initViews has not run
        // yet. On later shows the existing drawable is restarted.
        if (animation != null) {
            animation.start();
        }
    }

    @Override
    public void dismiss() {
        if (animation != null)
            animation.stop();
        super.dismiss();
    }
}
