/*
 * Runs on the activity's handler and turns message codes into SOS actions: 0 starts the camera
 * flash pattern, 1 plays the siren, 2 starts the LED, and 11 to 13 cycle the panel and text
 * colours. Each of 0, 1 and 2 is skipped when its controller is null, so such a message that
 * arrives after stopControllers does nothing.
 */
package com.android.internal.keyguard.sos;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ActivityHandler extends Handler {
    final VegaKeyguardSOSActivity activity;

    ActivityHandler(VegaKeyguardSOSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (this.activity.cameraController != null) {
                    this.activity.cameraController.startFlashing();
                    return;
                }
                return;
            case 1:
                if (this.activity.soundController != null) {
                    this.activity.soundController.play();
                    return;
                }
                return;
            case 2:
                Log.e("KeyguardSOS", " >> handler msg = MSG_START_LIGHT!! mLightControl =   " + this.activity.ledController);
                if (this.activity.ledController != null) {
                    this.activity.ledController.startLed();
                    return;
                }
                return;
            // 11 and 13 post each other every 500 ms, so the panel alternates between red with
            // black text and black with red text until cancelMessages removes them.
            case 11:
                if (this.activity.mainPanel != null) {
                    this.activity.mainPanel.setBackgroundColor(Color.RED);
                }
                this.activity.setBackgroundTextColor(Color.BLACK);
                this.activity.handler.sendEmptyMessageDelayed(13, 500);
                return;
            // 12 shows white with red text and then hands back to 11.
            case 12:
                if (this.activity.mainPanel != null) {
                    this.activity.mainPanel.setBackgroundColor(Color.WHITE);
                }
                this.activity.setBackgroundTextColor(Color.RED);
                this.activity.handler.sendEmptyMessageDelayed(11, 500);
                return;
            case 13:
                if (this.activity.mainPanel != null) {
                    this.activity.mainPanel.setBackgroundColor(Color.BLACK);
                }
                this.activity.setBackgroundTextColor(Color.RED);
                this.activity.handler.sendEmptyMessageDelayed(11, 500);
                return;
            default:
                return;
        }
    }
}
