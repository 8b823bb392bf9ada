/*
 * Two result hooks for a speech search: one for a search result and one for jumping to a detail
 * page.
 */
package com.braderio.m9ikandian.router;

public interface SpeechSearchCallback {
    void callback(String result);

    void jumpDetailCallback(String result);
}
