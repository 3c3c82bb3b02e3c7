/*
 * Runs the screen where the user sets a new lock pattern. It works as a small state machine held
 * in `step`, shared by the pattern listener and `onClick`. If a pattern is already stored, step 0
 * makes the user draw it first. Step 1 records a first drawing, and OK moves to step 2, where a
 * second drawing must match the first. OK at step 2 then saves the pattern, marks the result OK
 * and finishes, possibly after an interstitial ad. Ads are also shown on a failed attempt when
 * `readUnlockVibrate(true)` returns true.
 */
package com.telvero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.apps.AppExchangeService;
import com.selnedor.lib.apps.ads.AdsLoader;
import com.selnedor.lib.utils.ViewUtils;
import com.telvero.internal.Point;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PatternUtils;
import com.telvero.locker.AdConfig;
import com.telvero.locker.LockerSettings;

import java.util.List;

public class TKSetPatternActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Always this activity after `onCreate`; used as the context for ads, `AppExchangeService` and
     * `LockerSettings`.
     */
    Activity hostActivity;
    @BindView(R.id.pattern)
    LockPatternView patternView;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.title_message)
    TextView titleMessage;
    @BindView(R.id.error_message)
    TextView errorMessage;
    AdsLoader adHelper;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;

    /**
     * Stored pattern read in `onCreate`; null or empty means none exists, and at step 0 the drawn
     * pattern's string must equal it.
     */
    private String savedPattern = "";
    /**
     * Pattern string from the latest step-1 drawing; it is what gets saved when OK is pressed at
     * step 2.
     */
    private String firstPattern = "";
    private String confirmPattern = "";
    /**
     * 0 = verify the stored pattern, 1 = draw the new one, 2 = confirm it; the listener and
     * `onClick` both read and change it.
     */
    private int step = 0;
    /**
     * From the launching intent; when true, a successful save also turns the lock screen on.
     */
    boolean setFirstPattern = false;

    /**
     * Created while the activity is constructed, so its delayed runnables run on the main thread
     * that touches the views.
     */
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpattern);
        ButterKnife.bind(this);
        AdConfig.setup(this);
        hostActivity = this;
        Intent intent = getIntent();
        // Without the extra the field keeps its default of false.
        if (intent.hasExtra("set_first_pattern"))
            setFirstPattern = intent.getBooleanExtra("set_first_pattern", false);

        AppLogger.log("Oncreate TKSetPatternActivity");
        adHelper = new AdsLoader(hostActivity);
        adHelper.setAdContainerId(R.id.adsRelativeLayout);
        adHelper.attach(TKSetPatternActivity.this);
        AppExchangeService appExchangeService = new AppExchangeService(hostActivity);
        // The banner is made visible only when `hasOver2Runs` is true; otherwise its visibility is
        // left unchanged.
        if (appExchangeService.hasOver2Runs()) adHelper.setVisibility(View.VISIBLE);
        ViewUtils.adjustLayout(parentLayout, 0);
        try {
            AdConfig.showBanner(getApplicationContext(), parentLayout);
            okBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
            // OK stays disabled until the listener accepts a drawing.
            okBtn.setEnabled(false);
            savedPattern = LockerSettings.getInstance(getApplicationContext()).getLockPattern();
            // With nothing stored there is nothing to verify, so the flow starts straight at step
            // 1.
            if (savedPattern == null || savedPattern.isEmpty()) {
                step = 1;
            } else {
                step = 0;
                titleMessage.setText(getString(R.string.pattern_draw_unlock));
                // Both buttons are hidden while the old pattern is unverified; the step-0 success
                // branch shows them again.
                cancelBtn.setVisibility(View.INVISIBLE);
                okBtn.setVisibility(View.INVISIBLE);
            }
            patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
                @Override
                public void onPatternStart() {
                    // The reset is posted to the UI thread, so it applies there whichever thread
                    // the view calls back on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorMessage.setText("");
                            okBtn.setEnabled(false);
                        }
                    });

                }

                @Override
                public void onPatternCleared() {
                    // Disabling OK here means a cleared grid can't be confirmed; a new detection
                    // must re-enable it.
                    okBtn.setEnabled(false);
                }

                @Override
                public void onPatternCellAdded(List<Point> pattern) {

                }

                @Override
                public void onPatternDetected(List<Point> pattern) {
                    try {
                        if (step == 0) {
                            String patternString = PatternUtils.patternToString(pattern);
                            // `patternToString` may give null, which is treated like a wrong
                            // pattern.
                            if (patternString != null && patternString.equals(savedPattern)) {
                                ++step; // Next step
                                cancelBtn.setVisibility(View.VISIBLE);
                                okBtn.setVisibility(View.VISIBLE);
                                patternView.clearPattern();
                                patternView.invalidate();
                                titleMessage.setText(getString(R.string.pattern_draw));
                            } else {
                                if (LockerSettings.getInstance(getApplicationContext()).readUnlockVibrate(true)) {
                                    AdConfig.showInterstitial(getApplicationContext());
                                }
                                // After 1000 ms the grid is cleared only if the view still reports
                                // an error, so a drawing started in the meantime is not wiped.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (patternView.isPatternDrawn()) {
                                            patternView.clearPattern();
                                            patternView.invalidate();
                                        }
                                    }
                                }, 1000);
                            }
                        } else if (step == 1) {
                            // Every detection at step 1 overwrites `firstPattern`, so the user can
                            // redraw as often as they like before pressing OK.
                            firstPattern = PatternUtils.patternToString(pattern);
                            okBtn.setEnabled(true);
                        } else {
                            confirmPattern = PatternUtils.patternToString(pattern);
                            // On a mismatch the flow drops back to step 1, and OK stays disabled
                            // from `onPatternStart`. For example, first "012" and confirm "015"
                            // return to step 1, where a new first drawing replaces "012".
                            if (!firstPattern.equals(confirmPattern)) {
                                if (LockerSettings.getInstance(getApplicationContext()).readUnlockVibrate(true)) {
                                    AdConfig.showInterstitial(getApplicationContext());
                                }
                                errorMessage.setText(getString(R.string.pattern_not_match));
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (patternView.isPatternDrawn()) {
                                            patternView.clearPattern();
                                            patternView.invalidate();
                                        }
                                    }
                                }, 1000);
                                step = 1;
                                titleMessage.setText(getString(R.string.pattern_draw));

                            } else {
                                // OK is enabled only on a match, so OK at step 2 is only reachable
                                // when both drawings are equal.
                                okBtn.setEnabled(true);
                            }
                        }
                    } catch (Exception ex) {
                        // Errors are logged and swallowed, so a failure in the callback leaves the
                        // screen open in its current step.
                        AppLogger.logError(ex);
                    }
                }
            });
            patternView.setPracticeMode(true);
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
    }

    @Override
    public void onPause() {
        // Ad pause and resume follow the activity lifecycle.
        adHelper.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        adHelper.resume();
        super.onResume();
        // Reloads when nothing is loaded, so `finishAfterAd` has an interstitial ready when
        // possible.
        if (!adHelper.isLoaded()) adHelper.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                // At step 1, OK clears the grid and asks for the same pattern again.
                if (step == 1) {
                    step = 2;
                    patternView.clearPattern();
                    patternView.invalidate();
                    okBtn.setEnabled(false);
                    titleMessage.setText(getString(R.string.pattern_draw_again));
                } else if (step == 2) {
                    // Increments the stored count of successful pattern saves before the pattern
                    // itself is written.
                    LockerSettings.getInstance(hostActivity).setSetPassSuccess(LockerSettings.getInstance(hostActivity).getSetPassSuccess() + 1);
                    LockerSettings.getInstance(getApplicationContext()).setLockPattern(firstPattern);
                    if (setFirstPattern)
                        LockerSettings.getInstance(this).setLockScreenEnabled(true);
                    // Set before finishing, so the caller receives `RESULT_OK` even if the ad
                    // delays the close.
                    setResult(Activity.RESULT_OK);
                    finishAfterAd();
                }
                break;
            case R.id.cancel_btn:
                // Finishes without `setResult`, so the caller gets Android's default canceled
                // result.
                finish();
                break;
        }
    }

    /**
     * Shows an interstitial and finishes when it is closed, but only if an ad is loaded and
     * `hasOver2Runs` is true. Otherwise it finishes at once. Load failure and leaving the app only
     * call super, so they do not finish the activity.
     */
    public void finishAfterAd(){
        if (adHelper != null && adHelper.isLoaded() && new AppExchangeService(hostActivity).hasOver2Runs()) {
            adHelper.showInterstitial();
            adHelper.setAdListener(new AdListener() {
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
        }else{
            finish();
        }
    }
}
