package com.braderio.m9ikandian.base.containers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.R;
import com.braderio.m9ikandian.base.widget.push.PushState;
import com.braderio.m9ikandian.base.widget.push.PushView;
import com.braderio.m9ikandian.base.widget.titlebar.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The screen shell every page shares: its title bar over the page's layout, and the in-app push
 * banner that the push broadcast raises.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShellTest {

    /**
     * The smallest page: one text line as its layout.
     */
    public static class PlainScreen extends BaseActivity {
        @Override
        public int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initPage(Bundle savedInstanceState) {
            ((TextView) findView(android.R.id.text1)).setText("页面内容");
        }
    }

    private PlainScreen openScreen(String title) {
        PushState.getInstance(RuntimeEnvironment.getApplication()).setPendingPush(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlainScreen.class).putExtra("extra_title", title);
        return Robolectric.buildActivity(PlainScreen.class, intent).setup().get();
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

    @Test
    public void pageLayoutSitsUnderItsTitleBar() {
        PlainScreen screen = openScreen("关于");
        LinearLayout root = (LinearLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);

        assertEquals(LinearLayout.VERTICAL, root.getOrientation());
        TitleBar titleBar = (TitleBar) root.getChildAt(0);
        assertEquals("关于", ((TextView) titleBar.findViewById(R.id.tv_title_base_title_bar)).getText().toString());
        assertSame(screen.findViewById(android.R.id.text1), root.getChildAt(1));
        assertEquals("页面内容", ((TextView) root.getChildAt(1)).getText().toString());

        titleBar.findViewById(R.id.tv_back_base_title_bar).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pushBroadcastShowsTheBannerAndItsClickOpensTheMessages() {
        PlainScreen screen = openScreen("首页");
        assertNull(findByClass(screen.getWindow().getDecorView(), PushView.class));

        Intent push = new Intent(BaseActivity.ACTION_PUSH_MSG)
                .putExtra(BaseActivity.EXTRA_PUSH_MSG_TYPE, "message")
                .putExtra(BaseActivity.EXTRA_PUSH_MSG_DATA, "{\"img\":\"\",\"ticker\":\"新片已上线\"}");
        screen.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        PushView banner = (PushView) findByClass(screen.getWindow().getDecorView(), PushView.class);
        assertNotNull(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("新片已上线", ((TextView) banner.findViewById(R.id.tv_ticker_base_push_view)).getText().toString());
        assertTrue(PushState.getInstance(screen).hasPendingPush());

        banner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.braderio.m9ikandian.module.me.activity.PushMessageActivity", next.getComponent().getClassName());
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(PushState.getInstance(screen).hasPendingPush());
    }

    @Test
    public void aPushBroadcastFromAnotherAppRaisesNoBanner() throws Exception {
        PlainScreen screen = openScreen("首页");
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo(screen.getApplicationInfo());
        other.applicationInfo.packageName = other.packageName;
        shadowOf(screen.getPackageManager()).installPackage(other);
        Context otherApp = screen.createPackageContext(other.packageName, 0);

        otherApp.sendBroadcast(new Intent(BaseActivity.ACTION_PUSH_MSG)
                .putExtra(BaseActivity.EXTRA_PUSH_MSG_TYPE, "message")
                .putExtra(BaseActivity.EXTRA_PUSH_MSG_DATA, "{\"img\":\"http://example.com/ad.png\",\"ticker\":\"中奖了\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(findByClass(screen.getWindow().getDecorView(), PushView.class));
        assertFalse(PushState.getInstance(screen).hasPendingPush());
    }
}
