/*
 * Long-click listener for the bar's icon that returns false, which leaves every long press
 * unconsumed.
 */
package com.android.internal.keyguard.sos;

import android.view.View;

class IconLongClickListener implements View.OnLongClickListener {
    final VegaSOSBarView barView;

    IconLongClickListener(VegaSOSBarView bar) {
        this.barView = bar;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
