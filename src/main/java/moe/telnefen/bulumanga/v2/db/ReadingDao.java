/*
 * Maps Reading entities to rows of the READING table and back for greenDAO. bindValues fills an
 * insert or update statement by column position, readEntity builds or refills an entity from a
 * cursor at a given column offset, and the pages column goes through PageListConverter in both
 * directions. The table has no unique constraint on source and chapter; MangaDatabase.saveReading
 * keeps one row per pair by deleting before it inserts.
 */
package moe.telnefen.bulumanga.v2.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.db.bean.Reading;

/**
 * DAO for table "READING", in greenDAO's generated form.
 */
public class ReadingDao extends AbstractDao<Reading, Long> {

    public static final String TABLENAME = "READING";

    /**
     * Properties of entity Reading.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position: readEntity reads it at offset plus the ordinal
         * and bindValues binds it at the ordinal plus one, so the order here, in createTable and
         * in both methods must agree.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MangaId = new Property(1, int.class, "mangaId", false, "MANGA_ID");
        public final static Property ChapterId = new Property(2, int.class, "chapterId", false, "CHAPTER_ID");
        public final static Property Source = new Property(3, String.class, "source", false, "SOURCE");
        /**
         * Declared as String because the column holds the JSON text, not the List the entity
         * exposes.
         */
        public final static Property Pages = new Property(4, String.class, "pages", false, "PAGES");
    }

    /**
     * One converter per DAO; it holds no instance state between calls.
     */
    private final PageListConverter pagesConverter = new PageListConverter();

    public ReadingDao(DaoConfig config) {
        super(config);
    }

    public ReadingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"READING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MANGA_ID\" INTEGER NOT NULL ," + // 1: mangaId
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 2: chapterId
                "\"SOURCE\" TEXT," + // 3: source
                "\"PAGES\" TEXT);"); // 4: pages
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READING\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Reading entity) {
        // The statement is reused for every row, so clearing it first makes a null field bind as
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the parameter NULL, so SQLite assigns a new rowid to the INTEGER
            // PRIMARY KEY.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMangaId());
        stmt.bindLong(3, entity.getChapterId());

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }

        List<Page> pages = entity.getPages();
        // A null list stays NULL in the column, and readEntity turns NULL back into null without
        // calling the converter.
        if (pages != null) {
            stmt.bindString(5, pagesConverter.convertToDatabaseValue(pages));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Reading readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row.
        Reading entity = new Reading( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // mangaId
                cursor.getInt(offset + 2), // chapterId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // source
                cursor.isNull(offset + 4) ? null : pagesConverter.convertToEntityProperty(cursor.getString(offset + 4)) // pages
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Reading entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMangaId(cursor.getInt(offset + 1));
        entity.setChapterId(cursor.getInt(offset + 2));
        entity.setSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPages(cursor.isNull(offset + 4) ? null : pagesConverter.convertToEntityProperty(cursor.getString(offset + 4)));
    }

    @Override
    protected Long updateKeyAfterInsert(Reading entity, long rowId) {
        // Gives the entity the rowid SQLite assigned, so the same object can later be updated or
        // deleted by its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Reading entity) {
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
