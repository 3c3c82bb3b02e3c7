/*
 * Lists the security questions in the question spinner.
 */
package com.telvero.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class QuestionSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * The closed spinner uses the platform's simple item layout and the open list its dropdown
     * layout; questions appear in array order.
     */
    public QuestionSpinnerAdapter(Context context, String[] questions) {
        super(context, android.R.layout.simple_spinner_item, questions);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
