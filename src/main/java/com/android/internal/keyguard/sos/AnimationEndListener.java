/*
 * Turns touch handling on the SOS bar back on when an animation ends, and ignores start and repeat
 * events.
 */
package com.android.internal.keyguard.sos;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final VegaSOSBarView barView;

    AnimationEndListener(VegaSOSBarView bar) {
        this.barView = bar;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // SwipeProgressHandler drops every drag message while touchActive is false, so the bar
        // does not react until this is set.
        this.barView.touchActive = true;
    }
}
