/*
 * Lets the user choose a security question from a string-array resource and type its answer, then
 * saves both to LockerSettings. The spinner and answer field start from the stored question number
 * and answer, and the spinner listener keeps currentQuestion in step with the selection. Pressing
 * OK with a non-empty answer writes both values, shows the chosen question's text in the optional
 * questionView passed in by the caller, and dismisses; with an empty answer the dialog stays open
 * and shows a hint.
 */
package com.telvero.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.AppLogger;
import com.telvero.adapter.QuestionSpinnerAdapter;
import com.telvero.locker.LockerSettings;

public class SecurityQuestionDialog extends Dialog {


    Spinner questionSpinner;
    Button okButton;
    Button cancelButton;
    TextView answerInformText;
    EditText answerText;

    TextView questionView;

    /**
     * Loaded once in the constructor; a spinner position, currentQuestion and the stored question
     * number all index into this same array.
     */
    String[] questions;
    /**
     * Starts at the stored number in onCreate, is replaced on each spinner selection, and is only
     * read when OK is pressed.
     */
    private int currentQuestion;

    Context context;

    public SecurityQuestionDialog(Context context, TextView questionView) {
        super(context);
        this.context = context;
        this.questionView = questionView;
        questions = context.getResources().getStringArray(R.array.confirm_questions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_security_question_app);

        questionSpinner = (Spinner) findViewById(R.id.questionSpinner);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        answerText = (EditText) findViewById(R.id.answerText);
        answerInformText = (TextView) findViewById(R.id.answerInformText);

        QuestionSpinnerAdapter questionSpinnerAdapter = new QuestionSpinnerAdapter(context, questions);
        questionSpinner.setAdapter(questionSpinnerAdapter);
        // The saved number is read before setSelection so the spinner opens on it; any
        // onItemSelected call this triggers writes the same position back.
        currentQuestion = LockerSettings.getInstance(context).getSecurityQuestionNum();
        AppLogger.log(" Current Question Number === " + currentQuestion);
        questionSpinner.setSelection(currentQuestion);
        answerText.setText(LockerSettings.getInstance(context).getSecurityQuestionKey());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton = (Button) findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, choosing position 2 and typing "blue" stores 2 and "blue", then
                // shows questions[2] in questionView if one was passed.
                if (answerText.getText().toString() != null
                        && !answerText.getText().toString().isEmpty()) {
                    answerInformText.setVisibility(View.GONE);
                    LockerSettings.getInstance(context).setSecurityQuestionNum(currentQuestion);
                    LockerSettings.getInstance(context).setSecurityQuestionKey(answerText.getText().toString());
                    if (questionView != null) {
                        questionView.setVisibility(View.VISIBLE);
                        questionView.setText(questions[currentQuestion]);
                    }
                    dismiss();

                } else {
                    answerInformText.setVisibility(View.VISIBLE);
                }
            }
        });

        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentQuestion = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The window is given the system-alert type and stretched to full width with height
        // wrapping its content; both calls come after setContentView.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }
}
