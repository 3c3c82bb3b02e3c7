package com.telvero.locker;

import android.content.Context;

/** An action run with a context, such as a button of the confirm dialog. */
public interface Initializable {
    void initialize(Context context);
}
