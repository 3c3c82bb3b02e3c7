/*
 * Offers three ways to apply one image: as lock screen, home screen or both. The source file is
 * chosen in a fixed order: imagePath from setImagePath, then wallpaperItem.url mapped to a local
 * path by WallpaperRepository.getWallValue, then wallpaperItem.savedPath. The lock-screen paths
 * record the choice with addSelectedWallpaper, send a local ACTION_CHANGE_WALLPAPER broadcast and,
 * on API 24+, write the file as the system lock wallpaper through applyStreamWallpaper. The
 * home-screen paths go through setWallpaperFromPath, which decodes the file, scales it one of two
 * ways depending on useBitmapSetter, and calls the listener before and after. Callers set the item
 * or path, and optionally the listener, before showing the dialog.
 */
package com.telvero.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.utils.ViewUtils;
import com.telvero.locker.AdConfig;
import com.telvero.locker.EventLogger;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperRepository;
import com.telvero.model.WallpaperItem;
import com.telvero.view.ToastHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SetWallpaperDialog extends Dialog {
	Button cancelButton;

    Button lockScreenButton;
    Button homeScreenButton;
    Button bothScreenButton;

    Context context;
	TextView titleView;

	WallpaperItem wallpaperItem;
	Activity activity;
    /**
     * Optional; may stay null, and every use is null-checked.
     */
    WallpaperDialogListener listener;
    WallpaperRepository wallpaperStore;
    /**
     * When non-empty, this path takes priority over wallpaperItem in all three buttons.
     */
    String imagePath;
    /**
     * True sends the decoded bitmap to applyBitmapWallpaper (twice the screen width, aspect kept);
     * false stretches it to the exact screen size.
     */
    boolean useBitmapSetter;

    /**
     * setWallpaperFromPath calls onBeforeSet first and onAfterSet last, even when the path is null
     * or setting failed.
     */
    public interface WallpaperDialogListener {
        void onBeforeSet();
        void onAfterSet();
    }

    /**
     * Use this factory instead of the bare constructor: only here is context assigned, and the
     * home-screen setters read context to get WallpaperManager.
     */
    public static SetWallpaperDialog create(Activity activity){
        SetWallpaperDialog wallpaperDialog = new SetWallpaperDialog(activity);
        wallpaperDialog.context = activity;
        return wallpaperDialog;
    }

    public void setListener(WallpaperDialogListener listener) {
        this.listener = listener;
    }

    public SetWallpaperDialog(Activity activity) {
		super(activity);
        this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_set_wallpaper);
		EventLogger.logEvent("KEY_WALLPAPER_PREVIEW_ACTIVITY");
        // A new repository is built on each onCreate, bound to the activity.
        wallpaperStore = new WallpaperRepository(activity);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		lockScreenButton = (Button) findViewById(R.id.setLockScreen);
		bothScreenButton = (Button) findViewById(R.id.setBothScreen);
        homeScreenButton = (Button) findViewById(R.id.setHomeScreen);

        // The lock and both buttons are hidden only when the app lock is off and the device is
        // below API 24; otherwise they stay, since the choice is recorded in the repository and on
        // 24+ also written as the system lock wallpaper.
        if(!LockerSettings.getInstance(activity).isAppLockEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            lockScreenButton.setVisibility(View.GONE);
            bothScreenButton.setVisibility(View.GONE);
        }else{
            lockScreenButton.setVisibility(View.VISIBLE);
            bothScreenButton.setVisibility(View.VISIBLE);
        }

		lockScreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The dialog is dismissed first, and the file work then runs on the UI thread
                // inside the click.
                dismiss();
                AppLogger.log("setAsWallpaper=" + imagePath);
                // The url branch wins even when savedPath is also set; with neither, a null
                // selection is recorded and the broadcast still goes out. Only the item branches
                // show the completion toast.
                if(!TextUtils.isEmpty(imagePath)){
                    wallpaperStore.addSelectedWallpaper(imagePath);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_CHANGE_WALLPAPER"));
                    applyStreamWallpaper(imagePath);
                }else{
                    if(wallpaperItem.url != null && !TextUtils.isEmpty(wallpaperItem.url)){
                        String path = wallpaperStore.getWallValue(wallpaperItem.url);
                        AppLogger.log("setAsWallpaper=" + path);
                        wallpaperStore.addSelectedWallpaper(path);
                        applyStreamWallpaper(path);
                    }else if(!TextUtils.isEmpty(wallpaperItem.savedPath)){
                        wallpaperStore.addSelectedWallpaper(wallpaperItem.savedPath);
                        applyStreamWallpaper(wallpaperItem.savedPath);
                        AppLogger.log("setAsWallpaper="+ wallpaperItem.savedPath);
                    }else{
                        wallpaperStore.addSelectedWallpaper(null);
                    }
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_CHANGE_WALLPAPER"));
                    ToastHelper.show(activity, R.string.set_wallpaper_completed);
                }
			}
		});


        homeScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Same source order as the lock button but with nothing recorded or broadcast; a
                // null path makes setWallpaperFromPath only run the listener callbacks.
                if(!TextUtils.isEmpty(imagePath)){
                    setWallpaperFromPath(imagePath);
                }else if(!TextUtils.isEmpty(wallpaperItem.url)){
                    String path = wallpaperStore.getWallValue(wallpaperItem.url);
                    setWallpaperFromPath(path);
                }else if(!TextUtils.isEmpty(wallpaperItem.savedPath)){
                    setWallpaperFromPath(wallpaperItem.savedPath);
                }else{
                    setWallpaperFromPath(null);
                }
            }
        });


        bothScreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                dismiss();
                AppLogger.log("setAsWallpaper=" + imagePath);
                // Combines both flows: record the choice, set the home wallpaper, broadcast, then
                // write the lock wallpaper. In the imagePath branch the broadcast comes after the
                // home wallpaper is set; in the item branches it comes after all setting is done.
                if(!TextUtils.isEmpty(imagePath)){
                    wallpaperStore.addSelectedWallpaper(imagePath);
                    setWallpaperFromPath(imagePath);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_CHANGE_WALLPAPER"));
                    applyStreamWallpaper(imagePath);
                } else {
                    if(!TextUtils.isEmpty(wallpaperItem.url)){
                        String path = wallpaperStore.getWallValue(wallpaperItem.url);
                        setWallpaperFromPath(path);
                        AppLogger.log("setAsWallpaper=" + path);
                        wallpaperStore.addSelectedWallpaper(path);
                        applyStreamWallpaper(path);
                    }else if(!TextUtils.isEmpty(wallpaperItem.savedPath)){
                        wallpaperStore.addSelectedWallpaper(wallpaperItem.savedPath);
                        setWallpaperFromPath(wallpaperItem.savedPath);
                        AppLogger.log("setAsWallpaper=" + wallpaperItem.savedPath);
                        applyStreamWallpaper(wallpaperItem.savedPath);
                    }else{
                        wallpaperStore.addSelectedWallpaper(null);
                    }
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_CHANGE_WALLPAPER"));
                }
            }
		});


		titleView = (TextView) findViewById(R.id.dialogTitle);
		titleView.setSelected(true);
		titleView.setText(R.string.header_rate_app);
        ViewUtils.applyStyle(cancelButton, 1);
        ViewUtils.applyStyle(lockScreenButton, 1);
        ViewUtils.applyStyle(homeScreenButton, 1);
        ViewUtils.applyStyle(bothScreenButton, 1);
		ViewUtils.applyStyle(titleView, 1);

		// The window fills the screen and gets a drawable loaded through AdConfig as its
		// background.
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(AdConfig.loadDrawable(activity, R.drawable.trans)); 
	}

    // Sets the lock screen wallpaper from a file (API 24+ only)
    private void applyStreamWallpaper(String path) {
        // A null path or an API below 24 does nothing. The null crop hint applies the whole image,
        // true allows backup, and FLAG_LOCK limits the change to the lock screen. The stream is
        // closed by try-with-resources, and an IOException is only logged, with no toast.
        if(path != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File f = new File(path);
            try (FileInputStream fis = new FileInputStream(f)) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
                wallpaperManager.setStream(fis, null, true, WallpaperManager.FLAG_LOCK);
            } catch (IOException e) {
                AppLogger.logError(e);
            }
        }
    }

    /**
     * Public, so it also works without the dialog's buttons, but it reads activity, context and
     * listener.
     */
    public void setWallpaperFromPath(String path){
        if(listener != null)
            listener.onBeforeSet();
        if(path != null){
            try {
                File f = new File(path);
                FileInputStream in = new FileInputStream(f);
                // decodeStream returns null for a file it can't decode; in the stretch branch
                // createScaledBitmap then throws NullPointerException, which the catch turns into
                // the failure toast.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                if(useBitmapSetter){
                    applyBitmapWallpaper(bitmap);
                }else {
                    // The stretch ignores aspect ratio: for example, a 1000x500 image on a
                    // 1080x1920 screen becomes 1080x1920. The metrics come from the activity's
                    // window, while WallpaperManager is taken from context.
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int screenHeight = displaymetrics.heightPixels;
                    int screenWidth = displaymetrics.widthPixels;

                    Bitmap mBackground = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
                    WallpaperManager mWallpaperManager = WallpaperManager.getInstance(context);
                    mWallpaperManager.setWallpaperOffsetSteps(1, 1);
                    mWallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
                    mWallpaperManager.setBitmap(mBackground);
                }
                Toast.makeText(activity, "Set Background Wallpaper successfully!", Toast.LENGTH_SHORT).show();
            } catch (IOException | NullPointerException ex) {
                AppLogger.logError(ex);
                Toast.makeText(activity, "Can't set Background Wallpaper now!", Toast.LENGTH_SHORT).show();
            }
        }
        if(listener != null)
            listener.onAfterSet();
    }

    /**
     * A null bitmap only shows a toast. On API 23+ the device is first asked whether it supports
     * wallpapers, and if not a toast is shown instead. Exceptions from setScaledWallpaper are
     * printed, not shown to the user.
     */
    private void applyBitmapWallpaper(Bitmap bm) {
        if(bm != null){
            final WallpaperManager wpm = WallpaperManager.getInstance(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (wpm.isWallpaperSupported()) {
                    try {
                        setScaledWallpaper(context, bm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "isWallpaperSupported() NOT SUPPORTED", Toast.LENGTH_LONG).show();

                }
            } else {
                try {
                    setScaledWallpaper(context, bm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            Toast.makeText(context,"bm == null", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static and driven only by the given context's resource display metrics, so it works without
     * a dialog instance.
     */
    public static void setScaledWallpaper(Context context, Bitmap bitmap) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;

        // Twice the screen width, keeping the bitmap's aspect ratio
        final int scaledWidth = 2 * width;
        // For example, on a screen 1080 wide, scaledWidth is 2160, and a 1000x1500 bitmap gives
        // 2160 / 1000 * 1500 = 3240, so the output is 2160x3240. The float division keeps the
        // fraction until the final cast.
        final int scaledHeight = (int) (scaledWidth / (float) bitmap.getWidth() * bitmap.getHeight());
        Bitmap outBmp = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);

        WallpaperManager wpm = WallpaperManager.getInstance(context);
        wpm.setWallpaperOffsetSteps(1, 1);
        // The suggested dimensions match the scaled bitmap, so the system is asked for a wallpaper
        // twice the screen width.
        wpm.suggestDesiredDimensions(scaledWidth, scaledHeight);

        try {
            wpm.setBitmap(outBmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void setItem(WallpaperItem item){
		this.wallpaperItem =  item;
	}

    /**
     * A non-empty path here overrides whatever setItem supplied, for every button.
     */
    public void setImagePath(String path){
        this.imagePath = path;
    }

    public void setUseBitmapSetter(boolean setByBitmap) {
        this.useBitmapSetter = setByBitmap;
    }
}
