/*
 * Shows push progress to the TV in a full-screen dialog. It either prompts to download this app
 * or, for a given app, shows that app's cover, logo and name. Progress comes from the creating
 * bundle and later from updateProgress. Dismissal is tracked by dismissedByUser. Unless
 * dismissByUser(false) closed the dialog, onDismiss opens ConnectingDialog with the stored
 * progress, so a normal close falls back to that dialog.
 */
package com.braderio.m9ikandian.model.connect.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.StringResources;

public class DialogPushServer extends BaseDialog implements View.OnClickListener {

    public final static String EXTRA_PROGRESS = "extra_progress";
    public static final String EXTRA_DOWNLOAD_RES = "extra_download_res";
    public static final String EXTRA_DOWNLOAD_TYPE = "extra_download_type";
    private final String LOG_TAG = "DialogPushServer";

    private int mProgress;
    private ProgressBar progressBar;
    private TextView progressText;
    private AnimationDrawable animation;
    private ConnectController.PushAppInfo app;
    private boolean showDownloadPrompt;

    public static DialogPushServer newInstance(int mProgress, ConnectController.PushAppInfo data) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_PROGRESS, mProgress);
        args.putSerializable(EXTRA_DOWNLOAD_RES, data);
        DialogPushServer fragment = new DialogPushServer();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window dialogWidow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWidow.getAttributes();
        // Both dimensions are MATCH_PARENT, so the dialog and its background tap area cover the
        // whole screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWidow.setAttributes(lp);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return StringResources.layout.dialog_push_server;
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        if (args != null) {
            mProgress = args.getInt(EXTRA_PROGRESS);
            app = (ConnectController.PushAppInfo) args.getSerializable(EXTRA_DOWNLOAD_RES);
            // The generic prompt is used when no app is given or the app has a non-zero icon
            // resource, while an app with icon 0 takes the app branch. Without arguments the flag
            // stays false and app stays null, so neither branch below runs and the header views
            // keep their layout state.
            showDownloadPrompt = app == null || app.getIconResId() != 0;
        }
        findView(StringResources.id.rl_bg_push_server_dialog).setOnClickListener(this);
        findView(StringResources.id.iv_close_dialog_push_server).setOnClickListener(this);
        progressBar = (ProgressBar) findView(StringResources.id.pb_push_dialog_push_server);
        progressText = (TextView) findView(StringResources.id.tv_progress_dialog_push_server);
        ImageView ivPushAnim = (ImageView) findView(StringResources.id.iv_push_anim_dialog_push_server);
        TextView tvInfo = (TextView) findView(StringResources.id.tv_info_dialog_push_server);
        TextView tvAppName = (TextView) findView(StringResources.id.tv_app_name_dialog_push_server);
        animation = (AnimationDrawable) ivPushAnim.getDrawable();
        animation.start();
        ImageView ivCover = (ImageView) findView(StringResources.id.iv_cover_dialog_push_server);
        ImageView ivLogo = (ImageView) findView(StringResources.id.iv_logo_dialog_push_server);
        LinearLayout llHeader = (LinearLayout) findView(StringResources.id.ll_push_server_head_dialog);
        if (showDownloadPrompt) {
            llHeader.setVisibility(View.VISIBLE);
            ivCover.setVisibility(View.GONE);
            tvInfo.setText(StringResources.string.is_download_app);
            // The prompt shows this application's own launcher icon and name, not the pushed
            // app's.
            ivLogo.setImageResource(StringResources.mipmap.ic_launcher);
            tvAppName.setText(StringResources.string.app_name);
        } else if (app != null) {
            llHeader.setVisibility(View.GONE);
            ivCover.setVisibility(View.VISIBLE);
            tvInfo.setText(String.format("该视频来源%s，正在电视上为您免费下载，请稍后...", app.getAppName()));
            // The cover and logo load from the app's head image and image URLs, skipping the
            // memory cache and caching on disk.
            Glide.with(getActivity()).load(app.getHeadImgUrl()).asBitmap().skipMemoryCache(true).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivCover);
            Glide.with(getActivity()).load(app.getImageUrl()).asBitmap().skipMemoryCache(true).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivLogo);
            tvAppName.setText(app.getAppName());
        }

    }

    @Override
    protected void initData() {
        // Applies the bundle's progress now that the bar and the text view exist.
        updateProgress(mProgress);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == StringResources.id.iv_close_dialog_push_server) {
            // Both the close icon and the background mark a user close, so onDismiss falls back to
            // ConnectingDialog.
            dismissedByUser = true;
            dismiss();
        } else if (viewId == StringResources.id.rl_bg_push_server_dialog) {
            dismissedByUser = true;
            dismiss();
        }
    }

    public void updateProgress(int mProgress) {
        // Before initViews the views are null and the call does nothing. Passing 42 sets the bar
        // to 42 and the text to "42%". The parameter shadows the field, so mProgress keeps the
        // value from newInstance.
        if (progressBar != null && progressText != null) {
            progressBar.setProgress(mProgress);
            progressText.setText(mProgress + "%");
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        if (animation != null) {
            animation.start();
        }
    }

    /**
     * Defaults to true, so any dismiss() not routed through dismissByUser(false) counts as a user
     * close.
     */
    private boolean dismissedByUser = true;

    public void dismissByUser(boolean flag){
        // Passing false suppresses the ConnectingDialog fallback for this one dismissal.
        dismissedByUser = flag;
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (animation != null)
            animation.stop();
        // After a close that is not a user close, the flag is reset to true so the next close
        // falls back again.
        if (dismissedByUser) {
            // 主动关闭
            ConnectingDialog.getInstance(mProgress).show(mProgress);
        } else
            dismissedByUser = true;
    }
}
