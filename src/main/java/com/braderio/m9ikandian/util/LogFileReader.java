package com.braderio.m9ikandian.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * Reads a log file as text.
 */
public class LogFileReader {

    /**
     * The whole file as text; "" when it is missing or unreadable.
     */
    public static String readText(File file) {
        if (!file.exists()) {
            return "";
        }
        try {
            InputStream is = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            is.close();
            return baos.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
