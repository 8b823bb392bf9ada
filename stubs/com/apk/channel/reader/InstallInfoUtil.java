// Stand-in for the channel reader library (not served by any registry). See the class comment.
package com.apk.channel.reader;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the channel reader library's InstallInfoUtil (outside code). It reads the channel
 * values from the installed APK (the context's sourceDir): the entry META-INF/install_info holds
 * key=value lines, e.g. installResourceType=official and installResourceNumber=1. It returns null
 * when the APK has no such entry or cannot be read, so callers fall back to the manifest's
 * meta-data.
 */
public class InstallInfoUtil {

    public static final String ENTRY_NAME = "META-INF/install_info";

    public static InstallInfo readInstallInfo(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        if (sourceDir == null) {
            return null;
        }
        ZipFile apk = null;
        try {
            apk = new ZipFile(sourceDir);
            ZipEntry entry = apk.getEntry(ENTRY_NAME);
            if (entry == null) {
                return null;
            }
            Map<String, String> values = new HashMap<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(apk.getInputStream(entry), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
            reader.close();
            return values.isEmpty() ? null : new InstallInfo(values);
        } catch (IOException e) {
            return null;
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
