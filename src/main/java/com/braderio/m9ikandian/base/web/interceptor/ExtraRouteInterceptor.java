/*
 * Routes network urls to registered native screens like its parent, but only when the url contains
 * WebConstants.ROUTE_KEYWORD, and it has none of the parent's openByBrowser chooser branch. It
 * reuses the parent's routes map and context, so paths added with registerRoute or addRoutes apply
 * here too. Non-network urls return false and are left to other interceptors.
 */
package com.braderio.m9ikandian.base.web.interceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.web.RouteTarget;
import com.braderio.m9ikandian.base.web.WebConstants;

public class ExtraRouteInterceptor extends PathRouteInterceptor {

    public ExtraRouteInterceptor(Context context) {
        super(context);
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, Uri uri) {
        if (!URLUtil.isNetworkUrl(uri.toString())) {
            return false;
        }

        // network urls without the route keyword are swallowed
        if (!uri.toString().contains(WebConstants.ROUTE_KEYWORD))
            return true;

        RouteTarget target = routes.get(uri.getPath());
        if (target != null) {
            Class clazz = target.getTargetClass();
            Intent intent = new Intent(context, clazz);
            intent.putExtras(target.getParams());
            intent.putExtras(target.consumeExtras());
            intent.putExtra(EXTRA_NAVIGATE_URL, uri.toString());
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, target.getRequestCode());
            } else {
                // addFlags keeps any flags already on the intent; a non-Activity context needs
                // FLAG_ACTIVITY_NEW_TASK to start an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        }

        return false;
    }

}
