/*
 * Settings screen for the app lock. Four rows toggle lock enabled, save mode, alert sound and
 * automatic favourite locking, and a fifth row opens pattern setup. Each toggle writes to
 * LockerSettings and mirrors the value on a switch, and each switch listener writes the value
 * back, so a setChecked that changes state also runs that listener. Turning the lock on or off
 * starts or stops AppLockService with a timestamp broadcast. Turning it off first needs the
 * pattern confirmed in TKSetAppLockPatternActivity, whose result comes back through
 * onActivityResult. An AdsLoader fills the ad container and may show an ad when back is pressed.
 */
package com.telvero.activity.applock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.apps.ads.AdsLoader;
import com.telvero.activity.applock.service.AppLockService;
import com.telvero.activity.applock.state.AppLockState;
import com.telvero.locker.AdConfig;
import com.telvero.locker.Initializable;
import com.telvero.locker.LockerSettings;
import com.telvero.view.ToastHelper;

import java.util.Date;

public class ALSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    String tag = ALSettingsActivity.class.getSimpleName();

    @BindView(R.id.imbBack)
    ImageButton backButton;

    @BindView(R.id.menu)
    ImageButton menuBtn;

    @BindView(R.id.lrEnableAppLock)
    RelativeLayout lrEnableAppLock;

    @BindView(R.id.lrSetApplockPassword)
    RelativeLayout lrSetApplockPassword;

    @BindView(R.id.llSaveMode)
    RelativeLayout llSaveMode;

    @BindView(R.id.lrAlertSound)
    RelativeLayout lrAlertSound;

    @BindView(R.id.llAutoFarvoriteApp)
    RelativeLayout llAutoFarvoriteApp;

    @BindView(R.id.switchEnableApplock)
    SwitchCompat switchEnableApplock;

    @BindView(R.id.switchSaveMode)
    SwitchCompat switchSaveMode;

    @BindView(R.id.switchAlertSound)
    SwitchCompat switchAlertSound;

    @BindView(R.id.switchAutoFarvoriteApp)
    SwitchCompat switchAutoFarvoriteApp;

    Context context;

    /**
     * Ties the pattern-confirmation result to toggleAppLock. Only this code together with
     * RESULT_OK flips the lock.
     */
    private int confirmPatternRequestCode = 1021;

    AdsLoader adsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_applock);
        // Must run before setupListeners, which dereferences the bound views.
        ButterKnife.bind(this);
        context = this;
        setupListeners();

        adsManager = new AdsLoader(context);
        adsManager.setAdContainerId(R.id.adsRelativeLayout);

        adsManager.attach(this);
        adsManager.request(0);
        // Ads run only when AdConfig allows them for this activity.
        if (!AdConfig.isAdsEnabled(this, true)) {
            adsManager.setAdsEnabled(false);
        } else {
            adsManager.setAdsEnabled(true);
        }
    }

    public void setupListeners() {
        backButton.setOnClickListener(this);
        lrEnableAppLock.setOnClickListener(this);
        lrSetApplockPassword.setOnClickListener(this);
        llSaveMode.setOnClickListener(this);
        lrAlertSound.setOnClickListener(this);
        llAutoFarvoriteApp.setOnClickListener(this);
        menuBtn.setOnClickListener(this);

        // Each switch is set from stored state before its listener is attached, so this initial
        // setChecked writes nothing back.
        switchSaveMode.setChecked(LockerSettings.getInstance(context).isSaveModeAppLock());
        switchSaveMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockerSettings.getInstance(context).setSaveModeAppLock(isChecked);
                // Save mode acts only through AppLockService.checkInterval, which updateSaveMode
                // sets here and the service sets from the stored value when it starts.
                updateSaveMode();
            }
        });

        switchAlertSound.setChecked(LockerSettings.getInstance(context).isAlertSoundAppLock());
        switchAlertSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockerSettings.getInstance(context).setAlertSoundAppLock(isChecked);
            }
        });

        switchEnableApplock.setChecked(LockerSettings.getInstance(context).isAppLockEnabled());

        // Touches on the switch itself are ignored, so user changes go through the row and
        // toggleAppLock, which asks for the pattern before disabling.
        switchEnableApplock.setClickable(false);

        // Fires on every programmatic setChecked that changes the state: from toggleAppLock, from
        // onActivityResult and from the dialog's cancel action. It stores the value again, starts
        // or stops the service a second time and, when the lock is on, may show the permission
        // dialog.
        switchEnableApplock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockerSettings.getInstance(context).setAppLockEnabled(isChecked);
                updateAppLockService();
                showPermissionDialog(context);
            }
        });

        switchAutoFarvoriteApp.setChecked(LockerSettings.getInstance(context).isAutoFavAppLock());
        switchAutoFarvoriteApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockerSettings.getInstance(context).setAutoFavAppLock(isChecked);
            }
        });

    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ALSettingsActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                // With an ad ready, the activity finishes only when that ad is closed; otherwise
                // it finishes at once.
                if (adsManager != null && adsManager.isLoaded()) {
                    adsManager.showInterstitial();
                    adsManager.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            ALSettingsActivity.this.finish();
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
                    finish();
                }
                break;
            case R.id.menu:
                AdConfig.showMenu(this, menuBtn);
                break;
            case R.id.lrEnableAppLock:
                toggleAppLock();
                break;
            case R.id.lrSetApplockPassword: {
                Intent intent = TKSetAppLockPatternActivity.newIntent(context);
                intent.putExtra(TKSetAppLockPatternActivity.SETUP_PASSWORD_EXTRA, true);
                startActivity(intent);
                break;
            }
            case R.id.llSaveMode:
                // Flips the stored value, then syncs the switch from storage. The switch listener
                // then runs with the same value and calls updateSaveMode.
                LockerSettings.getInstance(context).setSaveModeAppLock(!LockerSettings.getInstance(context).isSaveModeAppLock());
                switchSaveMode.setChecked(LockerSettings.getInstance(context).isSaveModeAppLock());
                updateSaveMode();
                break;
            case R.id.llAutoFarvoriteApp:
                LockerSettings.getInstance(context).setAutoFavAppLock(!LockerSettings.getInstance(context).isAutoFavAppLock());
                switchAutoFarvoriteApp.setChecked(LockerSettings.getInstance(context).isAutoFavAppLock());
                // Refreshes the service state from the enabled flag after the auto-favourite
                // change.
                updateAppLockService();
                break;
            case R.id.lrAlertSound:
                LockerSettings.getInstance(context).setAlertSoundAppLock(!LockerSettings.getInstance(context).isAlertSoundAppLock());
                switchAlertSound.setChecked(LockerSettings.getInstance(context).isAlertSoundAppLock());
                break;
        }
    }

    /**
     * With the lock enabled, it broadcasts LOCK_SERVICE_LASTTIME with the current time in
     * milliseconds, starts AppLockService through an action intent limited to
     * AppLockConfig.packageName, and marks the service started in AppLockState. Otherwise it
     * broadcasts LOCK_SERVICE_STOP with the time and stops the service by class.
     */
    private void updateAppLockService() {
        if (LockerSettings.getInstance(context).isAppLockEnabled()) {
            Intent intent = new Intent("LOCK_SERVICE_LASTTIME");
            intent.putExtra("LOCK_SERVICE_LASTTIME", new Date().getTime());
            context.sendBroadcast(intent);

            AppLogger.logDebug(tag, "Start applock service ............................................");
            // An implicit service intent needs an explicit package on Android 5.0 and later, or
            // startService throws.
            context.startService(new Intent("com.telvero.activity.applock.service.AppLockService").setPackage(AppLockConfig.packageName));
            AppLockState.setServiceStarted(true);
        } else {

            Intent intent = new Intent("LOCK_SERVICE_STOP");
            intent.putExtra("LOCK_SERVICE_STOP", new Date().getTime());
            context.sendBroadcast(intent);

            stopService(new Intent(this, AppLockService.class));
        }
    }

    private void updateSaveMode() {
        if (switchSaveMode.isChecked()) {
            AppLockService.checkInterval = 500;
        } else {
            AppLockService.checkInterval = 100;
        }
    }

    @Override
    public void onPause() {
        adsManager.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        adsManager.resume();
        super.onResume();
        // Loads an ad only if none is loaded yet, so coming back to the screen reuses an ad that
        // is already loaded.
        if (!adsManager.isLoaded()) {
            adsManager.load();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the ad loader together with the activity.
        adsManager.destroy();
        super.onDestroy();
    }

    /**
     * Does nothing when the permission is already held or the lock is off. Cancel shows a toast
     * and unchecks the switch, whose listener then disables the lock and stops the service. OK
     * asks AdConfig to request the permission.
     */
    public void showPermissionDialog(final Context appContext) {
        if (!AdConfig.hasAppLockPermission(appContext) && LockerSettings.getInstance(appContext).isAppLockEnabled()) {
            AdConfig.showConfirmDialog(appContext, appContext.getString(R.string.title_enable_permission), appContext.getString(R.string.message_enable_app_lock_permission), appContext.getString(R.string.cancel),
                    appContext.getString(R.string.ok),

                    new Initializable() {

                        @Override
                        public void initialize(Context context) {
                            ToastHelper.show(appContext, R.string.message_enable_app_lock_permission_cancel);
                            switchEnableApplock.setChecked(false);
                        }
                    },

                    new Initializable() {

                        @Override
                        public void initialize(Context context) {
                            AdConfig.requestAppLockPermission(appContext);
                        }
                    });
        }
    }

    private void toggleAppLock() {
        // Enabling needs no confirmation: the flag becomes true, and the switch and the service
        // follow it.
        if (!LockerSettings.getInstance(context).isAppLockEnabled()) {
            LockerSettings.getInstance(context).setAppLockEnabled(!LockerSettings.getInstance(context).isAppLockEnabled());
            switchEnableApplock.setChecked(LockerSettings.getInstance(context).isAppLockEnabled());
            updateAppLockService();
        } else {
            // Turning the lock off requires confirming the pattern first
            Intent intent = TKSetAppLockPatternActivity.newIntent(context);
            intent.putExtra(TKSetAppLockPatternActivity.UNLOCK_FRAGMENT_EXTRA, true);
            // The lock stays on until onActivityResult receives RESULT_OK for confirmPatternRequestCode.
            startActivityForResult(intent, confirmPatternRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == confirmPatternRequestCode && resultCode == RESULT_OK) {
            // This flips the flag rather than setting it false. toggleAppLock starts this request
            // only while the lock is on, so the result is normally off.
            LockerSettings.getInstance(context).setAppLockEnabled(!LockerSettings.getInstance(context).isAppLockEnabled());
            switchEnableApplock.setChecked(LockerSettings.getInstance(context).isAppLockEnabled());
            updateAppLockService();
        }
    }
}
