/*
 * Receives whether a controller finished setting up.
 */
package com.android.internal.keyguard.sos;

public interface InitCallback {
    void onInitResult(boolean result);
}
