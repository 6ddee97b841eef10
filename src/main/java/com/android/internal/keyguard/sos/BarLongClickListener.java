/*
 * Long-click listener for the SOS bar that returns false, which leaves every long press
 * unconsumed.
 */
package com.android.internal.keyguard.sos;

import android.view.View;

class BarLongClickListener implements View.OnLongClickListener {
    final VegaSOSBarView barView;

    BarLongClickListener(VegaSOSBarView bar) {
        this.barView = bar;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
