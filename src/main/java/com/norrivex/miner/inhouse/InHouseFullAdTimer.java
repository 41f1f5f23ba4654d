/*
 * CountDownTimer that drives the countdown state of an IdleMinerInHouseFullAdActivity. Each tick
 * pushes a Counting state with the seconds left, and finishing pushes the shared Finished
 * instance. The timer runs only after the caller invokes start, and it holds the activity
 * reference for its whole lifetime.
 */
package com.norrivex.miner.inhouse;

import android.os.CountDownTimer;

import app.log.Logger;

public final class InHouseFullAdTimer extends CountDownTimer {
    public final IdleMinerInHouseFullAdActivity activity;

    public InHouseFullAdTimer(IdleMinerInHouseFullAdActivity activity, long millisInFuture) {
        // The interval is fixed at 1000 ms, so onTick fires about once per second.
        super(millisInFuture, 1000);
        this.activity = activity;
    }

    public void onFinish() {
        Logger.debug(IdleMinerInHouseFullAdActivity.TAG, "onFinish");
        IdleMinerInHouseFullAdActivity idleMinerInHouseFullAdActivity = this.activity;
        IdleMinerInHouseFullAdActivity.CountdownState.Finished finished = IdleMinerInHouseFullAdActivity.CountdownState.Finished.INSTANCE;
        idleMinerInHouseFullAdActivity.setCountdownState(finished);
    }

    public void onTick(long millisUntilFinished) {
        Logger.debug(IdleMinerInHouseFullAdActivity.TAG, "onTick,millisUntilFinished:" + millisUntilFinished);
        IdleMinerInHouseFullAdActivity idleMinerInHouseFullAdActivity = this.activity;
        // remaining whole seconds, rounded up
        IdleMinerInHouseFullAdActivity.CountdownState.Counting counting = new IdleMinerInHouseFullAdActivity.CountdownState.Counting((millisUntilFinished / 1000) + 1);
        idleMinerInHouseFullAdActivity.setCountdownState(counting);
    }
}
