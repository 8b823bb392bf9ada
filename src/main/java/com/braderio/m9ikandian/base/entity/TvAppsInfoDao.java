/*
 * Maps TvAppsInfo objects to the TV_APPS_INFO table through greenDAO's AbstractDao. The key is an
 * auto-increment Long _id, and a unique index is kept on IP. The base class calls bindValues when
 * writing, readKey and readEntity when loading, and updateKeyAfterInsert after an insert to copy
 * the new row id back onto the entity. The column order id, ip, appsList is shared by the
 * Properties ordinals, the CREATE TABLE text, the 1-based bind indexes and the 0-based cursor
 * offsets.
 */
package com.braderio.m9ikandian.base.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TvAppsInfoDao extends AbstractDao<TvAppsInfo, Long> {

    public static final String TABLENAME = "TV_APPS_INFO";

 
    public static class Properties {
        /**
         * Only Id is flagged as the primary key, and its column name _id differs from the property
         * name id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ip = new Property(1, String.class, "ip", false, "IP");
        public final static Property AppsList = new Property(2, String.class, "appsList", false, "APPS_LIST");
    }


    public TvAppsInfoDao(DaoConfig config) {
        super(config);
    }
    
    public TvAppsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite assign ever-increasing ids, and an id
        // freed by a delete is not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"TV_APPS_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IP\" TEXT," + // 1: ip
                "\"APPS_LIST\" TEXT);"); // 2: appsList
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TV_APPS_INFO_IP ON TV_APPS_INFO" +
                " (\"IP\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TV_APPS_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TvAppsInfo entity) {
        // Clearing resets every placeholder to NULL. When id is null it stays NULL, and SQLite
        // then assigns the next id for the INTEGER PRIMARY KEY column.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(2, ip);
        }
 
        String appsList = entity.getAppsList();
        if (appsList != null) {
            stmt.bindString(3, appsList);
        }
    }

    /**
     * Same three binds for the platform SQLiteStatement type, so keep this overload in step with
     * the one above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TvAppsInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(2, ip);
        }
 
        String appsList = entity.getAppsList();
        if (appsList != null) {
            stmt.bindString(3, appsList);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0; a NULL value there yields a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TvAppsInfo readEntity(Cursor cursor, int offset) {
        // For example, with offset 0 a row (5, NULL, some list text) becomes an entity with id 5,
        // ip null and appsList set to that text.
        TvAppsInfo entity = new TvAppsInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ip
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // appsList
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TvAppsInfo entity, int offset) {
        // Overwrites all three fields of an existing entity using the same offsets as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIp(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppsList(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TvAppsInfo entity, long rowId) {
        // rowId is the id SQLite assigned, so an entity inserted with a null id afterwards carries
        // it, for example 7, and hasKey then returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TvAppsInfo entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TvAppsInfo entity) {
        // Unlike getKey, this dereferences entity without a null check, so a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
