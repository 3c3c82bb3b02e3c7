/*
 * Runs the app's home screen: a four-page ViewPager driven by a bottom tab bar, a switch and a
 * tappable row that turn the lock screen on or off, and a row that sends the user to
 * notification-access settings. The lock flag is stored through LockerSettings.getInstance; when
 * the switch or the lock row changes it, updateLockService, refreshLockHint and postLockStateEvent
 * run so the service, hint text and EventBus subscribers see the same state. onCreate builds the
 * views and starts ads, the update check and first-run prompts, and onResume re-reads stored
 * settings to resync both switches. onBackPressed steps back through pages before choosing between
 * an interstitial, a rate dialog, an exit dialog or the default back action.
 */
package com.telvero.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.ads.LeftMenuHelper;
import com.selnedor.lib.config.AdConfig;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.apps.AppExchangeService;
import com.selnedor.lib.apps.ads.AdsLoader;
import com.selnedor.lib.utils.FeatureRollout;
import com.selnedor.lib.utils.NotificationSettingsHelper;
import com.selnedor.lib.view.SwitchCompatFix;
import com.selnedor.lib.view.dialog.TermsDialog;
import com.selnedor.lib.view.dialog.RateAppDialog;
import com.telvero.MyApplication;
import com.telvero.activity.appintro.AppIntroActivity;
import com.telvero.activity.applock.AppLockConfig;
import com.telvero.activity.applock.state.AppLockState;
import com.telvero.adapter.HomePagerAdapter;
import com.telvero.fragment.AppLockFragment;
import com.telvero.locker.EventLogger;
import com.telvero.locker.Initializable;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.LockerUtils;
import com.telvero.model.BusEvent;
import com.telvero.notification.MyAccessibilityService;
import com.telvero.promo.PromptHelper;
import com.telvero.service.LockScreenService;
import com.telvero.view.ToastHelper;

import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so one onClick method serves the bottom tabs, the lock row and
 * the notification row, all registered in bindMenuClicks.
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Tag for the debug log written when the app lock service is started in onCreate.
     */
    private final static String TAG = HomeActivity.class.getSimpleName();


    /**
     * Assigned to this activity in onCreate and passed to the settings objects, dialogs, ad loader
     * and update service.
     */
    Context context;
    /**
     * Created on the main thread in onCreate; it runs the 10-second collapse of the lock row and
     * the 3-second re-apply of immersive mode.
     */
    Handler handler;

    /**
     * These fields are filled by ButterKnife.bind in onCreate, which runs only after home_content
     * has been added to rlMainContainer, so views from both layouts can be found.
     */
    @BindView(R.id.rootHomeActivity)
    RelativeLayout rootHomeActivity;
    /**
     * Row that toggles the lock screen; its height is set to 0 once the lock is enabled and again
     * 10 seconds after creation.
     */
    @BindView(R.id.btn_enable_lock) RelativeLayout enableLockLayout;
    /**
     * Reflects the stored lock flag; its listener is attached in setupLockSwitch after the initial
     * state is set.
     */
    @BindView(R.id.switcherEnableLock) SwitchCompatFix switcherEnableLock;
    /**
     * Mirrors whether notification access is granted; updateNotificationState detaches its
     * listener while setting it so that setChecked does not open settings.
     */
    @BindView(R.id.SwithcEnableNoti) SwitchCompatFix enableNotiSwitch;
    @BindView(R.id.detailTextScreen) TextView detailTextScreen;
    /**
     * Row shown only while the lock is enabled and notification access is missing; tapping it
     * opens notification settings.
     */
    @BindView(R.id.notiLayout) RelativeLayout notiLayout;

    @BindView(R.id.tvMenuTheme) TextView tvMenuTheme;
    @BindView(R.id.tvMenuWallpaper) TextView tvMenuWallpaper;
    @BindView(R.id.tvMenuTools) TextView tvMenuTools;
    @BindView(R.id.tvMenuSettings) TextView tvMenuSettings;
    @BindView(R.id.tvMenuLockStyle) TextView tvMenuStyles;
    @BindView(R.id.menuTheme) ImageButton menuTheme;
    @BindView(R.id.menuWallpaper) ImageButton menuWallpaper;
    @BindView(R.id.menuSettings) ImageButton menuSettings;
    @BindView(R.id.menuTools) ImageButton menuTools;
    @BindView(R.id.menuLockStyle) ImageButton menuStyles;

    /**
     * Pages 0 to 3 correspond to the wallpaper, lock style, settings and tools tabs, as used by
     * onClick and onPageSelected.
     */
    @BindView(R.id.pager)
    ViewPager viewPager;

    /**
     * Resolved color values: the selected tab title uses yellow and the rest gray; they must be
     * set before initMenuState reads them.
     */
    int menuTitleGray, menuTitleYellow;
    private HomePagerAdapter pagerAdapter;
    AdsLoader adManager;
    /**
     * Default EventBus instance; this activity is registered with it only between onStart and
     * onStop.
     */
    private EventBus eventBus = EventBus.getDefault();

    /**
     * FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK removes any activities already in the
     * task, so the home screen becomes its only entry and can be started from a non-activity
     * context.
     */
    public static Intent newIntent(Context context) {
        Intent i = new Intent(context, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return i;
    }

    @SuppressLint({"InflateParams", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_lib);
        RelativeLayout rlMain = (RelativeLayout) findViewById(R.id.rlMainContainer);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and then added to rlMain by hand, so its root layout params
        // come from addView rather than the container.
        View vContent = inflater.inflate(R.layout.home_content, null);
        rlMain.addView(vContent);
        // Binding must follow addView, otherwise the ids inside home_content would not be found
        // and the bound fields would stay null.
        ButterKnife.bind(this);

        // Window attributes are fetched once and written back only when the full-screen flags are
        // changed below.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // The intro is launched on top of this screen, which keeps building underneath; the stored
        // "AppIntro" flag defaults to true, so the intro appears until that key is written false.
        if (shouldShowAppIntro(this)) {
            Intent intent = new Intent(this, AppIntroActivity.class);
            startActivity(intent);
        }
        // Full-screen layout flags let the content draw under the system bars; they are applied
        // only on KitKat and later and only when the full-screen setting is on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (LockerSettings.getInstance(context).isShowFullScreen()) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                attrs.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                getWindow().setAttributes(attrs);
            }
        }

        context = this;
        handler = new Handler();
        // The adapter uses the support fragment manager, matching the FragmentActivity base class.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);


        menuTitleGray = LockerUtils.getColor(context, R.color.menu_title_gray);
        menuTitleYellow = LockerUtils.getColor(context, R.color.menu_title_yellow);

        // Sets the wallpaper tab as selected to match page 0 and installs the page-change listener
        // that restyles the tabs.
        initMenuState();

        // Sets the lock switch from storage, attaches its listener and syncs the service, hint and
        // notification row.
        setupLockSwitch();

        // The image loader is set up only if it was not initialised elsewhere; any exception or
        // OutOfMemoryError is logged and screen creation carries on.
        try {
            if (!ImageLoader.getInstance().isInited()) {
                MyApplication.prepareImageLoader();
                MyApplication.initImageLoader(this);
            }
        } catch (Exception | OutOfMemoryError e) {
            AppLogger.logException(e);
        }

        //启动App锁服务
        if(LockerSettings.getInstance(context).isAppLockEnabled()) {
            // The app lock service starts only when app lock is enabled and a non-empty pattern is
            // stored; the broadcast first carries the current time in milliseconds, then the
            // service is started by action within AppLockConfig.packageName and the start is
            // recorded in AppLockState.
            if(LockerSettings.getInstance(context).getAppLockPattern().length() > 0) {
                Intent intent = new Intent("LOCK_SERVICE_LASTTIME");
                intent.putExtra("LOCK_SERVICE_LASTTIME", new Date().getTime());
                sendBroadcast(intent);

                AppLogger.logDebug(TAG, "testService_start");
                startService(new Intent("com.telvero.activity.applock.service.AppLockService").setPackage(AppLockConfig.packageName));
                AppLockState.setServiceStarted(true);
            }
        }

        // The ad loader is bound to the adsRelativeLayout container and asked for an ad with
        // argument 0; onResume later calls load if nothing is loaded yet.
        adManager = new AdsLoader(context);
        adManager.setAdContainerId(R.id.adsRelativeLayout);
        adManager.attach(this);
        adManager.request(0);

        bindMenuClicks();

        // Starts the exchange service, registers the update callback and schedules a version check
        // when a network is available.
        checkForUpdate();

        // The rate prompt is logged and offered here when shouldShowRate is true; onBackPressed
        // uses the same flag for its own rate dialog.
        if (LockerSettings.getInstance(context).shouldShowRate()) {
            EventLogger.logEvent("KEY_RATE_CLICK_HOME");
            PromptHelper.maybeShowPrompt(context);
        }
        // The terms dialog is shown on every creation until the privacy acceptance flag is stored.
        if (!LockerSettings.getInstance(context).isPrivacyAccepted()) {
            TermsDialog.create(context).show();
        }

        // Collapses the lock row 10 seconds from now whatever the lock state is.
        hideLockLayoutDelayed();

        // Left menu is only offered once the configured number of days has passed
        AppExchangeService appCountHelper = new AppExchangeService(context);
        // 8.64E07F ms is one day (24 × 60 × 60 × 1000), so the drawer is offered once the install
        // is at least LEFT_MENU_DAYS days old. For example, with LEFT_MENU_DAYS at 2 the threshold
        // is 172,800,000 ms; an install 86,400,000 ms old is below it, the negated test fails and
        // the else branch locks the drawer.
        if (appCountHelper.isLeftMenuEnabled()
                && !(System.currentTimeMillis() - AppPreferences.getInstance(context).getInstallTime() < AdConfig.LEFT_MENU_DAYS * 8.64E07F)) {
            LeftMenuHelper.initLeftMenu(HomeActivity.this);

            findViewById(R.id.imvOpenLeftMenu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
                }
            });
        } else {
            // Without the left menu the drawer is locked closed, so it cannot be swiped open, and
            // the button that opens it is removed from layout.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.setEnabled(false);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            findViewById(R.id.imvOpenLeftMenu).setVisibility(View.GONE);
        }

        // Show FullSceen
        if (FeatureRollout.pick(3) == 1) {
            AppExchangeService appExchangeService = new AppExchangeService(context);
            if (appExchangeService.isFullScreenEnabled()) {
                // All three must hold: more than 3 launches, more than 2 sessions, and an install
                // older than FULL_SCREEN_DAYS days at 8.64E07 ms per day.
                if (AppPreferences.getInstance(context).getLaunchCount() > 3
                        && AppPreferences.getInstance(context).getSessionCount() > 2
                        && (System.currentTimeMillis() - AppPreferences.getInstance(context).getInstallTime() > AdConfig.FULL_SCREEN_DAYS * 8.64E07F)) {

                    com.mikhaellopez.circularimageview.FullScreenAds fullScreenAds = new com.mikhaellopez.circularimageview.FullScreenAds();
                    fullScreenAds.show(context, "New apps collection");
                }
            }
        }
    }

    // Check Styles Intro App must be show.
    public Boolean shouldShowAppIntro(Context context) {
        // Read from the private "MY_PREFS" file; a missing "AppIntro" key counts as true, so the
        // intro shows until something stores false.
        SharedPreferences settings = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        return settings.getBoolean("AppIntro", true);
    }

    public void bindMenuClicks() {
        // menuLockStyle is bound through the menuStyles field; each click lands in onClick, which
        // switches on the view id.
        menuTheme.setOnClickListener(this);
        menuSettings.setOnClickListener(this);
        menuStyles.setOnClickListener(this);
        menuTools.setOnClickListener(this);
        menuWallpaper.setOnClickListener(this);
        enableLockLayout.setOnClickListener(this);
        notiLayout.setOnClickListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only delegates to the base class; the new intent is not stored, so getIntent keeps
        // returning the original one.
        super.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register here and unregister in onStop so events are only delivered while visible;
        // because onBusEvent is sticky, the latest sticky BusEvent is delivered on each
        // registration.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    /**
     * Static, so shared by every instance: true from onResume until onPause. The update callback
     * in checkForUpdate reads it so the update dialog appears only while this screen is in the
     * foreground.
     */
    public static boolean isResumed = false;

    @Override
    protected void onResume() {
        isResumed = true;
        super.onResume();

        // The ad loader is null-checked because it is only created near the end of onCreate.
        if (adManager != null) adManager.resume();
        refreshLockHint();
        // Write-settings and runtime permissions are rechecked on each resume, but only while the
        // lock screen is enabled.
        if (LockerSettings.getInstance(context).isLockScreenEnabled()) checkPermissions();

        // Value 1 means a password was just set; it is moved to 2 before the dialog so the
        // question appears once. The cancel callback does nothing and the OK callback opens the
        // custom image screen.
        if (LockerSettings.getInstance(context).getSetPassSuccess() == 1) {
            LockerSettings.getInstance(context).setSetPassSuccess(2);
            LockerUtils.showConfirmDialog(context, getString(R.string.action_info),
                    getString(R.string.do_you_want_to_custom_image_node),
                    getString(R.string.cancel),
                    getString(R.string.ok),
                    new Initializable() {
                        @Override
                        public void initialize(Context context) {
                        }
                    }, new Initializable() {
                        @Override
                        public void initialize(Context context) {
                            // The callback's own context parameter shadows the field, hence
                            // HomeActivity.this.context.
                            Intent intent = new Intent(HomeActivity.this.context, TKCustomImageActivity.class);
                            startActivity(intent);
                        }
                    });
        }

        // Immersive mode is re-applied on each resume because the system can clear the flags while
        // the screen is away.
        if (LockerSettings.getInstance(context).isShowFullScreen()) {
            enableImmersiveMode();
        }

        updateNotificationState();

        // Each resume broadcasts KEY_NOTI_BUS_EVENT with value true to subscribers; the activity
        // is already registered because onStart ran first.
        BusEvent event = new BusEvent();
        event.setName("KEY_NOTI_BUS_EVENT");
        event.setValue(true);
        eventBus.post(event);


        // The switch shows on only when the lock is enabled and either pattern lock is off or a
        // pattern is stored. For example, pattern mode with an empty pattern falls to the else
        // branch, which also writes false so the stored flag matches the switch.
        if ((!LockerSettings.getInstance(context).isUsePatternLock() || !LockerSettings.getInstance(context).getLockPattern().isEmpty())
                && LockerSettings.getInstance(context).isLockScreenEnabled()) {
            AppLogger.log(" On activity HomeActivity _ Set Pattern ==== TKConstants.ACTION_SET_PATTERN");
            switcherEnableLock.setChecked(true);
            updateLockService();
        } else {
            switcherEnableLock.setChecked(false);
            LockerSettings.getInstance(context).setLockScreenEnabled(false);
        }

        // Posted after the block above so subscribers get the flag as corrected by it.
        postLockStateEvent();

        try {
            // Loads an ad if none is loaded; failures, including OutOfMemoryError, are logged so
            // resume still finishes.
            if ((adManager != null) && !adManager.isLoaded()) {
                adManager.load();
            }
        } catch (Exception | OutOfMemoryError e) {
            AppLogger.logException(e);
        }

        // onPause and onDestroy clear this flag, so only a set made while this screen was away
        // triggers loadAds here; clearing it first makes that happen once per set.
        if (LockerSettings.getInstance(context).isSetWallpaper()) {
            LockerSettings.getInstance(context).setSetWallpaper(false);
            loadAds();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code used when the pattern screen is launched from the switch or the
        // lock row. The outcome is decided by whether a pattern is now stored, not by resultCode,
        // so a pattern saved before the user backs out still enables the lock.
        if (requestCode == 11) {
            if (!LockerSettings.getInstance(context).getLockPattern()
                    .isEmpty()) {
                AppLogger
                        .log(" On activity HomeActivity _ Set Pattern ==== TKConstants.ACTION_SET_PATTERN");
                switcherEnableLock.setChecked(true);
                LockerSettings.getInstance(context).setLockScreenEnabled(true);
                updateLockService();
            } else {
                switcherEnableLock.setChecked(false);
                LockerSettings.getInstance(context).setLockScreenEnabled(
                        false);
            }
            // Hint and lock event are refreshed on both branches, but the service is only started
            // on the enabled one.
            refreshLockHint();
            postLockStateEvent();
        } else if (requestCode == 12201) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (Settings.canDrawOverlays(this)) {
                }
            }
        }
    }

    // Control Menu Bottom Navigation list Content
    private void initMenuState() {
        // Initial styling matches page 0: the wallpaper tab is selected. A selected tab gets the
        // yellow 13 dip title and its top padding lowered by 5 dp (5 − 5 = 0 for wallpaper); the
        // others get gray 11 dip titles, with theme and wallpaper at 5 dp and settings, tools and
        // lock style at 9 dp.
        menuTheme.setSelected(false);
        menuWallpaper.setSelected(true);
        menuSettings.setSelected(false);
        menuTools.setSelected(false);
        menuStyles.setSelected(false);

        tvMenuTheme.setTextColor(menuTitleGray);
        tvMenuWallpaper.setTextColor(menuTitleYellow);
        tvMenuSettings.setTextColor(menuTitleGray);
        tvMenuTools.setTextColor(menuTitleGray);
        tvMenuStyles.setTextColor(menuTitleGray);

        tvMenuTheme.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tvMenuWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvMenuSettings.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tvMenuTools.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tvMenuStyles.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

        menuTheme.setPadding(menuTheme.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 5.0F), menuTheme.getPaddingRight(), menuTheme.getPaddingBottom());
        menuWallpaper.setPadding(menuWallpaper.getPaddingLeft(), (int) (LockerUtils.dpToPx(context, 5.0F) - LockerUtils.dpToPx(context, 5.0F)), menuWallpaper.getPaddingRight(), menuWallpaper.getPaddingBottom());
        menuSettings.setPadding(menuSettings.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 9.0F), menuSettings.getPaddingRight(), menuSettings.getPaddingBottom());
        menuTools.setPadding(menuTools.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 9.0F), menuTools.getPaddingRight(), menuTools.getPaddingBottom());
        menuStyles.setPadding(menuStyles.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 9.0F), menuStyles.getPaddingRight(), menuStyles.getPaddingBottom());

        // Restyles all five tabs on every page change, whether it came from a swipe, a tab tap, or
        // a back press.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // No default case: a position outside 0 to 3 leaves the tab styling as it was.
                switch (position) {
                    // Same styling as initMenuState, since page 0 is the wallpaper tab.
                    case 0:
                        EventLogger.logEvent("PAGER_WALLPAPER");

                        menuTheme.setSelected(false);
                        menuWallpaper.setSelected(true);
                        menuSettings.setSelected(false);
                        menuTools.setSelected(false);
                        menuStyles.setSelected(false);

                        tvMenuTheme.setTextColor(menuTitleGray);
                        tvMenuWallpaper.setTextColor(menuTitleYellow);
                        tvMenuSettings.setTextColor(menuTitleGray);
                        tvMenuTools.setTextColor(menuTitleGray);
                        tvMenuStyles.setTextColor(menuTitleGray);

                        tvMenuTheme.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        tvMenuWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        tvMenuSettings.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        tvMenuTools.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        tvMenuStyles.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

                        menuTheme.setPadding(menuTheme.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 5.0F), menuTheme.getPaddingRight(), menuTheme.getPaddingBottom());
                        menuWallpaper.setPadding(menuWallpaper.getPaddingLeft(), (int) (LockerUtils.dpToPx(context, 5.0F) - LockerUtils.dpToPx(context, 5.0F)), menuWallpaper.getPaddingRight(), menuWallpaper.getPaddingBottom());
                        menuSettings.setPadding(menuSettings.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 9.0F), menuSettings.getPaddingRight(), menuSettings.getPaddingBottom());
                        menuTools.setPadding(menuTools.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 9.0F), menuTools.getPaddingRight(), menuTools.getPaddingBottom());
                        menuStyles.setPadding(menuStyles.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 9.0F), menuStyles.getPaddingRight(), menuStyles.getPaddingBottom());
                        break;

                    // Page 1 selects the lock style tab; its top padding becomes 9 − 5 = 4 dp.
                    // Title sizes here are in sp (12 and 13) while the other cases use dip (11 and
                    // 13).
                    case 1:
                        EventLogger.logEvent("PAGER_APP_LOCK");

                        menuTheme.setSelected(false);
                        menuWallpaper.setSelected(false);
                        menuSettings.setSelected(false);
                        menuTools.setSelected(false);
                        menuStyles.setSelected(true);

                        tvMenuTheme.setTextColor(menuTitleGray);
                        tvMenuWallpaper.setTextColor(menuTitleGray);
                        tvMenuSettings.setTextColor(menuTitleGray);
                        tvMenuTools.setTextColor(menuTitleGray);
                        tvMenuStyles.setTextColor(menuTitleYellow);

                        tvMenuTheme.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tvMenuWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tvMenuSettings.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tvMenuTools.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tvMenuStyles.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                        menuTheme.setPadding(menuTheme.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 5.0F), menuTheme.getPaddingRight(), menuTheme.getPaddingBottom());
                        menuWallpaper.setPadding(menuWallpaper.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 5.0F), menuWallpaper.getPaddingRight(), menuWallpaper.getPaddingBottom());
                        menuSettings.setPadding(menuSettings.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 9.0F), menuSettings.getPaddingRight(), menuSettings.getPaddingBottom());
                        menuTools.setPadding(menuTools.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 9.0F), menuTools.getPaddingRight(), menuTools.getPaddingBottom());
                        menuStyles.setPadding(menuStyles.getPaddingLeft(), (int) (LockerUtils.dpToPx(context, 9.0F) - LockerUtils.dpToPx(context, 5.0F)), menuStyles.getPaddingRight(), menuStyles.getPaddingBottom());
                        break;

                    // Page 2 selects the settings tab; its top padding becomes 9 − 5 = 4 dp and
                    // its title the 13 dip yellow one.
                    case 2:
                        EventLogger.logEvent("PAGER_SETTINGS");

                        menuTheme.setSelected(false);
                        menuWallpaper.setSelected(false);
                        menuSettings.setSelected(true);
                        menuTools.setSelected(false);
                        menuStyles.setSelected(false);


                        tvMenuTheme.setTextColor(menuTitleGray);
                        tvMenuWallpaper.setTextColor(menuTitleGray);
                        tvMenuSettings.setTextColor(menuTitleYellow);
                        tvMenuTools.setTextColor(menuTitleGray);
                        tvMenuStyles.setTextColor(menuTitleGray);

                        tvMenuTheme.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        tvMenuWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        tvMenuSettings.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        tvMenuTools.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        tvMenuStyles.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

                        menuTheme.setPadding(menuTheme.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 5.0F), menuTheme.getPaddingRight(), menuTheme.getPaddingBottom());
                        menuWallpaper.setPadding(menuWallpaper.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 5.0F), menuWallpaper.getPaddingRight(), menuWallpaper.getPaddingBottom());
                        menuSettings.setPadding(menuSettings.getPaddingLeft(), (int) (LockerUtils.dpToPx(context, 9.0F) - LockerUtils.dpToPx(context, 5.0F)), menuSettings.getPaddingRight(), menuSettings.getPaddingBottom());
                        menuTools.setPadding(menuTools.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 9.0F), menuTools.getPaddingRight(), menuTools.getPaddingBottom());
                        menuStyles.setPadding(menuStyles.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 9.0F), menuStyles.getPaddingRight(), menuStyles.getPaddingBottom());
                        break;

                    // Page 3 selects the tools tab, with the same 4 dp top padding and 13 dip
                    // yellow title.
                    case 3:
                        EventLogger.logEvent("PAGER_TOOL");

                        menuTheme.setSelected(false);
                        menuWallpaper.setSelected(false);
                        menuSettings.setSelected(false);
                        menuTools.setSelected(true);
                        menuStyles.setSelected(false);


                        tvMenuTheme.setTextColor(menuTitleGray);
                        tvMenuWallpaper.setTextColor(menuTitleGray);
                        tvMenuSettings.setTextColor(menuTitleGray);
                        tvMenuTools.setTextColor(menuTitleYellow);
                        tvMenuStyles.setTextColor(menuTitleGray);

                        tvMenuTheme.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        tvMenuWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        tvMenuSettings.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        tvMenuTools.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        tvMenuStyles.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

                        menuTheme.setPadding(menuTheme.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 5.0F), menuTheme.getPaddingRight(), menuTheme.getPaddingBottom());
                        menuWallpaper.setPadding(menuWallpaper.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 5.0F), menuWallpaper.getPaddingRight(), menuWallpaper.getPaddingBottom());
                        menuSettings.setPadding(menuSettings.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 9.0F), menuSettings.getPaddingRight(), menuSettings.getPaddingBottom());
                        menuTools.setPadding(menuTools.getPaddingLeft(), (int) (LockerUtils.dpToPx(context, 9.0F) - LockerUtils.dpToPx(context, 5.0F)), menuTools.getPaddingRight(), menuTools.getPaddingBottom());
                        menuStyles.setPadding(menuStyles.getPaddingLeft(), (int) LockerUtils.dpToPx(context, 9.0F), menuStyles.getPaddingRight(), menuStyles.getPaddingBottom());
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void requestPermissions() {
        // Asks for camera and phone-state access in one request with request code 1.
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE}, 1);
    }

    private void checkPermissions() {
        try {
            // Runtime permissions exist from API 23; below that the checks are skipped.
            // Write-settings access is requested first, then the runtime request if either camera
            // or phone-state access is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(this)) {
                    LockerUtils.requestWriteSettings(this);
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions();
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            AppLogger.logException(e);
        }
    }

    public void updateLockService() {
        // Starts the lock screen service when the flag is on and collapses the lock row to zero
        // height; otherwise stops it. Any exception is logged and not rethrown to callers.
        try {
            if (LockerSettings.getInstance(context).isLockScreenEnabled()) {
                startService(new Intent(this, LockScreenService.class));
                android.view.ViewGroup.LayoutParams layoutParams = enableLockLayout.getLayoutParams();
                layoutParams.height = 0;
                enableLockLayout.setLayoutParams(layoutParams);
            } else {
                stopService(new Intent(this, LockScreenService.class));
            }
        } catch (Exception | OutOfMemoryError e) {
            AppLogger.logException(e);
        }
    }

    public void refreshLockHint() {
        // Only the disabled case writes text: a red prompt to enable. When the lock is on, the
        // text is left as it was.
        if (!LockerSettings.getInstance(context).isLockScreenEnabled()) {
            detailTextScreen.setText(getString(R.string.is_disable_Tap_to_ensable));
            detailTextScreen.setTextColor(LockerUtils.getColor(this, R.color.red_700));
        }
    }

    public void setupLockSwitch() {
        // The switch is set before its listener is attached, so this initial state does not run
        // the listener.
        switcherEnableLock.setChecked(LockerSettings.getInstance(context).isLockScreenEnabled());

        switcherEnableLock
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Turning on in pattern mode with no stored pattern launches the pattern
                        // screen with request code 11 and leaves the stored flag untouched;
                        // onActivityResult then decides the final state.
                        if (isChecked) {
                            EventLogger.logEvent("SETTING_BIT_LOCK_SCREEN_ON");
                            if (LockerSettings.getInstance(context)
                                    .isUsePatternLock()) {
                                if (LockerSettings.getInstance(context)
                                        .getLockPattern().isEmpty()) {
                                    AppLogger
                                            .log("startActivityForResult(intent, TKConstants.ACTION_SET_PATTERN");
                                    Intent intent = new Intent(context,
                                            TKSetPatternActivity.class);
                                    startActivityForResult(intent,
                                            11);
                                } else {
                                    // The switch is already checked at this point; the call only
                                    // confirms it while the flag is written true.
                                    switcherEnableLock.setChecked(true);
                                    LockerSettings.getInstance(context)
                                            .setLockScreenEnabled(true);
                                }
                            } else {
                                switcherEnableLock.setChecked(true);
                                LockerSettings.getInstance(context)
                                        .setLockScreenEnabled(true);
                            }
                        } else {
                            // Turning off only writes the flag; the follow-up calls below stop the
                            // service.
                            EventLogger.logEvent("SETTING_BIT_LOCK_SCREEN_OFF");
                            LockerSettings.getInstance(context)
                                    .setLockScreenEnabled(false);
                        }
                        // These follow-ups run even when the pattern screen was just launched; the
                        // flag then still holds its earlier value, so the service and hint reflect
                        // that until the result arrives.
                        updateLockService();
                        refreshLockHint();
                        postLockStateEvent();
                        updateNotificationState();
                    }

                });

        // Brings the service, hint and notification row in line with the stored flag on creation.
        refreshLockHint();
        updateLockService();
        updateNotificationState();
    }

    public void updateNotificationState() {
        // The notification row and switch matter only while the lock screen is enabled; otherwise
        // the row is hidden.
        if (LockerSettings.getInstance(context).isLockScreenEnabled()) {
            // Detaching the listener keeps the setChecked calls below from opening notification
            // settings.
            enableNotiSwitch.setOnCheckedChangeListener(null);
            // Below API 18 the accessibility service is checked instead of notification-listener
            // access, and the row is hidden once it is enabled.
            if (android.os.Build.VERSION.SDK_INT < (android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                if (MyAccessibilityService.isServiceEnabled(this)) {
                    enableNotiSwitch.setChecked(true);
                    notiLayout.setVisibility(View.GONE);
                } else {
                    enableNotiSwitch.setChecked(false);
                    notiLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // On API 18 and later the row is visible exactly when notification-listener access
                // is missing.
                if (!isNotificationListenerEnabled(this)) {
                    notiLayout.setVisibility(View.VISIBLE);
                } else {
                    notiLayout.setVisibility(View.GONE);
                }
                enableNotiSwitch.setChecked(isNotificationListenerEnabled(this));
            }

            // Any user toggle, on or off, opens notification settings; the switch state is
            // corrected on the next updateNotificationState call.
            enableNotiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    NotificationSettingsHelper.open(HomeActivity.this);
                }
            });
        } else {
            notiLayout.setVisibility(View.GONE);

        }
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        // Reads the secure setting enabled_notification_listeners and checks whether it contains
        // this package name as a substring. A null setting gives false; an exception is logged and
        // the method returns true, which hides the notification row.
        try {
            String pkgName = context.getPackageName();
            final String flat = Settings.Secure.getString(context.getContentResolver(),
                    "enabled_notification_listeners");
            return flat != null && flat.contains(pkgName);
        } catch (Exception | OutOfMemoryError e) {
            AppLogger.logException(e);
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enableImmersiveMode() {
        View decorView = getWindow().getDecorView();


        // On KitKat and later both bars are hidden with sticky immersive flags; the else branch
        // applies only below Jelly Bean and hides just the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // Each call installs a fresh listener that replaces the previous one, so only one is
        // active at a time.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-apply immersive mode a few seconds after the status bar shows up again
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    AppLogger.log("The system bars are visible. Make any desired");
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            enableImmersiveMode();
                        }
                    }, 3000);
                } else {
                    AppLogger
                            .log("The system bars are NOT visible. Make any desired");
                }
            }
        });
    }

    private void postLockStateEvent() {
        // Broadcasts KEY_ENABLE_LOCK_SCREEN with the current stored flag so subscribers can update
        // their own lock state.
        BusEvent event = new BusEvent();
        event.setName("KEY_ENABLE_LOCK_SCREEN");
        event.setValue(LockerSettings.getInstance(context)
                .isLockScreenEnabled());
        eventBus.post(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the lock row toggles the lock: on turns it off; off follows the switch's
            // path, including launching the pattern screen when pattern mode has no stored
            // pattern.
            case R.id.btn_enable_lock:
                EventLogger.logEvent("KEY_HOME_LOCK_ON");
                if (LockerSettings.getInstance(context).isLockScreenEnabled()) {
                    switcherEnableLock.setChecked(false);
                    LockerSettings.getInstance(context)
                            .setLockScreenEnabled(false);
                } else if (LockerSettings.getInstance(context)
                        .isUsePatternLock()) {
                    if (LockerSettings.getInstance(context).getLockPattern()
                            .isEmpty()) {
                        AppLogger
                                .log("startActivityForResult(intent, TKConstants.ACTION_SET_PATTERN");
                        Intent intent = new Intent(context,
                                TKSetPatternActivity.class);
                        startActivityForResult(intent,
                                11);
                    } else {
                        switcherEnableLock.setChecked(true);
                        LockerSettings.getInstance(context)
                                .setLockScreenEnabled(true);
                    }
                } else {
                    switcherEnableLock.setChecked(true);
                    LockerSettings.getInstance(context)
                            .setLockScreenEnabled(true);
                }
                updateLockService();
                refreshLockHint();
                postLockStateEvent();

                break;

            // The notification row opens notification settings, the same action as toggling the
            // notification switch.
            case R.id.notiLayout:
                EventLogger.logEvent("KEY_HOME_NOTI_ON");
                NotificationSettingsHelper.open(HomeActivity.this);
                break;

            // Tab taps animate to their page; the page-change listener then applies the tab
            // styling.
            case R.id.menuWallpaper:
                viewPager.setCurrentItem(0, true);
                break;

            case R.id.menuLockStyle:
                viewPager.setCurrentItem(1, true);
                break;

            case R.id.menuSettings:
                viewPager.setCurrentItem(2, true);
                break;

            case R.id.menuTools:
                viewPager.setCurrentItem(3, true);
                break;
        }
    }


    private void checkForUpdate() {
        // The static start runs first, then a separate instance gets the update callback and
        // schedules the check below.
        AppExchangeService.start(context, new Handler());
        AppExchangeService appExchangeService = new AppExchangeService(context);
        appExchangeService.setListener(new AppExchangeService.UpdateCallback() {
            @Override
            public void onUpdateChecked(boolean hasVersionUpdate) {
                // The dialog needs both an available update and the screen to be in the
                // foreground, tracked by the static isResumed.
                if (hasVersionUpdate && HomeActivity.isResumed) {
                    // Language "vi" picks the alternate stored update message; any other language
                    // uses the default one.
                    String message = (Locale.getDefault().getLanguage()
                            .equalsIgnoreCase("vi")
                            || Locale.getDefault().getLanguage()
                            .equalsIgnoreCase("vi_VN") ? AppPreferences
                            .getInstance(context).getUpdateMessageVi() : AppPreferences.getInstance(context).getUpdateMessage());
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            context);
                    builder.setTitle(R.string.str_update);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.btn_update,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    try {
                                        Intent intent = new Intent(
                                                Intent.ACTION_VIEW);
                                        // A stored update package longer than 2 characters is used
                                        // as the store target; otherwise the app's own package is
                                        // opened.
                                        if (AppPreferences.getInstance(context)
                                                .getUpdatePackage().length() > 2) {
                                            intent.setData(Uri
                                                    .parse("market://details?id="
                                                            + AppPreferences
                                                            .getInstance(context)
                                                            .getUpdatePackage()));
                                        } else {
                                            intent.setData(Uri
                                                    .parse("market://details?id="
                                                            + context.getPackageName()));
                                        }
                                        context.startActivity(intent);
                                    } catch (Exception | OutOfMemoryError e) {
                                        Intent intent = new Intent(
                                                Intent.ACTION_VIEW);
                                        if (AppPreferences.getInstance(context)
                                                .getUpdatePackage().length() > 2) {
                                            intent.setData(Uri
                                                    .parse("https://play.google.com/store/apps/details?id="
                                                            + AppPreferences
                                                            .getInstance(context)
                                                            .getUpdatePackage()));
                                        } else {
                                            intent.setData(Uri
                                                    .parse("https://play.google.com/store/apps/details?id="
                                                            + context.getPackageName()));
                                        }
                                        context.startActivity(intent);
                                    }
                                    dialog.cancel();
                                }
                            });
                    builder.setNegativeButton(R.string.btn_late,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
                    if (builder != null)
                        builder.show();
                }
            }
        });

        // The version check is scheduled only when a network is available; a short toast reports
        // either the check or the network error.
        if (LockerUtils.isNetworkAvailable(context, true)) {
            appExchangeService.scheduleVersionCheck(new Handler(), AdConfig.getUpdateUrl(), 0);
            Toast.makeText(context, "Check Update", Toast.LENGTH_SHORT).show();
        } else {
            ToastHelper.show(context, "Internet Error!");
        }
    }

    /**
     * Delivered on the main thread and sticky, so the latest sticky BusEvent arrives on
     * registration; it only logs the event name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBusEvent(BusEvent event) {
        AppLogger.logDebug("onBusEvent " + event.getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the set-wallpaper flag so a later screen does not show an interstitial for this
        // one, then releases the ad loader.
        LockerSettings.getInstance(context).setSetWallpaper(false);
        if (adManager != null) adManager.destroy();
    }

    public void loadAds() {
        // If an ad is loaded and interstitials are enabled, it is shown; the listener's callbacks
        // only call their base methods.
        if (adManager != null && adManager.isLoaded()
                && new AppExchangeService(context).isInterstitialEnabled()) {
            adManager.showInterstitial();
            adManager.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        } else {
            // Otherwise the old loader is destroyed and replaced by a new one on the same
            // container; it requests and shows an interstitial only if interstitials are enabled.
            if (adManager != null) adManager.destroy();
            adManager = new AdsLoader(context);
            adManager.setAdContainerId(R.id.adsRelativeLayout);
            adManager.attach(this);
            AppExchangeService appCountHelper = new AppExchangeService(context);
            if (appCountHelper.isInterstitialEnabled()) {
                adManager.request(0);
                adManager.showInterstitial();
            }
        }
    }
    @Override
    public void onPause() {
        // The flag is cleared on pause, so onResume sees it only if it was set while this screen
        // was away.
        LockerSettings.getInstance(context).setSetWallpaper(false);
        if (adManager != null) adManager.pause();
        // Cleared before super.onPause so an update callback arriving during pause shows no
        // dialog.
        isResumed = false;
        super.onPause();
        // Runs after the base pause, using the application context since this activity may be
        // going away.
        AppLockFragment.sendLockDbRestart(this.getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        // Back moves one page left until page 0, for example from tools (3) to settings (2); only
        // page 0 goes on to the exit logic.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            AppLogger.log(" On Back Presss");

            // Shows an interstitial only when one is loaded and the launch count is even and above
            // 2: 4 and 6 qualify, 2 fails the second test and 5 fails the first.
            if ((adManager != null)
                    && (adManager.isLoaded())
                    && (AppPreferences.getInstance(context).getLaunchCount() % 2 == 0)
                    && AppPreferences.getInstance(context).getLaunchCount() > 2) {
                adManager.showInterstitial();
                adManager.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }
                });

                finish();

            } else {
                // The rate flag is cleared before the dialog, so the rate dialog shows once and
                // later presses go on to the exit checks.
                if (LockerSettings.getInstance(context).shouldShowRate()) {
                    LockerSettings.getInstance(context).setShowRate(false);
                    RateAppDialog.create(this).show();

                } else {
                    // Milliseconds since install. With EXIT_DIALOG_DAYS at 1, an install 36 hours
                    // old gives 129,600,000 ms, above 86,400,000 ms, so the exit dialog is shown
                    // if it is enabled and the app has launched more than once.
                    long timePassed = System.currentTimeMillis()
                            - AppPreferences.getInstance(context).getInstallTime();
                    AppLogger.logDebug("timePassed::" + timePassed);
                    AppExchangeService appExchangeService = new AppExchangeService(
                            context);
                    if (appExchangeService.isExitDialogEnabled()
                            && AppPreferences.getInstance(context).getLaunchCount() > 1
                            && timePassed > 8.64E07F
                            * AdConfig.EXIT_DIALOG_DAYS) {
                        com.mikhaellopez.circularimageview.ExitAppDialog.show(context, getResources()
                                        .getString(R.string.title_exitApp),
                                getResources().getString(R.string.msg_exit));

                    } else {
                        // The default back action runs only when no ad, rate or exit dialog
                        // applies.
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    private void hideLockLayoutDelayed() {
        // After 10,000 ms the lock row is collapsed to zero height whatever the lock state is; the
        // hint text and switch are left as they are.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                android.view.ViewGroup.LayoutParams layoutParams = enableLockLayout.getLayoutParams();
                layoutParams.height = 0;
                enableLockLayout.setLayoutParams(layoutParams);
            }
        }, 10000);
    }
}
