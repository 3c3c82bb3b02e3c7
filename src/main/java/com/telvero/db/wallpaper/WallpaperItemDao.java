/*
 * Maps WallpaperItem objects to rows of the WALLPAPERS SQLite table for greenDAO's AbstractDao,
 * keyed by a Long id. The Properties ordinals, the CREATE TABLE statement, bindValues and both
 * readEntity methods must all follow the same seven-column order: id, url, thumbnail, savedPath,
 * tags, isChecked, createDate. Statement binding uses 1-based indexes, while cursor reads use
 * offsets counted from 0. After an insert, AbstractDao passes the new row id back through
 * updateKeyAfterInsert, so the entity carries its key for later updates and deletes.
 */
package com.telvero.db.wallpaper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telvero.model.WallpaperItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "WALLPAPERS".
*/
public class WallpaperItemDao extends AbstractDao<WallpaperItem, Long> {

    /**
     * Used by dropTable; it must match the table name written literally in createTable.
     */
    public static final String TABLENAME = "WALLPAPERS";

    /**
     * Properties of entity WallpaperItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks the primary key, stored in the "_id" column; ordinals 0 to 6 are the
         * cursor offsets used by readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property SavedPath = new Property(3, String.class, "savedPath", false, "SAVEDPATH");
        public final static Property Tags = new Property(4, String.class, "tags", false, "TAGS");
        /**
         * Stored as an int column rather than a boolean, so readers and writers exchange 0/1-style
         * integers.
         */
        public final static Property isChecked = new Property(5, int.class, "isChecked", false, "ISCHECKED");
        public final static Property CreateDate= new Property(6, Long.class, "createDate", false,"CREATEDATE");
    }

    public WallpaperItemDao(DaoConfig config) {
        super(config);
    }
    
    public WallpaperItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS 'WALLPAPERS'", so
        // running it against an existing database does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL, so url, thumbnail, savedPath and tags must be
        // non-null when saved; _id as INTEGER PRIMARY KEY lets SQLite assign the row id when none
        // is bound.
        db.execSQL("CREATE TABLE " + constraint + "'WALLPAPERS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'URL' TEXT NOT NULL ," + // 1: url
                "'THUMBNAIL' TEXT NOT NULL ," + // 2: thumbnail
                "'SAVEDPATH' TEXT NOT NULL ," + // 3: savedPath
                "'TAGS' TEXT NOT NULL ," + // 4: tags
                "'ISCHECKED' INTEGER NOT NULL ,"+ //5: isChecked
                "'CREATEDATE' INTEGER NOT NULL );"); // 6: createDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WallpaperItem entity) {
        // Clearing first stops a reused statement from keeping the previous entity's id when this
        // entity has none.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks a new row id on insert instead of
        // replacing a row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUrl());
        stmt.bindString(3, entity.getThumbnail());
        stmt.bindString(4, entity.getSavedPath());
        stmt.bindString(5, entity.getTags());
        stmt.bindLong(6, entity.isChecked());
        stmt.bindLong(7, entity.getCreateDate());

    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a cursor whose columns for this table do not start
        // at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WallpaperItem readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow the column order; only id is null-checked because
        // every other column is NOT NULL.
        WallpaperItem entity = new WallpaperItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // url
            cursor.getString(offset + 2), // thumbnail
            cursor.getString(offset + 3), // savedPath
            cursor.getString(offset + 4), // tags
            cursor.getInt(offset + 5),  //isChecked
            cursor.getLong(offset + 6))//creadeDate
            ;
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WallpaperItem entity, int offset) {
        // Fills an existing instance in place instead of creating one, so callers holding this
        // object see the refreshed values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbnail(cursor.getString(offset + 2));
        entity.setSavedPath(cursor.getString(offset + 3));
        entity.setTags(cursor.getString(offset + 4));
        entity.setChecked(cursor.getInt(offset + 5));
        entity.setCreateDate(cursor.getLong(offset + 6));
    }
     
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WallpaperItem entity, long rowId) {
        // Writing the SQLite row id into the entity lets later update or delete calls locate the
        // row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WallpaperItem entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true permits greenDAO update and refresh operations on this entity type.
        return true;
    }

}
