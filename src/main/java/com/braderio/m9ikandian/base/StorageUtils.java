/*
 * Maps each app folder name to an absolute directory path and makes sure that directory exists.
 * getSdCardPath chooses the storage root by returning it or throwing, each getter catches the
 * throw to pick its fallback, and ensureDirExists creates the result with mkdirs. The relative
 * path constants end with a separator, so a file name can be appended directly.
 */
package com.braderio.m9ikandian.base;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * <p/>
 * 路径工具类<p>
 * 包括<ul>
 * <li>搜索目录</li>
 * <li>笔记目录</li>
 * </ul>
 */
public class StorageUtils {

    public static final String APP_DIR_NAME = "9ikandian";
    public static final String NOTES_DIR_NAME = "notes"; // 笔记分类的目录
    public static final String IMAGES_DIR_NAME = "imgs";
    public static final String ARP_DIR_NAME = "arp";
    public static final String DOWNLOADS_DIR_NAME = "downloads"; // 下载目录
    public static final String SCREENSHOT_DIR_NAME = "screenshot"; // 截图分类的目录
    public static final String AD_DIR_NAME = "ad";
    public static final String SPLASH_DIR_NAME = "splash";
    public static final String TAB_DIR_NAME = "tab";
    public static final String SEARCH_DIR_NAME = "search";
    public static final String LIB_DIR_NAME = "lib";
    public static final String FATAL_RESULT_FILE_NAME = "fatal_result.txt";
    public static final String RECORD_RESULT_FILE_NAME = "record_result.txt";
    public static final String YDY_RESULT_FILE_NAME = "ydy_result.txt";
    public static final String CONN_MACS_FILE_NAME = "ConnMacs.txt";

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    public static final long MAX_FILE_SIZE = 2 * 1024 * 1024; // 2MB

    /**
     * With "/" as separator this is "9ikandian/notes/", and ARP_PATH nests inside it as
     * "9ikandian/notes/arp/".
     */
    public static final String NOTES_PATH = APP_DIR_NAME + File.separator + NOTES_DIR_NAME + File.separator; // 笔记分类的目录
    public static final String ARP_PATH = NOTES_PATH + ARP_DIR_NAME + File.separator;
    public static final String IMAGES_PATH = APP_DIR_NAME + File.separator + IMAGES_DIR_NAME + File.separator;
    /**
     * Two levels deep: "9ikandian/ad/splash/".
     */
    public static final String SPLASH_PATH = APP_DIR_NAME + File.separator + AD_DIR_NAME + File.separator + SPLASH_DIR_NAME + File.separator;
    public static final String TAB_PATH = APP_DIR_NAME + File.separator + TAB_DIR_NAME + File.separator;
    public static final String SEARCH_PATH = APP_DIR_NAME + File.separator + SEARCH_DIR_NAME + File.separator;
    public static final String DOWNLOADS_PATH = APP_DIR_NAME + File.separator + DOWNLOADS_DIR_NAME + File.separator; // 下载目录
    public static final String SCREENSHOT_PATH = APP_DIR_NAME + File.separator + SCREENSHOT_DIR_NAME + File.separator;
    public static final String LIB_PATH = APP_DIR_NAME + File.separator + LIB_DIR_NAME + File.separator;




    /**
     * 获取SD卡路径
     */
    private static String getSdCardPath() throws FileNotFoundException {
        // Testing writability first means a mounted but read-only card also throws, which sends
        // every caller to its fallback.
        if (!isSdCardAvailable()) {
            throw new FileNotFoundException("无效Sd卡");
        }

        String dir = null;
        // isSdCardAvailable has just checked the same state. The empty test below still covers a
        // change in between, when dir stays null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }
        if (TextUtils.isEmpty(dir)) {
            throw new FileNotFoundException("无效Sd卡");
        }
        return dir;
    }


    /**
     * SD卡是否可用<p>
     * 如果SD卡可写则可用<br>
     * 如果SD卡不可写则不可用
     *
     * @return true，SD卡可用<p>
     * false，SD卡不可用
     */
    public static boolean isSdCardAvailable() {
        boolean isAvailable = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCard = Environment.getExternalStorageDirectory();
            isAvailable = sdCard.canWrite();
        }
        return isAvailable;
    }

    /**
     * Each getter uses the SD path, which ends with a separator, when storage is writable.
     * Otherwise it falls back to the internal files directory. The downloads, images and lib
     * fallbacks keep the SD layout under that directory; the others have no trailing separator
     * and share it.
     */
    public static String getDownloadsDir(Context context) {
        String dir = null;
        try {
            // Example: with storage root "<root>/" this gives "<root>/9ikandian/downloads/".
            dir = getSdCardPath() + DOWNLOADS_PATH;
        } catch (FileNotFoundException e) {
            // The fallback keeps the same layout under the files directory, giving
            // "<files>/9ikandian/downloads/".
            dir = context.getFilesDir().getAbsolutePath() + File.separator + DOWNLOADS_PATH;
            e.printStackTrace();
        }
        ensureDirExists(dir);
        return dir;
    }

    public static String getScreenshotDir(Context context) {
        String dir = null;
        try {
            dir = getSdCardPath() + SCREENSHOT_PATH;
        } catch (FileNotFoundException e) {
            // Bare files directory with no trailing separator. DialogScreenShot.saveBitmap still
            // works because it joins with new File(parent, name).
            dir = context.getFilesDir().getAbsolutePath();
            e.printStackTrace();
        }
        ensureDirExists(dir);
        return dir;
    }




    private static void ensureDirExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            // Only a null or empty path throws. A failed mkdirs is logged as "false", and the
            // caller still receives the path.
            throw new RuntimeException("FileManager:  invalid file path");
        }

        File file = new File(filePath);
        if (!file.exists()) {
            // mkdirs also creates every missing parent, so "<root>/9ikandian/notes/arp/" can be
            // made in one call.
            Log.e("FileManager isSuccess", file.mkdirs() + "");
        }
    }

    /**
     * 获取笔记路径目录
     */
    public static String getNotesDir(Context context) {
        String dir = null;
        try {
            dir = getSdCardPath() + NOTES_PATH;
        } catch (FileNotFoundException e) {
            dir = context.getFilesDir().getAbsolutePath();
            e.printStackTrace();
        }
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 获取arp路径目录
     */
    public static String getArpDir(Context context) {
        String dir = null;
        try {
            dir = getSdCardPath() + ARP_PATH;
        } catch (FileNotFoundException e) {
            dir = context.getFilesDir().getAbsolutePath();
            e.printStackTrace();
        }
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 图片路径目录
     */
    public static String getImagesDir(Context context) {
        String dir = null;
        try {
            dir = getSdCardPath() + IMAGES_PATH;
        } catch (FileNotFoundException e) {
            dir = context.getFilesDir().getAbsolutePath() + File.separator + IMAGES_PATH;
            e.printStackTrace();
        }
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 获取splash路径目录
     */
    public static String getSplashDir(Context context) {
        String dir = null;
        try {
            dir = getSdCardPath() + SPLASH_PATH;
        } catch (FileNotFoundException e) {
            dir = context.getFilesDir().getAbsolutePath();
            e.printStackTrace();
        }
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 获取tab路径目录
     */
    public static String getTabDir(Context context) {
        String dir = null;
        try {
            dir = getSdCardPath() + TAB_PATH;
        } catch (FileNotFoundException e) {
            dir = context.getFilesDir().getAbsolutePath();
            e.printStackTrace();
        }
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 获取测试路径目录
     */
    public static String getTestDir(Context context) {
        String dir = null;
        try {
            // Built inline rather than from a constant: "9ikandian/testMi/" under the storage
            // root.
            dir = getSdCardPath() + APP_DIR_NAME + File.separator + "testMi" + File.separator;
        } catch (FileNotFoundException e) {
            dir = context.getFilesDir().getAbsolutePath();
            e.printStackTrace();
        }
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 获取搜索路径目录
     */
    public static String getSearchDir(Context context) {
        String dir = null;
        try {
            dir = getSdCardPath() + SEARCH_PATH;
        } catch (FileNotFoundException e) {
            dir = context.getFilesDir().getAbsolutePath();
            e.printStackTrace();
        }
        ensureDirExists(dir);
        return dir;
    }

    /**
     * 获取库文件路径目录
     */
    public static String getLibDir(Context context) {
        String dir = null;
        try {
            dir = getSdCardPath() + LIB_PATH;
        } catch (FileNotFoundException e) {
            dir = context.getFilesDir().getAbsolutePath() + File.separator + LIB_PATH;
            e.printStackTrace();
        }
        ensureDirExists(dir);
        return dir;
    }

    /**
     * getStorageRoot, getExternalRoot and getSdCardRoot have identical bodies. Each returns the
     * storage root with a trailing separator, or the files directory without one.
     */
    public static String getStorageRoot(Context context) {
        String dir = null;
        try {
            dir = getSdCardPath();
        } catch (FileNotFoundException e) {
            dir = context.getFilesDir().getAbsolutePath();
            e.printStackTrace();
        }
        ensureDirExists(dir);
        return dir;
    }

    public static String getExternalRoot(Context context) {
        String dir = null;
        try {
            dir = getSdCardPath();
        } catch (FileNotFoundException e) {
            dir = context.getFilesDir().getAbsolutePath();
            e.printStackTrace();
        }
        ensureDirExists(dir);
        return dir;
    }

    public static String getSdCardRoot(Context context) {
        String dir = null;
        try {
            dir = getSdCardPath();
        } catch (FileNotFoundException e) {
            dir = context.getFilesDir().getAbsolutePath();
            e.printStackTrace();
        }
        ensureDirExists(dir);
        return dir;
    }

    /**
     * Always internal and always ends with a separator. Unlike the getters above, it creates
     * nothing itself.
     */
    public static String getAppFilesDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }




}
