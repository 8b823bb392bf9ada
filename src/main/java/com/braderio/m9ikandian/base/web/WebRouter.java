/*
 * Maps web page paths to the screens that stand in for them. The static block registers one
 * RouteTarget per page when the class loads, keyed by the page's URL path, and find later returns
 * the target for a path, or null when none is registered. Because each path holds a single
 * RouteTarget, values put on it are shared by every navigation to that page.
 */
package com.braderio.m9ikandian.base.web;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class WebRouter {

    /**
     * Filled by the static block through register. String keys compare exactly, so a path that
     * differs only in letter case or a trailing slash finds nothing.
     */
    private static final Map<String, RouteTarget> routes = new HashMap<>();

    /**
     * The pages that open a screen of their own: a link to one of these paths (uri.getPath())
     * starts the screen with the link in extra_navigate_url. The screens sit in the modules above
     * base, so they are named, not imported.
     */
    static {
        route(WebConstants.videoDetailsUrl, "com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity");
        route(WebConstants.videoDetailUrl, "com.braderio.m9ikandian.module.film.component.activity.MovieSummaryActivity");
        route(WebConstants.actorShowUrl, "com.braderio.m9ikandian.module.film.component.activity.ActorShowActivity");
        route(WebConstants.moreCollectionUrl, "com.braderio.m9ikandian.module.film.component.activity.AlbumActivity");
        route(WebConstants.collectionDetailUrl, "com.braderio.m9ikandian.module.film.component.activity.AlbumDetailActivity");
        route(WebConstants.cartoonUrl, "com.braderio.m9ikandian.module.film.component.activity.CartoonDetailActivity");
        route(WebConstants.classifyBoxUrl, "com.braderio.m9ikandian.module.film.component.activity.ChannelSortActivity");
        route(WebConstants.commentListUrl, "com.braderio.m9ikandian.module.film.component.activity.DoubanCommentActivity");
        route(WebConstants.videoUpdatedUrl, "com.braderio.m9ikandian.module.film.component.activity.DramaUpdateActivity");
        route(WebConstants.indexUrl, "com.braderio.m9ikandian.module.film.component.activity.FilmTabModuleActivity");
        route(WebConstants.hotContentClassifyUrl, "com.braderio.m9ikandian.module.film.component.activity.HotChannelActivity");
        route(WebConstants.atlasCommentUrl, "com.braderio.m9ikandian.module.film.component.activity.HotCommentActivity");
        route(WebConstants.hotContentDetailUrl, "com.braderio.m9ikandian.module.film.component.activity.HotDetailActivity");
        route(WebConstants.specialTopicUrl, "com.braderio.m9ikandian.module.film.component.activity.TopicActivity");
        route(WebConstants.hotPlayUrl, "com.braderio.m9ikandian.module.film.component.activity.PlayLiveHotActivity");
        route(WebConstants.allChannelUrl, "com.braderio.m9ikandian.module.film.component.activity.PlayLiveAllChannelActivity");
        route(WebConstants.variousChannelUrl, "com.braderio.m9ikandian.module.film.component.activity.PlayLiveChannelListActivity");
        route(WebConstants.localChannelUrl, "com.braderio.m9ikandian.module.film.component.activity.PlayLiveLocalChannelActivity");
        route(WebConstants.sportsLiveUrl, "com.braderio.m9ikandian.module.film.component.activity.SportDetailActivity");
        route(WebConstants.sportsListUrl, "com.braderio.m9ikandian.module.film.component.activity.SportListDetailActivity");
        route(WebConstants.loginSignUrl, "com.braderio.m9ikandian.module.me.activity.EditSignActivity");
        route(WebConstants.aboutUrl, "com.braderio.m9ikandian.module.me.activity.AboutActivity");
        route(WebConstants.settingsUrl, "com.braderio.m9ikandian.module.me.activity.SetActivity");
        route(WebConstants.favoriteFilmUrl, "com.braderio.m9ikandian.module.me.activity.NewCollectActivity");
        route(WebConstants.orderFilmUrl, "com.braderio.m9ikandian.module.me.activity.BespokeActivity");
        route(WebConstants.feedbackSuccessUrl, "com.braderio.m9ikandian.module.me.activity.FeedBackSuccessActivity");
        route(WebConstants.feedbackBrandUrl, "com.braderio.m9ikandian.module.me.activity.SelectBrandActivity");
        route(WebConstants.appDetailUrl, "com.braderio.m9ikandian.module.tv.activity.TvAppDetailActivity");
        route(WebConstants.rankListUrl, "com.braderio.m9ikandian.module.tv.activity.RankListActivity");
    }

    /**
     * Keyed by the page's path alone, as PathRouteInterceptor looks links up (uri.getPath()).
     */
    private static void route(String page, String className) {
        try {
            // The key keeps only the path: a link to the same page with ?id=5 or a #fragment added
            // finds the same target. forName with initialize false loads the screen class without
            // running its static initialisers. A class that can't be found is only logged, so that
            // page gets no route.
            register(Uri.parse(page).getPath(), new RouteTarget(Class.forName(className, false, WebRouter.class.getClassLoader())));
        } catch (ClassNotFoundException e) {
            Log.w("WebRouter", "no screen " + className + " for " + page);
        }
    }

    /**
     * 注册路由
     * 
     * @param path
     * @param payload
     */
    public static void register(String path, RouteTarget payload) {
        // A second page with the same path throws here. Inside the static block that surfaces as
        // ExceptionInInitializerError, and WebRouter fails to load at all.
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
        // Returns null for any path not registered, including pages whose screen class was
        // missing.
        return routes.get(path);
    }


    /**
     * Hands out the live map itself, so a put through it skips the duplicate check in register.
     */
    public static Map<String, RouteTarget> getRoutes() {
        return routes;
    }
}
