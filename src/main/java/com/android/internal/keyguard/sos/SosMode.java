/*
 * Four SOS modes: two ICE call kinds, alarm and unlock.
 */
package com.android.internal.keyguard.sos;

enum SosMode {
    ICE_CALL_MODE,
    ICE_VT_CALL_MODE,
    ALARM_MODE,
    UNLOCK;
}
