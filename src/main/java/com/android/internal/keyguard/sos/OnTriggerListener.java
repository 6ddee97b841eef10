/*
 * Single-method callback that receives a view when a trigger fires.
 */
package com.android.internal.keyguard.sos;

import android.view.View;

public interface OnTriggerListener {
    void onTrigger(View view);
}
