/*
 * Maps CollectionDBInfo objects to rows of the COLLECTION_DBINFO table, which has three columns:
 * an integer "_id" key and two text columns. DaoMaster calls the static createTable and dropTable.
 * On insert or update, the bindValues overloads copy an entity's fields into statement parameters
 * 1 to 3. The readKey and readEntity methods read those columns back from a cursor, starting at a
 * given offset. Four things must stay in the same column order: the Properties ordinals, the
 * CREATE TABLE text, the bind indexes and the cursor offsets. Changing one of them alone shifts
 * values into the wrong fields.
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
 * DAO for table "COLLECTION_DBINFO".
*/
public class CollectionDBInfoDao extends AbstractDao<CollectionDBInfo, Long> {

    public static final String TABLENAME = "COLLECTION_DBINFO";

    /**
     * Properties of entity CollectionDBInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match cursor columns offset+0 to offset+2 and bind parameters 1 to 3
         * (ordinal + 1). The true flag marks "_id" as the primary key column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IndexId = new Property(1, String.class, "indexId", false, "INDEX_ID");
        public final static Property MCollectionData = new Property(2, String.class, "mCollectionData", false, "M_COLLECTION_DATA");
    }


    public CollectionDBInfoDao(DaoConfig config) {
        super(config);
    }
    
    public CollectionDBInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so creating the table again over an existing one does
        // not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECTION_DBINFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"INDEX_ID\" TEXT," + // 1: indexId
                "\"M_COLLECTION_DATA\" TEXT);"); // 2: mCollectionData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECTION_DBINFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectionDBInfo entity) {
        // The statement is reused across entities and null fields are skipped. Clearing first
        // stops a value left from the previous entity from carrying over. A skipped parameter
        // binds as SQL NULL. A null id leaves "_id" NULL, and for an INTEGER PRIMARY KEY column
        // SQLite then assigns a new rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindString(2, indexId);
        }
 
        String mCollectionData = entity.getMCollectionData();
        if (mCollectionData != null) {
            stmt.bindString(3, mCollectionData);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectionDBInfo entity) {
        // Same binding as the DatabaseStatement overload, for Android's own SQLiteStatement. The
        // clear-then-skip-nulls rule applies here too.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindString(2, indexId);
        }
 
        String mCollectionData = entity.getMCollectionData();
        if (mCollectionData != null) {
            stmt.bindString(3, mCollectionData);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check returns null for a NULL key instead of the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CollectionDBInfo readEntity(Cursor cursor, int offset) {
        // The offset lets the entity be read from a cursor whose columns start later. For example,
        // with offset 3 the id, indexId and mCollectionData come from columns 3, 4 and 5.
        CollectionDBInfo entity = new CollectionDBInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // indexId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // mCollectionData
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CollectionDBInfo entity, int offset) {
        // Overwrites every field of an existing entity in place. A NULL column sets the field to
        // null rather than leaving its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIndexId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMCollectionData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CollectionDBInfo entity, long rowId) {
        // Stores the rowid SQLite assigned on insert back into the entity, so hasKey and getKey
        // see the new id afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CollectionDBInfo entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CollectionDBInfo entity) {
        // A null id marks an entity that has no key assigned yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO's update calls on this table.
        return true;
    }
    
}
