/*
 * Shows a star-rating prompt and routes the user by score: below 4 opens FeedbackDialog, and 4 or
 * more opens the store page for this app's own package. Views are looked up in onCreate, so
 * ratingBar and the buttons stay null until the dialog is first shown. Pressing OK records the
 * rating as an event before branching. Only the store branch turns off future rating prompts
 * through AppPreferences.
 */
package com.selnedor.lib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.utils.AppLauncher;
import com.selnedor.lib.utils.EventTracker;

public class RateAppDialog extends Dialog {

    RatingBar ratingBar;
    TextView titleView;
    TextView detailView;
    Button okButton;
    Button cancelButton;
    Context context;

    public static RateAppDialog create(Context context) {
        return new RateAppDialog(context);
    }

    public RateAppDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_app);

        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateAppDialog.this.dismiss();
            }
        });

        okButton = (Button) findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the next dialog or store screen appears without this
                // dialog on top. The event value is the rating times ten, truncated to an int, so
                // 3.5 stars is sent as 35.
                RateAppDialog.this.dismiss();
                EventTracker.trackEvent("Rate App", (int) (RateAppDialog.this.ratingBar.getRating() * 10), "");
                // The threshold is strict. Exactly 4.0 goes to the store branch and 3.5 goes to
                // feedback. A low rating never calls setShowRateApp(false), so the prompt stays
                // enabled.
                if (RateAppDialog.this.ratingBar.getRating() < 4) {
                    FeedbackDialog.create(RateAppDialog.this.getContext()).show();
                } else {
                    AppLauncher.openStorePage(RateAppDialog.this.getContext(), RateAppDialog.this.getContext().getPackageName());
                    AppPreferences.getInstance(getContext()).setShowRateApp(false);
                }
            }
        });

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                AppLogger.log("onRatingChanged:" + rating);
            }
        });

        titleView = (TextView) findViewById(R.id.dialogTitle);
        detailView = (TextView) findViewById(R.id.dialogDetail);
        titleView.setSelected(true);
        titleView.setText(R.string.header_rate_app);
        detailView.setText(R.string.rate_guide);

        // Setting the layout after setContentView makes the dialog span the full width while its
        // height follows the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** Only registers the listener; the rating branch runs from OK alone. */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }
}
