/*
 * Maps HotArticleInfo to the HOT_ARTICLE_INFO SQLite table through greenDAO's AbstractDao, keyed
 * by the entity's text id. createTable and dropTable manage the schema. The bindValues methods
 * write an entity into 12 statement parameters, and the readEntity methods rebuild one from a
 * cursor row, both in the column order set by Properties. The image URL list has no column type of
 * its own, so a single StringListConverter joins it into one string on write and parses it back on
 * read. The key is a caller-supplied string, so insert never assigns it.
 */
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
 * DAO for table "HOT_ARTICLE_INFO".
*/
public class HotArticleInfoDao extends AbstractDao<HotArticleInfo, String> {

    /**
     * The same name is also written out inside the createTable and dropTable SQL, so a rename has
     * to change all three places.
     */
    public static final String TABLENAME = "HOT_ARTICLE_INFO";

    /**
     * Properties of entity HotArticleInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 11 are the cursor offsets that readEntity adds to its offset argument, and
         * each is one less than the bind index in bindValues; Id is the only property flagged as
         * primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Headline = new Property(1, String.class, "headline", false, "HEADLINE");
        public final static Property PostedTime = new Property(2, String.class, "postedTime", false, "POSTED_TIME");
        public final static Property Digest = new Property(3, String.class, "digest", false, "DIGEST");
        public final static Property Author = new Property(4, String.class, "author", false, "AUTHOR");
        /**
         * Declared as String.class even though the entity field is a List<String>, because the
         * column holds the converter's joined text.
         */
        public final static Property ImgUrlList = new Property(5, String.class, "imgUrlList", false, "IMG_URL_LIST");
        public final static Property Source = new Property(6, String.class, "source", false, "SOURCE");
        public final static Property DummyVisits = new Property(7, int.class, "dummyVisits", false, "DUMMY_VISITS");
        public final static Property CreationTime = new Property(8, String.class, "creationTime", false, "CREATION_TIME");
        public final static Property ImgNumber = new Property(9, int.class, "imgNumber", false, "IMG_NUMBER");
        /**
         * The boolean is kept as an INTEGER column holding 1 or 0.
         */
        public final static Property HasRead = new Property(10, boolean.class, "hasRead", false, "HAS_READ");
        public final static Property AuthorImgUrl = new Property(11, String.class, "authorImgUrl", false, "AUTHOR_IMG_URL");
    }

    /**
     * One converter per DAO instance, shared by both bindValues overloads and both readEntity
     * methods.
     */
    private final StringListConverter imgUrlListConverter = new StringListConverter();

    public HotArticleInfoDao(DaoConfig config) {
        super(config);
    }
    
    public HotArticleInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS and can run
        // against a database that already has the table; when it is false, a second create fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the bind indexes. The three NOT
        // NULL INTEGER columns back Java primitives (int, int, boolean), which can never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"HOT_ARTICLE_INFO\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"HEADLINE\" TEXT," + // 1: headline
                "\"POSTED_TIME\" TEXT," + // 2: postedTime
                "\"DIGEST\" TEXT," + // 3: digest
                "\"AUTHOR\" TEXT," + // 4: author
                "\"IMG_URL_LIST\" TEXT," + // 5: imgUrlList
                "\"SOURCE\" TEXT," + // 6: source
                "\"DUMMY_VISITS\" INTEGER NOT NULL ," + // 7: dummyVisits
                "\"CREATION_TIME\" TEXT," + // 8: creationTime
                "\"IMG_NUMBER\" INTEGER NOT NULL ," + // 9: imgNumber
                "\"HAS_READ\" INTEGER NOT NULL ," + // 10: hasRead
                "\"AUTHOR_IMG_URL\" TEXT);"); // 11: authorImgUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOT_ARTICLE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HotArticleInfo entity) {
        // Null fields below are skipped, not bound. Clearing first makes them NULL; without it, a
        // reused statement would keep the previous entity's value in those parameters.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // The bind index is the Property ordinal plus one, because SQL parameters start at 1.
            stmt.bindString(1, id);
        }
 
        String headline = entity.getHeadline();
        if (headline != null) {
            stmt.bindString(2, headline);
        }
 
        String postedTime = entity.getPostedTime();
        if (postedTime != null) {
            stmt.bindString(3, postedTime);
        }
 
        String digest = entity.getDigest();
        if (digest != null) {
            stmt.bindString(4, digest);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(5, author);
        }
 
        List<String> imgUrlList = entity.getImgUrlList();
        if (imgUrlList != null) {
            // A null list stays unbound and reads back as null. Any non-null list, even an empty
            // one, goes through joinList.
            stmt.bindString(6, imgUrlListConverter.joinList(imgUrlList));
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(7, source);
        }
        // Primitive ints are always bound, so these columns never get NULL.
        stmt.bindLong(8, entity.getDummyVisits());
 
        String creationTime = entity.getCreationTime();
        if (creationTime != null) {
            stmt.bindString(9, creationTime);
        }
        stmt.bindLong(10, entity.getImgNumber());
        // true is written as 1 and false as 0; readEntity treats any non-zero value as true.
        stmt.bindLong(11, entity.getHasRead() ? 1L: 0L);
 
        String authorImgUrl = entity.getAuthorImgUrl();
        if (authorImgUrl != null) {
            stmt.bindString(12, authorImgUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HotArticleInfo entity) {
        // Performs the same binding as the DatabaseStatement overload, for the platform
        // SQLiteStatement; both must stay identical, or rows would differ depending on which path
        // writes them.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String headline = entity.getHeadline();
        if (headline != null) {
            stmt.bindString(2, headline);
        }
 
        String postedTime = entity.getPostedTime();
        if (postedTime != null) {
            stmt.bindString(3, postedTime);
        }
 
        String digest = entity.getDigest();
        if (digest != null) {
            stmt.bindString(4, digest);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(5, author);
        }
 
        List<String> imgUrlList = entity.getImgUrlList();
        if (imgUrlList != null) {
            stmt.bindString(6, imgUrlListConverter.joinList(imgUrlList));
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(7, source);
        }
        stmt.bindLong(8, entity.getDummyVisits());
 
        String creationTime = entity.getCreationTime();
        if (creationTime != null) {
            stmt.bindString(9, creationTime);
        }
        stmt.bindLong(10, entity.getImgNumber());
        stmt.bindLong(11, entity.getHasRead() ? 1L: 0L);
 
        String authorImgUrl = entity.getAuthorImgUrl();
        if (authorImgUrl != null) {
            stmt.bindString(12, authorImgUrl);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public String readKey(Cursor cursor, int offset) {
        // The key is the text in the first entity column; offset lets the entity's columns start
        // anywhere in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public HotArticleInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order, offset+0 through offset+11. For example, with
        // offset 3, headline comes from cursor column 4 and hasRead from column 13.
        HotArticleInfo entity = new HotArticleInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // headline
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // postedTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // digest
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // author
            cursor.isNull(offset + 5) ? null : imgUrlListConverter.parseList(cursor.getString(offset + 5)), // imgUrlList
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // source
            cursor.getInt(offset + 7), // dummyVisits
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // creationTime
            cursor.getInt(offset + 9), // imgNumber
            cursor.getShort(offset + 10) != 0, // hasRead
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // authorImgUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HotArticleInfo entity, int offset) {
        // Uses the same mapping as the constructor version above, but writes into an existing
        // instance through its setters so that instance can be refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setHeadline(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPostedTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDigest(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuthor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgUrlList(cursor.isNull(offset + 5) ? null : imgUrlListConverter.parseList(cursor.getString(offset + 5)));
        entity.setSource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Read with getInt and no null check, since the column is NOT NULL.
        entity.setDummyVisits(cursor.getInt(offset + 7));
        entity.setCreationTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImgNumber(cursor.getInt(offset + 9));
        // Read as a short; any non-zero value counts as read.
        entity.setHasRead(cursor.getShort(offset + 10) != 0);
        entity.setAuthorImgUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final String updateKeyAfterInsert(HotArticleInfo entity, long rowId) {
        // Ignores the rowId that SQLite assigns. The key stays the entity's own string id, while
        // LoginInfoDBInfoDao copies rowId into its entity.
        return entity.getId();
    }
    
    @Override
    public String getKey(HotArticleInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HotArticleInfo entity) {
        // Unlike getKey, this dereferences entity without a check, so a null entity throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, so the base class treats entities of this type as updatable.
        return true;
    }
    
}
