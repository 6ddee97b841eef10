/*
 * Passes touches on the bar to its handler: down and move queue what=0 messages carrying the raw
 * X, and up or cancel reset the bar. On down it also hides the touched target behind a 200 ms
 * scale animation and shows the long-tap target. It then calls clickListener with the bar, starts
 * the short animation and turns touch handling on.
 */
package com.android.internal.keyguard.sos;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class SwipeTouchListener implements View.OnTouchListener {
    final VegaSOSBarView barView;

    SwipeTouchListener(VegaSOSBarView bar) {
        this.barView = bar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.barView.handler.sendMessage(this.barView.handler.obtainMessage(0, (int) motionEvent.getRawX(), 0));
                this.barView.touchedTargetView.clearAnimation();
                // The animation scales from zero to full size around the view's center.
                Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(200L);
                this.barView.touchedTargetView.setAnimation(animation);
                this.barView.touchedTargetView.setVisibility(View.INVISIBLE);
                this.barView.longtapTargetView.setVisibility(View.VISIBLE);
                if (this.barView.clickListener != null) {
                    this.barView.clickListener.onClick(this.barView);
                }
                this.barView.startShortAnimation();
                this.barView.touchActive = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.barView.returnNormal();
                break;
            case MotionEvent.ACTION_MOVE:
                this.barView.handler.sendMessage(this.barView.handler.obtainMessage(0, (int) motionEvent.getRawX(), 0));
                break;
            default:
                break;
        }
        // Returning false leaves every event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
