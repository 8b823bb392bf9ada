package com.braderio.framework.a;

import android.text.TextUtils;

import b.ac;
import b.ae;
import b.v;
import b.w;

import java.io.IOException;

/**
 * 截获请求，使用设置的Host替换请求的Host
 */

public class HostInterceptor implements w {
    private volatile String host;

    @Override
    public ae a(a_2 chain) throws IOException {
        ac request = chain.aiu();
        // Reads the volatile field once so the check and the rewrite use the same value even if
        // setHost runs concurrently.
        String host = this.host;
        // With no host set, the request passes through unchanged.
        if (!TextUtils.isEmpty(host)) {
            v url =
                    request.ahX()
                            .ajb()
                            .jb(host)
                            .aje();
            request = request.ajI()
                    .d(url)
                    .ajN();
        }
        return chain.d(request);
    }

    /**
     * Takes effect for requests intercepted after the call; null or empty turns the rewrite off.
     */
    public void setHost(String host) {
        this.host = host;
    }
}
