/*
 * Checks for an app update and, when the server sends one, downloads the package file and hands it
 * to the installer. startDownload() asks UpdateInfoProxy for update info, passing the current
 * version code, the install resource type and number from ClientConfig, and the package name. Its
 * callback builds a file name and calls startDownload(address, fileName). That method downloads
 * through DownloadHelper2 into the StorageUtils downloads folder, installs the file when done, and
 * shows a toast on failure.
 */
package com.braderio.m9ikandian.base;

import android.content.Context;

import com.braderio.m9ikandian.base.entity.UpdateInfo;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.UpdateInfoProxy;
import com.braderio.m9ikandian.base.remote.MiscRepository;
import com.braderio.m9ikandian.base.network.response.UpdateResponse;
import com.braderio.m9ikandian.util.net.AppVersionUtils;

import java.io.File;

public class DownloadHelper {

    private Context mContext;
    private static DownloadHelper instance;

    public DownloadHelper(Context context){
        mContext=context;
    }

    /**
     * Creates one shared helper on the first call. Later calls return it and ignore their context,
     * so the first caller's context is used for downloads, installs and toasts.
     */
    public static DownloadHelper getInstance(Context context){
        if (instance == null) {
            instance=new DownloadHelper(context);
        }
        return instance;
    }

    /**
     * 检查并下载更新
     */
    public void startDownload() {
        // The query uses AppContext.mContext rather than mContext, so the update check uses the
        // app-wide context no matter which context built the helper.
        new UpdateInfoProxy(MiscRepository.getInstance())
                .getUpdateInfo(AppVersionUtils.getVersionCode(AppContext.mContext),
                        ClientConfig.installResourceType, ClientConfig.installResourceNumber,
                        AppContext.mContext.getPackageName(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleResponse((UpdateResponse) object);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {

                    }

                    public void handleResponse(UpdateResponse response) {
                        UpdateInfo info = response.getInfo();
                        // The name is package_versionCode_versionName.apk. For example, com.a, 12
                        // and 1.2 give com.a_12_1.2.apk. File.getName keeps only the part after
                        // the last path separator.
                        String fileName = new File(info.getPackageName() + "_" + info.getVersionCode() + "_"
                                + info.getVersionName() + ".apk").getName();
                        String address = info.getAddress();
                        startDownload(address, fileName);
                    }
                });
    }

    /**
     * 开始下载
     */
    public void startDownload(String address, String fileName) {
        DownloadHelper2.download(address, StorageUtils.getDownloadsDir(mContext), fileName, new DownloadHelper2.DownloadCallback() {
            @Override
            public void onProgress(int progress, int total, int percent) {
            }

            @Override
            public void onComplete(File file) {
                AppVersionUtils.installApk(mContext, file);
            }

            @Override
            public void error(Throwable throwable) {
                ToastUtils.showLongToastRes(mContext, R.string.download_fail);
            }
        });
    }
}
