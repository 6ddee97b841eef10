/*
 * Passes the result of the light initialisation to the SOS activity: success queues message 2 on
 * the activity's handler after 500 ms, and failure only logs an error.
 */
package com.android.internal.keyguard.sos;

import android.util.Log;

class ActivityLightListener implements InitCallback {
    final VegaKeyguardSOSActivity activity;

    ActivityLightListener(VegaKeyguardSOSActivity act) {
        this.activity = act;
    }

    @Override
    public void onInitResult(boolean success) {
        if (success) {
            this.activity.handler.sendEmptyMessageDelayed(2, 500L);
        } else {
            Log.e("KeyguardSOS", "[SOS activity] light init fail!!!");
        }
    }
}
