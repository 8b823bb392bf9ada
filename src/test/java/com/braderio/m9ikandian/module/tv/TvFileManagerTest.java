package com.braderio.m9ikandian.module.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.model.connect.ConnectTestApp;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.discovery.ServerSession;
import com.braderio.m9ikandian.model.connect.discovery.UdpReceiver;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;
import com.braderio.m9ikandian.module.tv.activity.TvApkActivity;
import com.braderio.m9ikandian.module.tv.activity.TvFileListActivity;
import com.braderio.m9ikandian.module.tv.activity.TvFileManagerActivity;
import com.braderio.m9ikandian.module.tv.activity.TvImageActivity;
import com.braderio.m9ikandian.module.tv.activity.TvImageDetailActivity;
import com.braderio.m9ikandian.module.tv.activity.TvMediaActivity;
import com.braderio.m9ikandian.module.tv.activity.TvMusicActivity;
import com.braderio.m9ikandian.module.tv.activity.TvVideoActivity;
import com.braderio.m9ikandian.module.tv.manager.MediaPlaylist;
import com.braderio.m9ikandian.module.tv.view.TvMediaControl;
import com.braderio.m9ikandian.util.net.FormatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.tv.StandInTv;

/**
 * The TV's file manager against the stand-in TV (its control channel and its TV app's HTTP server):
 * the storage page, one folder after another, the lists by kind, a video played on the TV and its
 * remote, pictures paged on the TV, an apk installed on the TV; then the edit bar's delete, the
 * TV quitting its player and a TV whose file server does not answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectTestApp.class)
public class TvFileManagerTest {

    private StandInTv tv;

    @Before
    public void connect() throws Exception {
        Phone.onWifi("127.0.0.1");
        MediaPlaylist.getInstance().setPlaylist(null, 0);
        tv = StandInTv.start();
        // The user picks the TV the announcement lists; its next announcement links the phone.
        ServerSession.getInstance().startListening(UdpReceiver.DEFAULT_PORT);
        tv.announce();
        await(() -> DeviceSearchManager.hasIp(tv.ip()));
        DeviceSearchManager.connectedDev = DeviceSearchManager.getInstance(Phone.app()).getDeviceByIp(tv.ip());
        tv.announce();
        final String tvHttp = "http://" + tv.ip() + ":" + tv.state().httpPort;
        await(() -> ConnectionManager.getInstance().isConnected() && tvHttp.equals(ApiUrls.URL_HOST));
    }

    @After
    public void disconnect() throws Exception {
        tv.stop();
        await(() -> !ConnectionManager.getInstance().isConnected());
        DeviceSearchManager.connectedDev = new DevInfo();
    }

    @Test
    public void browsesTheTvsFoldersAndOpensAPictureOnTheTv() throws Exception {
        TvFileManagerActivity manager = Robolectric.buildActivity(TvFileManagerActivity.class).setup().get();
        await(() -> manager.findViewById(R.id.tv_file_available).getVisibility() == View.VISIBLE);
        assertEquals("可用: 15.65GB", text(manager, R.id.tv_file_available));
        assertEquals("总计: 16.00GB", text(manager, R.id.tv_file_used));
        assertEquals("图片(1)", text(manager, R.id.tv_image_size));
        assertEquals("安装包(1)", text(manager, R.id.tv_apk_size));

        manager.findViewById(R.id.rl_all_file).performClick();
        TvFileListActivity root = next(manager, TvFileListActivity.class);
        RecyclerView rows = (RecyclerView) root.findViewById(R.id.rv_tv_flie_list);
        await(() -> names(rows).size() == 4);
        assertEquals(folders("Pictures", "Movies", "Music", "Download"), names(rows));

        row(rows, "Pictures").performClick();
        TvFileListActivity pictures = next(root, TvFileListActivity.class);
        assertEquals("/sdcard/Pictures", text(pictures, R.id.tv_all_path));
        RecyclerView pictureRows = (RecyclerView) pictures.findViewById(R.id.rv_tv_flie_list);
        await(() -> names(pictureRows).contains("holiday.jpg"));
        row(pictureRows, "holiday.jpg").performClick();
        await(() -> "/sdcard/Pictures/holiday.jpg".equals(tv.state().shownPicture));
    }

    @Test
    public void listsTheTvsSongsFromTheStoragePage() throws Exception {
        tv.state().files.add(new StandInTv.TvFile("/mnt/usb1/tune.mp3", 3, 3L * 1024 * 1024, 150 * 1000));
        TvFileManagerActivity manager = Robolectric.buildActivity(TvFileManagerActivity.class).setup().get();
        await(() -> "音乐(2)".equals(text(manager, R.id.tv_music_size)));

        manager.findViewById(R.id.rl_file_music).performClick();
        TvMusicActivity music = next(manager, TvMusicActivity.class);
        RecyclerView rows = (RecyclerView) music.findViewById(R.id.rv_tv_image_activity);
        await(() -> names(rows).size() == 2);
        assertEquals(list("song.mp3", "tune.mp3"), names(rows));
        assertEquals(FormatUtil.formatSize(4L * 1024 * 1024), text(row(rows, "song.mp3"), R.id.tv_media_size));
    }

    @Test
    public void playsAVideoOnTheTvAndWorksItsRemote() throws Exception {
        TvVideoActivity videos = Robolectric.buildActivity(TvVideoActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) videos.findViewById(R.id.rv_tv_image_activity);
        await(() -> names(rows).contains("clip.mp4"));
        assertEquals("95:00", text(row(rows, "clip.mp4"), R.id.tv_media_duranton));
        row(rows, "clip.mp4").performClick();
        await(() -> tv.state().playing != null);
        assertEquals("/sdcard/Movies/clip.mp4", tv.state().playing.path);

        TvMediaActivity remote = next(videos, TvMediaActivity.class);
        assertEquals("clip.mp4", text(remote, R.id.tv_title));
        // "Next" on a video winds it on 15 s from where it played to; the TV reports where it is.
        remote.findViewById(R.id.rl_media_next).performClick();
        SeekBar bar = (SeekBar) remote.findViewById(R.id.seekbar_video_music);
        await(() -> bar.getProgress() >= 15000);
        assertEquals(95 * 60 * 1000, bar.getMax());
        assertTrue(text(remote, R.id.tv_media_current_time).startsWith("00:00:1"));
        assertEquals("01:35:00", text(remote, R.id.tv_media_durition));
        remote.findViewById(R.id.iv_media_play).performClick();
        await(() -> tv.state().paused);

        // Back on the list, the bar of what plays on the TV stands under it.
        remote.onBackPressed();
        shadowOf(videos).receiveResult(new Intent(videos, TvMediaActivity.class),
                shadowOf(remote).getResultCode(), shadowOf(remote).getResultIntent());
        TvMediaControl bar2 = (TvMediaControl) videos.findViewById(R.id.tv_media_control);
        assertEquals(View.VISIBLE, bar2.getVisibility());
        assertEquals("clip.mp4", text(bar2, R.id.tv_control_title));
    }

    @Test
    public void aSongOnTheTvMovesOnWhilePlayingAndStaysWhilePaused() throws Exception {
        TvMusicActivity music = Robolectric.buildActivity(TvMusicActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) music.findViewById(R.id.rv_tv_image_activity);
        await(() -> names(rows).contains("song.mp3"));
        row(rows, "song.mp3").performClick();
        TvMediaActivity remote = next(music, TvMediaActivity.class);
        await(() -> tv.state().playing != null);
        Thread.sleep(1000);
        // Paused a second in, the TV says where the song is: the bar takes its length.
        remote.findViewById(R.id.iv_media_play).performClick();
        SeekBar bar = (SeekBar) remote.findViewById(R.id.seekbar_video_music);
        await(() -> bar.getMax() == 4 * 60 * 1000);
        int pausedAt = bar.getProgress();
        assertTrue(pausedAt >= 1000 && pausedAt < 10000);
        Thread.sleep(1000);
        remote.findViewById(R.id.iv_media_play).performClick();
        await(() -> !tv.state().paused);
        assertTrue(tv.state().progress - pausedAt < 500);
    }

    @Test
    public void pagesThroughThePicturesOnTheTv() throws Exception {
        tv.state().files.add(new StandInTv.TvFile("/sdcard/Pictures/beach.jpg", 1, 1024L * 1024));
        TvImageActivity pictures = Robolectric.buildActivity(TvImageActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) pictures.findViewById(R.id.rv_tv_image_activity);
        await(() -> count(grid) == 2);
        grid.getChildAt(0).findViewById(R.id.iv_item_recycler_images_videos).performClick();
        await(() -> "/sdcard/Pictures/holiday.jpg".equals(tv.state().shownPicture));

        TvImageDetailActivity detail = next(pictures, TvImageDetailActivity.class);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_iamge_detail);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        await(() -> "/sdcard/Pictures/beach.jpg".equals(tv.state().shownPicture));
    }

    @Test
    public void installsAnApkOnTheTvAndOpensTheRemote() throws Exception {
        TvApkActivity apks = Robolectric.buildActivity(TvApkActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) apks.findViewById(R.id.rv_tv_image_activity);
        await(() -> names(rows).contains("game.apk"));
        assertEquals(View.VISIBLE, row(rows, "game.apk").findViewById(R.id.tv_install_apk).getVisibility());
        row(rows, "game.apk").performClick();
        await(() -> tv.state().app("apk.game") != null);
        // The TV's installer asks on the TV; the phone turns into its remote.
        Intent remote = Phone.awaitNextStarted(5000);
        assertNotNull(remote);
        assertEquals(NewControlActivity.class.getName(), remote.getComponent().getClassName());
    }

    @Test
    public void editBarDeletesTheChosenFilesFromTheTv() throws Exception {
        tv.state().files.add(new StandInTv.TvFile("/sdcard/Download/notes.txt", 5, 2048));
        Intent open = new Intent(Phone.app(), TvFileListActivity.class)
                .putExtra(TvFileListActivity.KEY_PATH, "/sdcard/Download")
                .putExtra(TvFileListActivity.KEY_TITLE, "Download");
        TvFileListActivity download = Robolectric.buildActivity(TvFileListActivity.class, open).setup().get();
        RecyclerView rows = (RecyclerView) download.findViewById(R.id.rv_tv_flie_list);
        await(() -> names(rows).size() == 2);

        download.findViewById(R.id.tv_edit).performClick();
        assertEquals(View.VISIBLE, download.findViewById(R.id.ll_bottom_button).getVisibility());
        row(rows, "notes.txt").performClick();
        assertEquals("删除(1)", text(download, R.id.tv_delete));
        row(rows, "notes.txt").performClick();
        assertEquals("删除", text(download, R.id.tv_delete));
        download.findViewById(R.id.tv_select_all).performClick();
        assertEquals("删除(2)", text(download, R.id.tv_delete));
        download.findViewById(R.id.tv_delete).performClick();

        await(() -> tv.file("/sdcard/Download/game.apk") == null && tv.file("/sdcard/Download/notes.txt") == null);
        assertEquals(View.VISIBLE, download.findViewById(R.id.tv_edit).getVisibility());
        // The screen's own refetch may reach the TV before the delete does; opened again, the folder is empty.
        TvFileListActivity again = Robolectric.buildActivity(TvFileListActivity.class, open).setup().get();
        await(() -> again.findViewById(R.id.rl_no_files).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theTvQuittingItsPlayerTakesThePlayingBarAway() throws Exception {
        TvMusicActivity music = Robolectric.buildActivity(TvMusicActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) music.findViewById(R.id.rv_tv_image_activity);
        await(() -> names(rows).contains("song.mp3"));
        row(rows, "song.mp3").performClick();
        TvMediaActivity remote = next(music, TvMediaActivity.class);
        await(() -> tv.state().playing != null);
        remote.findViewById(R.id.iv_back).performClick();
        shadowOf(music).receiveResult(new Intent(music, TvMediaActivity.class),
                shadowOf(remote).getResultCode(), shadowOf(remote).getResultIntent());
        View bar = music.findViewById(R.id.tv_media_control);
        assertEquals(View.VISIBLE, bar.getVisibility());

        tv.quitPlayback();
        await(() -> bar.getVisibility() == View.GONE);
        assertNull(tv.state().playing);
    }

    @Test
    public void deletingThePlayingSongWithAnotherStartsNoOtherSong() throws Exception {
        deleteThePlayingFileWithAnother(TvMusicActivity.class, "/sdcard/Music/", 3, "song.mp3", "tune.mp3", "waltz.mp3");
    }

    @Test
    public void deletingThePlayingVideoWithAnotherStartsNoOtherVideo() throws Exception {
        deleteThePlayingFileWithAnother(TvVideoActivity.class, "/sdcard/Movies/", 2, "clip.mp4", "trailer.mp4", "zoo.mp4");
    }

    /** Plays the first file and deletes it with the second; the TV goes on with the deleted one, the third never starts. */
    private void deleteThePlayingFileWithAnother(Class<? extends Activity> type, String folder, int fileType,
                                                 String playing, String other, String kept) throws Exception {
        tv.state().files.add(new StandInTv.TvFile(folder + other, fileType, 3L * 1024 * 1024, 150 * 1000));
        tv.state().files.add(new StandInTv.TvFile(folder + kept, fileType, 3L * 1024 * 1024, 150 * 1000));
        Activity screen = Robolectric.buildActivity(type).setup().get();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.rv_tv_image_activity);
        await(() -> names(rows).size() == 3);
        row(rows, playing).performClick();
        TvMediaActivity remote = next(screen, TvMediaActivity.class);
        await(() -> tv.state().playing != null);
        remote.findViewById(R.id.iv_back).performClick();
        shadowOf(screen).receiveResult(new Intent(screen, TvMediaActivity.class),
                shadowOf(remote).getResultCode(), shadowOf(remote).getResultIntent());
        // Paused from the bar, the TV's answer tells the list the file plays.
        screen.findViewById(R.id.iv_contol_play).performClick();
        await(() -> tv.state().paused);
        Thread.sleep(200);

        screen.findViewById(R.id.tv_edit).performClick();
        row(rows, playing).performClick();
        row(rows, other).performClick();
        screen.findViewById(R.id.tv_delete).performClick();
        // Resumed from the bar after the delete, so whatever the delete sent has reached the TV.
        screen.findViewById(R.id.iv_contol_play).performClick();
        await(() -> tv.file(folder + playing) == null && !tv.state().paused);
        assertEquals(folder + playing, tv.state().playing.path);
    }

    @Test
    public void aTvWhoseFileServerDoesNotAnswerShowsNoFiles() throws Exception {
        ApiUrls.URL_HOST = "http://" + tv.ip() + ":1";
        TvImageActivity pictures = Robolectric.buildActivity(TvImageActivity.class).setup().get();
        await(() -> pictures.findViewById(R.id.rl_no_files).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pictures.findViewById(R.id.tv_init_content).getVisibility());
        assertEquals(View.GONE, pictures.findViewById(R.id.rl_bottom_edit).getVisibility());
    }

    /** The screen the last one started, built from its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView list) {
        layOut(list);
        return list.getChildCount();
    }

    /** The names the list's rows show, laid out. */
    private static List<String> names(RecyclerView list) {
        layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_file_name);
            names.add(name.getText().toString() + (list.getChildAt(i).findViewById(R.id.iv_arrow_floder)
                    .getVisibility() == View.VISIBLE ? "/" : ""));
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        List<String> names = names(list);
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(name) || names.get(i).equals(name + "/")) {
                return list.getChildAt(i);
            }
        }
        fail("no row " + name + " in " + names);
        return null;
    }

    private static List<String> list(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }

    private static List<String> folders(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name + "/");
        }
        return list;
    }

    private static void layOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
    }

    /** Lets the main thread run and the TV answer until the condition holds; fails after 10 s. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
