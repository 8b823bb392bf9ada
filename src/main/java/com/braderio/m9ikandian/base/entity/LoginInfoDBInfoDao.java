/*
 * Maps LoginInfoDBInfo to the LOGIN_INFO_DBINFO table through greenDAO's AbstractDao. The table
 * has three columns: an integer _id primary key, INDEX_ID and M_LOGIN_INFO_DBDATA. bindValues
 * writes an entity into statement parameters 1 to 3, and the readEntity methods read those values
 * back from cursor offsets 0 to 2. An entity inserted with a null id gets its new row id copied in
 * by updateKeyAfterInsert.
 */
package com.braderio.m9ikandian.base.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "LOGIN_INFO_DBINFO".
*/
public class LoginInfoDBInfoDao extends AbstractDao<LoginInfoDBInfo, Long> {

    public static final String TABLENAME = "LOGIN_INFO_DBINFO";

    /**
     * Properties of entity LoginInfoDBInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * "_id" is declared INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so a NULL
         * value on insert makes SQLite choose the number.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IndexId = new Property(1, String.class, "indexId", false, "INDEX_ID");
        public final static Property MLoginInfoDBData = new Property(2, String.class, "mLoginInfoDBData", false, "M_LOGIN_INFO_DBDATA");
    }


    public LoginInfoDBInfoDao(DaoConfig config) {
        super(config);
    }
    
    public LoginInfoDBInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INDEX_ID and the data column accept NULL, which matches the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_INFO_DBINFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"INDEX_ID\" TEXT," + // 1: indexId
                "\"M_LOGIN_INFO_DBDATA\" TEXT);"); // 2: mLoginInfoDBData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_INFO_DBINFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginInfoDBInfo entity) {
        // Clearing first makes any null field bind as NULL rather than keep an earlier value. For
        // id, that NULL is what lets SQLite assign the row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindString(2, indexId);
        }
 
        // Reads through getMLoginInfoDBData, which returns the same field as getmLoginInfoDBData.
        String mLoginInfoDBData = entity.getMLoginInfoDBData();
        if (mLoginInfoDBData != null) {
            stmt.bindString(3, mLoginInfoDBData);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginInfoDBInfo entity) {
        // Performs the same binding as the DatabaseStatement overload, for the platform
        // SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindString(2, indexId);
        }
 
        String mLoginInfoDBData = entity.getMLoginInfoDBData();
        if (mLoginInfoDBData != null) {
            stmt.bindString(3, mLoginInfoDBData);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id as a long at the first entity column, giving null only when the column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LoginInfoDBInfo readEntity(Cursor cursor, int offset) {
        // Uses the three-argument constructor with values in column order.
        LoginInfoDBInfo entity = new LoginInfoDBInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // indexId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // mLoginInfoDBData
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LoginInfoDBInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIndexId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMLoginInfoDBData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LoginInfoDBInfo entity, long rowId) {
        // Copies the SQLite-assigned rowId into the entity. For example, the first insert into an
        // empty table gets 1, so id changes from null to 1 and hasKey becomes true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LoginInfoDBInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LoginInfoDBInfo entity) {
        // Dereferences entity without a check, so a null entity throws, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
