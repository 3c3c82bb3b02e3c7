/*
 * Sets a new lock pattern after a forgotten one: the lock screen starts it once the security
 * answer is right. Step 1 takes a drawing, OK moves to step 2, where the same drawing must be made
 * again; OK then saves it as the lock pattern and resets the wrong-pass count. A mismatch says so
 * and starts over at step 1. Reset starts over at once; cancel keeps the old pattern.
 */
package com.telvero.activity;

import android.app.Activity;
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

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.utils.ViewUtils;
import com.telvero.internal.Point;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PatternUtils;
import com.telvero.locker.LockerSettings;

import java.util.List;

/**
 * The two steps are held in step and firstPattern. Drawings move them in onPatternDetected, and
 * buttons move them in onClick.
 */
public class TKSetNewPatternActivity extends AppCompatActivity implements View.OnClickListener {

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
    @BindView(R.id.btn_reset_set_pass)
    Button resetBtn;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;

    /**
     * Holds the step-1 drawing encoded by PatternUtils.patternToString; this is what OK saves at
     * step 2. Reset empties it.
     */
    private String firstPattern = "";
    /**
     * 1 = draw the new pattern, 2 = confirm it.
     */
    private int step = 1;
    /**
     * Created on the main thread, so the delayed clear after a mismatch runs on the UI thread.
     */
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_pattern);
        ButterKnife.bind(this);
        AppLogger.log("Oncreate TKSetNewPatternActivity");
        ViewUtils.adjustLayout(parentLayout, 0);
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        // OK stays disabled until a drawing is detected, so step 1 cannot advance with nothing
        // drawn.
        okBtn.setEnabled(false);
        titleMessage.setText(getString(R.string.pattern_draw));
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                errorMessage.setText("");
                // Disabling OK as a new drawing starts means a half-drawn pattern can never be
                // confirmed.
                okBtn.setEnabled(false);
            }

            @Override
            public void onPatternCleared() {
                okBtn.setEnabled(false);
            }

            @Override
            public void onPatternCellAdded(List<Point> pattern) {
            }

            @Override
            public void onPatternDetected(List<Point> pattern) {
                if (step == 1) {
                    // Each step-1 drawing replaces the last one, so only the drawing made just
                    // before OK is kept.
                    firstPattern = PatternUtils.patternToString(pattern);
                    okBtn.setEnabled(true);
                } else if (firstPattern.equals(PatternUtils.patternToString(pattern))) {
                    okBtn.setEnabled(true);
                } else {
                    errorMessage.setText(getString(R.string.pattern_not_match));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (patternView.isPatternDrawn()) {
                                patternView.clearPattern();
                            }
                        }
                    }, 1000);
                    // After a mismatch, firstPattern still holds the old drawing. OK stays
                    // disabled from onPatternStart, and the next step-1 drawing overwrites it
                    // before OK can be pressed.
                    step = 1;
                    titleMessage.setText(getString(R.string.pattern_draw));
                }
            }
        });
        patternView.setPracticeMode(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                if (step == 1) {
                    step = 2;
                    // Clears the first drawing so the confirmation is drawn fresh; OK stays off
                    // until a matching drawing is made.
                    patternView.clearPattern();
                    okBtn.setEnabled(false);
                    titleMessage.setText(getString(R.string.pattern_draw_again));
                } else {
                    // firstPattern equals the confirmed drawing here, because OK is enabled at
                    // step 2 only after a match. The wrong-pass count is reset together with it.
                    LockerSettings.getInstance(getApplicationContext()).setLockPattern(firstPattern);
                    LockerSettings.getInstance(getApplicationContext()).setWrongPassCount(0);
                    // The only path that reports RESULT_OK; cancel leaves Android's default
                    // RESULT_CANCELED.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case R.id.btn_reset_set_pass:
                // Returns every field and view to the state onCreate sets up.
                step = 1;
                firstPattern = "";
                patternView.clearPattern();
                okBtn.setEnabled(false);
                errorMessage.setText("");
                titleMessage.setText(getString(R.string.pattern_draw));
                break;
            case R.id.cancel_btn:
                finish();
                break;
        }
    }
}
