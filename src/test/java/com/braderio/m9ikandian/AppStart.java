package com.braderio.m9ikandian;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.component.Phone;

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

/**
 * The app's start in its host (README: "Start"): Robolectric boots the Application (M9iApp, with
 * the ip:port setting naming the backend stand-in it starts on 127.0.0.1), the phone is on Wi-Fi
 * with a loopback address and its user grants the permissions asked for, then the launcher
 * activity starts as on a phone and the walk goes on as a user would: Splash, the guide (first
 * run), picking TVs, the main screen; then a later run, Splash and the main screen. Each screen is
 * saved as a PNG under target/screens/. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = BackendTestApp.class)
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

        System.out.println("START later run");
        next = splash(launcher);
        if (next != null) {
            shot(open(next));
        }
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

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = intent.getComponent() == null
                ? Phone.built(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name)
                : Phone.built(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        Phone.settle(300);
        return activity;
    }

    private void shot(Activity activity) throws Exception {
        shot(activity, (++screens) + "-" + activity.getClass().getSimpleName());
    }

    static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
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
