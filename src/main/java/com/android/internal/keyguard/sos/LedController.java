/*
 * Drives the device LED through the led system service for the SOS screen. start looks up the
 * service and reports success or failure through the base handler; startLed posts an event with
 * fixed colour and timing values under the SOSNoti app id, and stopLed and release remove that
 * event.
 */
package com.android.internal.keyguard.sos;

import android.content.Context;

import com.android.internal.pantech.led.LedInfo;
import com.android.internal.pantech.led.LedManager;

public class LedController extends BaseController {
    private LedManager ledManager;

    public LedController(Context context) {
        super(context);
    }

    public void start() {
        ledManager = (LedManager) context.getSystemService("led");
        if (ledManager != null) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    public void startLed() {
        if (ledManager == null) {
            ledManager = (LedManager) context.getSystemService("led");
        }
        
        ledManager.postEvent(new LedInfo(LedInfo.getAppID("SOSNoti"), new int[] {0xFF0000}, 150, 100), 0);
    }

    public void stopLed() {
        if (ledManager != null) {
            ledManager.removeEvent(LedInfo.getAppID("SOSNoti"));
        }
    }

    public void release() {
        stopLed();
        ledManager = null;
    }
}
