/*
 * The home screen's settings page: change the lock pattern, set the security question (after the
 * current pattern is checked), choose the node image, the lock-screen switches, and the apps whose
 * notifications the lock screen shows (a boolean per package name, which NLService reads).
 */
package com.telvero.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.view.SwitchCompatFix;
import com.telvero.activity.TKCheckPatternActivity;
import com.telvero.activity.TKCustomImageActivity;
import com.telvero.activity.TKSetPatternActivity;
import com.telvero.dialog.SecurityQuestionDialog;
import com.telvero.locker.LockerSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the click listener for the four setting rows and the change listener for all seven
 * switches, dispatching on the view id in onClick and onCheckedChanged.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Marks the pattern check started from the security-question row; onActivityResult opens the
     * question dialog only for this code together with RESULT_OK.
     */
    static final int REQUEST_CHECK_PATTERN = 21;

    Context context;
    TextView securityQuestionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the listeners and dialogs below run after the view is created
        // and need it.
        context = getActivity();
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        v.findViewById(R.id.rowChangePattern).setOnClickListener(this);
        v.findViewById(R.id.rowSecurityQuestion).setOnClickListener(this);
        v.findViewById(R.id.rowNodeImage).setOnClickListener(this);
        v.findViewById(R.id.rowNotificationApps).setOnClickListener(this);

        LockerSettings settings = LockerSettings.getInstance(context);
        securityQuestionView = (TextView) v.findViewById(R.id.tvSecurityQuestion);
        // An empty key means no question has been set, so the label is hidden. Otherwise the
        // stored number indexes the confirm_questions array; for example, 2 shows its third entry.
        if (!settings.getSecurityQuestionKey().isEmpty()) {
            securityQuestionView.setText(getResources().getStringArray(R.array.confirm_questions)[settings.getSecurityQuestionNum()]);
        } else {
            securityQuestionView.setVisibility(View.GONE);
        }

        bindSwitch(v, R.id.swUsePattern, settings.isUsePatternLock());
        bindSwitch(v, R.id.swUnlockVibrate, settings.isUnlockVibrate());
        bindSwitch(v, R.id.swAlertWrongPattern, settings.isPlayAlertOnWrongPattern());
        bindSwitch(v, R.id.sw24HourClock, settings.is24HourClock());
        bindSwitch(v, R.id.swShowDateTime, settings.isShowDateTime());
        bindSwitch(v, R.id.swFullScreen, settings.isShowFullScreen());
        bindSwitch(v, R.id.swPinOn, settings.isPinOn());
        return v;
    }

    private void bindSwitch(View root, int id, boolean checked) {
        SwitchCompatFix sw = (SwitchCompatFix) root.findViewById(id);
        // The stored value is set before the listener is attached, so restoring the saved state
        // does not fire onCheckedChanged and write it back.
        sw.setChecked(checked);
        sw.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean on) {
        LockerSettings settings = LockerSettings.getInstance(context);
        // Each case writes one flag straight to LockerSettings; the ids are the ones bound in
        // onCreateView.
        switch (button.getId()) {
            case R.id.swUsePattern:
                settings.setUsePatternLock(on);
                break;
            case R.id.swUnlockVibrate:
                settings.setUnlockVibrate(on);
                break;
            case R.id.swAlertWrongPattern:
                settings.setPlayAlertOnWrongPattern(on);
                break;
            case R.id.sw24HourClock:
                settings.set24HourClock(on);
                break;
            case R.id.swShowDateTime:
                settings.setShowDateTime(on);
                break;
            case R.id.swFullScreen:
                settings.setShowFullScreen(on);
                break;
            case R.id.swPinOn:
                settings.setPinOn(on);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rowChangePattern:
                startActivity(new Intent(context, TKSetPatternActivity.class));
                break;
            case R.id.rowSecurityQuestion:
                // The question can be changed only after the current pattern is confirmed in
                // TKCheckPatternActivity.
                startActivityForResult(new Intent(context, TKCheckPatternActivity.class), REQUEST_CHECK_PATTERN);
                break;
            case R.id.rowNodeImage:
                startActivity(new Intent(context, TKCustomImageActivity.class));
                break;
            case R.id.rowNotificationApps:
                showNotificationApps();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed check leaves the question as it was; on success the dialog
        // receives the label view from onCreateView.
        if (requestCode == REQUEST_CHECK_PATTERN && resultCode == Activity.RESULT_OK) {
            new SecurityQuestionDialog(context, securityQuestionView).show();
        }
    }

    private void showNotificationApps() {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities in the launcher category are queried, so apps without a launcher entry
        // are not offered.
        List<ResolveInfo> infos = pm.queryIntentActivities(mainIntent, 0);
        // Sorted by display label before duplicates are removed, so the dialog lists apps
        // alphabetically.
        Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));
        final List<String> packages = new ArrayList<>();
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo info : infos) {
            String pkg = info.activityInfo.packageName;
            // An app with several launcher activities appears once, under the label of its first
            // entry in sorted order. The packages and labels lists stay index-aligned, which the
            // dialog's which index relies on.
            if (!packages.contains(pkg)) {
                packages.add(pkg);
                labels.add(info.loadLabel(pm));
            }
        }
        // The instance is requested before the static getPrefs is used; its result is not kept.
        LockerSettings.getInstance(context);
        final SharedPreferences prefs = LockerSettings.getPrefs().getSharedPreferences();
        boolean[] checked = new boolean[packages.size()];
        for (int i = 0; i < checked.length; i++) {
            // The package name itself is the preference key, and a package that has never been
            // toggled reads as false.
            checked[i] = prefs.getBoolean(packages.get(i), false);
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.notification_apps_title)
                .setMultiChoiceItems(labels.toArray(new CharSequence[labels.size()]), checked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // Each tap is saved immediately, so choices are kept even if the
                                // dialog is closed without pressing OK, whose listener is null.
                                prefs.edit().putBoolean(packages.get(which), isChecked).apply();
                            }
                        })
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
