package com.braderio.m9ikandian.base.web;

import java.util.HashMap;
import java.util.Map;

public class WebRouter {

    /**
     * Plain HashMap with no locking around register or find.
     */
    private static final Map<String, RouteTarget> routes = new HashMap<>();

    /**
     * 注册路由
     * 
     * @param path
     * @param payload
     */
    public static void register(String path, RouteTarget payload) {
        // Each path may be registered once; a repeat throws rather than replacing the target.
        if (routes.containsKey(path)) {
            throw new IllegalArgumentException("path has registered");
        }
        routes.put(path, payload);
    }

    /**
     * 寻找路由
     * 
     * @param path
     * @return
     */
    public static RouteTarget find(String path) {
        // Returns null for a path that was never registered.
        return routes.get(path);
    }


    public static Map<String, RouteTarget> getRoutes() {
        // Returns the live map, so puts made through it skip the duplicate check.
        return routes;
    }
}
