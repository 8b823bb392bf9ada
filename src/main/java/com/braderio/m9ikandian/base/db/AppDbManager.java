/*
 * Persists the app's cached entities in SQLite through greenDAO, mostly as one save/get pair per
 * entity type. Every method opens a handle from BaseDbManager, wraps it in a fresh DaoMaster and
 * DaoSession, and drops them on return, so no session cache carries over between calls and each
 * read builds new objects. Most save methods are upserts: they look up an existing row by a
 * natural key (package name, ip, indexId or id), insert when none is found, and otherwise copy the
 * stored primary key into the argument and update that row. A few tables are also cleared
 * wholesale or bulk-inserted.
 */
package com.braderio.m9ikandian.base.db;

import android.content.Context;
import android.database.Cursor;

import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.AppInfoModelDao;
import com.braderio.m9ikandian.base.entity.AppointmentDBInfo;
import com.braderio.m9ikandian.base.entity.AppointmentDBInfoDao;
import com.braderio.m9ikandian.base.entity.ArticleReadInfo;
import com.braderio.m9ikandian.base.entity.ArticleReadInfoDao;
import com.braderio.m9ikandian.base.entity.CollectionDBInfo;
import com.braderio.m9ikandian.base.entity.CollectionDBInfoDao;
import com.braderio.m9ikandian.base.entity.DaoMaster;
import com.braderio.m9ikandian.base.entity.DaoSession;
import com.braderio.m9ikandian.base.entity.HomeContentDBInfo;
import com.braderio.m9ikandian.base.entity.HomeContentDBInfoDao;
import com.braderio.m9ikandian.base.entity.HomeTabDBInfo;
import com.braderio.m9ikandian.base.entity.HomeTabDBInfoDao;
import com.braderio.m9ikandian.base.entity.HotArticleInfo;
import com.braderio.m9ikandian.base.entity.HotArticleInfoDao;
import com.braderio.m9ikandian.base.entity.LoginInfoDBInfo;
import com.braderio.m9ikandian.base.entity.LoginInfoDBInfoDao;
import com.braderio.m9ikandian.base.entity.LoginRandomDBInfo;
import com.braderio.m9ikandian.base.entity.LoginRandomDBInfoDao;
import com.braderio.m9ikandian.base.entity.MovieDetailDBInfo;
import com.braderio.m9ikandian.base.entity.MovieDetailDBInfoDao;
import com.braderio.m9ikandian.base.entity.PlayRecordDBInfo;
import com.braderio.m9ikandian.base.entity.PlayRecordDBInfoDao;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.base.entity.RecentUsedInfoDao;
import com.braderio.m9ikandian.base.entity.TvAppsInfo;
import com.braderio.m9ikandian.base.entity.TvAppsInfoDao;

import java.util.List;

public class AppDbManager extends BaseDbManager {

      private final String LOG_TAG = "AppDBManager";
      /**
       * Shared instance set by the first getInstance call; the constructor stays public, so
       * separate instances over the same database file can still be created.
       */
      private static AppDbManager instance = null;

      public AppDbManager(Context context) {
            super(context);
      }

      /**
       * Creates the instance on the first call and returns it afterwards; the Context given on
       * later calls is ignored, since only the first one reaches the constructor.
       */
      public static AppDbManager getInstance(Context context) {
            if (instance == null) {
                  instance = new AppDbManager(context);
            }
            return instance;
      }

      /**
       * Upserts by package name; an argument whose packageName is null is dropped without any
       * write, and the method gives no sign of it.
       */
      public void saveAppInfo(AppInfoModel appInfoModel) {
            if (appInfoModel.packageName != null) {
                  DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
                  DaoSession daoSession = qrDBInfoDaoMaster.newSession();
                  AppInfoModelDao appInfoModelDao = daoSession.getAppInfoModelDao();
                  // unique() returns null when no row matches and throws when more than one does,
                  // so the package-name column is expected to hold each name at most once.
                  AppInfoModel target = appInfoModelDao.queryBuilder()
                          .where(AppInfoModelDao.Properties.PackageName.eq(appInfoModel.packageName))
                          .unique();
                  if (target == null) {
                        appInfoModelDao.insert(appInfoModel);
                  } else {
                        // The incoming object may carry its own id or none; overwriting it with
                        // the stored row's key makes update() change that existing row rather than
                        // some other one.
                        appInfoModel.setId(target.getId());
                        appInfoModelDao.update(appInfoModel);
                  }
            }
      }

      /**
       * Returns every stored row with no ordering clause, so the order is whatever SQLite yields;
       * an empty table gives an empty list, not null.
       */
      public List<AppInfoModel> getAppInfoList() {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            List<AppInfoModel> appInfoModelList = daoSession.getAppInfoModelDao().queryBuilder().list();
            return appInfoModelList;
      }

      /**
       * Returns the single row whose ip equals the argument, or null when there is none; a
       * duplicated ip makes unique() throw.
       */
      public TvAppsInfo getTvAppsInfoByIp(String ip) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            TvAppsInfoDao tvAppsInfoDao = daoSession.getTvAppsInfoDao();
            TvAppsInfo tvAppsInfo = tvAppsInfoDao.queryBuilder()
                    .where(TvAppsInfoDao.Properties.Ip.eq(ip))
                    .unique();
            return tvAppsInfo;
      }

      /**
       * Same upsert as saveAppInfo keyed by ip, but with no null check first, so a null ip goes
       * straight into the query.
       */
      public void saveTvAppsInfo(TvAppsInfo tvAppsInfo) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            TvAppsInfoDao tvAppsInfoDao = daoSession.getTvAppsInfoDao();
            TvAppsInfo target = tvAppsInfoDao.queryBuilder().where(TvAppsInfoDao.Properties.Ip.eq(tvAppsInfo.getIp())).unique();
            if (target == null) {
                  tvAppsInfoDao.insert(tvAppsInfo);
            } else {
                  tvAppsInfo.setId(target.getId());
                  tvAppsInfoDao.update(tvAppsInfo);
            }
      }

      /**
       * Looks the row up by its own primary key, so in the else branch setId writes back the value
       * it already has and the branch amounts to a plain update of the existing tab.
       */
      public void saveHomeTab(HomeTabDBInfo homeTabDBInfo) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            HomeTabDBInfoDao homeTabDBInfoDao = daoSession.getHomeTabDBInfoDao();
            HomeTabDBInfo target = homeTabDBInfoDao.queryBuilder()
                    .where(HomeTabDBInfoDao.Properties.Id.eq(homeTabDBInfo.getId())).unique();
            if (target == null) {
                  homeTabDBInfoDao.insert(homeTabDBInfo);
            } else {
                  homeTabDBInfo.setId(target.getId());
                  homeTabDBInfoDao.update(homeTabDBInfo);
            }
      }

      /**
       * All tab rows, in unspecified order; an empty list when nothing has been saved.
       */
      public List<HomeTabDBInfo> getHomeTabList() {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            List<HomeTabDBInfo> homeTabList = daoSession.getHomeTabDBInfoDao().queryBuilder().list();
            return homeTabList;
      }

      /**
       * Upserts by indexId: one row per indexId, whose primary key stays stable across saves
       * because the update reuses the stored id.
       */
      public void saveHomeContent(HomeContentDBInfo homeContentDBInfo) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            HomeContentDBInfoDao homeContentDBInfoDao = daoSession.getHomeContentDBInfoDao();
            HomeContentDBInfo target = homeContentDBInfoDao.queryBuilder()
                    .where(HomeContentDBInfoDao.Properties.IndexId.eq(homeContentDBInfo.getIndexId())).unique();
            if (target == null) {
                  homeContentDBInfoDao.insert(homeContentDBInfo);
            } else {
                  homeContentDBInfo.setId(target.getId());
                  homeContentDBInfoDao.update(homeContentDBInfo);
            }
      }

      /**
       * Returns the cached home content for one indexId, or null on a miss, so the result must be
       * checked for null before use.
       */
      public HomeContentDBInfo getHomeContentByIndexId(String indexId) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            HomeContentDBInfoDao homeContentDBInfoDao = daoSession.getHomeContentDBInfoDao();
            HomeContentDBInfo homeContentDBInfo = homeContentDBInfoDao.queryBuilder()
                    .where(HomeContentDBInfoDao.Properties.IndexId.eq(indexId)).unique();
            return homeContentDBInfo;
      }

      /**
       * Upsert keyed by indexId; for example, saving two details with indexId "42" leaves one row
       * holding the second object's fields under the first row's id.
       */
      public void saveMovieDetail(MovieDetailDBInfo movieDetailDBInfo) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            MovieDetailDBInfoDao movieDetailDBInfoDao = daoSession.getMovieDetailDBInfoDao();
            MovieDetailDBInfo target = movieDetailDBInfoDao.queryBuilder()
                    .where(MovieDetailDBInfoDao.Properties.IndexId.eq(movieDetailDBInfo.getIndexId())).unique();
            if (target == null) {
                  movieDetailDBInfoDao.insert(movieDetailDBInfo);
            } else {
                  movieDetailDBInfo.setId(target.getId());
                  movieDetailDBInfoDao.update(movieDetailDBInfo);
            }
      }

      /**
       * Single detail for the indexId, or null; more than one matching row makes unique() throw.
       */
      public MovieDetailDBInfo getMovieDetailByIndexId(String indexId) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            MovieDetailDBInfoDao movieDetailDBInfoDao = daoSession.getMovieDetailDBInfoDao();
            MovieDetailDBInfo movieDetailDBInfo = movieDetailDBInfoDao.queryBuilder()
                    .where(MovieDetailDBInfoDao.Properties.IndexId.eq(indexId)).unique();
            return movieDetailDBInfo;
      }

      /**
       * Keeps at most one play record per indexId; a later save for the same indexId replaces all
       * its columns rather than merging with the stored values.
       */
      public void savePlayRecord(PlayRecordDBInfo playRecordDBInfo) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            PlayRecordDBInfoDao playRecordDBInfoDao = daoSession.getPlayRecordDBInfoDao();
            PlayRecordDBInfo target = playRecordDBInfoDao.queryBuilder()
                    .where(PlayRecordDBInfoDao.Properties.IndexId.eq(playRecordDBInfo.getIndexId())).unique();
            if (target == null) {
                  playRecordDBInfoDao.insert(playRecordDBInfo);
            } else {
                  playRecordDBInfo.setId(target.getId());
                  playRecordDBInfoDao.update(playRecordDBInfo);
            }
      }

      /**
       * Returns the stored record or null; the object is newly built by this call's own session.
       */
      public PlayRecordDBInfo getPlayRecordByIndexId(String indexId) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            PlayRecordDBInfoDao playRecordDBInfoDao = daoSession.getPlayRecordDBInfoDao();
            PlayRecordDBInfo playRecordDBInfo = playRecordDBInfoDao.queryBuilder()
                    .where(PlayRecordDBInfoDao.Properties.IndexId.eq(indexId)).unique();
            return playRecordDBInfo;
      }

      /**
       * Upsert keyed by indexId; the lookup has to run before the write so that the existing row's
       * id is known for the update branch.
       */
      public void saveLoginInfo(LoginInfoDBInfo loginInfoDBInfo) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            LoginInfoDBInfoDao loginInfoDBInfoDao = daoSession.getLoginInfoDBInfoDao();
            LoginInfoDBInfo target = loginInfoDBInfoDao.queryBuilder()
                    .where(LoginInfoDBInfoDao.Properties.IndexId.eq(loginInfoDBInfo.getIndexId())).unique();
            if (target == null) {
                  loginInfoDBInfoDao.insert(loginInfoDBInfo);
            } else {
                  loginInfoDBInfo.setId(target.getId());
                  loginInfoDBInfoDao.update(loginInfoDBInfo);
            }
      }

      /**
       * Null when no login info has been stored under this indexId.
       */
      public LoginInfoDBInfo getLoginInfoByIndexId(String indexId) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            LoginInfoDBInfoDao loginInfoDBInfoDao = daoSession.getLoginInfoDBInfoDao();
            LoginInfoDBInfo loginInfoDBInfo = loginInfoDBInfoDao.queryBuilder()
                    .where(LoginInfoDBInfoDao.Properties.IndexId.eq(indexId)).unique();
            return loginInfoDBInfo;
      }

      /**
       * Upsert keyed by indexId; after the update branch the argument object carries the stored
       * row's id.
       */
      public void saveLoginRandom(LoginRandomDBInfo loginRandomDBInfo) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            LoginRandomDBInfoDao loginRandomDBInfoDao = daoSession.getLoginRandomDBInfoDao();
            LoginRandomDBInfo target = loginRandomDBInfoDao.queryBuilder()
                    .where(LoginRandomDBInfoDao.Properties.IndexId.eq(loginRandomDBInfo.getIndexId())).unique();
            if (target == null) {
                  loginRandomDBInfoDao.insert(loginRandomDBInfo);
            } else {
                  loginRandomDBInfo.setId(target.getId());
                  loginRandomDBInfoDao.update(loginRandomDBInfo);
            }
      }

      /**
       * Returns the row for the indexId, or null; unique() throws if the indexId is stored twice.
       */
      public LoginRandomDBInfo getLoginRandomByIndexId(String indexId) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            LoginRandomDBInfoDao loginRandomDBInfoDao = daoSession.getLoginRandomDBInfoDao();
            LoginRandomDBInfo loginRandomDBInfo = loginRandomDBInfoDao.queryBuilder()
                    .where(LoginRandomDBInfoDao.Properties.IndexId.eq(indexId)).unique();
            return loginRandomDBInfo;
      }

      /**
       * Upsert keyed by indexId; an appointment that already exists is overwritten in place, so
       * its row id does not change.
       */
      public void saveAppointment(AppointmentDBInfo appointmentDBInfo) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            AppointmentDBInfoDao appointmentDBInfoDao = daoSession.getAppointmentDBInfoDao();
            AppointmentDBInfo target = appointmentDBInfoDao.queryBuilder()
                    .where(AppointmentDBInfoDao.Properties.IndexId.eq(appointmentDBInfo.getIndexId())).unique();
            if (target == null) {
                  appointmentDBInfoDao.insert(appointmentDBInfo);
            } else {
                  appointmentDBInfo.setId(target.getId());
                  appointmentDBInfoDao.update(appointmentDBInfo);
            }
      }

      /**
       * Returns the appointment stored for the indexId, or null when none exists, so presence can
       * be tested by comparing with null.
       */
      public AppointmentDBInfo getAppointmentByIndexId(String indexId) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            AppointmentDBInfoDao appointmentDBInfoDao = daoSession.getAppointmentDBInfoDao();
            AppointmentDBInfo appointmentDBInfo = appointmentDBInfoDao.queryBuilder()
                    .where(AppointmentDBInfoDao.Properties.IndexId.eq(indexId)).unique();
            return appointmentDBInfo;
      }

      /**
       * Upsert keyed by indexId; no method in this class deletes collection rows, so each saved
       * indexId keeps its row.
       */
      public void saveCollection(CollectionDBInfo collectionDBInfo) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            CollectionDBInfoDao collectionDBInfoDao = daoSession.getCollectionDBInfoDao();
            CollectionDBInfo target = collectionDBInfoDao.queryBuilder()
                    .where(CollectionDBInfoDao.Properties.IndexId.eq(collectionDBInfo.getIndexId())).unique();
            if (target == null) {
                  collectionDBInfoDao.insert(collectionDBInfo);
            } else {
                  collectionDBInfo.setId(target.getId());
                  collectionDBInfoDao.update(collectionDBInfo);
            }
      }

      /**
       * Null means the indexId has no collection row.
       */
      public CollectionDBInfo getCollectionByIndexId(String indexId) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            CollectionDBInfoDao collectionDBInfoDao = daoSession.getCollectionDBInfoDao();
            CollectionDBInfo collectionDBInfo = collectionDBInfoDao.queryBuilder()
                    .where(CollectionDBInfoDao.Properties.IndexId.eq(indexId)).unique();
            return collectionDBInfo;
      }

      /**
       * Deletes every hot-article row, leaving an empty table.
       */
      public void clearHotArticles() {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            HotArticleInfoDao hotArticleInfoDao = daoSession.getHotArticleInfoDao();
            hotArticleInfoDao.deleteAll();
      }

      /**
       * Inserts every element in one transaction with no lookup first, so replacing the stored
       * list rather than extending it needs clearHotArticles to run before; if any insert fails,
       * for instance on a key that already exists, the transaction rolls back and none of the list
       * is stored.
       */
      public void saveHotArticles(List<HotArticleInfo> hotArticleInfo) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            HotArticleInfoDao hotArticleInfoDao = daoSession.getHotArticleInfoDao();
            hotArticleInfoDao.insertInTx(hotArticleInfo);
      }

      /**
       * Single-row upsert keyed by primary key id, so unlike saveHotArticles it overwrites an
       * existing article instead of colliding with it.
       */
      public void saveHotArticle(HotArticleInfo hotArticleInfo) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            HotArticleInfoDao hotArticleInfoDao = daoSession.getHotArticleInfoDao();
            HotArticleInfo target = hotArticleInfoDao.queryBuilder()
                    .where(HotArticleInfoDao.Properties.Id.eq(hotArticleInfo.getId())).unique();
            if (target == null) {
                  hotArticleInfoDao.insert(hotArticleInfo);
            } else {
                  hotArticleInfo.setId(target.getId());
                  hotArticleInfoDao.update(hotArticleInfo);
            }
      }

      /**
       * All hot articles in unspecified order; an empty list if none.
       */
      public List<HotArticleInfo> getHotArticleList() {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            List<HotArticleInfo> hotArticleList = daoSession.getHotArticleInfoDao().queryBuilder().list();
            return hotArticleList;
      }

      /**
       * Forgets every read mark, so isArticleRead returns false for all ids afterwards.
       */
      public void clearArticleRead() {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            ArticleReadInfoDao articleReadInfoDao = daoSession.getArticleReadInfoDao();
            articleReadInfoDao.deleteAll();
      }

      /**
       * Marks an article read by storing its row, looked up by primary key id; saving the same id
       * twice keeps one row.
       */
      public void saveArticleRead(ArticleReadInfo articleReadInfo) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            ArticleReadInfoDao articleReadInfoDao = daoSession.getArticleReadInfoDao();
            ArticleReadInfo target = articleReadInfoDao.queryBuilder()
                    .where(ArticleReadInfoDao.Properties.Id.eq(articleReadInfo.getId())).unique();
            if (target == null) {
                  articleReadInfoDao.insert(articleReadInfo);
            } else {
                  articleReadInfo.setId(target.getId());
                  articleReadInfoDao.update(articleReadInfo);
            }
      }

      /**
       * Read status is just row presence: true when a row has this id, false otherwise; the row's
       * other fields are not consulted.
       */
      public boolean isArticleRead(String id) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            ArticleReadInfoDao articleReadInfoDao = daoSession.getArticleReadInfoDao();
            ArticleReadInfo target = articleReadInfoDao.queryBuilder()
                    .where(ArticleReadInfoDao.Properties.Id.eq(id)).unique();
            return target != null;
      }

      /**
       * All recently used entries in unspecified order; an empty list if none.
       */
      public List<RecentUsedInfo> getRecentUsedList() {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            List<RecentUsedInfo> recentUsedList = daoSession.getRecentUsedInfoDao().queryBuilder().list();
            return recentUsedList;
      }

      /**
       * Removes every recently used entry, so countRecentUsed returns 0 afterwards.
       */
      public void clearRecentUsed() {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            RecentUsedInfoDao recentUsedInfoDao = daoSession.getRecentUsedInfoDao();
            recentUsedInfoDao.deleteAll();
      }

      /**
       * Insert-only and keyed by package name: unlike the other saves, an existing entry is left
       * untouched, so the fields from the first save win.
       */
      public void saveRecentUsed(RecentUsedInfo recentUsedInfo) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            RecentUsedInfoDao recentUsedInfoDao = daoSession.getRecentUsedInfoDao();
            RecentUsedInfo target = recentUsedInfoDao.queryBuilder()
                    .where(RecentUsedInfoDao.Properties.Packagename.eq(recentUsedInfo.getPackagename())).unique();
            if (target == null) {
                  recentUsedInfoDao.insert(recentUsedInfo);
            }
      }

      /**
       * Counts rows with raw SQL against the table name RECENT_USED_INFO, which has to match the
       * table greenDAO created for RecentUsedInfo, or the query fails.
       */
      public int countRecentUsed() {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            Cursor cursor = daoSession.getRecentUsedInfoDao().getDatabase()
                    .rawQuery("select count(*) from RECENT_USED_INFO", null);
            int count = 0;
            // count(*) yields exactly one row, so the loop runs once and takes its value; an empty
            // table yields a row holding 0.
            while (cursor.moveToNext()) {
                  count = cursor.getInt(0);
            }
            // The count is already copied into a plain int, so the cursor can be closed before
            // returning.
            cursor.close();
            return count;
      }
}
