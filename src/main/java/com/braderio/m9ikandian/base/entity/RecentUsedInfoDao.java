/*
 * Maps RecentUsedInfo objects to a two-column SQLite table through greenDAO's AbstractDao. The
 * base class calls bindValues when it writes a row and readEntity when it loads one. The table has
 * no primary key, so the key type is Void and every key method here reports no key. Column order,
 * packagename then imgUrl, is shared by four places: the Properties ordinals, the CREATE TABLE
 * text, the 1-based bind indexes and the 0-based cursor offsets. All four must change together.
 */
package com.braderio.m9ikandian.base.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RecentUsedInfoDao extends AbstractDao<RecentUsedInfo, Void> {

    public static final String TABLENAME = "RECENT_USED_INFO";

 
    /**
     * Ordinals 0 and 1 match the cursor offsets used in readEntity, and neither property is
     * flagged as a primary key, which is why the DAO's key type is Void.
     */
    public static class Properties {
        public final static Property Packagename = new Property(0, String.class, "packagename", false, "PACKAGENAME");
        public final static Property ImgUrl = new Property(1, String.class, "imgUrl", false, "IMG_URL");
    }


    public RecentUsedInfoDao(DaoConfig config) {
        super(config);
    }
    
    public RecentUsedInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "RECENT_USED_INFO"
        // (...), so a second call on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_USED_INFO\" (" + //
                "\"PACKAGENAME\" TEXT," + // 0: packagename
                "\"IMG_URL\" TEXT);"); // 1: imgUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_USED_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentUsedInfo entity) {
        // Clearing first resets every placeholder to NULL. A null field then simply skips its bind
        // and is stored as NULL, instead of keeping the value bound for the previous entity on a
        // reused statement.
        stmt.clearBindings();
 
        String packagename = entity.getPackagename();
        if (packagename != null) {
            // SQLite placeholders are 1-based, so packagename goes to placeholder 1 and imgUrl to
            // placeholder 2, one above their property ordinals.
            stmt.bindString(1, packagename);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(2, imgUrl);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement type, so the two overloads must stay in step
     * when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentUsedInfo entity) {
        stmt.clearBindings();
 
        String packagename = entity.getPackagename();
        if (packagename != null) {
            stmt.bindString(1, packagename);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(2, imgUrl);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so the key taken from any row is null.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public RecentUsedInfo readEntity(Cursor cursor, int offset) {
        // Null columns stay null instead of being read as strings. The offset shifts both reads,
        // so offset 3 reads columns 3 and 4 of a wider joined row.
        RecentUsedInfo entity = new RecentUsedInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // packagename
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // imgUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecentUsedInfo entity, int offset) {
        // Refills an existing object in place, using the same column-to-field mapping as the
        // constructor path above.
        entity.setPackagename(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setImgUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(RecentUsedInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(RecentUsedInfo entity) {
        // getKey returns null and hasKey returns false whatever the entity's fields hold, because
        // the entity has no identity column.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RecentUsedInfo entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
