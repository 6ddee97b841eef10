/*
 * Stand-in for the vendor's LED service ("led" system service), which no registry serves. It keeps
 * the posted events by app id and logs what is lit and what is cleared, so a run can see the LED.
 * Only the members the SOS screen calls.
 */
package com.android.internal.pantech.led;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LedManager {
    private final Map<Integer, LedInfo> events = new HashMap<>();

    public synchronized void postEvent(LedInfo info, int flags) {
        events.put(info.appId, info);
        for (int color : info.colors) {
            Log.i("LedManager", String.format("lit app %d colour #%06X on %d ms off %d ms",
                    info.appId, color & 0xFFFFFF, info.onMs, info.offMs));
        }
    }

    public synchronized void removeEvent(int appId) {
        if (events.remove(appId) != null) {
            Log.i("LedManager", "cleared app " + appId);
        }
    }
}
