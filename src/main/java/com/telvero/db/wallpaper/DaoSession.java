/*
 * Holds one WallpaperItemDao per session. The constructor copies the master's shared config, gives
 * the copy its own identity scope of the requested type, and registers the DAO for WallpaperItem
 * entities.
 */
package com.telvero.db.wallpaper;

import android.database.sqlite.SQLiteDatabase;

import com.telvero.model.WallpaperItem;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig wallpaperItemDaoConfig;

    private final WallpaperItemDao wallpaperItemDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that each session's identity cache stays separate from other sessions built on
        // the same master map.
        wallpaperItemDaoConfig = daoConfigMap.get(WallpaperItemDao.class).clone();
        wallpaperItemDaoConfig.initIdentityScope(type);

        wallpaperItemDao = new WallpaperItemDao(wallpaperItemDaoConfig, this);

        registerDao(WallpaperItem.class, wallpaperItemDao);
    }

    public WallpaperItemDao getWallpaperItemDao() {
        return wallpaperItemDao;
    }

}
