/*
 * Presents the terms of service with two exits: open the privacy policy in a browser, or continue
 * directly. Both paths record acceptance through AppPreferences and close the dialog. The
 * exception is a failed browser launch, which skips the acceptance step but still closes.
 */
package com.selnedor.lib.view.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.config.AdConfig;
import com.selnedor.lib.config.AppPreferences;

public class TermsDialog extends Dialog {

    String policyUrl = null;
    Context context;

    public TermsDialog(Context context) {
        super(context);
        this.context = context;
    }

    public static TermsDialog create(Context context) {
        return new TermsDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_term_of_service);
        // Sizing after setContentView makes the window span the full width and wrap its height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        View termView = findViewById(R.id.termOfUseText);
        termView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built on first click from AdConfig.getRootPath() and cached in
                // policyUrl. Later clicks reuse the cached value even if the root path has
                // changed.
                if (policyUrl == null) {
                    policyUrl = AdConfig.getRootPath() + "data/Privacy_Policy_Ringtone.html";
                }
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(policyUrl));
                    context.startActivity(browserIntent);
                    // Placed after startActivity, so acceptance is saved only when something
                    // actually handled the intent. ActivityNotFoundException jumps past this line,
                    // and the dialog is dismissed in both cases.
                    AppPreferences.getInstance(context).setAcceptPrivacy(true);
                } catch (ActivityNotFoundException e) {
                    AppLogger.logError(e);
                }
                TermsDialog.this.dismiss();
            }
        });

        View continueView = findViewById(R.id.continueText);
        continueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance(context).setAcceptPrivacy(true);
                TermsDialog.this.dismiss();
            }
        });
    }
}
