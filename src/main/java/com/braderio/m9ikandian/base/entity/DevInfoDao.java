package com.braderio.m9ikandian.base.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.braderio.m9ikandian.base.util.StringListConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DEV_INFO".
 * protocolTypes is not a column; tags are stored as one text through StringListConverter.
*/
public class DevInfoDao extends AbstractDao<DevInfo, Long> {

    public static final String TABLENAME = "DEV_INFO";

    /**
     * Properties of entity DevInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ip = new Property(1, String.class, "ip", false, "IP");
        public final static Property Mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property BoxId = new Property(3, int.class, "boxId", false, "BOX_ID");
        public final static Property BoxName = new Property(4, String.class, "boxName", false, "BOX_NAME");
        public final static Property Port = new Property(5, int.class, "port", false, "PORT");
        public final static Property CanPush = new Property(6, int.class, "canPush", false, "CAN_PUSH");
        public final static Property Priority = new Property(7, int.class, "priority", false, "PRIORITY");
        public final static Property Args = new Property(8, String.class, "args", false, "ARGS");
        public final static Property ChangeName = new Property(9, String.class, "changeName", false, "CHANGE_NAME");
        public final static Property ImgUrl = new Property(10, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Tags = new Property(11, List.class, "tags", false, "TAGS");
        public final static Property CtrlType = new Property(12, int.class, "ctrlType", false, "CTRL_TYPE");
        public final static Property ResId = new Property(13, String.class, "resId", false, "RES_ID");
    }

    private final StringListConverter tagsConverter = new StringListConverter();

    public DevInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DevInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEV_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IP\" TEXT," + // 1: ip
                "\"MAC\" TEXT," + // 2: mac
                "\"BOX_ID\" INTEGER NOT NULL," + // 3: boxId
                "\"BOX_NAME\" TEXT," + // 4: boxName
                "\"PORT\" INTEGER NOT NULL," + // 5: port
                "\"CAN_PUSH\" INTEGER NOT NULL," + // 6: canPush
                "\"PRIORITY\" INTEGER NOT NULL," + // 7: priority
                "\"ARGS\" TEXT," + // 8: args
                "\"CHANGE_NAME\" TEXT," + // 9: changeName
                "\"IMG_URL\" TEXT," + // 10: imgUrl
                "\"TAGS\" TEXT," + // 11: tags
                "\"CTRL_TYPE\" INTEGER NOT NULL," + // 12: ctrlType
                "\"RES_ID\" TEXT);"); // 13: resId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEV_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DevInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(2, ip);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
 
        stmt.bindLong(4, entity.getBoxId());
 
        String boxName = entity.getBoxName();
        if (boxName != null) {
            stmt.bindString(5, boxName);
        }
 
        stmt.bindLong(6, entity.getPort());
 
        stmt.bindLong(7, entity.getCanPush());
 
        stmt.bindLong(8, entity.getPriority());
 
        String args = entity.getArgs();
        if (args != null) {
            stmt.bindString(9, args);
        }
 
        String changeName = entity.getChangeName();
        if (changeName != null) {
            stmt.bindString(10, changeName);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(11, imgUrl);
        }
 
        List<String> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(12, tagsConverter.joinList(tags));
        }
 
        stmt.bindLong(13, entity.getCtrlType());
 
        String resId = entity.getResId();
        if (resId != null) {
            stmt.bindString(14, resId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DevInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(2, ip);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
 
        stmt.bindLong(4, entity.getBoxId());
 
        String boxName = entity.getBoxName();
        if (boxName != null) {
            stmt.bindString(5, boxName);
        }
 
        stmt.bindLong(6, entity.getPort());
 
        stmt.bindLong(7, entity.getCanPush());
 
        stmt.bindLong(8, entity.getPriority());
 
        String args = entity.getArgs();
        if (args != null) {
            stmt.bindString(9, args);
        }
 
        String changeName = entity.getChangeName();
        if (changeName != null) {
            stmt.bindString(10, changeName);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(11, imgUrl);
        }
 
        List<String> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(12, tagsConverter.joinList(tags));
        }
 
        stmt.bindLong(13, entity.getCtrlType());
 
        String resId = entity.getResId();
        if (resId != null) {
            stmt.bindString(14, resId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DevInfo readEntity(Cursor cursor, int offset) {
        DevInfo entity = new DevInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ip
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mac
            cursor.getInt(offset + 3), // boxId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // boxName
            cursor.getInt(offset + 5), // port
            cursor.getInt(offset + 6), // canPush
            cursor.getInt(offset + 7), // priority
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // args
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // changeName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imgUrl
            cursor.isNull(offset + 11) ? null : tagsConverter.parseList(cursor.getString(offset + 11)), // tags
            cursor.getInt(offset + 12), // ctrlType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // resId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DevInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIp(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBoxId(cursor.getInt(offset + 3));
        entity.setBoxName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPort(cursor.getInt(offset + 5));
        entity.setCanPush(cursor.getInt(offset + 6));
        entity.setPriority(cursor.getInt(offset + 7));
        entity.setArgs(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChangeName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImgUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTags(cursor.isNull(offset + 11) ? null : tagsConverter.parseList(cursor.getString(offset + 11)));
        entity.setCtrlType(cursor.getInt(offset + 12));
        entity.setResId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DevInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DevInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DevInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
