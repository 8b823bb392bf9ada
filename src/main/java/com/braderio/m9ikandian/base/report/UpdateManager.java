package com.braderio.m9ikandian.base.report;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.DownloadHelper2;
import com.braderio.m9ikandian.base.R;
import com.braderio.m9ikandian.base.StorageUtils;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.dialog.DownloadProgressDialog;
import com.braderio.m9ikandian.base.dialog.UpdateDialog;
import com.braderio.m9ikandian.base.entity.UpdateInfo;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.network.response.UpdateResponse;
import com.braderio.m9ikandian.base.proxy.UpdateInfoProxy;
import com.braderio.m9ikandian.base.remote.MiscRepository;
import com.braderio.m9ikandian.util.net.AppVersionUtils;

import java.io.File;

/**
 * Update of this app: asks the backend for the latest version, offers it in an {@link UpdateDialog},
 * downloads the package while a {@link DownloadProgressDialog} shows the progress, then hands the
 * file to the installer.
 */
public class UpdateManager {
    /**
     * A check the user asked for: "no new version" and a failed check are told with a toast. In the
     * default mode (0) they pass silently.
     */
    public static final int MODE_MANUAL = 1;

    /**
     * Value of {@link #getUpdateState()} while the package downloads; 0 otherwise.
     */
    private static final int STATE_DOWNLOADING = 1;

    private FragmentActivity activity;
    private int updateMode;
    private int updateState;
    private DownloadProgressDialog progressDialog;

    public UpdateManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public int getUpdateState() {
        return updateState;
    }

    public void checkUpdate(final Context context) {
        new UpdateInfoProxy(MiscRepository.getInstance()).getUpdateInfo(AppVersionUtils.getVersionCode(context),
                ClientConfig.installResourceType, ClientConfig.installResourceNumber, context.getPackageName(),
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        UpdateResponse response = (UpdateResponse) object;
                        UpdateInfo info = response == null ? null : response.getInfo();
                        if (info != null && info.getVersionCode() > AppVersionUtils.getVersionCode(context)) {
                            handleUpdateInfo(info, updateMode);
                        } else if (updateMode == MODE_MANUAL) {
                            ToastUtils.showToast(context, "已经是最新版本");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (updateMode == MODE_MANUAL) {
                            ToastUtils.showToast(context, "检查更新失败,请稍后重试");
                        }
                    }
                });
    }

    /**
     * Offers the given version; "update now" starts the download.
     *
     * @param mode the callers pass their update mode (0 from the about page); the offer is the same
     */
    public void handleUpdateInfo(final UpdateInfo info, int mode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        UpdateDialog.UpdateBuilder builder = new UpdateDialog.UpdateBuilder(activity);
        builder.setTitle("发现新版本")
                .setSecondTitle("最新版本：" + info.getVersionName())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startDownload(info);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Shows the download progress again (it has an OK button that only hides it).
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new DownloadProgressDialog.DownloadProgressBuilder(activity).setShowOkButton(true).create();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void startDownload(UpdateInfo info) {
        updateState = STATE_DOWNLOADING;
        showProgressDialog();
        String fileName = new File(info.getPackageName() + "_" + info.getVersionCode() + "_"
                + info.getVersionName() + ".apk").getName();
        DownloadHelper2.download(info.getAddress(), StorageUtils.getDownloadsDir(activity), fileName, new DownloadHelper2.DownloadCallback() {
            @Override
            public void onProgress(int progress, int totalDownloadBytes, int totalBytes) {
                progressDialog.setProgress(progress);
            }

            @Override
            public void onComplete(File file) {
                updateState = 0;
                progressDialog.dismiss();
                AppVersionUtils.installApk(activity, file);
            }

            @Override
            public void error(Throwable e) {
                updateState = 0;
                progressDialog.dismiss();
                ToastUtils.showLongToastRes(activity, R.string.download_fail);
            }
        });
    }
}
