/*
 * Asks a low-rating user what to improve and hands the text to a mail/share app.
 */
package com.selnedor.lib.view.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.AppLogger;

public class FeedbackDialog extends Dialog {

    /**
     * Used both to build the mail subject and to start the chooser.
     */
    Context context;
    EditText feedbackText;

    public static FeedbackDialog create(Context context) {
        return new FeedbackDialog(context);
    }

    public FeedbackDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        feedbackText = (EditText) findViewById(R.id.feedbackText);

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = feedbackText.getText().toString().trim();
                // Blank or whitespace-only text sends nothing: focus returns to the field and the
                // dialog stays open.
                if (text.isEmpty()) {
                    feedbackText.requestFocus();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The subject is "Feedback " followed by the app's package name.
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + context.getPackageName());
                intent.putExtra(Intent.EXTRA_TEXT, text);
                Intent chooser = Intent.createChooser(intent, "Feedback");
                // NEW_TASK lets the chooser start even when the context is not an activity; if no
                // app can take the text, the error is logged.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    AppLogger.logError(e);
                }
                // The dialog closes whether or not an app accepted the text.
                dismiss();
            }
        });
        // Set after the content view so the dialog spans the screen width while its height follows
        // the layout.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
