package com.braderio.framework.ui.web;

/**
 * Receives the links of one scheme that a SchemeInterceptor caught: host is the text after
 * "scheme://", path the text after the second "//". Returns true when it handled the call.
 */
public interface SchemeListener {
    boolean onScheme(String host, String path);
}
