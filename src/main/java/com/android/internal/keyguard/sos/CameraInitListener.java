/*
 * Reacts to the camera open result: on success it asks the activity's handler to start the flash
 * pattern 500 ms later through message 0; on failure it only logs.
 */
package com.android.internal.keyguard.sos;

import android.util.Log;

class CameraInitListener implements InitCallback {
    final VegaKeyguardSOSActivity activity;

    CameraInitListener(VegaKeyguardSOSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitResult(boolean success) {
        if (success) {
            this.activity.handler.sendEmptyMessageDelayed(0, 500);
            return;
        }
        
        Log.e("KeyguardSOS", "[SOS activity] cam init fail!!!");
    }
}
