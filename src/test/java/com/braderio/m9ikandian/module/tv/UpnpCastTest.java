package com.braderio.m9ikandian.module.tv;

import static com.braderio.m9ikandian.module.tv.TvLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.model.connect.ConnectTestApp;
import com.braderio.m9ikandian.model.connect.ScaledSleepClock;
import com.braderio.m9ikandian.module.tv.activity.TvToolsActivity;
import com.braderio.m9ikandian.module.tv.activity.UpFileActivity;
import com.braderio.m9ikandian.module.tv.activity.UpnpActivity;
import com.braderio.m9ikandian.module.tv.activity.UpnpImageActivity;
import com.braderio.m9ikandian.module.tv.activity.UpnpImageListActivity;
import com.braderio.m9ikandian.module.tv.activity.UpnpMusicActivity;
import com.braderio.m9ikandian.module.tv.activity.UpnpShowImagesActivity;
import com.braderio.m9ikandian.module.tv.activity.UpnpShowMusicActivity;
import com.braderio.m9ikandian.module.tv.fragment.UpFileVideoFragment;
import com.braderio.m9ikandian.module.tv.fragment.UpnpMusicFragment;
import com.braderio.m9ikandian.module.tv.fragment.UpnpPictureFragment;
import com.braderio.m9ikandian.module.tv.fragment.UpnpVideoFragment;
import com.braderio.m9ikandian.module.tv.manager2.UpnpPlayer;
import com.braderio.m9ikandian.base.dialog.SingerComfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.tv.StandInTv;

/**
 * Casting the phone's own pictures, videos and songs to the TV (the tools' screen cast, UpnpActivity,
 * and the screens it opens; UpFileActivity's older copy): the phone serves the chosen file on its port 53254 and
 * sends its address to the stand-in TV on 127.0.0.2, which fetches it over loopback and plays it,
 * reporting where it is; the phone's controls pause, resume, seek and stop it there and set the
 * TV's volume. The phone's media come from its MediaStore (filled as its media scanner would)
 * over real files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectTestApp.class, shadows = ScaledSleepClock.class)
public class UpnpCastTest {

    private static final String PHONE = "127.0.0.1";

    private StandInTv tv;
    private InputStream console;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A phone has no console: System.in is empty there (UpnpServer.startServer reads it once).
        console = System.in;
        System.setIn(new ByteArrayInputStream(new byte[0]));
        Phone.onWifi(PHONE);
        Phone.mountSdCard();
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ClientConfig.init(Phone.app());
        tv = StandInTv.start();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            Activity screen = (Activity) controller.get();
            if (!screen.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        UpnpPlayer.getInstance().shutdown();
        Field instance = UpnpPlayer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        tv.stop();
        System.setIn(console);
    }

    @Test
    public void aLocalPictureIsShownOnTheTv() throws Exception {
        File picture = picture("beach.jpg", 3000);
        TvLink.connect(tv);
        TvToolsActivity tools = open(new Intent(Phone.app(), TvToolsActivity.class), TvToolsActivity.class);
        RecyclerView toolList = (RecyclerView) tools.findViewById(R.id.rv_tools_ac);
        toolList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        toolList.layout(0, 0, 720, 4000);
        View cast = null;
        for (int i = 0; i < toolList.getChildCount(); i++) {
            View tool = toolList.getChildAt(i).findViewById(R.id.tv_name_item_tool_tv_clean);
            if (tool != null && tools.getString(R.string.tv_upnp).equals(((TextView) tool).getText().toString())) {
                cast = toolList.getChildAt(i);
            }
        }
        assertNotNull(cast);
        cast.performClick();
        UpnpActivity tabs = open(next(UpnpActivity.class), UpnpActivity.class);

        RecyclerView folders = list(tabs, UpnpPictureFragment.class, R.id.rcv_upup_video);
        assertEquals("Camera", text(row(folders, 0), R.id.tv_item_fileName));
        row(folders, 0).performClick();
        UpnpImageActivity grid = open(next(UpnpImageActivity.class), UpnpImageActivity.class);
        row((RecyclerView) grid.findViewById(R.id.rv_upnp_images_videos), 0)
                .findViewById(R.id.iv_item_recycler_images_videos).performClick();
        open(next(UpnpShowImagesActivity.class), UpnpShowImagesActivity.class);

        awaitFetched(picture);
        assertEquals("http://" + PHONE + ":53254" + picture.getPath(), tv.state().castUrl);
        assertEquals("playing", tv.state().castState);
    }

    @Test
    public void aLocalVideoPlaysOnTheTvUnderThePhonesControls() throws Exception {
        File video = video("trip.mp4", 5000);
        TvLink.connect(tv);
        UpnpActivity tabs = open(new Intent(Phone.app(), UpnpActivity.class), UpnpActivity.class);
        tabs.findViewById(R.id.tv_upnp_video).performClick();
        RecyclerView videos = list(tabs, UpnpVideoFragment.class, R.id.rcv_upup_video_music);
        assertEquals("trip.mp4", text(row(videos, 0), R.id.tv_item_video_recycler_videoname));
        row(videos, 0).performClick();
        final UpnpShowMusicActivity player = open(next(UpnpShowMusicActivity.class), UpnpShowMusicActivity.class);

        awaitFetched(video);
        // The TV reports where it is; the phone's seek bar follows.
        final SeekBar seekBar = (SeekBar) player.findViewById(R.id.upnp_seekbar_video_music);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seekBar.getProgress() > 0 && seekBar.getMax() == 600000;
            }
        });

        player.findViewById(R.id.iv_upnp_music_play).performClick();
        awaitCast("paused");
        final int pausedAt = tv.state().castPosition;
        Thread.sleep(500);
        assertEquals(pausedAt, tv.state().castPosition);
        player.findViewById(R.id.iv_upnp_music_play).performClick();
        awaitCast("playing");

        // The user drags the seek bar to 5:00.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(300000);
        drag.onStopTrackingTouch(seekBar);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tv.state().castPosition >= 300000 && seekBar.getProgress() >= 300000;
            }
        });

        // The volume popup shows the TV's volume; sliding it down sends the volume-down key.
        final int shown = tv.state().volume;
        player.findViewById(R.id.iv_upnp_music_voice).performClick();
        final SeekBar volume = (SeekBar) shadowOf(Phone.app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.upnp_vertical_seekbar);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return volume.getMax() == tv.state().maxVolume && volume.getProgress() == shown;
            }
        });
        volume.setProgress(shown - 2);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Integer> keys = tv.state().keys;
                return !keys.isEmpty() && keys.get(keys.size() - 1) == 8;
            }
        });

        player.onBackPressed();
        awaitCast("stopped");
        assertTrue(player.isFinishing());
    }

    @Test
    public void aChosenFileIsUploadedToTheTv() throws Exception {
        File video = video("party.mp4", 64 * 1024);
        TvLink.connect(tv);
        UpFileActivity files = open(new Intent(Phone.app(), UpFileActivity.class), UpFileActivity.class);
        RecyclerView videos = list(files, UpFileVideoFragment.class, R.id.rcv_upup_video_music);
        row(videos, 0).performClick();
        open(next(UpnpShowMusicActivity.class), UpnpShowMusicActivity.class);

        awaitFetched(video);
        assertEquals("http://" + PHONE + ":53254" + video.getPath(), tv.state().castUrl);
    }

    /**
     * Music plays down its list: when the TV reports that a song has ended, the next one goes to
     * it, and after the last the first again.
     */
    @Test
    public void aSongThatEndsOnTheTvIsFollowedByTheNextOne() throws Exception {
        File first = song("alpha", "band", 2000);
        File second = song("bravo", "band", 2000);
        TvLink.connect(tv);
        UpnpActivity tabs = open(new Intent(Phone.app(), UpnpActivity.class), UpnpActivity.class);
        tabs.findViewById(R.id.tv_upnp_music).performClick();
        RecyclerView folders = list(tabs, UpnpMusicFragment.class, R.id.rcv_upup_video_music);
        row(folders, 0).performClick();
        UpnpMusicActivity songList = open(next(UpnpMusicActivity.class), UpnpMusicActivity.class);
        ListView rows = (ListView) songList.findViewById(R.id.rv_upnp_music);
        rows.performItemClick(null, 0, 0);
        open(next(UpnpShowMusicActivity.class), UpnpShowMusicActivity.class);

        final String alpha = "http://" + PHONE + ":53254" + first.getPath() + "??alpha_band";
        final String bravo = "http://" + PHONE + ":53254" + second.getPath() + "??bravo_band";
        // Each song lasts 1.5 s on the TV; the list goes round.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> sent = tv.state().castUrls;
                int b = sent.indexOf(bravo);
                return b > 0 && sent.subList(b, sent.size()).contains(alpha);
            }
        });
        assertEquals(alpha, tv.state().castUrls.get(0));
    }

    /**
     * Auto play, set in the viewer's settings to a 10 s interval in order: when the interval has
     * passed on the phone's clock the TV is sent the next picture (the viewer follows), then the
     * first again.
     */
    @Test
    public void theSlideshowSendsTheNextPictureAfterTheChosenInterval() throws Exception {
        picture("morning.jpg", 1000);
        picture("evening.jpg", 1200);
        TvLink.connect(tv);
        UpnpActivity tabs = open(new Intent(Phone.app(), UpnpActivity.class), UpnpActivity.class);
        row(list(tabs, UpnpPictureFragment.class, R.id.rcv_upup_video), 0).performClick();
        UpnpImageActivity grid = open(next(UpnpImageActivity.class), UpnpImageActivity.class);
        row((RecyclerView) grid.findViewById(R.id.rv_upnp_images_videos), 0)
                .findViewById(R.id.iv_item_recycler_images_videos).performClick();
        final UpnpShowImagesActivity shown = open(next(UpnpShowImagesActivity.class), UpnpShowImagesActivity.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tv.state().castBytes > 0;
            }
        });
        final String first = tv.state().castUrl;
        assertEquals("1", text(shown.getWindow().getDecorView(), R.id.tv_current_position));

        shown.findViewById(R.id.iv_upnp_show_image_top_setting).performClick();
        View settings = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
        settings.findViewById(R.id.tv_upnp_select_time_ten).performClick();
        long chosen = System.currentTimeMillis();
        settings.findViewById(R.id.tv_play_order).performClick();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !first.equals(tv.state().castUrl);
            }
        });
        // 10 s of the phone's clock, which runs ten times faster here (ScaledSleepClock).
        assertTrue(System.currentTimeMillis() - chosen >= 900);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(text(shown.getWindow().getDecorView(), R.id.tv_current_position));
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.equals(tv.state().castUrl);
            }
        });
    }

    /**
     * A list brought back from the viewer's list screen plays on the TV from its first picture;
     * the viewer, opened at the third, shows the first as well.
     */
    @Test
    public void aListBroughtBackFromTheListScreenIsShownFromItsFirstPictureAsOnTheTv() throws Exception {
        picture("one.jpg", 1000);
        picture("two.jpg", 1100);
        picture("three.jpg", 1200);
        TvLink.connect(tv);
        UpnpActivity tabs = open(new Intent(Phone.app(), UpnpActivity.class), UpnpActivity.class);
        row(list(tabs, UpnpPictureFragment.class, R.id.rcv_upup_video), 0).performClick();
        UpnpImageActivity grid = open(next(UpnpImageActivity.class), UpnpImageActivity.class);
        row((RecyclerView) grid.findViewById(R.id.rv_upnp_images_videos), 2)
                .findViewById(R.id.iv_item_recycler_images_videos).performClick();
        UpnpShowImagesActivity shown = open(next(UpnpShowImagesActivity.class), UpnpShowImagesActivity.class);
        ActivityController<?> viewer = opened.get(opened.size() - 1);
        assertEquals("3", text(shown.getWindow().getDecorView(), R.id.tv_current_position));

        shown.findViewById(R.id.iv_upnp_to_list).performClick();
        Intent toList = next(UpnpImageListActivity.class);
        UpnpImageListActivity listScreen = open(toList, UpnpImageListActivity.class);
        viewer.pause().stop();
        listScreen.onBackPressed();
        // As on the phone, the result reaches the stopped viewer before it starts again.
        shadowOf(shown).receiveResult(toList, shadowOf(listScreen).getResultCode(), shadowOf(listScreen).getResultIntent());
        viewer.restart().resume();

        assertEquals(0, UpnpPlayer.getInstance().currentIndex);
        assertEquals(0, ((ViewPager) shown.findViewById(R.id.vp_showing_images)).getCurrentItem());
        assertEquals("1", text(shown.getWindow().getDecorView(), R.id.tv_current_position));
    }

    /** Without a TV the picture opens on the phone only, ready to start casting; nothing is sent. */
    @Test
    public void withoutATvThePictureStaysOnThePhone() throws Exception {
        picture("lake.jpg", 1000);
        UpnpActivity tabs = open(new Intent(Phone.app(), UpnpActivity.class), UpnpActivity.class);
        row(list(tabs, UpnpPictureFragment.class, R.id.rcv_upup_video), 0).performClick();
        UpnpImageActivity grid = open(next(UpnpImageActivity.class), UpnpImageActivity.class);
        row((RecyclerView) grid.findViewById(R.id.rv_upnp_images_videos), 0)
                .findViewById(R.id.iv_item_recycler_images_videos).performClick();
        Intent viewer = next(UpnpShowImagesActivity.class);
        assertTrue(viewer.getBooleanExtra("native", false));
        UpnpShowImagesActivity shown = open(viewer, UpnpShowImagesActivity.class);

        assertEquals("开始投屏", text(shown.getWindow().getDecorView(), R.id.tv_upnp_play_auto));
        Thread.sleep(300);
        assertTrue(tv.state().castUrls.isEmpty());
    }

    /** A TV that cannot cast: the viewer says so and the picture is not sent. */
    @Test
    public void aTvThatCannotCastIsNotSentThePicture() throws Exception {
        tv.state().canCast = false;
        picture("hill.jpg", 1000);
        TvLink.connect(tv);
        assertTrue(!AppGlobals.isUpdating);
        UpnpActivity tabs = open(new Intent(Phone.app(), UpnpActivity.class), UpnpActivity.class);
        row(list(tabs, UpnpPictureFragment.class, R.id.rcv_upup_video), 0).performClick();
        UpnpImageActivity grid = open(next(UpnpImageActivity.class), UpnpImageActivity.class);
        row((RecyclerView) grid.findViewById(R.id.rv_upnp_images_videos), 0)
                .findViewById(R.id.iv_item_recycler_images_videos).performClick();
        final UpnpShowImagesActivity shown = open(next(UpnpShowImagesActivity.class), UpnpShowImagesActivity.class);

        SingerComfirmDialog notice = dialog(shown, SingerComfirmDialog.class);
        assertNotNull(notice);
        Thread.sleep(300);
        assertTrue(tv.state().castUrls.isEmpty());
        assertTrue(!tv.state().received.contains(47));
    }

    /** The lists need the storage permission; without it they say where to grant it. */
    @Test
    public void withoutStorageAccessTheListsSayWhereToGrantIt() throws Exception {
        shadowOf(Phone.app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UpnpActivity tabs = open(new Intent(Phone.app(), UpnpActivity.class), UpnpActivity.class);
        View page = fragment(tabs, UpnpPictureFragment.class).getView();
        TextView notice = (TextView) page.findViewById(R.id.tv_npnp_nothing);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertTrue(notice.getText().toString().startsWith("权限不足"));
        assertNull(((RecyclerView) page.findViewById(R.id.rcv_upup_video)).getAdapter());
    }

    // --- the phone's media --------------------------------------------------------------------

    /**
     * A file of that many bytes saved in the phone's storage and added to its MediaStore (as the
     * media scanner adds it), with these extra columns; its path is the one MediaStore gives.
     */
    private static File media(Uri table, String folder, String name, String mime, int bytes, ContentValues columns)
            throws Exception {
        ContentResolver resolver = Phone.app().getContentResolver();
        ContentValues row = new ContentValues(columns);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        row.put(MediaStore.MediaColumns.SIZE, bytes);
        row.put(MediaStore.MediaColumns.IS_PENDING, 0);
        Cursor saved = resolver.query(resolver.insert(table, row), new String[]{MediaStore.MediaColumns.DATA},
                null, null, null);
        assertTrue(saved.moveToFirst());
        File file = new File(saved.getString(0));
        saved.close();
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        byte[] data = new byte[bytes];
        for (int i = 0; i < bytes; i++) {
            data[i] = (byte) i;
        }
        out.write(data);
        out.close();
        return file;
    }

    private static File picture(String name, int bytes) throws Exception {
        ContentValues columns = new ContentValues();
        columns.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        return media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/", name, "image/jpeg", bytes, columns);
    }

    /** A video of 10 minutes. */
    private static File video(String name, int bytes) throws Exception {
        ContentValues columns = new ContentValues();
        columns.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        columns.put(MediaStore.Video.Media.DURATION, 600000);
        return media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", name, "video/mp4", bytes, columns);
    }

    /** A song of 1.5 s. */
    private static File song(String title, String artist, int bytes) throws Exception {
        ContentValues columns = new ContentValues();
        columns.put(MediaStore.Audio.Media.TITLE, title);
        columns.put(MediaStore.Audio.Media.ARTIST, artist);
        columns.put(MediaStore.Audio.Media.DURATION, 1500);
        return media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", title + ".mp3", "audio/mpeg", bytes, columns);
    }

    // --- the TV and the screens ---------------------------------------------------------------

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The screen the last tap started, which must be of that type. */
    private static Intent next(Class<? extends Activity> type) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(Phone.app()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        fail("no " + type.getSimpleName());
        return null;
    }

    /** The tab page's list once its scan has filled it. */
    private static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> page, int id) throws Exception {
        final RecyclerView list = (RecyclerView) fragment(screen, page).getView().findViewById(id);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        return list;
    }

    /** A row of a list, laid out as on a 720 x 1280 screen. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T dialog(FragmentActivity screen, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The TV has fetched the whole file from the phone. */
    private void awaitFetched(final File file) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tv.state().castUrl != null && tv.state().castUrl.contains(file.getPath())
                        && tv.state().castBytes == file.length();
            }
        });
    }

    private void awaitCast(final String state) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state.equals(tv.state().castState);
            }
        });
    }
}
