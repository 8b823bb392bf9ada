package com.braderio.m9ikandian.base;

import android.content.Context;

/**
 * Holds the application context for code that reads it statically; set in M9iApp.onCreate.
 */
public class ContextHolder {

    public static Context mContext;
}
