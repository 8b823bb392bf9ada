/*
 * Fetches a native speech plugin on demand. startDownload asks the plugin-info API for a download
 * URL, downloads a zip into the lib directory and unpacks it there, then loads libmsc.so half a
 * second later from the subfolder named by the abi argument. Results reach the single stored
 * listener as onDownloadError, onLoadSuccess or onLoadFailed. One shared instance and a static
 * downloading flag stop a second request from starting another download while one runs, but a
 * later startDownload call still replaces the listener and plugin name that the running download
 * will use.
 */
package com.braderio.m9ikandian.module.film.component.speech;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.braderio.m9ikandian.base.StorageUtils;
import com.braderio.m9ikandian.base.entity.PluginInfoModel;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.remote.VideoRepository;

import java.io.File;

public class SpeechDownloader {
    /**
     * Created lazily by getInstance and kept for the process, holding the Context from the first
     * call.
     */
    public static SpeechDownloader instance = null;
    /**
     * Static, so it is shared by every caller; it is set after start() and cleared in both
     * completed and error.
     */
    public static boolean downloading = false;
    public static final String LOG_TAG = "SpeechDownload";
    private Context mContext;
    public String pluginDir;
    /**
     * Only the most recent startDownload listener is kept, and every callback checks it for null
     * first.
     */
    public SpeechDownloadListener listener;
    /**
     * Set from the abi argument and used as the subfolder name that loadPlugin looks in after
     * unzipping.
     */
    public String pluginName;
    public PluginInfoModel pluginInfo;
    /**
     * Created on the thread that constructs the instance, so the delayed load runs on that
     * thread's looper.
     */
    private Handler handler = new Handler();

    public interface SpeechDownloadListener {

        void onLoadSuccess();

        void onLoadFailed();

        void onDownloadError();
    }

    private SpeechDownloader(Context context) {
        mContext = context;
    }

    /**
     * Not synchronized; the first caller's context is kept and later contexts are ignored.
     */
    public static SpeechDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechDownloader(context);
        }
        return instance;
    }

    /**
     * type, abi and versionID go unchanged to the plugin-info request; abi also names the
     * extracted library folder.
     */
    public void startDownload(String type, String abi, String versionID, final SpeechDownloadListener l) {
        listener = l;
        pluginName = abi;
        requestPluginInfo(type, abi, versionID);
    }

    private void requestPluginInfo(String type, String abi, String versionID) {
        HomeApiProxy homeApiProxy = new HomeApiProxy(VideoRepository.getInstance());
        homeApiProxy.getPluginInfo(type, abi, versionID, new ResultCallback() {
            @Override
            public void onSuccess(Object t) {
                PluginInfoModel pluginInfo = (PluginInfoModel) t;
                handlePluginInfo(pluginInfo);
            }

            @Override
            public void onError(int status, String message) {
                if (listener != null) {
                    listener.onDownloadError();
                }
            }
        });
    }

    /**
     * A null model produces no listener callback at all, while an empty download URL reports
     * onDownloadError.
     */
    private void handlePluginInfo(PluginInfoModel info) {
        pluginInfo = info;
        if (pluginInfo != null) {
            if (!TextUtils.isEmpty(pluginInfo.getDownloadUrl())) {
                Log.i(LOG_TAG, "downUrl:" + pluginInfo.getDownloadUrl());
                downloadPlugin(pluginInfo.getDownloadUrl());
            } else if (listener != null) {
                listener.onDownloadError();
            }
        }
    }

    private void downloadPlugin(String url) {
        // Unpacked into the lib folder, where SpeechManager.loadNativeLib loads it from later.
        pluginDir = StorageUtils.getLibDir(mContext);
        // A request arriving while a download runs stops here with no callback; the running
        // download reports to whichever listener is stored when it finishes.
        if (downloading) {
            Log.i(LOG_TAG, "正在下载ing...");
        } else {
            // The zip name is appended directly to pluginDir, so the lib directory path must end
            // with a separator.
            String path = pluginDir + "armeabi.zip";
            Log.i(LOG_TAG, "执行下载:" + url);
            FileDownloader.getImpl()
                    .create(url)
                    .setPath(path)
                    .setListener(new FileDownloadListener() {
                        // Only completed and error do any work; the other callbacks are required
                        // overrides left empty.
                        @Override
                        protected void progress(BaseDownloadTask baseDownloadTask, int i, int i1) {

                        }

                        @Override
                        protected void retry(BaseDownloadTask baseDownloadTask, Throwable throwable, int i, int i1) {

                        }

                        @Override
                        protected void pending(BaseDownloadTask baseDownloadTask, int i, int i1) {

                        }

                        @Override
                        protected void blockComplete(BaseDownloadTask baseDownloadTask) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask baseDownloadTask) {
                            Log.i(LOG_TAG, "completed");
                            // The flag is cleared before unzipping, so a new download may start
                            // while extraction is still running.
                            downloading = false;
                            unzipPlugin();
                        }

                        @Override
                        protected void warn(BaseDownloadTask baseDownloadTask) {

                        }

                        @Override
                        protected void connected(BaseDownloadTask baseDownloadTask, String s, boolean b, int i, int i1) {

                        }

                        @Override
                        protected void paused(BaseDownloadTask baseDownloadTask, int i, int i1) {

                        }

                        @Override
                        protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                            downloading = false;
                            Log.i(LOG_TAG, "error");
                            if (listener != null) {
                                listener.onDownloadError();
                            }
                        }
                    }).start();
            downloading = true;
        }
    }

    private void unzipPlugin() {
        // A missing zip or an exception while unpacking produces no listener callback; the
        // exception is only printed.
        if (!TextUtils.isEmpty(pluginDir)) {
            try {
                File zipFile = new File(pluginDir + "armeabi.zip");
                if (zipFile.exists()) {
                    String path = pluginDir + "armeabi.zip";
                    ZipUtils.unzip(path, pluginDir);
                    // Load the extracted native library shortly after unpacking
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadPlugin(mContext);
                        }
                    }, 500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false and reports onLoadFailed when the extracted library file is absent.
     */
    private boolean loadPlugin(Context context) {
        boolean loadResult = true;
        // For example, pluginDir "lib/" and pluginName "x86" give "lib/x86/libmsc.so".
        final String libPath = pluginDir + pluginName + File.separator + "libmsc.so";
        File libFile = new File(libPath);
        if (libFile.exists()) {
            Log.i(LOG_TAG, "after download check 1");
            System.load(libFile.getAbsolutePath());
            // Set only after System.load returns without throwing.
            SpeechManager.libLoaded = true;
            if (listener != null) {
                listener.onLoadSuccess();
            }
        } else {
            Log.i(LOG_TAG, "after download check 2");
            loadResult = false;
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
        return loadResult;
    }
}
