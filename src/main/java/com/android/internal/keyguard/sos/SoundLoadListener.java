/*
 * Reports a SoundPool load result to SoundController: status 0 posts success to its handler, any
 * other status posts failure and then stops and releases the pool through stopSound.
 */
package com.android.internal.keyguard.sos;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final SoundController controller;

    SoundLoadListener(SoundController controller) {
        this.controller = controller;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if(status == 0) {
            this.controller.handler.sendEmptyMessage(0);
        } else {
            this.controller.handler.sendEmptyMessage(1);
            this.controller.stopSound();
        }

    }
}
