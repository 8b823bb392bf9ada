package com.braderio.m9ikandian.base.containers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braderio.framework.ui.web.BaseJsBridge;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.R;
import com.braderio.m9ikandian.base.observer.ObjectNotifier;
import com.braderio.m9ikandian.base.web.RouteTarget;
import com.braderio.m9ikandian.base.web.WebConstants;
import com.braderio.m9ikandian.base.web.WebRouter;
import com.braderio.m9ikandian.uikit.LoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

/**
 * The web host every page screen uses. Robolectric's WebView runs no page, so each test plays the
 * page's side: it hands the WebViewClient the link the page would follow.
 */
@RunWith(RobolectricTestRunner.class)
public class WebComponentTest {

    /** A page bridge as the screens write them. */
    public static class EchoBridge extends BaseJsBridge {
        String received;
        boolean pinged;

        @JavascriptInterface
        public void echo(String data) {
            received = data;
        }

        @JavascriptInterface
        public void ping() {
            pinged = true;
        }
    }

    private static void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static Activity host() {
        setNetwork(true);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The page follows a link: true means the WebView does not load it. */
    private static boolean follow(WebComponent web, String url) {
        WebView view = web.getWebView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        return client.shouldOverrideUrlLoading(view, url);
    }

    private static String pageUrl(String path) {
        return path.startsWith("http") ? path : "http://127.0.0.1:8080" + path;
    }

    @Test
    public void schemeLinksReachTheirBridgeMethodOnTheUiThread() {
        Activity activity = host();
        WebComponent web = new WebComponent(activity);
        EchoBridge bridge = new EchoBridge();
        web.addPlugin(bridge);

        assertTrue(follow(web, "jitvappclass://echo//%E4%BD%A0%E5%A5%BD"));
        assertTrue(follow(web, "jitvappclass://ping"));
        assertNull("runs on the UI thread's next turn", bridge.received);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("%E4%BD%A0%E5%A5%BD", bridge.received);
        assertTrue(bridge.pinged);

        // The common bridge every page has: "userHelp" opens the plain web page screen, "close"
        // closes the screen.
        assertTrue(follow(web, "jitvappclass://formMyHtml//userHelp"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(ApiUrls.HELP_FEEDBACK_URL, help.getStringExtra("extra_navigate_url"));
        assertTrue(follow(web, "jitvappclass://close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Native-to-page calls go out as javascript: URLs.
        web.evaluateScript("javascript:loginSuccess('t')");
        assertEquals("javascript:loginSuccess('t')", shadowOf(web.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void theHelpScreenLoadsItsPage() {
        setNetwork(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebActivity.class)
                .putExtra("extra_navigate_url", ApiUrls.HELP_FEEDBACK_URL);
        SimpleWebActivity activity = Robolectric.buildActivity(SimpleWebActivity.class, intent).setup().get();
        WebComponent web = activity.findView(R.id.wc_content_activity_base_web);
        String loaded = shadowOf(web.getWebView()).getLastLoadedUrl();
        assertNotNull(loaded);
        assertTrue(loaded, loaded.startsWith(ApiUrls.HELP_FEEDBACK_URL));
    }

    @Test
    public void routeLinksOpenTheirScreenAndOtherLinksLoad() {
        Map<String, RouteTarget> routes = WebRouter.getRoutes();
        assertFalse("the program registers its page routes", routes.isEmpty());
        Activity activity = host();
        WebComponent web = new WebComponent(activity);
        for (Map.Entry<String, RouteTarget> route : routes.entrySet()) {
            String link = pageUrl(route.getKey()) + "?id=7";
            assertTrue(route.getKey(), follow(web, link));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(route.getValue().getTargetClass().getName(), started.getComponent().getClassName());
            assertEquals(link, started.getStringExtra("extra_navigate_url"));
        }
        // A page with no screen of its own loads in place.
        assertFalse(follow(web, pageUrl(WebConstants.searchUrl)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void appSchemeLinksAreSwallowed() {
        Activity activity = host();
        WebComponent web = new WebComponent(activity);
        assertTrue(follow(web, "imgotv://player?vid=1"));
        assertTrue(follow(web, "hntvmobile://open"));
        assertTrue(follow(web, "intent://scan/#Intent;scheme=zxing;end"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageReloadsWhenTheNetworkComesBack() {
        Activity activity = host();
        setNetwork(false);
        WebComponent web = new WebComponent(activity);
        activity.setContentView(web);
        LoadingView error = (LoadingView) findByClass(web, LoadingView.class);
        assertNotNull("the no-network view covers the page", error);
        assertEquals(View.VISIBLE, error.getVisibility());

        setNetwork(true);
        ObjectNotifier.getInstance().notifyObservers(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web.getWebView()).getReloadInvocations());
        assertEquals(View.GONE, error.getVisibility());
    }

    private static View findByClass(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByClass(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
