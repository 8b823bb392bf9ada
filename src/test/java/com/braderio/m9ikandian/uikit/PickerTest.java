package com.braderio.m9ikandian.uikit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The pickers: the parent-lock time wheel reports the hour a drag stops on, the music list's
 * letter bar reports the letter under the finger.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> picked = new ArrayList<>();

    @Test
    public void wheelReportsTheItemADragStopsOn() throws InterruptedException {
        TimeWheelView wheel = new TimeWheelView(activity, Robolectric.buildAttributeSet().build());
        ArrayList<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(String.format("%02d", i));
        }
        wheel.setData(hours);
        wheel.setOnSelectListener(new TimeWheelView.OnWheelSelectListener() {
            @Override
            public void onItemSelected(int id, String text) {
                picked.add(id + ":" + text);
            }

            @Override
            public void onItemScrolled(int id, String text) {
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(wheel, new FrameLayout.LayoutParams(200, 350));
        activity.setContentView(root);
        // 7 rows of 50 px, hour 00 in the middle row.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 200, 350);
        wheel.draw(new Canvas(Bitmap.createBitmap(200, 350, Bitmap.Config.ARGB_8888)));

        // The finger moves slowly up two rows (too slowly to fling) and lifts.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 100; i++) {
            wheel.onTouchEvent(MotionEvent.obtain(0, i * 100, MotionEvent.ACTION_MOVE, 100, 200 - i, 0));
        }
        wheel.onTouchEvent(MotionEvent.obtain(0, 10100, MotionEvent.ACTION_UP, 100, 100, 0));

        // The wheel settles on its own thread and reports on the main thread.
        for (int i = 0; i < 60 && picked.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[2:02]", picked.toString());
        assertEquals(2, wheel.getSelected());
    }

    @Test
    public void letterBarReportsTheLetterUnderTheFinger() {
        LetterBar letterBar = new LetterBar(activity);
        letterBar.setOnLetterSelectedListener(new LetterBar.OnLetterSelectedListener() {
            @Override
            public void onLetterSelected(int index, String letter) {
                picked.add(index + ":" + letter);
            }
        });
        // 26 bands of 20 px.
        letterBar.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(520, View.MeasureSpec.EXACTLY));
        letterBar.layout(0, 0, 30, 520);

        letterBar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 50, 0));
        letterBar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 15, 55, 0));
        letterBar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 15, 510, 0));

        assertEquals("[2:C, 25:Z]", picked.toString());
    }
}
