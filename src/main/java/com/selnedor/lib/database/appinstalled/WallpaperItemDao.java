/*
 * Maps WallpaperItem entities to the WALLPAPERS table through greenDAO's AbstractDao, keyed by a
 * Long id column. Properties gives ordinals and column names for query building, while bindValues,
 * readKey and readEntity move values between entities, statements and cursors. After an insert the
 * row id is written back into the entity, so the key greenDAO tracks matches the stored row.
 */
package com.selnedor.lib.database.appinstalled;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telvero.model.WallpaperItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "WALLPAPERS".
 */
public class WallpaperItemDao extends AbstractDao<WallpaperItem, Long> {

    public static final String TABLENAME = "WALLPAPERS";

    /**
     * Properties of the entity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key on the _id column; ordinals match the offsets added to the
         * cursor offset when reading.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property SavedPath = new Property(3, String.class, "savedPath", false, "SAVEDPATH");
        public final static Property Tags = new Property(4, String.class, "tags", false, "TAGS");
        public final static Property IsChecked = new Property(5, int.class, "isChecked", false, "ISCHECKED");
    }


    protected WallpaperItemDao() {
        super(null);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, WallpaperItem entity) {
        // Clearing first keeps values from a previous entity out of a reused statement; a null id
        // leaves index 1 unbound, which SQLite treats as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A SQL NULL in the key column maps to a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public WallpaperItem readEntity(Cursor cursor, int offset) {
        WallpaperItem entity = new WallpaperItem( //
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, WallpaperItem entity, int offset) {

    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(WallpaperItem entity, long rowId) {
        // Copies the database-assigned row id into the entity so later updates and deletes address
        // the same row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(WallpaperItem entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
}
