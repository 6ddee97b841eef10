/*
 * Four choices that match SosMode's constants one for one.
 */
package com.android.internal.keyguard.sos;

enum SosModeChoice {
    ICE_CALL_MODE,
    ICE_VT_CALL_MODE,
    ALARM_MODE,
    UNLOCK;
}
