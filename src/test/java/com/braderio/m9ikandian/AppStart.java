package com.braderio.m9ikandian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.ScaledSleepClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.tv.StandInTv;

/**
 * The app's start in its host (README: "Start"): Robolectric boots the Application (M9iApp, with
 * the ip:port setting naming the backend stand-in it starts on 127.0.0.1), the phone is on Wi-Fi
 * with a loopback address and its user grants the permissions asked for, then the launcher
 * activity starts as on a phone and the walk goes on as a user would: Splash, the guide (first
 * run), picking TVs, the main screen; then a later run with the stand-in TV on the network, Splash,
 * the main screen, its connect popup and picking the TV, which connects. Each screen is
 * saved as a PNG under target/screens/. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = BackendTestApp.class, shadows = ScaledSleepClock.class)
public class AppStart {

    private int screens;

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        System.out.println("START application " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("START launcher " + found.get(0).activityInfo.name);
        Phone.mountSdCard();
        Phone.grantStartPermissions();
        Phone.onWifi("127.0.0.1");

        System.out.println("START first run");
        Intent next = splash(launcher);
        if (next != null && next.getComponent().getClassName().endsWith(".GuideActivity")) {
            Activity guide = open(next);
            Phone.settle(1000);
            shot(guide);
            guide.findViewById(R.id.rl_at_home_guide_player_fr).performClick();
            next = Phone.awaitNextStarted(1000);
        }
        if (next != null && next.getComponent().getClassName().endsWith(".SelectDevActivity")) {
            next = pickTvs(open(next));
        }
        if (next != null) {
            shot(open(next));
        }

        System.out.println("START later run, with the stand-in TV on the network");
        StandInTv tv = StandInTv.start();
        next = splash(launcher);
        if (next != null) {
            connect(open(next), R.id.tv_conn_name_home_title_bar, tv);
        }
    }

    /** On a home screen: opens the connect popup from its title bar view and picks the stand-in TV. */
    void connect(Activity main, int titleBarConnect, StandInTv tv) throws Exception {
        shot(main);
        main.findViewById(titleBarConnect).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View row = null;
        long end = System.currentTimeMillis() + 20000;
        while (row == null && System.currentTimeMillis() < end) {
            tv.announce(); // the TV app announces itself again and again
            Phone.settle(200);
            row = listed(popup.getContentView(), tv.state().tvName);
        }
        shot(popup.getContentView(), (++screens) + "-ConnectPopup");
        if (row == null) {
            System.out.println("START the stand-in TV was not listed");
            return;
        }
        row.performClick();
        end = System.currentTimeMillis() + 20000;
        while (!ConnectionManager.getInstance().isConnected() && System.currentTimeMillis() < end) {
            Phone.settle(200);
        }
        System.out.println("START connected to " + tv.state().tvName + ": " + ConnectionManager.getInstance().isConnected());
        Phone.settle(1000);
        shot(main);
    }

    /** The popup's device-list row that shows this name, laid out; null while there is none. */
    private static View listed(View content, String name) {
        RecyclerView list = (RecyclerView) content.findViewById(R.id.rv_search_control_pop);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_name_search_dev_item);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The splash screen until it moves on; returns where it goes. */
    private Intent splash(Intent launcher) throws Exception {
        Activity splash = open(launcher);
        shot(splash);
        Intent next = Phone.awaitNextStarted(10000);
        System.out.println("START " + splash.getClass().getSimpleName() + " -> "
                + (next == null ? "nothing" : next.getComponent().getShortClassName()));
        return next;
    }

    /** Picks the first TV brands, as many as the screen allows up to two, and connects. */
    private Intent pickTvs(Activity selectDev) throws Exception {
        RecyclerView tvs = (RecyclerView) selectDev.findViewById(R.id.rv_dev_tv_select_dev_ac);
        long end = System.currentTimeMillis() + 8000;
        while (tvs.getChildCount() < 2 && System.currentTimeMillis() < end) {
            Phone.settle(100);
        }
        Phone.settle(500);
        for (int i = 0; i < Math.min(2, tvs.getChildCount()); i++) {
            tvs.getChildAt(i).performClick();
        }
        shot(selectDev);
        selectDev.findViewById(R.id.rl_start_conn_select_dev_ac).performClick();
        return Phone.awaitNextStarted(1000);
    }

    Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = intent.getComponent() == null
                ? Phone.built(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name)
                : Phone.built(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        Phone.settle(300);
        return activity;
    }

    void shot(Activity activity) throws Exception {
        shot(activity, (++screens) + "-" + activity.getClass().getSimpleName());
    }

    static void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    static void shot(View root, String name) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START screen " + name);
    }
}
