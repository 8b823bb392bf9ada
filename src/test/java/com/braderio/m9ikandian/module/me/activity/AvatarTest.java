package com.braderio.m9ikandian.module.me.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.base.remote.MiscRepository;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.module.me.MeScreens;
import com.braderio.m9ikandian.module.me.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import standin.backend.StandInBackend;

/**
 * The signed-in user's new avatar: picked from the album, cropped, uploaded, and then the head
 * the backend keeps for the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {

    @Test
    public void thePickedPictureBecomesTheUsersHead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppUtils.setToken(app, "avatar-user");
        File picture = new File(app.getFilesDir(), "picked.png");
        Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(picture);
        picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ARouter.getInstance().build("/module_me/login")
                .withString("extra_navigate_url", ApiUrls.appPath + "/page/my/personalDetail.html").navigation();
        LoginActivity login = MeScreens.open(MeScreens.nextStarted());
        WebView page = MeScreens.webView(login.findViewById(MeResource.IdRes.web_com_web));
        MeScreens.follow(page, "jitvappclass://takePhoto//");
        List<Fragment> shown = login.getSupportFragmentManager().getFragments();
        ((DialogFragment) shown.get(shown.size() - 1)).getDialog()
                .findViewById(MeResource.IdRes.tv_take_album_select_photo).performClick();
        ShadowActivity.IntentForResult album = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(login).getNextStartedActivityForResult();
        CropImageActivity cropping = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().visible().get();
        cropping.findViewById(MeResource.IdRes.tv_done_crop_image_ac).performClick();
        shadowOf(login).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropping).getResultIntent());

        // Uploaded and set as the head: the page is told to show the user anew.
        MeScreens.await(() -> "javascript: pageinit()".equals(MeScreens.lastScript(page)));
        StandInBackend backend = StandInBackend.start();
        String head = backend.requests("/jitvui/action/updateHead.action").get(0).param("head");
        byte[] posted = backend.requests("/jitvui/action/uploadImage.action").get(0).body;
        try (InputStream served = new URL(head).openStream()) {
            assertArrayEquals(posted, served.readAllBytes());
        }
        String[] me = new String[1];
        MiscRepository.getInstance().fetchByUrl("avatar-user", new ResultCallback<String>() {
            @Override
            public void onSuccess(String answer) {
                me[0] = answer;
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        MeScreens.await(() -> me[0] != null);
        assertTrue(me[0], me[0].contains("\"head\":\"" + head + "\""));
    }
}
