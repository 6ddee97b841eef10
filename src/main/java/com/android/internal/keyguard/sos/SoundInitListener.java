/*
 * Reacts to the siren load result: on success it posts message 1 to the activity's handler 500 ms
 * later to start playback; on failure it only logs.
 */
package com.android.internal.keyguard.sos;

import android.util.Log;

class SoundInitListener implements InitCallback {
    final VegaKeyguardSOSActivity activity;

    SoundInitListener(VegaKeyguardSOSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitResult(boolean success) {
        if (success) {
            this.activity.handler.sendEmptyMessageDelayed(1, 500);
            return;
        }
        
        Log.e("KeyguardSOS", "[SOS activity] sound init fail!!!");
    }
}
