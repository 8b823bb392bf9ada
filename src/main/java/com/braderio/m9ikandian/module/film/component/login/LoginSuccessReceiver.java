/*
 * Receives a broadcast carrying a token and hands it to the page already loaded in the held
 * WebView by calling that page's loginSuccess JavaScript function.
 */
package com.braderio.m9ikandian.module.film.component.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

public class LoginSuccessReceiver extends BroadcastReceiver {
    private WebView webView;
    private final String tokenKey = "extra_token";

    public LoginSuccessReceiver(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (webView != null) {
            String token = intent.getStringExtra(tokenKey);
            // Escape the token so it cannot break out of the JavaScript string literal
            if (token != null) {
                // Backslashes are doubled first so the backslashes added later for quotes and line
                // breaks are not escaped twice; for example a'b becomes a\'b.
                token = token.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
            }
            webView.loadUrl("javascript: loginSuccess('" + token + "')");
        }
    }
}
