/*
 * Entry point for greenDAO schema version 10, covering fourteen DAO classes. The constructor
 * registers each DAO class so a config is built for it, and newSession passes those configs to a
 * DaoSession that creates the DAOs. OpenHelper creates every table on a first open. DevOpenHelper
 * handles a version change by dropping and recreating all tables, so stored rows are lost. Adding
 * an entity needs entries in createAllTables, dropAllTables, the constructor and DaoSession. A
 * raised SCHEMA_VERSION is what triggers onUpgrade.
 */
package com.braderio.m9ikandian.base.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 10): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper compares this with the version stored in the database and runs onUpgrade
     * when they differ. With DevOpenHelper, raising it from 10 to 11 drops and recreates all
     * fourteen tables.
     */
    public static final int SCHEMA_VERSION = 10;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Called from onCreate with false, where the database is new. With true it skips tables
        // that already exist.
        AppInfoModelDao.createTable(db, ifNotExists);
        AppointmentDBInfoDao.createTable(db, ifNotExists);
        ArticleReadInfoDao.createTable(db, ifNotExists);
        CollectionDBInfoDao.createTable(db, ifNotExists);
        DevInfoDao.createTable(db, ifNotExists);
        HomeContentDBInfoDao.createTable(db, ifNotExists);
        HomeTabDBInfoDao.createTable(db, ifNotExists);
        HotArticleInfoDao.createTable(db, ifNotExists);
        LoginInfoDBInfoDao.createTable(db, ifNotExists);
        LoginRandomDBInfoDao.createTable(db, ifNotExists);
        MovieDetailDBInfoDao.createTable(db, ifNotExists);
        PlayRecordDBInfoDao.createTable(db, ifNotExists);
        RecentUsedInfoDao.createTable(db, ifNotExists);
        TvAppsInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a missing table is ignored instead of failing the whole drop.
        AppInfoModelDao.dropTable(db, ifExists);
        AppointmentDBInfoDao.dropTable(db, ifExists);
        ArticleReadInfoDao.dropTable(db, ifExists);
        CollectionDBInfoDao.dropTable(db, ifExists);
        DevInfoDao.dropTable(db, ifExists);
        HomeContentDBInfoDao.dropTable(db, ifExists);
        HomeTabDBInfoDao.dropTable(db, ifExists);
        HotArticleInfoDao.dropTable(db, ifExists);
        LoginInfoDBInfoDao.dropTable(db, ifExists);
        LoginRandomDBInfoDao.dropTable(db, ifExists);
        MovieDetailDBInfoDao.dropTable(db, ifExists);
        PlayRecordDBInfoDao.dropTable(db, ifExists);
        RecentUsedInfoDao.dropTable(db, ifExists);
        TvAppsInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opens a writable database through DevOpenHelper, so a schema version change wipes the
        // data before this session sees it.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link OpenHelper#onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is enough here because onCreate runs only on a fresh database, where none of
            // these tables exist yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drop comes before onCreate because onCreate creates without IF NOT EXISTS and would
            // fail on any table left behind.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android SQLiteDatabase in greenDAO's Database interface and delegates to the
        // other constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registerDaoClass call builds a DaoConfig into daoConfigMap. DaoSession looks every
        // one of them up, so a class left out here makes its lookup return null and its clone
        // throw.
        registerDaoClass(AppInfoModelDao.class);
        registerDaoClass(AppointmentDBInfoDao.class);
        registerDaoClass(ArticleReadInfoDao.class);
        registerDaoClass(CollectionDBInfoDao.class);
        registerDaoClass(DevInfoDao.class);
        registerDaoClass(HomeContentDBInfoDao.class);
        registerDaoClass(HomeTabDBInfoDao.class);
        registerDaoClass(HotArticleInfoDao.class);
        registerDaoClass(LoginInfoDBInfoDao.class);
        registerDaoClass(LoginRandomDBInfoDao.class);
        registerDaoClass(MovieDetailDBInfoDao.class);
        registerDaoClass(PlayRecordDBInfoDao.class);
        registerDaoClass(RecentUsedInfoDao.class);
        registerDaoClass(TvAppsInfoDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default Session scope caches loaded entities by key. Loading the same row twice in
        // one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
