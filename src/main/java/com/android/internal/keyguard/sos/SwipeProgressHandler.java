/*
 * Turns each what=0 message, whose arg1 is the finger's raw X, into drag visuals and target
 * detection for the bar. It acts only while touchActive is true and only at densities 2, 3 or 1.5;
 * any other density or message code does nothing. On 2x and 3x screens the button's left padding
 * follows the finger and a trail background grows behind it. Passing the threshold locks the bar,
 * swaps in the close icon, notifies stopSosListener and posts pendingRunnable, and armed keeps
 * that from happening again. On 1.5x screens, passing the threshold resets the bar and dispatches
 * the trigger at once.
 */
package com.android.internal.keyguard.sos;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

class SwipeProgressHandler implements Handler.Callback {
    final VegaSOSBarView barView;

    SwipeProgressHandler(VegaSOSBarView bar) {
        this.barView = bar;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (this.barView.touchActive) {
                    // xhdpi / xxhdpi screens
                    if (this.barView.density == 2.0f || this.barView.density == 3.0f) {
                        int offset = this.barView.toPixels(53);
                        // Padding is the finger's X minus toPixels(90), clamped at 0, so a touch
                        // left of the start leaves the button at rest.
                        int padding = msg.arg1 - this.barView.toPixels(90);
                        ViewGroup.LayoutParams params;
                        if (padding < 0) {
                            padding = 0;
                        }
                        this.barView.tabButton.setPadding(padding, 0, 0, 0);
                        // The trail shows only when arg1 is at least 74 raw pixels, the button has
                        // moved and the bar is not locked; for example, padding 30 gives a trail
                        // width of 107.
                        if (msg.arg1 >= 74 && padding > 0 && !this.barView.locked) {
                            params = this.barView.touchedBackground.getLayoutParams();
                            params.width = padding + 77;
                            this.barView.touchedBackground.setLayoutParams(params);
                            this.barView.touchedBackground.setVisibility(View.VISIBLE);
                        } else {
                            this.barView.touchedBackground.setVisibility(View.GONE);
                        }
                        this.barView.tabButton.invalidate();
                        // The target threshold is toPixels(304) minus half of toPixels(53).
                        if (msg.arg1 >= this.barView.toPixels(304) - offset / 2) {
                            Log.d("VegaSOSBarView", "reaching target area");
                            if (!this.barView.locked) {
                                this.barView.locked = true;
                            }
                            // The block runs only when both views exist and armed is false, so
                            // later messages past the threshold skip it while armed stays set.
                            if (!(this.barView.longtapTargetView == null || this.barView.tabButton == null || this.barView.armed)) {
                                this.barView.longtapTargetView.setBackgroundResource(this.barView.getCloseIconRes(true));
                                this.barView.tabButton.setVisibility(View.INVISIBLE);
                                params = this.barView.touchedBackground.getLayoutParams();
                                params.width = this.barView.toPixels(200);
                                this.barView.touchedBackground.setLayoutParams(params);
                                if (this.barView.stopSosListener != null) {
                                    this.barView.stopSosListener.onTargetReached();
                                }
                                this.barView.touchedBackground.postDelayed(this.barView.pendingRunnable, 200);
                                this.barView.armed = true;
                            }
                        } else {
                            // Moving back below the threshold unlocks the bar and restores the
                            // normal icon and the visible button, but leaves armed unchanged.
                            this.barView.locked = false;
                            if (!(this.barView.longtapTargetView == null || this.barView.tabButton == null)) {
                                this.barView.longtapTargetView.setBackgroundResource(this.barView.getCloseIconRes(false));
                                this.barView.tabButton.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (this.barView.density == 1.5) {
                        // hdpi screens
                        int offset = this.barView.toPixels(45);
                        // Unlike the 2x/3x path, this adds toPixels(45) back, so padding turns
                        // positive once arg1 passes toPixels(90) minus that offset.
                        int padding = msg.arg1 - this.barView.toPixels(90) + offset;
                        this.barView.tabButton.setPadding(padding < 0 ? 0 : padding, 0, 0, 0);
                        this.barView.tabButton.invalidate();
                        // There is no arming and no delay here: crossing toPixels(300) minus the
                        // offset resets the bar and dispatches the trigger immediately.
                        if (msg.arg1 >= this.barView.toPixels(300) - offset) {
                            this.barView.returnNormal();
                            this.barView.dispatchTriggerEvent();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
