/*
 * Shows the app-lock screen: a list of apps from AppLockAdapter, an instruction overlay with a
 * button to set or unlock the lock pattern, a settings button and an ad area. Whether
 * LockerSettings holds a pattern decides the guide text, the button label and which extra
 * TKSetAppLockPatternActivity receives. When onResume first sees a stored pattern, it enables app
 * lock, broadcasts the current time, starts the lock service and hides the overlay. Choosing
 * permission settings from the dialog sets pendingPatternSetup, so the next onResume reopens
 * pattern setup. The public static needsLockDbRestart flag becomes one restart broadcast on the
 * next resume or pause.
 */
package com.telvero.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.apps.ads.AdsLoader;
import com.telvero.activity.applock.ALSettingsActivity;
import com.telvero.activity.applock.AppLockAdapter;
import com.telvero.activity.applock.AppLockConfig;
import com.telvero.activity.applock.TKSetAppLockPatternActivity;
import com.telvero.activity.applock.state.AppLockState;
import com.telvero.locker.AdConfig;
import com.telvero.locker.Initializable;
import com.telvero.locker.LockerSettings;
import com.telvero.view.ToastHelper;

import java.util.Date;

public class AppLockFragment extends Fragment {
    final String tag = AppLockFragment.class.getSimpleName();
    private LayoutInflater layoutInflater;
    RelativeLayout instructionLayout;
    TextView guideText;
    Button unlockButton;
    AppLockAdapter appAdapter;
    /**
     * Reset to false on each view creation, so onResume can detect a pattern that was saved after
     * the view was built.
     */
    private boolean lockActive = false;
    /**
     * Static, so it is shared across instances; it is reset on view creation and set true only
     * when onResume activates the lock. It hides the overlay and suppresses UNLOCK_FRAGMENT_EXTRA.
     */
    public static boolean unlocked = false;
    /**
     * Public, so any class can request a restart; sendLockDbRestart clears it after broadcasting.
     */
    public static boolean needsLockDbRestart = false;
    /**
     * Set when the user accepts the permission dialog; consumed by the next onResume.
     */
    boolean pendingPatternSetup = false;
    /**
     * Snapshot taken at view creation; onResume compares it with the current setting to decide
     * whether the list must redraw.
     */
    boolean autoFavAppLock = false;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		layoutInflater = inflater;
		View rootView = layoutInflater.inflate(R.layout.fragment_app_lock, container, false);
        lockActive = false;
        unlocked = false;
        autoFavAppLock = LockerSettings.getInstance(getContext()).isAutoFavAppLock();



		instructionLayout = (RelativeLayout) rootView.findViewById(R.id.layoutAppLockInstruction);
		guideText = (TextView) rootView.findViewById(R.id.tvGuideAppLock);
		unlockButton = (Button) rootView.findViewById(R.id.btnnUnlockAppLock);
		unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without app-lock permission the pattern screen is not opened and the permission
                // dialog is shown instead.
                if(AdConfig.hasAppLockPermission(getContext())) {
                    Intent intent = TKSetAppLockPatternActivity.newIntent(getContext());
                    // No stored pattern adds the setup extra; a stored pattern while still locked
                    // adds the unlock extra; a stored pattern once unlocked adds neither.
                    if (LockerSettings.getInstance(getContext()).getAppLockPattern() == null
                            || LockerSettings.getInstance(getContext()).getAppLockPattern().isEmpty()) intent.putExtra(TKSetAppLockPatternActivity.SETUP_PASSWORD_EXTRA, true);
                    else{
                        if(!unlocked) intent.putExtra(TKSetAppLockPatternActivity.UNLOCK_FRAGMENT_EXTRA, true);
                    }
                    startActivity(intent);
                } else {
                    showPermissionDialog();
                }
            }
        });
		View imbSettingAppLock = rootView.findViewById(R.id.imbSettingAppLock);

		imbSettingAppLock.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				// Settings are reachable only after a pattern exists; otherwise a short toast
				// repeats the set-pattern guide.
				if (LockerSettings.getInstance(getContext()).getAppLockPattern() == null || LockerSettings.getInstance(getContext()).getAppLockPattern().isEmpty()) {
					Toast.makeText(getContext(), R.string.applock_guide_set_pattern, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = ALSettingsActivity.createIntent(getContext());
					startActivity(intent);
				}
			}
		});
		
		// swallow clicks so they do not reach the list underneath
		instructionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {

			}
		});

		final ListView lvApps = (ListView) rootView.findViewById(R.id.lv_apps);
		appAdapter = new AppLockAdapter(getActivity());
		lvApps.setAdapter(appAdapter);


		// check the app lock guide
		if (LockerSettings.getInstance(getContext()).getAppLockPattern() == null || LockerSettings.getInstance(getContext()).getAppLockPattern().isEmpty()) {
            // No pattern yet, so the button leads to setting one and the overlay stays up.
            lockActive = false;
            guideText.setText(R.string.applock_guide_set_pattern);
            unlockButton.setText(R.string.set_pattern);
		} else {
            // A pattern exists; the permission dialog is offered only if app lock is also enabled.
            lockActive = true;
            guideText.setText(R.string.applock_guide_unlock);
            unlockButton.setText(R.string.set_gesture_pattern);
            if(LockerSettings.getInstance(getContext()).isAppLockEnabled())
                showPermissionDialog();
		}



        AdsLoader adsLoader = new AdsLoader(getContext());
        adsLoader.setRootView(rootView);
        adsLoader.setAdContainerId(R.id.adsRelativeLayout);
        // Ads are loaded regardless; shouldShowAds only decides whether their container is
        // visible.
        adsLoader.load(getActivity());
        if(AdConfig.shouldShowAds(getActivity(), true)){
            rootView.findViewById(R.id.adsRelativeLayout).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.adsRelativeLayout).setVisibility(View.GONE);
        }

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Declares that this fragment contributes to the options menu.
		setHasOptionsMenu(true);
	}


    @Override
    public void onResume() {
        super.onResume();

        // check the app lock guide
        if (LockerSettings.getInstance(getContext()).getAppLockPattern() != null && !LockerSettings.getInstance(getContext()).getAppLockPattern().isEmpty() && !lockActive) {
            // Reached once per view when a pattern appears that was absent at creation, for
            // example after returning from setup. Setting unlocked treats the user who just set
            // the pattern as already through the lock.
            lockActive = true;
            unlocked = true;
            LockerSettings.getInstance(getContext()).setAppLockEnabled(true);

            if(LockerSettings.getInstance(getContext()).isAppLockEnabled()) {
                // The action and the extra share the name LOCK_SERVICE_LASTTIME; the extra carries
                // the current time in epoch milliseconds.
                Intent lockServiceIntent = new Intent("LOCK_SERVICE_LASTTIME");
                lockServiceIntent.putExtra("LOCK_SERVICE_LASTTIME", new Date().getTime());
                getContext().sendBroadcast(lockServiceIntent);

                // The service intent names its package explicitly; Android 5.0 and later reject
                // implicit intents for starting services.
                getContext().startService(
                        new Intent(
                                "com.telvero.activity.applock.service.AppLockService")
                                .setPackage(AppLockConfig.packageName));
                AppLockState.setEnabled(true);
                showPermissionDialog();
            }
        }
        // The overlay exists only after onCreateView has run, hence the null check.
        if(instructionLayout!=null) {
            if(unlocked)instructionLayout.setVisibility(View.GONE);
            else instructionLayout.setVisibility(View.VISIBLE);
        }

        if(pendingPatternSetup) {
            // Cleared before the permission check, so setup is attempted at most once per trip to
            // settings, even if permission is still missing.
            pendingPatternSetup = false;
            if (AdConfig.hasAppLockPermission(getContext())) {
                Intent intent = TKSetAppLockPatternActivity.newIntent(getContext());
                if (LockerSettings.getInstance(getContext()).getAppLockPattern() == null
                        || LockerSettings.getInstance(getContext()).getAppLockPattern().isEmpty())
                    intent.putExtra(TKSetAppLockPatternActivity.SETUP_PASSWORD_EXTRA, true);
                else {
                    // Same extra choice as the unlock button: setup with no pattern, unlock while
                    // still locked, neither once unlocked.
                    if (!unlocked) intent.putExtra(TKSetAppLockPatternActivity.UNLOCK_FRAGMENT_EXTRA, true);
                }
                startActivity(intent);
            }
        }

        // The snapshot is not refreshed here, so every resume redraws while the setting differs
        // from its value at view creation.
        if(autoFavAppLock != LockerSettings.getInstance(getContext()).isAutoFavAppLock()){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appAdapter.notifyDataSetChanged();
                }
            });
        }

        // Resume and pause both flush a pending lock-database restart request.
        sendLockDbRestart(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        sendLockDbRestart(getContext());
    }

    /**
     * Does nothing when permission is already granted. Cancel shows a toast; OK opens the
     * permission settings and marks setup as pending for the return.
     */
    public void showPermissionDialog(){
        try {
            if (!AdConfig.hasAppLockPermission(getContext())) {
                AdConfig.showConfirmDialog(getContext(),
                        getContext().getString(R.string.title_enable_permission),
                        getContext().getString(R.string.message_enable_app_lock_permission),
                        getContext().getString(R.string.cancel),
                        getContext().getString(R.string.ok),
                        new Initializable() {
                            @Override
                            public void initialize(Context context) {
                                ToastHelper.show(getContext(), R.string.message_enable_app_lock_permission_cancel);
                            }
                        },
                        new Initializable() {
                            @Override
                            public void initialize(Context context) {
                                AdConfig.openPermissionSettings(getContext());
                                pendingPatternSetup = true;
                            }
                        });
            }
        }catch(Exception ex){
            AppLogger.logError(ex);
        }


    }

    /**
     * Checking and clearing the flag under the class lock stops two callers from both broadcasting
     * for a single request.
     */
    public synchronized static void sendLockDbRestart(Context context){
        if(needsLockDbRestart) {
            needsLockDbRestart = false;
            Intent lockServiceIntent = new Intent("LOCK_SERVICE_RESTART_LOCK_DB");
            // The extra repeats the action name and carries the send time in epoch milliseconds.
            lockServiceIntent.putExtra("LOCK_SERVICE_RESTART_LOCK_DB", new Date().getTime());
            context.sendBroadcast(lockServiceIntent);
        }
    }
}
