package com.braderio.m9ikandian.uikit.springview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Pull to refresh as the web pages, the discovery lists and the cast lists use it: a pull past the
 * header calls onRefresh and holds the header open, finishRefresh closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpringViewTest {

    private final List<String> events = new ArrayList<>();
    private SpringView springView;
    private SpringHeader header;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        springView = new SpringView(activity, new View(activity));
        header = new SpringHeader(activity);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setHeader(header);
        springView.setFooter(new SpringFooter(activity));
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }

            @Override
            public void onLoadmore() {
                events.add("loadmore");
            }
        });
        springView.setScrollCallback(new SpringView.ScrollCallback() {
            @Override
            public void onScroll(int scrollY) {
            }

            @Override
            public void onScrollFinished() {
                events.add("finished");
            }
        });
        activity.setContentView(springView);
        springView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        springView.layout(0, 0, 480, 800);
    }

    @Test
    public void pullPastTheHeaderRefreshesUntilFinishRefresh() {
        drag(100, 600);
        assertEquals("[refresh]", events.toString());
        settle();
        assertTrue(header.getHeight() > 0);
        assertEquals(-header.getHeight(), springView.getScrollY());

        springView.finishRefresh();
        settle();
        assertEquals(0, springView.getScrollY());
        assertEquals("[refresh, finished]", events.toString());
    }

    @Test
    public void shortPullOrDisabledViewSpringsBackWithoutRefresh() {
        drag(100, 150);
        settle();
        assertEquals(0, springView.getScrollY());

        springView.setEnable(false);
        drag(100, 600);
        settle();
        assertEquals(0, springView.getScrollY());
        assertEquals("[finished]", events.toString());
    }

    @Test
    public void pullUpPastTheFooterLoadsMore() {
        drag(600, 100);
        settle();
        assertEquals("[loadmore, finished]", events.toString());
        assertEquals(0, springView.getScrollY());
    }

    private void drag(float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        springView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            springView.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        springView.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 200, toY, 0));
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
