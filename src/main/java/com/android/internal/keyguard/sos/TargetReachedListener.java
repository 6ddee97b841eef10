/*
 * Callback that the 2x/3x swipe path calls when the bar's target area is reached.
 */
package com.android.internal.keyguard.sos;

public interface TargetReachedListener {
    void onTargetReached();
}
