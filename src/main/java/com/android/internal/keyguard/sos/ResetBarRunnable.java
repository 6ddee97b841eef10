/*
 * Resets the bar to its resting state before it dispatches the trigger event, in the same order as
 * the 1.5x swipe path.
 */
package com.android.internal.keyguard.sos;

class ResetBarRunnable implements Runnable {
    final VegaSOSBarView barView;

    ResetBarRunnable(VegaSOSBarView bar) {
        this.barView = bar;
    }

    @Override
    public void run() {
        this.barView.returnNormal();
        this.barView.dispatchTriggerEvent();
    }
}
