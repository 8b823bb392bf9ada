package com.braderio.m9ikandian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.component.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import standin.tv.StandInTv;

/**
 * The remote-control edition's start (README: "Start"), set up as AppStart's (whose settings and
 * helpers it takes), but run as that edition (YkTestRunner: application id
 * com.braderio.m9ikandianyk): the launcher activity starts, then Splash, the edition's home
 * (HomeYkActivity) on its control tab, its movie tab, the control tab again, and with the stand-in
 * TV on the network the home's connect popup and picking the TV, which connects. Each screen is
 * saved as a PNG under target/screens/. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(YkTestRunner.class)
public class YkStart extends AppStart {

    @Test
    @Override
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("START application " + RuntimeEnvironment.getApplication().getPackageName());
        Phone.mountSdCard();
        Phone.grantStartPermissions();
        Phone.onWifi("127.0.0.1");

        Activity splash = open(launcher);
        shot(splash);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS); // the splash screen's pause
        Intent next = Phone.awaitNextStarted(10000);
        System.out.println("START " + splash.getClass().getSimpleName() + " -> "
                + (next == null ? "nothing" : next.getComponent().getShortClassName()));
        if (next == null) {
            return;
        }
        Activity home = open(next);
        Phone.settle(1000);
        shot(home);
        home.findViewById(R.id.rb_movie_tab_yk_home_ac).performClick();
        Phone.settle(1000);
        shot(home);
        home.findViewById(R.id.rb_ctrl_tab_yk_home_ac).performClick();
        Phone.settle(300);

        System.out.println("START with the stand-in TV on the network");
        connect(home, R.id.tv_title_home_yk_ac, StandInTv.start());
    }
}
