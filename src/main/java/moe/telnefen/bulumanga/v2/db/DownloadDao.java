/*
 * Maps Download beans to rows of the DOWNLOAD table and back, for greenDAO's inherited insert,
 * update, load and query calls. bindValues fills statement slots 1 to 11 in the column order
 * createTable declares, and readEntity reads offset+0 to offset+10 in that same order. Adding or
 * moving a column therefore means changing createTable, Properties, bindValues and both readEntity
 * methods together. The id and the text columns become SQL NULL when the bean's value is null,
 * while the numeric columns are NOT NULL.
 */
package moe.telnefen.bulumanga.v2.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import moe.telnefen.bulumanga.v2.db.bean.Download;

/**
 * DAO for table "DOWNLOAD", in greenDAO's generated form, with the batch calls of the download
 * service.
 */
public class DownloadDao extends AbstractDao<Download, Long> {

    public static final String TABLENAME = "DOWNLOAD";

    /**
     * Properties of entity Download.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's index relative to the cursor offset, and the
         * last is the column name used in query SQL; "_id" is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MangaId = new Property(1, int.class, "mangaId", false, "MANGA_ID");
        public final static Property ChapterId = new Property(2, int.class, "chapterId", false, "CHAPTER_ID");
        public final static Property Source = new Property(3, String.class, "source", false, "SOURCE");
        public final static Property MangaName = new Property(4, String.class, "mangaName", false, "MANGA_NAME");
        public final static Property DisplayTitle = new Property(5, String.class, "displayTitle", false, "DISPLAY_TITLE");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property ErrorCode = new Property(7, int.class, "errorCode", false, "ERROR_CODE");
        public final static Property TotalSize = new Property(8, long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property DownloadedSize = new Property(9, long.class, "downloadedSize", false, "DOWNLOADED_SIZE");
        public final static Property TotalPage = new Property(10, int.class, "totalPage", false, "TOTAL_PAGE");
    }

    public DownloadDao(DaoConfig config) {
        super(config);
    }

    public DownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the statement begins CREATE TABLE IF NOT EXISTS, so running it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Nothing makes MANGA_ID and CHAPTER_ID unique together, so one chapter can have several
        // rows, and removeAll deletes all of them.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MANGA_ID\" INTEGER NOT NULL ," + // 1: mangaId
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 2: chapterId
                "\"SOURCE\" TEXT," + // 3: source
                "\"MANGA_NAME\" TEXT," + // 4: mangaName
                "\"DISPLAY_TITLE\" TEXT," + // 5: displayTitle
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"ERROR_CODE\" INTEGER NOT NULL ," + // 7: errorCode
                "\"TOTAL_SIZE\" INTEGER NOT NULL ," + // 8: totalSize
                "\"DOWNLOADED_SIZE\" INTEGER NOT NULL ," + // 9: downloadedSize
                "\"TOTAL_PAGE\" INTEGER NOT NULL );"); // 10: totalPage
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Download entity) {
        // Without clearBindings, a reused statement would keep the previous entity's value in any
        // slot that a null field skips, instead of writing NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // If the id is null, slot 1 stays unbound and NULL goes into the INTEGER PRIMARY KEY.
        // SQLite then assigns the next rowid, which updateKeyAfterInsert writes back to the bean.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMangaId());
        stmt.bindLong(3, entity.getChapterId());

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }

        String mangaName = entity.getMangaName();
        if (mangaName != null) {
            stmt.bindString(5, mangaName);
        }

        String displayTitle = entity.getDisplayTitle();
        if (displayTitle != null) {
            stmt.bindString(6, displayTitle);
        }
        // Slots 7 to 11 are always bound, because their columns are NOT NULL and Properties
        // declares them as int or long.
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getErrorCode());
        stmt.bindLong(9, entity.getTotalSize());
        stmt.bindLong(10, entity.getDownloadedSize());
        stmt.bindLong(11, entity.getTotalPage());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Download readEntity(Cursor cursor, int offset) {
        // offset lets this entity start partway along a wider cursor. With offset 0, the id is
        // column 0 and totalPage is column 10.
        Download entity = new Download( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // mangaId
                cursor.getInt(offset + 2), // chapterId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // source
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mangaName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // displayTitle
                cursor.getInt(offset + 6), // status
                cursor.getInt(offset + 7), // errorCode
                cursor.getLong(offset + 8), // totalSize
                cursor.getLong(offset + 9), // downloadedSize
                cursor.getInt(offset + 10) // totalPage
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Download entity, int offset) {
        // Overwrites the fields of a bean that already exists, so anything else holding that
        // object sees the values read from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMangaId(cursor.getInt(offset + 1));
        entity.setChapterId(cursor.getInt(offset + 2));
        entity.setSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMangaName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDisplayTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setErrorCode(cursor.getInt(offset + 7));
        entity.setTotalSize(cursor.getLong(offset + 8));
        entity.setDownloadedSize(cursor.getLong(offset + 9));
        entity.setTotalPage(cursor.getInt(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(Download entity, long rowId) {
        // The SQLite rowid becomes the bean's id, so a bean inserted with a null id can later be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Download entity) {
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

    /**
     * Removes the stored downloads of these downloads' chapters, whether these were saved or not.
     */
    public void removeAll(List<Download> downloads) {
        // Each download runs its own DELETE, and no transaction is opened here, so if one fails,
        // the deletes already run stay done. An empty list deletes nothing.
        for (Download download : downloads) {
            // Removes every row that has this mangaId and chapterId, whatever its id; for example,
            // mangaId 12 with chapterId 3 clears all rows for chapter 3 of manga 12. Because
            // entities are not detached, beans already in the session's identity cache stay there
            // after their rows are gone.
            queryBuilder().where(Properties.MangaId.eq(download.getMangaId()), Properties.ChapterId.eq(download.getChapterId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /** Stores the downloads, giving each its id. */
    public void insertAll(List<Download> downloads) {
        // insertInTx runs all the inserts in one transaction, so a failure partway through stores
        // none of the rows.
        insertInTx(downloads);
    }

}
