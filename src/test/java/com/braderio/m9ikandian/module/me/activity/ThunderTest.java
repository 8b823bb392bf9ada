package com.braderio.m9ikandian.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.R;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.module.me.MeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.List;

import standin.backend.StandInBackend;

/**
 * The downloader page: a link that needs the downloader or the cloud-disk app offers to download
 * it, from the address the backend gives; cloud-disk share pages open the cloud-disk screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class ThunderTest {

    private static final String PAGE = "http://127.0.0.1:9/resources/download.html";

    private static ThunderActivity open() throws Exception {
        MeScreens.network(true);
        return MeScreens.open(new Intent(RuntimeEnvironment.getApplication(), ThunderActivity.class)
                .putExtra("extra_navigate_url", PAGE));
    }

    private static DialogFragment offer(ThunderActivity thunder) {
        DialogFragment shown = null;
        List<Fragment> fragments = thunder.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                shown = (DialogFragment) fragment;
            }
        }
        return shown;
    }

    private static String downloaded(String title) throws Exception {
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        MeScreens.await(() -> shadow.getRequestCount() > 0
                && title.equals(shadowOf(shadow.getRequest(shadow.getRequestCount() - 1)).getTitle().toString()));
        return shadowOf(shadow.getRequest(shadow.getRequestCount() - 1)).getUri().toString();
    }

    @Test
    public void theDownloaderIsOfferedAndFetchedFromTheBackendsAddress() throws Exception {
        ThunderActivity thunder = open();
        WebView page = MeScreens.webView(thunder.findViewById(MeResource.IdRes.web));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(PAGE + "?uniqueIdentifier="));

        MeScreens.follow(page, "jitvappclass://openXunlei//1");
        DialogFragment offer = offer(thunder);
        assertEquals("需要安装迅雷才能在手机上播放",
                ((TextView) offer.getView().findViewById(R.id.tv_message_com_dialog)).getText().toString());
        offer.getView().findViewById(R.id.tv_positive_com_dialog).performClick();
        assertEquals(StandInBackend.start().baseUrl() + "/jitvui/apk/download.apk", downloaded("正在下载迅雷"));
    }

    @Test
    public void cloudDiskLinksOfferItsAppOrOpenTheCloudDiskScreen() throws Exception {
        ThunderActivity thunder = open();
        WebView page = MeScreens.webView(thunder.findViewById(MeResource.IdRes.web));
        assertTrue(MeScreens.follow(page, "baiduyun://open?path=/film"));
        DialogFragment offer = offer(thunder);
        assertEquals("需要安装百度网盘才能在手机上播放",
                ((TextView) offer.getView().findViewById(R.id.tv_message_com_dialog)).getText().toString());
        offer.getView().findViewById(R.id.tv_positive_com_dialog).performClick();
        assertEquals(StandInBackend.start().baseUrl() + "/jitvui/apk/cloud.apk", downloaded("正在下载百度云"));

        String share = "https://pan.baidu.com/s/1abc";
        assertTrue(MeScreens.follow(page, share));
        Intent cloud = shadowOf(thunder).getNextStartedActivity();
        assertEquals(BaiduActivity.class.getName(), cloud.getComponent().getClassName());
        assertEquals(share, cloud.getStringExtra("extra_navigate_url"));

        thunder.findViewById(MeResource.IdRes.tv_feedback).performClick();
        assertEquals("javascript:feedBack.showFeedBack()", MeScreens.lastScript(page));
        thunder.findViewById(MeResource.IdRes.iv_movie_back).performClick();
        assertTrue(thunder.isFinishing());
    }
}
