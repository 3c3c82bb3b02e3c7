/*
 * Runs the app-lock pattern setup and check screen, with a step counter deciding how each drawn
 * pattern is handled. onCreate reads two boolean extras and the stored pattern from
 * LockerSettings. If a pattern is already stored it starts in the confirm step, otherwise in the
 * first-draw step. The LockPatternView listener compares or records patterns and moves currentStep
 * forward or back. onClick moves a recorded pattern to the repeat step and, once the repeat
 * matched, writes it to LockerSettings and finishes with RESULT_OK.
 */
package com.telvero.activity.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnedor.lib.AppLogger;
import com.telvero.fragment.AppLockFragment;
import com.telvero.locker.AdConfig;
import com.telvero.locker.LockerSettings;
import com.telvero.internal.Point;
import com.telvero.internal.widget.PatternUtils;
import com.telvero.internal.widget.LockPatternView;

import java.util.List;

/**
 * Setup app lock pattern
 * <p/>
 */
public class TKSetAppLockPatternActivity extends AppCompatActivity implements View.OnClickListener {

    final String tag = TKSetAppLockPatternActivity.class.getSimpleName();
    /**
     * Intent extra keys read in onCreate; both default to false when absent, so a plain newIntent
     * launch with no stored pattern goes straight to drawing a new one.
     */
    public static String UNLOCK_FRAGMENT_EXTRA = "UNLOCK_FRAGMENT";
    public static String SETUP_PASSWORD_EXTRA = "SETUP_PASSWORD";
    @BindView(R.id.title_message)
    TextView titleMessage;
    @BindView(R.id.error_message)
    TextView errorMessage;
    @BindView(R.id.pattern)
    LockPatternView patternView;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;

    /**
     * Holds STEP_CONFIRM (0, check the stored pattern), STEP_FIRST (1, record a new pattern) or
     * the literal 2 used in onClick and the final else of onPatternDetected (repeat the new
     * pattern to confirm it).
     */
    private int currentStep = 0;
    private String savedPattern = "";
    /**
     * Set in STEP_FIRST and the only value onClick persists; confirmPattern is kept only to
     * compare against it.
     */
    private String firstPattern = "";
    private String confirmPattern = "";
    protected Handler handler = new Handler();
    /**
     * STEP_FIRST is 1 and STEP_CONFIRM is 0, so the currentStep++ after a correct stored pattern
     * moves 0 to 1 and lands on STEP_FIRST.
     */
    int STEP_FIRST = 1;
    int STEP_CONFIRM = 0;

    public boolean isSetupPassword = false;
    public boolean isUnlockFragmentOnly = false;

    public static Intent newIntent(Context context) {
        return new Intent(context, TKSetAppLockPatternActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setpattern);
        ButterKnife.bind(this);
        AppLogger.log("Oncreate " + tag);
        if (getIntent() != null) {
            isSetupPassword = getIntent().getBooleanExtra(SETUP_PASSWORD_EXTRA, false);
            isUnlockFragmentOnly = getIntent().getBooleanExtra(UNLOCK_FRAGMENT_EXTRA, false);

        }
        // In unlock-only mode no buttons are shown, so the activity can only end through a
        // matching pattern, back navigation or the system.
        if (isUnlockFragmentOnly) {
            AppLogger.logWithTag(tag, "Unlock app lock fragment only");
            okBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        } else {
            okBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
        }
        try {
            // Draw pattern
            okBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
            okBtn.setEnabled(false);

            // A non-empty stored pattern must be drawn before anything else; this hides both
            // buttons whatever the extras say, and they come back only in the setup path after a
            // match.
            savedPattern = LockerSettings.getInstance(getApplicationContext()).getAppLockPattern();
            if (savedPattern != null && !savedPattern.isEmpty()) {
                // Password had saved, switch to CONFIRM step
                currentStep = STEP_CONFIRM;

                titleMessage.setText(getString(R.string.pattern_draw_unlock));
                cancelBtn.setVisibility(View.GONE);
                okBtn.setVisibility(View.GONE);
            } else {
                // No password saved, continue with first step
                currentStep = STEP_FIRST;
            }

            patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

                @Override
                public void onPatternStart() {
                    // runOnUiThread runs the block at once when already on the UI thread and
                    // queues it otherwise; disabling OK here means OK is enabled only by the
                    // outcome of the pattern just drawn.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            errorMessage.setText("");
                            okBtn.setEnabled(false);
                        }
                    });
                }

                @Override
                public void onPatternCellAdded(List<Point> list) {
                    // Do nothing
                }

                @Override
                public void onPatternCleared() {
                    okBtn.setEnabled(false);
                }

                @Override
                public void onPatternDetected(final List<Point> pattern) {

                    try {
                        if (currentStep == STEP_CONFIRM) {
                            // Confirm pattern
                            String enteredPattern = PatternUtils.patternToString(pattern);
                            if (enteredPattern != null && enteredPattern.equals(savedPattern)) {
                                // Unlock-only takes priority when both extras are true; with
                                // neither extra a correct pattern changes nothing on screen.
                                if (isUnlockFragmentOnly) {
                                    AppLockFragment.unlocked = true;
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else if (isSetupPassword) {
                                    // Moves 0 to 1 (STEP_FIRST) and clears the view so the next
                                    // drawing is recorded as the new pattern.
                                    currentStep++;
                                    cancelBtn.setVisibility(View.VISIBLE);
                                    okBtn.setVisibility(View.VISIBLE);
                                    patternView.clearPattern();
                                    patternView.invalidate();
                                    titleMessage.setText(getString(R.string.pattern_draw));
                                }
                            } else {
                                // Pattern not match saved password
                                setResult(Activity.RESULT_CANCELED);
                                if (LockerSettings.getInstance(getApplicationContext()).readUnlockVibrate(true)) {
                                    AdConfig.vibrate(getApplicationContext());
                                }

                                // Waits 1000 ms so the wrong pattern stays visible for a second,
                                // and clears only if the view still reports a drawn pattern.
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

                        } else if (currentStep == STEP_FIRST) {
                            // Store first pattern entered
                            firstPattern = PatternUtils.patternToString(pattern);
                            // Enabling OK is the only way out of STEP_FIRST; onClick then moves to
                            // step 2 and clears the view.
                            okBtn.setEnabled(true);
                            titleMessage.setText(R.string.setup_gesture_pattern_again);
                        } else {
                            // Confirms the first pattern
                            confirmPattern = PatternUtils.patternToString(pattern);
                            // Each drawing in step 2 overwrites confirmPattern; only an equal
                            // string enables OK, so a press in step 2 always saves a pattern that
                            // was drawn twice.
                            if (firstPattern.equals(confirmPattern)) {
                                // Pattern confirmed
                                okBtn.setEnabled(true);
                                titleMessage.setText(R.string.setup_gesture_pattern_save);

                            } else {
                                // Pattern not match
                                if (LockerSettings.getInstance(getApplicationContext()).readUnlockVibrate(true)) {
                                    AdConfig.vibrate(getApplicationContext());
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
                                // Back to first step
                                currentStep = STEP_FIRST;
                                // Back in STEP_FIRST the next drawing overwrites firstPattern, so
                                // both drawings have to be repeated.
                                titleMessage.setText(getString(R.string.pattern_draw));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.cancel_btn:
                // No result is set here, so the caller sees RESULT_CANCELED unless an earlier call
                // set something else.
                finish();
                break;

            case R.id.ok_btn:
                // OK is enabled only in steps 1 and 2, so a press in STEP_CONFIRM does nothing.
                if (currentStep == STEP_FIRST) {
                    currentStep = 2;
                    patternView.clearPattern();
                    patternView.invalidate();
                    okBtn.setEnabled(false);
                    titleMessage.setText(getString(R.string.pattern_draw_again));
                } else if (currentStep == 2) {
                    // Persists the pattern the next STEP_CONFIRM will compare against; the
                    // RESULT_OK tells the caller that setup completed.
                    LockerSettings.getInstance(getApplicationContext()).setAppLockPattern(firstPattern);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }

    }
}
