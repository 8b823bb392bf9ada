package com.braderio.m9ikandian;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * The host's part of ARouter's route lookup: on a phone ARouter scans the app's dex files for its
 * generated route tables; Robolectric has no dex, so this lists the compiled classes instead.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils")
public class ShadowClassUtils {
    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> out = new HashSet<>();
        Enumeration<URL> urls = ShadowClassUtils.class.getClassLoader().getResources(packageName.replace('.', '/'));
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if (!"file".equals(url.getProtocol())) continue;
            for (String f : new File(url.toURI()).list()) {
                if (f.endsWith(".class")) out.add(packageName + "." + f.substring(0, f.length() - 6));
            }
        }
        return out;
    }
}
