package com.braderio.m9ikandian.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.base.network.response.PushMsgSumResponse;
import com.braderio.m9ikandian.base.proxy.UpdateInfoProxy;
import com.braderio.m9ikandian.base.remote.MiscRepository;
import com.braderio.m9ikandian.module.me.MeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;

/**
 * The messages screen and the unread count the "my" tab shows: a user's messages stay unread
 * until that user's messages page is opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class PushMessageTest {

    @Test
    public void openingTheMessagesReadsThemForThatUserOnly() throws Exception {
        assertEquals(2, unread("reader-device", "reader"));
        AppUtils.setToken(RuntimeEnvironment.getApplication(), "reader");
        ARouter.getInstance().build("/module_me/push_msg").withString("extra_navigate_url", ApiUrls.newMessagePageUrl).navigation();
        PushMessageActivity messages = MeScreens.open(MeScreens.nextStarted());
        // The page the screen's WebView loads (Robolectric's WebView fetches nothing).
        new URL(shadowOf(MeScreens.webView(messages.getWindow().getDecorView())).getLastLoadedUrl()).openStream().close();

        assertEquals(0, unread("reader-device", "reader"));
        assertEquals(2, unread("other-device", "other"));
    }

    private static int unread(String device, String token) throws Exception {
        PushMsgSumResponse[] answer = new PushMsgSumResponse[1];
        new UpdateInfoProxy(MiscRepository.getInstance()).getPushSummary(device, token, new ResultCallback<PushMsgSumResponse>() {
            @Override
            public void onSuccess(PushMsgSumResponse sum) {
                answer[0] = sum;
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        MeScreens.await(() -> answer[0] != null);
        return answer[0].getSum();
    }
}
