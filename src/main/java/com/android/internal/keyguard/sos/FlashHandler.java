/*
 * Drives a FlashThread: 0 and 1 forward the camera open result to the controller's handler, 1 also
 * stopping and releasing the thread, and 2 is one pattern step.
 */
package com.android.internal.keyguard.sos;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class FlashHandler extends Handler {
    final FlashThread flashThread;

    FlashHandler(FlashThread flashThread) {
        this.flashThread = flashThread;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.v("KeyguardSOS", "fct handler msg = " + msg.what);
        switch (msg.what) {
            case 0:
                this.flashThread.callbackHandler.sendEmptyMessage(0);
                return;
            case 1:
                this.flashThread.callbackHandler.sendEmptyMessage(1);
                this.flashThread.cancelFlashing();
                this.flashThread.release();
                return;
            case 2:
                // Each step toggles the torch, then schedules the next step after
                // pattern[patternIndex] ms and advances the index, wrapping to 0 past the last
                // entry; the first step after startFlashing turns the torch on for pattern[0] =
                // 150 ms.
                this.flashThread.toggleFlash();
                if (this.flashThread.patternIndex >= FlashThread.pattern.length) {
                    this.flashThread.patternIndex = 0;
                }
                this.flashThread.scheduleToggle(FlashThread.pattern[this.flashThread.patternIndex]);
                this.flashThread.patternIndex++;
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
