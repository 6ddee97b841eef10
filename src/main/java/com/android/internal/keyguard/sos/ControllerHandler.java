/*
 * Turns a controller's setup messages into callback results: 0 reports success and 1 failure
 * through notifyCallback, and other codes go to the default Handler handling. LedController and
 * SoundLoadListener post here directly, and FlashHandler forwards to it.
 */
package com.android.internal.keyguard.sos;

import android.os.Handler;
import android.os.Message;

class ControllerHandler extends Handler {
    final BaseController controller;

    ControllerHandler(BaseController baseController) {
        this.controller = baseController;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.controller.notifyCallback(true);
                return;
            case 1:
                this.controller.notifyCallback(false);
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
