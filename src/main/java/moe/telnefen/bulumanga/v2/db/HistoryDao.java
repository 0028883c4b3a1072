/*
 * Maps History beans to rows of the HISTORY table and back, for greenDAO's inherited calls. Slots
 * 1 to 9 in bindValues and offsets +0 to +8 in readEntity follow createTable's column order.
 * MANGA_ID is NOT NULL UNIQUE, so the table holds at most one row per manga. currentChapter and
 * currentPageNum are Integer, so an unset position is stored as SQL NULL rather than 0.
 */
package moe.telnefen.bulumanga.v2.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import moe.telnefen.bulumanga.v2.db.bean.History;

/**
 * DAO for table "HISTORY", in greenDAO's generated form.
 */
public class HistoryDao extends AbstractDao<History, Long> {

    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the column index relative to the cursor offset and the column name
         * used in queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MangaId = new Property(1, int.class, "mangaId", false, "MANGA_ID");
        public final static Property Source = new Property(2, String.class, "source", false, "SOURCE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Author = new Property(4, String.class, "author", false, "AUTHOR");
        public final static Property CoverPictureLink = new Property(5, String.class, "coverPictureLink", false, "COVER_PICTURE_LINK");
        public final static Property LatestChapter = new Property(6, String.class, "latestChapter", false, "LATEST_CHAPTER");
        public final static Property CurrentChapter = new Property(7, Integer.class, "currentChapter", false, "CURRENT_CHAPTER");
        public final static Property CurrentPageNum = new Property(8, Integer.class, "currentPageNum", false, "CURRENT_PAGE_NUM");
    }

    public HistoryDao(DaoConfig config) {
        super(config);
    }

    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MANGA_ID\" INTEGER NOT NULL UNIQUE ," + // 1: mangaId
                "\"SOURCE\" TEXT," + // 2: source
                "\"NAME\" TEXT," + // 3: name
                "\"AUTHOR\" TEXT," + // 4: author
                "\"COVER_PICTURE_LINK\" TEXT," + // 5: coverPictureLink
                "\"LATEST_CHAPTER\" TEXT," + // 6: latestChapter
                "\"CURRENT_CHAPTER\" INTEGER," + // 7: currentChapter
                "\"CURRENT_PAGE_NUM\" INTEGER);"); // 8: currentPageNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, History entity) {
        // Clearing the bindings stops a reused statement from keeping the last history entry's
        // values in the slots that a null field skips.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the primary key NULL, so SQLite assigns the rowid; updateKeyAfterInsert
        // then stores it in the bean.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // mangaId is always bound, because the UNIQUE NOT NULL column cannot take NULL.
        stmt.bindLong(2, entity.getMangaId());

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(3, source);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(5, author);
        }

        String coverPictureLink = entity.getCoverPictureLink();
        if (coverPictureLink != null) {
            stmt.bindString(6, coverPictureLink);
        }

        String latestChapter = entity.getLatestChapter();
        if (latestChapter != null) {
            stmt.bindString(7, latestChapter);
        }

        Integer currentChapter = entity.getCurrentChapter();
        // A null chapter or page leaves its slot unbound and the column NULL, so readEntity gives
        // back null, not 0.
        if (currentChapter != null) {
            stmt.bindLong(8, currentChapter);
        }

        Integer currentPageNum = entity.getCurrentPageNum();
        if (currentPageNum != null) {
            stmt.bindLong(9, currentPageNum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public History readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0 to 8 fill the constructor arguments in schema order. The
        // nullable columns are checked with isNull first, because getInt on NULL would return 0
        // instead of null.
        History entity = new History( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // mangaId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // source
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // author
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // coverPictureLink
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // latestChapter
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // currentChapter
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // currentPageNum
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        // Overwrites the fields of a bean that already exists, so anything else holding that
        // object sees the values read from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMangaId(cursor.getInt(offset + 1));
        entity.setSource(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuthor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCoverPictureLink(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLatestChapter(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCurrentChapter(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCurrentPageNum(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(History entity, long rowId) {
        // The rowid from the insert becomes the bean's id, which is what later updates and deletes
        // by key use.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(History entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
