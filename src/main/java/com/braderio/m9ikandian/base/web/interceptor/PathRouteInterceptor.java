/*
 * Maps the path of an http or https url to a native screen and starts it, or hands the url to an
 * external browser chooser when the url asks for that. Routes live in a map keyed by exact path
 * and are filled by registerRoute or addRoutes before urls arrive; the host and query play no part
 * in the lookup. Returning true claims the url, and false leaves it to other interceptors.
 */
package com.braderio.m9ikandian.base.web.interceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.braderio.framework.ui.bridge.UrlInterceptor;
import com.braderio.m9ikandian.base.ResourceIds;
import com.braderio.m9ikandian.base.web.RouteTarget;

import java.util.HashMap;
import java.util.Map;

public class PathRouteInterceptor implements UrlInterceptor {

    public static final String EXTRA_TITLE = "extra_title";

    public static final String EXTRA_NAVIGATE_URL = "extra_navigate_url";

    protected Map<String, RouteTarget> routes = new HashMap<>();

    protected Context context;

    public PathRouteInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, Uri uri) {
        if (!URLUtil.isNetworkUrl(uri.toString())) {
            return false;
        }

        if (TextUtils.equals(uri.getQueryParameter("openByBrowser"), "true")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            Intent chooser = Intent.createChooser(intent, context.getString(ResourceIds.string.please_choose_browser));
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
            return true;
        }

        RouteTarget target = routes.get(uri.getPath());
        if (target != null) {
            Class clazz = target.getTargetClass();
            Intent intent = new Intent(context, clazz);
            // Later puts win on key clashes, so consumed extras override params and the navigate
            // url overrides both.
            intent.putExtras(target.getParams());
            intent.putExtras(target.consumeExtras());
            intent.putExtra(EXTRA_NAVIGATE_URL, uri.toString());
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, target.getRequestCode());
            } else {
                // setFlags replaces every flag on the intent with FLAG_ACTIVITY_NEW_TASK, which a
                // non-Activity context needs to start an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        }

        return false;
    }

    public void addRoutes(Map<String, RouteTarget> routes) {
        // putAll silently overwrites paths that are already present, unlike registerRoute.
        this.routes.putAll(routes);
    }

    public void registerRoute(String path, RouteTarget target) {
        // Throws on any path already in the map, including one added through addRoutes.
        if (routes.containsKey(path))
            throw new IllegalArgumentException("this path has registered");
        routes.put(path, target);
    }
}
