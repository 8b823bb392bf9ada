package com.braderio.m9ikandian.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.web.WebConstants;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.me.activity.BespokeActivity;
import com.braderio.m9ikandian.module.me.activity.NewCollectActivity;
import com.braderio.m9ikandian.module.me.activity.SetActivity;
import com.braderio.m9ikandian.module.me.crop.CropBuilder;
import com.braderio.m9ikandian.module.me.crop.CropImageActivity;
import com.braderio.m9ikandian.module.me.fragment.FragmentMy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The "my" tab on the main screen with its unread count, and the avatar
 * crop screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest {

    @Test
    public void theMyTabShowsFragmentMyAndTheUnreadCount() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioButton myTab = (RadioButton) main.findViewById(R.id.rb_my_tab_main_ac);
        myTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_my_tab_main_ac));
        assertTrue(shown instanceof FragmentMy);
        assertTrue(shown.isVisible());

        main.setSelectSum(3);
        assertEquals("我的(3)", myTab.getText().toString());
        main.setSelectSum(0);
        assertEquals("我的", myTab.getText().toString());
    }

    @Test
    public void theMyPagesLinksOpenSettingsFavouritesAndBookings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my_tab_main_ac).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment my = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_my_tab_main_ac));
        WebView page = MeScreens.webView(my.getView());
        String[] links = {WebConstants.settingsUrl, WebConstants.favoriteFilmUrl, WebConstants.orderFilmUrl};
        Class<?>[] screens = {SetActivity.class, NewCollectActivity.class, BespokeActivity.class};
        for (int i = 0; i < links.length; i++) {
            assertTrue(links[i], MeScreens.follow(page, links[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void cropDoneWritesTheSquareUnderTheFrameAndReturnsItsUri() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File source = new File(app.getFilesDir(), "picked.png");
        Bitmap picked = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(source);
        picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        File output = new File(app.getFilesDir(), "cropped.jpg");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new CropBuilder(Uri.fromFile(source)).withOutput(Uri.fromFile(output)).asSquare(true).start(host);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CropBuilder.REQUEST_CROP, started.requestCode);
        assertEquals(CropImageActivity.class.getName(), started.intent.getComponent().getClassName());

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(MeResource.IdRes.tv_done_crop_image_ac).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri result = CropBuilder.getOutput(shadowOf(crop).getResultIntent());
        assertEquals(Uri.fromFile(output), result);
        Bitmap cropped = BitmapFactory.decodeFile(output.getPath());
        assertNotNull(cropped);
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertEquals(200, cropped.getHeight());
    }
}
