package com.braderio.m9ikandian.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braderio.m9ikandian.base.entity.DaoMaster;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.base.entity.HomeTabDBInfo;
import com.braderio.m9ikandian.base.entity.PlayRecordDBInfo;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.base.entity.TvAppsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The local database as the jobs use it: remembered TVs (DevDbManager), recent TV apps, the TV app
 * order, the home tabs and the play records (AppDbManager). Managers are built directly so every
 * test gets the fresh database of its own application.
 */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstOpenCreatesTheSchema() {
        assertEquals(0, new AppDbManager(context).countRecentUsed());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                context.getDatabasePath("m9ikandian.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(DaoMaster.SCHEMA_VERSION, db.getVersion());
        List<String> tables = new ArrayList<>();
        Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table'", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        assertTrue(tables.toString(), tables.containsAll(Arrays.asList("APP_INFO_MODEL", "APPOINTMENT_DBINFO",
                "ARTICLE_READ_INFO", "COLLECTION_DBINFO", "DEV_INFO", "HOME_CONTENT_DBINFO", "HOME_TAB_DBINFO",
                "HOT_ARTICLE_INFO", "LOGIN_INFO_DBINFO", "LOGIN_RANDOM_DBINFO", "MOVIE_DETAIL_DBINFO",
                "PLAY_RECORD_DBINFO", "RECENT_USED_INFO", "TV_APPS_INFO")));
    }

    @Test
    public void rememberedTvIsKeyedOnMac() {
        DevDbManager devDb = new DevDbManager(context);
        DevInfo tv = new DevInfo();
        tv.setMac("AA:BB:CC:00:11:22");
        tv.setIp("127.0.0.2");
        tv.setBoxId(101);
        tv.setBoxName("客厅电视");
        tv.setTags(Arrays.asList("tv", "box"));
        devDb.upsertDevInfo(tv);

        DevInfo renamed = new DevInfo();
        renamed.setMac("AA:BB:CC:00:11:22");
        renamed.setIp("127.0.0.2");
        renamed.setBoxId(101);
        renamed.setChangeName("卧室电视");
        devDb.upsertDevInfo(renamed);

        List<DevInfo> saved = new DevDbManager(context).getDevInfoList();
        assertEquals(1, saved.size());
        assertEquals("卧室电视", saved.get(0).getChangeName());
        assertEquals("127.0.0.2", saved.get(0).getIp());
        assertEquals(101, saved.get(0).getBoxId());

        devDb.deleteDevInfoByMac("AA:BB:CC:00:11:22");
        assertTrue(devDb.getDevInfoList().isEmpty());
    }

    @Test
    public void recentAppsAndTvAppOrder() {
        AppDbManager appDb = new AppDbManager(context);
        appDb.saveRecentUsed(new RecentUsedInfo("com.tv.video", "http://127.0.0.1/video.png"));
        appDb.saveRecentUsed(new RecentUsedInfo("com.tv.video", "http://127.0.0.1/other.png"));
        appDb.saveRecentUsed(new RecentUsedInfo("com.tv.music", null));
        assertEquals(2, appDb.countRecentUsed());
        RecentUsedInfo first = appDb.getRecentUsedList().get(0);
        assertEquals("com.tv.video", first.getPackagename());
        assertEquals("http://127.0.0.1/video.png", first.getImgUrl());
        appDb.clearRecentUsed();
        assertEquals(0, appDb.countRecentUsed());

        appDb.saveTvAppsInfo(new TvAppsInfo("[{\"packageName\":\"a\"}]", "127.0.0.2"));
        appDb.saveTvAppsInfo(new TvAppsInfo("[{\"packageName\":\"b\"}]", "127.0.0.2"));
        assertEquals("[{\"packageName\":\"b\"}]", appDb.getTvAppsInfoByIp("127.0.0.2").getAppsList());
        assertNull(appDb.getTvAppsInfoByIp("127.0.0.3"));
    }

    @Test
    public void homeTabsAndPlayRecordsKeepTheLatestJson() {
        AppDbManager appDb = new AppDbManager(context);
        appDb.saveHomeTab(new HomeTabDBInfo(1L, "{\"title\":[]}"));
        appDb.saveHomeTab(new HomeTabDBInfo(1L, "{\"title\":[{\"name\":\"电视剧\"}]}"));
        List<HomeTabDBInfo> tabs = appDb.getHomeTabList();
        assertEquals(1, tabs.size());
        assertEquals("{\"title\":[{\"name\":\"电视剧\"}]}", tabs.get(0).getHometabData());

        appDb.savePlayRecord(new PlayRecordDBInfo("cache_playrecord", "{\"list\":[1]}"));
        appDb.savePlayRecord(new PlayRecordDBInfo("cache_playrecord", "{\"list\":[1,2]}"));
        assertEquals("{\"list\":[1,2]}", appDb.getPlayRecordByIndexId("cache_playrecord").getmPlayRecordData());
        assertNull(appDb.getPlayRecordByIndexId("other"));
    }
}
