/*
 * Shows the pattern screen that guards another installed app and releases it when the stored
 * pattern is drawn. onCreate sets up fonts and ads, loads the stored pattern, shows the locked
 * app's icon and name, and builds a blurred background from that icon in a one-time pre-draw pass.
 * Background steps chain in order: captureIconBitmap, then prepareBlurBitmap, then
 * adjustBrightness, then applyBlurBackground. The pattern listener fills progress nodes as cells
 * are added. A match sets shared unlock state, broadcasts, and closes the task. A mismatch shakes
 * the nodes, clears the drawing, and raises a persisted retry counter that can trigger an alert
 * sound.
 */
package com.telvero.activity.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.apps.ads.AdsLoader;
import com.selnedor.lib.utils.ViewUtils;
import com.telvero.MyApplication;
import com.telvero.activity.applock.blur.FastBlur;
import com.telvero.activity.applock.service.AlertSoundPlayer;
import com.telvero.activity.applock.service.AppLockService;
import com.telvero.locker.AdConfig;
import com.telvero.locker.EventLogger;
import com.telvero.locker.LockerSettings;
import com.telvero.internal.Point;
import com.telvero.internal.widget.PatternUtils;
import com.telvero.internal.widget.LockPatternView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Unlock a locked app with the pattern
 */
public class TKUnlockAppLockPatternActivity extends AppCompatActivity
{

    static final String TAG = TKUnlockAppLockPatternActivity.class.getSimpleName();
    @BindView(R.id.error_message)
    TextView errorMessage;
    @BindView(R.id.pattern)
    LockPatternView patternView;
    @BindView(R.id.imvAppIcon)
    ImageView imvAppIcon;
    @BindView(R.id.tvAppName)
    TextView tvAppName;
    @BindView(R.id.title_message)
    TextView titleMessage;
    /**
     * Row of nine indicator nodes; resetPassNodes shows one per character of the stored pattern
     * string and onPatternCellAdded fills them as the user draws.
     */
    @BindView(R.id.passNode)
    LinearLayout passNode;
    @BindView(R.id.passNode0)
    ImageView passNode0;
    @BindView(R.id.passNode1)
    ImageView passNode1;
    @BindView(R.id.passNode2)
    ImageView passNode2;
    @BindView(R.id.passNode3)
    ImageView passNode3;
    @BindView(R.id.passNode4)
    ImageView passNode4;
    @BindView(R.id.passNode5)
    ImageView passNode5;
    @BindView(R.id.passNode6)
    ImageView passNode6;
    @BindView(R.id.passNode7)
    ImageView passNode7;
    @BindView(R.id.passNode8)
    ImageView passNode8;
    @BindView(R.id.layoutBackground)
    RelativeLayout layoutBackground;
    Context context;
    AdsLoader adHelper;
    Animation errorShakeAnimation;

    private AlertSoundPlayer alertSoundPlayer;
    private String savedPattern = "";
    /**
     * Keeps passNode0 to passNode8 in index order so cell count i maps to node i.
     */
    List<ImageView> passNodeViews = new LinkedList<>();

    protected Handler handler = new Handler();
    /**
     * Both flags are set to true only in the success branch of onPatternDetected.
     */
    boolean unlockSucceeded = false;
    boolean unlockFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_app);
        ButterKnife.bind(this);
        EventLogger.logEvent("KEY_APPLOCK_ACTIVITY");
        context = this;
        AppLogger.log("Oncreate " + TAG);

        // Loads two font files once; index 0 passed to setFont picks the first of them for all
        // three text views.
        ViewUtils.initFonts(getApplicationContext(), "fonts/Roboto-Light.ttf", "fonts/Roboto-Regular.ttf");
        ViewUtils.setFont(tvAppName, 0);
        ViewUtils.setFont(titleMessage, 0);
        ViewUtils.setFont(errorMessage, 0);

        adHelper = new AdsLoader(context);
        adHelper.adSize = com.google.android.gms.ads.AdSize.LARGE_BANNER;

        adHelper.setAdContainerId(R.id.adsRelativeLayout);
        adHelper.attach(this);
        // With ads disabled the container is hidden as well, so its space is freed instead of left
        // empty.
        if (!AdConfig.isAdEnabled(this, true)) {
            adHelper.setAdsEnabled(false);
            adHelper.getAdContainer().setVisibility(View.GONE);
        } else {
            adHelper.setAdsEnabled(true);
            adHelper.getAdContainer().setVisibility(View.VISIBLE);
        }

        alertSoundPlayer = new AlertSoundPlayer(getApplicationContext());
        // Read once per launch; resetPassNodes and the match check both rely on it, so it must be
        // loaded before the resetPassNodes call below.
        savedPattern = LockerSettings.getInstance(getApplicationContext()).getAppLockPattern();

        errorShakeAnimation = AnimationUtils.loadAnimation(context, R.anim.bruzz_unlock_failed);
        // Makes the failure shake run five more times after the first pass.
        errorShakeAnimation.setRepeatCount(5);

        // Collect the 9 pass node views
        passNodeViews.add(passNode0);
        passNodeViews.add(passNode1);
        passNodeViews.add(passNode2);
        passNodeViews.add(passNode3);
        passNodeViews.add(passNode4);
        passNodeViews.add(passNode5);
        passNodeViews.add(passNode6);
        passNodeViews.add(passNode7);
        passNodeViews.add(passNode8);

        // Shows exactly as many empty nodes as the stored pattern string has characters, e.g. a
        // 5-character string shows nodes 0 to 4.
        resetPassNodes();

        // Current locked package name
        lockedPackageName = getIntent().getStringExtra("lock_package_name");

        // getApplicationInfo throws NameNotFoundException for an unknown package; the outer catch
        // then logs it and the pattern listener below is never attached.
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(lockedPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (applicationInfo != null) {
                imvAppIcon.setImageDrawable(pm.getApplicationIcon(applicationInfo));
                tvAppName.setText(getString(R.string.password_gestrue_tips) + "\n" + pm.getApplicationLabel(applicationInfo));

                final Drawable appIcon = pm.getApplicationIcon(applicationInfo);
                // Deferred to the first pre-draw because captureIconBitmap needs the background's
                // measured size and returns null while it is zero; removing the listener first
                // keeps it to one run.
                layoutBackground.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        // Remove after the first run so it doesn't fire forever
                        layoutBackground.getViewTreeObserver().removeOnPreDrawListener(this);

                        layoutBackground.buildDrawingCache();
                        Bitmap bmp = captureIconBitmap(appIcon);
                        // Any null along the chain makes applyBlurBackground fall back to the
                        // wall1 drawable.
                        applyBlurBackground(prepareBlurBitmap(bmp), layoutBackground);
                        return true;
                    }
                });


            }
            // Draw pattern
            patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

                @Override
                public void onPatternStart() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Clears the previous failure text when a new attempt starts.
                            errorMessage.setText("");
                        }
                    });
                }

                @Override
                public void onPatternCellAdded(List<Point> list) {
                    // Fill one pass node per selected cell
                    for (int i = 0; i < list.size(); i++) {
                        // Refills nodes 0 to size-1 on every added cell, so a pattern of 4 cells
                        // marks nodes 0 to 3 full.
                        passNodeViews.get(i).setBackgroundResource(R.drawable.node_lock_full);
                    }
                }

                @Override
                public void onPatternCleared() {
                }

                @Override
                public void onPatternDetected(final List<Point> pattern) {

                    try {

                        // Confirm pattern
                        String enteredPattern = PatternUtils.patternToString(pattern);
                        if (enteredPattern != null && enteredPattern.equals(savedPattern)) {

                            // Static flag shared with AppLockService; it is set before the
                            // broadcasts so the service can see it when they arrive.
                            AppLockService.unlocked = true;
                            patternView.clearPattern();
                            patternView.invalidate();
                            titleMessage.setText(getString(R.string.pattern_draw));

                            // Broadcast the unlock time to the lock service
                            Intent intent = new Intent("LOCK_SERVICE_LASTTIME");
                            // Sends the unlock moment as epoch milliseconds under the same string
                            // used for the action and the extra key.
                            intent.putExtra("LOCK_SERVICE_LASTTIME", new Date().getTime());
                            sendBroadcast(intent);

                            //Cache unlocked package name.
                            MyApplication.getInstance().setPendingPackage(lockedPackageName);
                            // Records the unlocked package in the application object before this
                            // activity closes.
                            unlockSucceeded = true;
                            unlockFinished = true;

                            getApplicationContext().sendBroadcast(new Intent("finish"));
                            // A success resets the persisted failure count, so the alert threshold
                            // counts consecutive failures only.
                            LockerSettings.getInstance(context).setRetryAppLockCounter(0);
                            EventLogger.logEvent("KEY_UNLOCK_APP_SUCCESSFULL");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                // finishAffinity closes this activity and those below it in the
                                // task with the same affinity; older releases fall back to finish
                                // plus System.exit(0), which ends the whole process.
                                finishAffinity();
                            } else {
                                AppLogger.log("########################## UNLOCK APP SUCCESS #########################");
                                finish();
                                System.exit(0);
                            }


                        } else {
                            // Failure path: shakes the node row, empties the nodes at once, and
                            // clears the drawn pattern after 1000 ms.
                            passNode.startAnimation(errorShakeAnimation);
                            resetPassNodes();

                            patternView.postDelayed(resetPatternRunnable, 1000);

                            //Increase the retry count
                            int retryCount = LockerSettings.getInstance(context).getRetryAppLockCounter() + 1;
                            // Stored in LockerSettings, so the count survives relaunches; e.g. a
                            // stored 5 becomes 6 here.
                            LockerSettings.getInstance(context).setRetryAppLockCounter(retryCount);

                            // Strictly greater than 5, so the alert first plays on the sixth
                            // consecutive failure and on each failure after that, if enabled.
                            if (retryCount > 5 && LockerSettings.getInstance(context).isRetryAlertEnabled()) {
                                alertSoundPlayer.playAlert();
                            }
                        }
                    } catch (Exception e) {

                        AppLogger.logError(e);
                    }

                }
            });
            patternView.setPracticeMode(true);
        } catch (Exception e) {

            AppLogger.logError(e);
        }
    }

    /**
     * Only resets nodes 0 to length-1; nodes beyond that keep whatever visibility the layout gave
     * them.
     */
    private void resetPassNodes() {
        // Display the number of nodes
        for (int i = 0; i < savedPattern.length(); i++) {
            passNodeViews.get(i).setVisibility(View.VISIBLE);
            passNodeViews.get(i).setBackgroundResource(R.drawable.node_lock_empty);
        }
    }

    // Bitmap capture app icon
    public Bitmap captureIconBitmap(Drawable appIcon) {

        try {

            // The icon is rendered at 20x20, so the background is built from just 400 pixels later
            // stretched to full size.
            int minSize = 20;
            Bitmap iconBitmap = Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(iconBitmap);
            appIcon.setBounds(0, 0, minSize, minSize);
            appIcon.draw(canvas);

            // Fill translucent pixels with the next opaque pixel
            int[] pixels = new int[minSize * minSize];
            List<Integer> notDraw = new ArrayList<>();
            // Scans rows top to bottom, left to right; pixels with alpha below 200 are queued and
            // then take the colour of the next opaque pixel, e.g. index 23 (row 1, column 3)
            // copies the colour of the first opaque pixel after it. Queued pixels with no opaque
            // pixel after them stay 0, fully transparent.
            for (int i = 0; i < iconBitmap.getHeight(); i++) {
                for (int j = 0; j < iconBitmap.getWidth(); j++) {
                    int pixel = iconBitmap.getPixel(j, i);
                    if (Color.alpha(pixel) < 200) {
                        notDraw.add(i * minSize + j);
                    } else if (notDraw.size() > 0) {
                        for (int index : notDraw) {
                            pixels[index] = pixel;
                        }
                        notDraw.clear();
                        pixels[i * minSize + j] = pixel;
                    } else {
                        pixels[i * minSize + j] = pixel;
                    }
                }
            }
            // Scale to the background size
            if (layoutBackground.getWidth() > 0 && layoutBackground.getHeight() > 0) {
                // Stretches the 20x20 array over a bitmap the size of layoutBackground; passing
                // null as the source rect uses the whole small bitmap.
                Bitmap image = Bitmap.createBitmap(layoutBackground.getWidth(), layoutBackground.getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas background = new Canvas(image);
                RectF targetRect = new RectF(0, 0, layoutBackground.getWidth(), layoutBackground.getHeight());
                background.drawBitmap(Bitmap.createBitmap(pixels, minSize, minSize, Bitmap.Config.ARGB_8888), null, targetRect, null);
                return image;
            }
        } catch (Exception | OutOfMemoryError e) {
            AppLogger.logError(e);
        }

        // Returned when the background is not measured yet or on any exception or out-of-memory
        // error.
        return null;
    }

    /**
     * Apply blur effect on background and content
     */
    private void applyBlurBackground(Bitmap blurBitmap, View contentView) {
        if (blurBitmap != null) {
            // Works at one eighth size to make the blur cheaper, e.g. a 1080x1920 view gives a
            // 135x240 bitmap; filtered drawing smooths the downscale.
            Bitmap cloneBitmap = Bitmap.createBitmap(
                    (int) (contentView.getMeasuredWidth() / 8f),
                    (int) (contentView.getMeasuredHeight() / 8f),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cloneBitmap);
            // The translate and scale map the view's full-size coordinates onto the one-eighth
            // canvas, so the input bitmap lines up with the view's position.
            canvas.translate(-contentView.getLeft() / 8f, -contentView.getTop() / 8f);
            canvas.scale(1 / 8f, 1 / 8f);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(blurBitmap, 0, 0, paint);
            // The blurred small bitmap is handed to AdConfig, which sets it on the view; the view
            // stretches it back up.
            cloneBitmap = FastBlur.blur(cloneBitmap, 70, true);
            AdConfig.setBackgroundBitmap(context, contentView, cloneBitmap);
        } else {
            AdConfig.setBackgroundResource(context, contentView, R.drawable.wall1);
        }
    }

    // Crop the center, enlarge and darken it before blurring
    private static Bitmap prepareBlurBitmap(Bitmap src) {
        if (src != null && src.getWidth() > 0 && src.getHeight() > 0) {
            try {
                Matrix matrix = new Matrix();
                // Takes the centre half of the source and enlarges it 2.5 times, e.g. 1080x1920
                // crops from (270, 480) a 539x959 region and gives about 1347x2397; the -1 keeps
                // the region one pixel short of half.
                matrix.postScale(2.5f, 2.5f);

                // Crop
                Bitmap cropBitmap = Bitmap.createBitmap(src, src.getWidth() / 4, src.getHeight() / 4, (src.getWidth() / 2) - 1, (src.getHeight() / 2) - 1, matrix, true);

                // The value 85 gives a colour scale of 85/127, about 0.67, which darkens the crop.
                return adjustBrightness(cropBitmap, 85);

            } catch (Exception | OutOfMemoryError e) {
                AppLogger.logError(e);
            }
        }
        return null;
    }

    /**
     * Multiplies red, green and blue by value/127 and keeps alpha, so 127 leaves colours unchanged
     * and lower values darken them; returns null on any error.
     */
    public static Bitmap adjustBrightness(Bitmap src, int value) {
        Bitmap bmOut = null;
        try {
            bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmOut);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            ColorMatrix cmA = new ColorMatrix();
            ColorMatrix cmB = new ColorMatrix();
            float scale = 1f * value / 127;
            cmA.reset();
            cmA.setScale(scale, scale, scale, 1f);
            cmB.reset();
            // cmB is reset to identity before the concat, so it ends up equal to cmA.
            cmB.postConcat(cmA);
            paint.setColorFilter(new ColorMatrixColorFilter(cmB));
            c.drawBitmap(src, 0, 0, paint);
        } catch (Exception | OutOfMemoryError e) {
            AppLogger.logError(e);
            bmOut = null;
        }
        return bmOut;
    }

    /**
     * One shared instance is posted on every failure, so several quick failures each clear the
     * view again after 1000 ms.
     */
    private Runnable resetPatternRunnable = new Runnable() {

        @Override
        public void run() {
            patternView.clearPattern();
            patternView.invalidate();
        }
    };

    String lockedPackageName;

    @Override
    protected void onDestroy() {
        // Empties the visible nodes before the activity is torn down.
        resetPassNodes();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with a launch of the home screen, so this activity
        // is not finished and back cannot return straight to the locked app.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }
}
