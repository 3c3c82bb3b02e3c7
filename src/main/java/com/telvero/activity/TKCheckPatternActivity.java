/*
 * Asks for the stored lock pattern before a protected setting is changed. A matching drawing ends
 * with RESULT_OK; a wrong one shows the error and is cleared after a second. Cancel ends with
 * RESULT_CANCELED.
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
 * Reports its outcome only through setResult. A match gives RESULT_OK, the cancel button gives
 * RESULT_CANCELED, and a system back press leaves Android's default RESULT_CANCELED.
 */
public class TKCheckPatternActivity extends AppCompatActivity implements View.OnClickListener {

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
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;

    /**
     * Holds the stored pattern in the string form PatternUtils.patternToString produces. Each
     * drawing is compared with equals, so both sides must use that same encoding.
     */
    private String savedPattern = "";
    /**
     * Created when the activity is built on the main thread, so the delayed clear below runs on
     * the UI thread.
     */
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpattern);
        // Must follow setContentView, because the views are looked up in the content just set;
        // before this call every @BindView field is still null.
        ButterKnife.bind(this);
        AppLogger.log("Oncreate TKCheckPatternActivity");
        ViewUtils.adjustLayout(parentLayout, 0);
        // Read once at creation, so a pattern changed elsewhere while this screen is open is not
        // seen.
        savedPattern = LockerSettings.getInstance(getApplicationContext()).getLockPattern();
        titleMessage.setText(getString(R.string.pattern_draw_unlock));
        // A match ends the screen by itself, so only cancel is offered.
        okBtn.setVisibility(View.GONE);
        cancelBtn.setOnClickListener(this);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Wipes the last error as soon as a new attempt begins, so the message stays only
                // until the next drawing.
                errorMessage.setText("");
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<Point> pattern) {
            }

            @Override
            public void onPatternDetected(List<Point> pattern) {
                String patternString = PatternUtils.patternToString(pattern);
                // A null string from patternToString counts as a mismatch rather than reaching
                // equals.
                if (patternString != null && patternString.equals(savedPattern)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    errorMessage.setText(getString(R.string.pattern_not_match));
                    // Leaves the wrong drawing visible for 1000 ms before clearing it. If nothing
                    // is drawn by then, the isPatternDrawn check skips the clear.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (patternView.isPatternDrawn()) {
                                patternView.clearPattern();
                            }
                        }
                    }, 1000);
                }
            }
        });
        patternView.setPracticeMode(true);
    }

    @Override
    public void onClick(View v) {
        // Only cancel_btn is given this listener, since the OK button is hidden.
        if (v.getId() == R.id.cancel_btn) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }
}
