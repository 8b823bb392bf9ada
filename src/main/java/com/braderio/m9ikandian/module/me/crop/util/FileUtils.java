/*
 * Deletes a file, or a whole directory tree with children removed before their parent directory.
 */
package com.braderio.m9ikandian.module.me.crop.util;

import java.io.File;

public class FileUtils {

    /**
     * 递归删除文件
     */
    public static void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            File to;
            if (file.isFile()) {
                // The file is renamed to its path with the current millisecond time appended, and
                // the entry under the new name is then deleted.
                to = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(to);
                to.delete();
            } else {
                File files[] = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        // Children go first because a directory can only be deleted once it is
                        // empty.
                        deleteRecursively(f);
                    }
                }
                to = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(to);
                to.delete();
            }
        }
    }
}
