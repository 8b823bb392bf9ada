package com.braderio.m9ikandian.module.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.model.connect.ConnectTestApp;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;
import com.braderio.m9ikandian.module.controller.fragment.MainCtrlFragment;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.component.dialog.DownloadingDialog;
import com.braderio.m9ikandian.module.film.component.dialog.VoiceCommandDialog;
import com.braderio.m9ikandian.module.tv.TvLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.tv.StandInTv;

/**
 * The remote's voice button with the TV linked: the speech plug-in is not on the phone yet, so it
 * is downloaded from the backend stand-in, unpacked and loaded; then the voice dialog listens with
 * the recogniser (the iFlytek stand-in), which hears no speech, and the dialog ends on its error.
 * The next press loads the plug-in already on the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectTestApp.class)
public class VoiceTest {

    @Test
    public void voiceButtonDownloadsThePluginAndEndsTheVoiceDialogOnNoSpeech() throws Exception {
        Phone.onWifi("127.0.0.1");
        Phone.mountSdCard();
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandInTv tv = StandInTv.start();
        try {
            TvLink.connect(tv);
            // The splash screen's start-up config turns the voice button on.
            AppConfig.getInstance().fetchMarketBoxIds();
            TvLink.await(() -> AppConfig.getInstance().isVoiceEnabled());
            NewControlActivity remote = Robolectric.buildActivity(NewControlActivity.class).setup().get();

            remote.findViewById(ControllerResources.IdRes.iv_video_speech).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadingDialog);
            Dialog voice = awaitVoiceDialogError();
            assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
            assertTrue(tv.state().received.contains(51));

            // Closed and pressed again: the plug-in on the phone is loaded (SpeechManager.loadNativeLib), no download.
            voice.findViewById(FilmResources.IdRes.iv_close_frame).performClick();
            TvLink.await(() -> MainCtrlFragment.canRecord);
            remote.findViewById(ControllerResources.IdRes.iv_video_speech).performClick();
            assertTrue(awaitVoiceDialogError() != voice);
            assertEquals(3, ShadowDialog.getShownDialogs().size());
        } finally {
            tv.stop();
        }
    }

    /** Lets time pass until the latest dialog is the voice dialog, back on "tap to talk again" after the recogniser's error. */
    private static Dialog awaitVoiceDialogError() throws Exception {
        TvLink.await(() -> {
            Phone.runStartedServices();
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof VoiceCommandDialog && dialog.isShowing() && "点击按钮重新说话".equals(
                    ((TextView) dialog.findViewById(FilmResources.IdRes.tv_top_title)).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }
}
