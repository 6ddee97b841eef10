/*
 * Stand-in for the vendor's LED service, which no registry serves: one LED event as
 * LedController builds it. Only the members the SOS screen calls.
 */
package com.android.internal.pantech.led;

import java.util.HashMap;
import java.util.Map;

public class LedInfo {
    private static final Map<String, Integer> appIds = new HashMap<>();

    final int appId;
    final int[] colors;
    final int onMs;
    final int offMs;

    public LedInfo(int appId, int[] colors, int onMs, int offMs) {
        this.appId = appId;
        this.colors = colors;
        this.onMs = onMs;
        this.offMs = offMs;
    }

    /**
     * Each app name gets its own id, the same one on every call.
     */
    public static synchronized int getAppID(String appName) {
        Integer id = appIds.get(appName);
        if (id == null) {
            id = appIds.size() + 1;
            appIds.put(appName, id);
        }
        return id;
    }
}
