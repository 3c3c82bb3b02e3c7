/*
 * Opens wallpapers.db through greenDAO as a process-wide singleton, and wraps WallpaperItemDao
 * with listing, lookup, save and delete calls. The constructor must build the DaoMaster before the
 * DaoSession, because the session is created from the master and the DAO is taken from the
 * session. On first open, when the WALL_DB_VERSION preference is still 1, getDaoMaster runs the
 * helper's upgrade from schema 1 to 2. It then records 2 and sets every album key listed in the
 * app preferences to false in LockerSettings.
 */
package com.telvero.db.wallpaper;

import android.content.Context;
import android.util.Log;

import com.selnedor.lib.config.AppPreferences;
import com.telvero.locker.LockerSettings;
import com.telvero.model.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

public class WallpaperItemHelper {

    /**
     * Created lazily by getInstance, which is not synchronized; the context passed on the first
     * call is the one kept.
     */
    private static WallpaperItemHelper ourInstance;

    public final static String DB_NAME ="wallpapers.db";
    public final static String DB_NAME_2 ="wallpapers_2.db";

    private WallpaperItemDao wallpaperItemDao;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private Context context;
    /**
     * Preference key holding the schema version; it is read with default 1, so a fresh install
     * also takes the upgrade path once.
     */
    private final String WALL_DB_VERSION = "WALL_DB_VERSION";
    
    public static WallpaperItemHelper getInstance(Context context) {
        if(ourInstance==null){
            ourInstance = new WallpaperItemHelper(context);
        }
        return ourInstance;
    }

    private WallpaperItemHelper(Context context) {

        this.context = context;
        getDaoMaster();

        getDaoSession();

        this.wallpaperItemDao = daoSession.getWallpaperItemDao();

    }

    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);

            // make sure the settings singleton exists before its shared prefs are read
            LockerSettings.getInstance(context);
            if (LockerSettings.getPrefs().getInt(WALL_DB_VERSION, 1) == 1) {
                // The upgrade is invoked directly with old version 1 and new version 2, driven by
                // the preference rather than by SQLite's own stored version.
                helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
                Log.d("Greendao DB version", "Ver2:" + helper.getWritableDatabase().getVersion());

                LockerSettings.getInstance(context);
                // Storing 2 makes this whole block run only once per install.
                LockerSettings.getPrefs().putInt(WALL_DB_VERSION, 2);

                String albumList = AppPreferences.getInstance(context).getAlbumWallpapers();
                // An empty list skips the loop; "a,b" splits into keys "a" and "b", each set to
                // false.
                if(albumList.length()>0) {
                    String[] albums = albumList.split(",");
                    if(albums!=null && albums.length>0){
                        for(String album: albums){
                            LockerSettings.getInstance(context);
                            LockerSettings.getPrefs().putBoolean(album, false);
                        }
                    }
                }
            }

            // The master wraps the writable database of the same helper that was just upgraded.
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }


    public DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public ArrayList<WallpaperItem> getAllWallpaper(){
        // The raw cast only succeeds when loadAll hands back an ArrayList.
        return (ArrayList) wallpaperItemDao.loadAll();
    }

    public ArrayList<WallpaperItem> getAllWallpaperTimesDesc(){
        // Ordering is by id, not by the createDate column.
        List<WallpaperItem> wallpapers = wallpaperItemDao.queryBuilder().orderDesc(WallpaperItemDao.Properties.Id).list();
        ArrayList<WallpaperItem> showList = new ArrayList<>();
        showList.addAll(wallpapers);
        return showList;
    }

    public ArrayList<WallpaperItem> getAllWallpaperTimesDesc(int pageIndex, int amount){
        // pageIndex counts from 0. For example, pageIndex 2 with amount 10 gives offset 20, which
        // returns rows 21 to 30 in descending id order.
        List<WallpaperItem> wallpapers = wallpaperItemDao.queryBuilder().limit(amount).offset(pageIndex*amount).orderDesc(WallpaperItemDao.Properties.Id).list();
        ArrayList<WallpaperItem> showList = new ArrayList<>();
        showList.addAll(wallpapers);
        return showList;
    }

    public WallpaperItem getWallpaperByUrl(String url){
        List<WallpaperItem> listResult = wallpaperItemDao.queryBuilder().where(
                WallpaperItemDao.Properties.Url.eq(url)
        ).list();

        // URL is not unique in the schema, so with duplicates only the first row returned is used.
        if(listResult==null || listResult.size()==0) return null;

        return  listResult.get(0);
    }

    public WallpaperItem getWallpaperById(Long id){
        List<WallpaperItem> listResult = wallpaperItemDao.queryBuilder().where(
                WallpaperItemDao.Properties.Id.eq(id)
        ).list();

        if(listResult==null || listResult.size()==0) return null;

        return  listResult.get(0);
    }

    /**
     * Save wallpaper
     * @param wallpaperItem
     * @return id of wallpaper
     */
    public long saveWallpaper(WallpaperItem wallpaperItem){

        long newId;
        // A null id or an id with no row goes through insertOrReplace, which returns the row id
        // and stores it in the entity via updateKeyAfterInsert. Otherwise the row is updated by
        // key and the existing id is returned.
        if(wallpaperItem.getId()==null
                || getWallpaperById(wallpaperItem.getId())==null
                ) {
            //Not exists
            newId = wallpaperItemDao.insertOrReplace(wallpaperItem);
        } else {
            wallpaperItemDao.update(wallpaperItem);
            newId = wallpaperItem.getId();
        }
        return newId;
    }

    /**
     * Save list wallpaper
     * @param wallpaperItems
     */
    public void saveWallpapers(List<WallpaperItem> wallpaperItems){

        if(wallpaperItems!=null) {
            for( WallpaperItem wallpaperItem: wallpaperItems) {
                // insertOrReplace sets the entity id from the row id, so the update that follows
                // can find the row by key.
                wallpaperItemDao.insertOrReplace(wallpaperItem);
                wallpaperItemDao.update(wallpaperItem);
            }
        }
    }

    public void deleteWallpaper(WallpaperItem wallpaperItem){
        // Deletion is by the entity's key, so the item must carry the id of a stored row.
        wallpaperItemDao.delete(wallpaperItem);
    }
}
