package com.braderio.m9ikandian.uikit.tablayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bars of the film and discovery screens, set up the way those screens do: a tap on a title
 * selects its page, a swipe of the pages moves the line and reaches the next page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabLayoutTest {

    private final List<Integer> selected = new ArrayList<>();
    private final List<ColorTransitionTitleView> titles = new ArrayList<>();
    private ViewPager pager;
    private LinePagerIndicator indicator;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        MagicIndicator magicIndicator = new MagicIndicator(activity, null);
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionTitleView title = new ColorTransitionTitleView(context, 10);
                title.setText("tab " + index);
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.RED);
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(index);
                    }
                });
                titles.add(title);
                return title;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineWidth(20);
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, pager, new ViewPagerHelper.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(magicIndicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50));
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 450);
    }

    @Test
    public void tappingATitleSelectsItsPage() {
        assertEquals(Color.RED, titles.get(0).getCurrentTextColor());
        assertEquals(centerOf(titles.get(0)), indicator.lineRect.centerX(), 0.5f);

        titles.get(2).performClick();

        assertEquals(2, pager.getCurrentItem());
        assertEquals("[2]", selected.toString());
        assertEquals(Color.RED, titles.get(2).getCurrentTextColor());
        assertEquals(Color.GRAY, titles.get(0).getCurrentTextColor());
    }

    @Test
    public void swipingThePagesMovesTheLineToTheNextTitle() {
        pager.beginFakeDrag();
        pager.fakeDragBy(-240);
        float lineCenter = indicator.lineRect.centerX();
        assertTrue(lineCenter > centerOf(titles.get(0)) && lineCenter < centerOf(titles.get(1)));
        assertEquals(20, indicator.lineRect.width(), 0.5f);

        pager.fakeDragBy(-120);
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("[1]", selected.toString());
    }

    private static float centerOf(View title) {
        return (title.getLeft() + title.getRight()) / 2f;
    }
}
