package com.braderio.m9ikandian.model.connect;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.model.connect.search.TipPopup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The phone of the connect tests: on Wi-Fi with a loopback address (so the search and every
 * "this TV" address stay on 127.0.0.0/8), started once (ClientConfig read as the splash screen
 * does), the overlay allowed for the floating progress, and a screen in front that the popup and
 * dialogs show on. Time runs on the main thread ScaledSleepClock.SCALE times faster than on the
 * wall, as it does for the workers.
 */
final class ConnectPhone {

    final FragmentActivity screen;

    ConnectPhone() throws Exception {
        Phone.onWifi("127.0.0.1");
        ShadowSettings.setCanDrawOverlays(true);
        ClientConfig.init(Phone.app());
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The connect popup as a screen opens it (TipPopup.showPopup under its title bar). */
    TipPopup openPopup() {
        TipPopup popup = new TipPopup(screen);
        popup.showPopup(screen.getWindow().getDecorView(), 0, 0, true);
        return popup;
    }

    /** The row of the popup's device list that shows this name, laid out; null while there is none. */
    static View listedDevice(TipPopup popup, String name) {
        RecyclerView list = (RecyclerView) popup.getContentView().findViewById(R.id.rv_search_control_pop);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.tv_name_search_dev_item);
            if (text != null && name.equals(text.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** The screen's shown dialog of that type, or null. */
    <T extends Fragment> T dialog(Class<T> type) {
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return null;
        }
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment) && fragment.isAdded() && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Lets time pass (main thread included) until the condition holds; fails after 20 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            tick();
        }
    }

    /** 20 ms on the wall, 200 ms on the main thread's clock. */
    static void tick() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20L * ScaledSleepClock.SCALE));
        Thread.sleep(20);
    }
}
