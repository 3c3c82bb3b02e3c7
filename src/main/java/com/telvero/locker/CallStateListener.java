package com.telvero.locker;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Turns call state changes into calls: ringing, dialing (off-hook from idle), ended (idle after
 * a call was taken or made), reset (idle after ringing that was not answered), idle otherwise.
 */
public abstract class CallStateListener extends PhoneStateListener {
    private int lastState = TelephonyManager.CALL_STATE_IDLE;

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            onCallRinging();
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (lastState == TelephonyManager.CALL_STATE_IDLE) onCallDialing();
        } else if (lastState == TelephonyManager.CALL_STATE_OFFHOOK) {
            onCallEnded();
        } else if (lastState == TelephonyManager.CALL_STATE_RINGING) {
            onCallReset();
        } else {
            onCallIdle();
        }
        lastState = state;
    }

    public abstract void onCallRinging();

    public abstract void onCallDialing();

    public abstract void onCallIdle();

    public abstract void onCallEnded();

    public abstract void onCallReset();
}
