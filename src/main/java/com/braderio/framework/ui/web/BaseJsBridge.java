package com.braderio.framework.ui.web;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.bridge.JsBridge;

import java.lang.reflect.Method;

/**
 * Base of the page bridges. The page calls a bridge with a link
 * "jitvappclass://&lt;method&gt;//&lt;arg&gt;": the @JavascriptInterface method of that name is run on
 * the UI thread, with the argument if it takes one String, else with none.
 */
public class BaseJsBridge implements JsBridge {

    private static final String TAG = "BaseJsBridge";

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean onScheme(String host, final String path) {
        Method target = null;
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(host) && method.isAnnotationPresent(JavascriptInterface.class)) {
                Class<?>[] types = method.getParameterTypes();
                if (types.length == 1 && types[0] == String.class) {
                    target = method;
                    break;
                }
                if (types.length == 0) {
                    target = method;
                }
            }
        }
        if (target == null) {
            return false;
        }
        final Method method = target;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (method.getParameterTypes().length == 1) {
                        method.invoke(BaseJsBridge.this, path);
                    } else {
                        method.invoke(BaseJsBridge.this);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "js call " + method.getName() + " failed", e);
                }
            }
        });
        return true;
    }
}
